package com.nortaro.xfa.da.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The exit hook releases the locks still held, so the next start (on the same lock port)
	 * does not find its files locked by a dead instance.
	 */
	@Test
	public void locksStillHeldAreReleasedByTheExitHook() throws Exception {
		File project = tmp.newFile("P.pjc");
		File lock = new File(project.getPath() + ".lck");
		assertTrue(FileUtil.generateLock(project.getPath()));
		assertTrue(lock.exists());

		Method unlockAll = FileUtil.class.getDeclaredMethod("unlockAll");
		unlockAll.setAccessible(true);
		unlockAll.invoke(null);
		assertFalse(lock.exists());
	}
}
