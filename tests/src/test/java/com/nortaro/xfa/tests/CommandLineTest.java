/*
 * Runs the command-line product in a fresh installation copy and checks its exit codes, help text
 * and exported tables. The @BeforeClass step builds the one copy every test shares and writes two
 * synthetic sample files into its data folder, so it must run before any commandLine call. Each
 * test starts its own process through Installation.start, and output files go under the copy's out
 * folder.
 */
package com.nortaro.xfa.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.library.abif.SyntheticSample;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The command-line product, started behind the licence check as the launcher starts it. */
public class CommandLineTest {

	static final String PRODUCT = "com.nortaro.xfa.application.commandline.CommandLineProduct";

	static Installation installation;
	static File data;

	@BeforeClass
	public static void samples() throws Exception {
		installation = new Installation("commandline");
		data = new File(installation.root, "data");
		SyntheticSample.write(new File(data, "A01.fsa"));
		SyntheticSample.write(new File(data, "A02.fsa"));
	}

	/**
	 * Puts the four fixed launcher arguments first and the caller's after them, so
	 * commandLine("-help") gives a five-element array ending in "-help", started with the
	 * nouiconfig.ini template.
	 */
	static Installation.Run commandLine(String... args) throws Exception {
		String[] all = new String[args.length + 4];
		System.arraycopy(new String[] { "-noSplash", "-product", PRODUCT, "-cmd" }, 0, all, 0, 4);
		System.arraycopy(args, 0, all, 4, args.length);
		return installation.start("nouiconfig.ini", all);
	}

	@Test
	public void helpIsPrintedAndInvalidArgumentsFail() throws Exception {
		Installation.Run help = commandLine("-help");
		assertEquals(help.toString(), 0, help.exit);
		for (String arg : new String[] { "-loaddata", "-exportsampledata", "-exportsizingdata" })
			assertTrue(help.toString(), help.output.contains(arg));

		// No -project is given, so the run must fail, and its usage text must name the project
		// option.
		Installation.Run missing = commandLine("-loaddata", "-folder", data.getPath());
		assertNotEquals(missing.toString(), 0, missing.exit);
		assertTrue(missing.toString(), missing.output.contains("-project <project.pjc>"));
	}

	@Test
	public void folderIsLoadedIntoANewProjectAndTheSampleTableExported() throws Exception {
		File csv = new File(installation.root, "out/samples.csv");
		csv.getParentFile().mkdirs();
		Installation.Run run = commandLine("-loaddata", "-project", new File(installation.root, "out/New.pjc").getPath(),
				"-folder", data.getPath(), "-exportsampledata", csv.getPath() + ";CSV");
		assertEquals(run.toString(), 0, run.exit);
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus one row for each of the two sample files written in setup.
		assertEquals(lines.toString(), 3, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("Sample File"));
		String rows = lines.get(1) + lines.get(2);
		assertTrue(rows, rows.contains("A01.fsa") && rows.contains("A02.fsa"));
	}

	@Test
	public void anExportThatCannotBeWrittenFails() throws Exception {
		// an existing file that takes no writes
		Installation.Run run = commandLine("-loaddata", "-project", new File(installation.root, "out/W.pjc").getPath(),
				"-folder", data.getPath(), "-exportsampledata", "/proc/version;CSV");
		assertNotEquals(run.toString(), 0, run.exit);
	}

	@Test
	public void analysedProjectIsOpenedAndItsSizingTableExported() throws Exception {
		File project = new File(installation.root, "projects/P.pjc");
		project.getParentFile().mkdirs();
		// The driver's own application, not the product, builds the analysed project from the data
		// folder; this run's exit is not checked.
		installation.start("nouiconfig.ini", "-application", "com.nortaro.xfa.tests.project", project.getPath(),
				data.getPath(), "GS500LIZ", "Untitled");
		File tab = new File(installation.root, "out/sizing.txt");
		tab.getParentFile().mkdirs();
		// Exit 0 is required, so the mixed-case -LoadData must be accepted like -loaddata.
		Installation.Run run = commandLine("-LoadData", "-project", project.getPath(), "-est", tab.getPath() + ";TAB");
		assertEquals(run.toString(), 0, run.exit);
		String table = new String(Files.readAllBytes(tab.toPath()));
		// Each expected size must appear after a tab somewhere in the exported table.
		for (double size : SyntheticSample.SIZES)
			assertTrue(table, table.contains("\t" + size));
	}
}
