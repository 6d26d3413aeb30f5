/*
 * Drives the Swing file-chooser panel through its child components rather than user events, on a
 * temporary folder holding one file at its root and one in a subfolder.
 */
package com.nortaro.xfa.ui.views.filechooser;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JFileChooserPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search returning the first match or null; a non-null command casts the child to
	 * JButton, so a command may only be given with type JButton.
	 */
	private static <T> T find(Container c, Class<T> type, String command) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (command == null || command.equals(((JButton) child).getActionCommand())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, command);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A folder added without a directory filter brings the files of its subfolders, not an error. */
	@Test
	public void addingAFolderWithoutDirectoryFilterAddsItsSubfolders() throws Exception {
		File root = folder.getRoot();
		new File(root, "a.fsa").createNewFile();
		File sub = folder.newFolder("sub");
		File b = new File(sub, "b.fsa");
		b.createNewFile();
		JFileChooserPanel panel = new JFileChooserPanel(root.getPath());
		// The root folder itself is selected, not its files, before the add button is clicked by
		// its action command.
		find(panel, JFileChooser.class, null).setSelectedFiles(new File[] {root});
		find(panel, JButton.class, "AddSelectedSamplesCommand").doClick();
		String[] samples = panel.getSamplesToAdd();
		// Only the subfolder's file is required, by absolute path.
		assertTrue(Arrays.toString(samples), Arrays.asList(samples).contains(b.getAbsolutePath()));
	}
}
