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
 * Jobs 4-6 inside the installed platform: a new project, synthetic samples added, analysed with the
 * shipped default method and size standard through the sample table's analysis job, saved and
 * opened again with the sample peaks sized right.
 */
public class ProjectTest {

	@Test
	public void newProjectIsAnalysedSavedAndReopenedWithItsSizes() throws Exception {
		Installation installation = new Installation("project");
		File data = new File(installation.root, "data/run1");
		SyntheticSample.write(new File(data, "A01.fsa"));
		SyntheticSample.write(new File(data, "A02.fsa"));
		File project = new File(installation.root, "projects/P.pjc");
		project.getParentFile().mkdirs();

		Installation.Run run = installation.start("uiconfig.ini", "-application", "com.nortaro.xfa.tests.project",
				project.getPath(), data.getParent(), "GS500LIZ", "Untitled");
		assertTrue(run.toString(), project.isFile());
		for (String sample : new String[] { "A01.fsa", "A02.fsa" }) {
			assertTrue(run.toString(), run.output.contains("sample " + sample + " analyzed true"));
			for (int dye = 1; dye <= 4; dye++) {
				List<Double> sizes = new ArrayList<Double>();
				Matcher m = Pattern.compile("peak " + Pattern.quote(sample) + " " + dye + " (\\S+)").matcher(run.output);
				while (m.find())
					sizes.add(Double.valueOf(m.group(1)));
				assertEquals(run.toString(), SyntheticSample.SIZES.length, sizes.size());
				for (int i = 0; i < sizes.size(); i++)
					assertEquals(SyntheticSample.SIZES[i], sizes.get(i), 0.5);
			}
		}
	}
}
