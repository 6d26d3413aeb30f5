/*
 * Checks that the launch page's project list model lists only the .pjz archives of the user
 * projects folder, showing each by its name without extension, typed as an archived project, with
 * no third column value. The test points user.home at a fresh temporary directory so that
 * XfaGlobals resolves the projects folder there, and always puts the real home back.
 */
package com.nortaro.xfa.application.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.application.XfaGlobals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The launch page lists the archives of the user projects folder to open.
 */
public class ApplicationLaunchPageTest {

	@Test
	public void listsArchivesOfTheProjectsFolderByName() throws Exception {
		String home = System.getProperty("user.home");
		File root = Files.createTempDirectory("launchpage").toFile();
		// Set before getUserProjectsFolder is called, since the test relies on that folder being
		// resolved under user.home.
		System.setProperty("user.home", new File(root, "user").getPath());
		try {
			File folder = new File(XfaGlobals.getUserProjectsFolder());
			// mkdirs returns false when the folder already exists, so this also proves the
			// temporary home starts empty.
			assertTrue(folder.mkdirs());
			new File(folder, "run1.pjz").createNewFile();
			// A non-archive file in the same folder that must not become a row.
			new File(folder, "notes.txt").createNewFile();

			// ProjectListModel is an inner class, so it needs a page instance; the rows are
			// asserted right after construction, with no refresh call.
			ApplicationLaunchPage.ProjectListModel model = new ApplicationLaunchPage().new ProjectListModel();

			assertEquals(1, model.getTableRowCount());
			assertEquals("run1", model.getCellValueAt(0, 0));
			assertEquals("Archived Project", model.getCellValueAt(0, 1));
			assertNull(model.getCellValueAt(0, 2));
		} finally {
			// Restored in finally, so a failed assertion does not leave later tests with the
			// temporary home.
			System.setProperty("user.home", home);
		}
	}
}
