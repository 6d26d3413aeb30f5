/*
 * Checks how CommandLineApplication matches arguments to the contributions read from the registry,
 * which values it refuses, and when it falls back to help. Each case builds a fresh application
 * through process, which captures standard output in out. Only a run that has been reduced to the
 * help contribution is executed, so loading and exporting never run here. The asserts then read
 * commands, invalidArgs, the parameter maps, the exit code and the printed help.
 */
package com.nortaro.xfa.application.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.application.commandline.contributions.ExportSizingDataContribution;
import com.nortaro.xfa.application.commandline.contributions.HelpCommandContribution;
import com.nortaro.xfa.application.commandline.contributions.LoadDataContribution;
import com.nortaro.xfa.library.TestRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.runtime.Plugin;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The argument handling of the command line mode, with the contributions read from this bundle's
 * plugin.xml. Loading and exporting need the running platform and its models.
 */
public class CommandLineApplicationTest {

	private static File dir;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Exit code of the last process call; it stays 0 when nothing was executed.
	 */
	private int exitCode;

	@BeforeClass
	public static void registry() throws Exception {
		TestRegistry.install();
		// this bundle's help files from the class path
		Field bundle = Plugin.class.getDeclaredField("bundle");
		bundle.setAccessible(true);
		// The new Activator also becomes Activator.getDefault(), and its bundle is a proxy whose
		// every method returns the class-path resource named by its first argument.
		bundle.set(new Activator(), Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> CommandLineApplicationTest.class.getClassLoader().getResource((String) args[0])));
		dir = Files.createTempDirectory("cli").toFile();
	}

	private CommandLineApplication process(String... args) throws Exception {
		CommandLineApplication app = new CommandLineApplication();
		app.loadContributions();
		exitCode = 0;
		PrintStream stdout = System.out;
		// Output is not reset here, so within one test it gathers every call's output.
		System.setOut(new PrintStream(out, true));
		try {
			app.processArgs(args);
			// Once anything is invalid, processArgs leaves only help contributions in commands.
			if (app.commands.get(0) instanceof HelpCommandContribution)
				exitCode = app.execute();
		} finally {
			System.setOut(stdout);
		}
		return app;
	}

	@Test
	public void helpShowsTheHelpOfEveryContribution() throws Exception {
		// -cmd is skipped as the launcher switch, and -HELP matches ignoring case. With nothing
		// invalid and help alone, help gets every contribution and the exit code is 0.
		CommandLineApplication app = process("-cmd", "-HELP");
		assertEquals(0, exitCode);
		assertTrue(out.toString(), out.toString().contains("-loaddata -project <project.pjc>"));
		assertTrue(out.toString().contains("-exportsampledata <file>"));
		assertTrue(out.toString().contains("-exportsizingdata <file>"));
	}

	@Test
	public void argumentsMatchIgnoringCaseAndRunInTheirOrder() throws Exception {
		String project = new File(dir, "P.pjc").getPath();
		// Commands are collected in the given order, export then load, and the sort by getOrder
		// puts LoadData first. Parameter keys are the lower-cased supported names, so -Project is
		// stored as -project.
		CommandLineApplication app = process("-EST", dir + "/sizing.txt;tab", "-LoadData", "-Project", project,
				"-FOLDER", dir.getPath());
		assertTrue(app.invalidArgs.isEmpty());
		assertEquals(2, app.commands.size());
		assertTrue(app.commands.get(0) instanceof LoadDataContribution);
		assertEquals(project, app.commands.get(0).getParameterMap().get("-project"));
		assertEquals(dir.getPath(), app.commands.get(0).getParameterMap().get("-folder"));
		assertTrue(app.commands.get(1) instanceof ExportSizingDataContribution);
		assertEquals("TAB", app.commands.get(1).getParameterMap().get("-exportsizingdataformat"));
	}

	@Test
	public void anInvalidValueShowsTheHelpOfItsContributionAlone() throws Exception {
		String[][] cases = { { "-loaddata", "-project", dir + "/P.txt" }, { "-loaddata", "-project", dir + "/P.pjc;Q.pjc" },
				{ "-loaddata", "-project", dir + "/P.pjc", "-folder", dir + "/none" },
				{ "-loaddata", "-project", dir + "/P.pjc", "-file", dir + "/none.fsa" },
				{ "-loaddata", "-project", dir + "/P.pjc", "-exportsizingdata", dir.getPath() },
				{ "-loaddata", "-project", dir + "/P.pjc", "-exportsizingdata", dir + "/s.txt;CSV;TAB" },
				{ "-loaddata", "-project", dir + "/P.pjc", "-exportsampledata", dir + "/s.txt;XLS" } };
		// Each case expects exactly one contribution to become invalid and commands to shrink to
		// help. The help's non-zero code comes through because invalidArgs is not empty.
		for (String[] args : cases) {
			out.reset();
			CommandLineApplication app = process(args);
			assertEquals(Arrays.toString(args), 1, app.invalidArgs.size());
			assertEquals(1, app.commands.size());
			assertTrue(exitCode != 0);
			boolean load = app.invalidArgs.iterator().next() instanceof LoadDataContribution;
			assertEquals(load, out.toString().contains("-loaddata -project <project.pjc>"));
			assertFalse(out.toString().contains(load ? "-exportsizingdata <file>" : "-loaddata -project <project.pjc>"));
		}
	}

	@Test
	public void aMissingOrUnknownArgumentShowsTheHelp() throws Exception {
		// No -project is given, so the required-argument check reports it.
		CommandLineApplication app = process("-loaddata", "-folder", dir.getPath());
		assertTrue(out.toString().contains("Argument <-project> is not specified."));
		assertEquals(1, app.invalidArgs.size());
		assertTrue(exitCode != 0);
		// -exportsampledata is last, so no token follows to serve as its value.
		assertEquals(1, process("-loaddata", "-project", dir + "/P.pjc", "-exportsampledata").invalidArgs.size());
		// without a known argument the help of every contribution is shown
		assertEquals(4, process().invalidArgs.size());
		// Four contributions are marked invalid; the LinkedHashSet keeps each one only once.
		assertEquals(4, process("-loaddata", "-project", dir + "/P.pjc", "-nosuchargument").invalidArgs.size());
		// The unknown argument makes invalidArgs non-empty, so the help's non-zero code is kept.
		process("-help", "-nosuchargument");
		assertTrue(exitCode != 0);
	}
}
