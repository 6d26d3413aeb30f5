/*
 * Tests the navigator model on projects that TestPlatform.project builds from sample paths. Each
 * test starts a fresh context and announces the project, then checks the tree shape, the relative
 * sample paths, and that hiding samples removes them from the sample table.
 */
package com.nortaro.xfa.ui.model.navigator;

import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.TestPlatform;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class NavigatorModelTest {

	private NavigatorModel navigator;
	private List<ISample> samples;

	@Before
	public void openProject() throws Exception {
		TestPlatform.newContext();
		navigator = (NavigatorModel) TestPlatform.model(NavigatorModel.MODEL_ID);
		// Three samples sit in two folders: run1 holds a and b, and run2 holds c.
		samples = TestPlatform.open(TestPlatform.project("/data/run1/a.fsa", "/data/run1/b.fsa", "/data/run2/c.fsa"));
	}

	@Test
	public void projectTreeGroupsSamplesByFolderUnderTheRoot() {
		// The tree runs from the project node to the root "/" and then to one node per run folder.
		INavigatorNode project = navigator.getProjectNodes()[0];
		assertEquals("P", project.getText());
		INavigatorNode root = project.getChildren()[0];
		assertEquals("/", root.getText());
		INavigatorNode run1 = root.getChildren()[0];
		assertEquals("run1", run1.getText());
		assertEquals(2, run1.getChildren().length);
		// The root's second child is run2, and its one sample is c.fsa.
		assertEquals("c.fsa", root.getChildren()[1].getChildren()[0].getText());
		// The paths are compared as File objects, so separators follow the platform.
		assertEquals(new File("run1", "a.fsa"), new File(navigator.getSamplePaths().get(samples.get(0))));
	}

	@Test
	public void hiddenSamplesLeaveTheSampleTable() {
		// Hiding b leaves only a and c in the table's view data. Clearing the hidden samples
		// brings back all three rows.
		navigator.hideSamples(Arrays.asList(samples.get(1)));
		SampleTableModel table = (SampleTableModel) TestPlatform.model(SampleTableModel.MODEL_ID);
		assertEquals(Arrays.asList(samples.get(0), samples.get(2)), table.getViewData());
		navigator.clearHiddenSamples();
		assertEquals(3, table.getTableDataModel().getRowCount());
	}

	@Test
	public void aSampleInAFolderNamedLikeAnAncestorHasAPath() throws Exception {
		// "user" occurs twice in the path, and the expected path starts at the innermost
		// occurrence.
		assertEquals(new File("user", "a.fsa"), pathOfTheOnlySample("/home/user/out/user/a.fsa"));
	}

	@Test
	public void aSampleStoredWithARelativePathHasAPath() throws Exception {
		assertEquals(new File("run1", "a.fsa"), pathOfTheOnlySample("data/run1/a.fsa"));
	}

	/** The path the navigator gives the one sample of a new project, the sample stored under the given file name. */
	private File pathOfTheOnlySample(String fileName) throws Exception {
		// Resets the context and replaces the navigator and samples set up by openProject.
		TestPlatform.newContext();
		navigator = (NavigatorModel) TestPlatform.model(NavigatorModel.MODEL_ID);
		samples = TestPlatform.open(TestPlatform.project(fileName));
		return new File(navigator.getSamplePaths().get(samples.get(0)));
	}
}
