package com.nortaro.xfa.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.library.abif.SyntheticSample;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The UI product started behind the licence check, with the driver
 * bundle's early startup taking a new user's path through it (WindowScenario) and printing what the
 * window shows after each step. Needs a display and xdotool.
 */
public class WindowTest {

	@Test
	public void newProjectIsAnalysedSavedAndReopenedThroughTheWindow() throws Exception {
		Installation installation = new Installation("window");
		File data = new File(installation.root, "data/run1");
		SyntheticSample.write(new File(data, "A01.fsa"));
		SyntheticSample.write(new File(data, "A02.fsa"));
		installation.env.put("GDK_NATIVE_WINDOWS", "1");
		installation.options.add("--add-exports=java.desktop/sun.awt.X11=ALL-UNNAMED");
		installation.options.add("-Dxfa.tests.window=" + data);

		Installation.Run run = installation.start("uiconfig.ini", "-product", "com.nortaro.xfa.application.ui.UIProduct");
		assertStep(run, "toolbar", "New", "Open", "Save", "Close", "Add Samples", "Help", "Preferences");
		assertStep(run, "launch page", "Start New Project", "Open Selected Project");
		assertStep(run, "task pane", "Add Samples To Project", "Set Analysis Parameters", "Analyze", "Review Data");
		assertStep(run, "samples", "[A01.fsa, A02.fsa]");
		assertStep(run, "size standards", "[GS500LIZ, GS500LIZ]");
		assertStep(run, "analysis methods", "[Untitled, Untitled]");
		assertStep(run, "analysis", "Analysis successful.");
		assertStep(run, "plot", "A01.fsa trace of 6000 points");
		assertStep(run, "saved", "WindowTest.pjc");
		assertSized(run, run.output.substring(0, run.output.indexOf("window saved:")));
		Matcher saved = Pattern.compile("window saved: (.*)").matcher(run.output);
		assertTrue(run.toString(), saved.find() && new File(saved.group(1)).isFile());
		assertStep(run, "projects", "WindowTest");
		assertStep(run, "reopened", "[A01.fsa analyzed true, A02.fsa analyzed true]");
		assertSized(run, run.output.substring(run.output.indexOf("window reopened:")));
		assertEquals(run.toString(), 0, run.exit);
	}

	/** The driver printed the step, showing each of these texts. */
	static void assertStep(Installation.Run run, String step, String... shown) {
		Matcher m = Pattern.compile("window " + step + ": (.*)").matcher(run.output);
		assertTrue(step + " missing: " + run, m.find());
		for (String text : shown)
			assertTrue(step + " lacks " + text + ": " + run, m.group(1).contains(text));
	}

	/** The sizing table printed in this part of the output sizes A01's peaks in dyes 1-4 right. */
	static void assertSized(Installation.Run run, String part) {
		for (String dye : new String[] { "B", "G", "Y", "R" }) {
			List<Double> sizes = new ArrayList<Double>();
			Matcher m = Pattern.compile("window sizing: " + dye + ", \\d+ A01.fsa (\\S+)").matcher(part);
			while (m.find())
				sizes.add(Double.valueOf(m.group(1)));
			assertEquals(dye + ": " + run, SyntheticSample.SIZES.length, sizes.size());
			for (int i = 0; i < sizes.size(); i++)
				assertEquals(run.toString(), SyntheticSample.SIZES[i], sizes.get(i), 0.5);
		}
	}
}
