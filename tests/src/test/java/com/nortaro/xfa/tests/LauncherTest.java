/*
 * Starts launcher.jar directly in each of two modes and expects it to print that the user
 * agreement is false, yet exit 0. It then walks the copy's user home to check that no config.ini
 * was written.
 */
package com.nortaro.xfa.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

/** The program's start refuses without a licence, in either mode, and copies no configuration. */
public class LauncherTest {

	@Test
	public void licenceCheckRefusesAndStopsTheStart() throws Exception {
		Installation installation = new Installation("launcher");
		for (String mode : new String[] { "-showlocation", "-cmd" }) {
			Installation.Run run = installation.java("-jar", "launcher.jar", mode);
			assertTrue(run.toString(), run.output.contains("User Agreement: false"));
			// A refused start still counts as a normal exit.
			assertEquals(run.toString(), 0, run.exit);
		}
		try (Stream<Path> files = Files.walk(installation.home.toPath())) {
			assertFalse(files.anyMatch(p -> p.endsWith("config.ini")));
		}
	}
}
