package com.nortaro.xfa.da.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import com.nortaro.xfa.application.XfaGlobals;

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

	/**
	 * A lock left on this instance's port by an instance that ended without its exit hook (a
	 * crash) is stale: the file opens unlocked, while a lock this instance holds still refuses.
	 */
	@Test
	public void aDeadInstancesLockOnOurPortIsTakenOver() throws Exception {
		File sample = tmp.newFile("A.fsa");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(sample.getPath() + ".lck"));
		out.writeInt(XfaGlobals.LOCKSOCK_PORT);
		out.writeObject(UUID.randomUUID());
		out.close();
		assertTrue(FileUtil.generateLock(sample.getPath()));
		assertFalse(FileUtil.generateLock(sample.getPath()));
	}
}
