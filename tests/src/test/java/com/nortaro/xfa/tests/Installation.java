package com.nortaro.xfa.tests;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A copy of the installation that the assembly module lays out, with this module's driver bundle
 * added, run the way the README says: the launcher itself, or, behind the licence check, the
 * Equinox launcher with a configuration made from the launcher's template.
 */
public class Installation {

	public static final String LAUNCHER = "plugins/org.eclipse.equinox.launcher_1.6.600.v20231106-1826.jar";

	public final File root;
	public final File app;
	public final File home;
	/** Environment variables and JVM options of every run of this copy. */
	public final Map<String, String> env = new HashMap<String, String>();
	public final List<String> options = new ArrayList<String>();
	private int starts;
	private int runs;

	public Installation(String name) throws IOException {
		root = new File("target/runs/" + name).getAbsoluteFile();
		deleteTree(root.toPath());
		copyTree(new File(System.getProperty("installation")).toPath(), root.toPath());
		app = new File(root, "app");
		home = new File(root, "home/user");
		home.mkdirs();
		Files.copy(new File(System.getProperty("driver")).toPath(),
				new File(app, "plugins/com.nortaro.xfa.tests_1.0.0.jar").toPath());
	}

	/**
	 * Runs java with these arguments in the installation folder and user home of this copy. A run
	 * that has not ended after five minutes (a window waiting for input) is killed and exits with -1.
	 */
	public Run java(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home.getPath()));
		command.addAll(options);
		command.addAll(Arrays.asList(args));
		File output = new File(root, "run" + runs++ + ".txt");
		ProcessBuilder builder = new ProcessBuilder(command).directory(app).redirectErrorStream(true)
				.redirectOutput(output);
		builder.environment().put("HOME", home.getPath());
		builder.environment().putAll(env);
		Process process = builder.start();
		boolean ended = process.waitFor(5, TimeUnit.MINUTES);
		if (!ended)
			process.destroyForcibly().waitFor();
		return new Run(ended ? process.exitValue() : -1,
				new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * What the launcher does after its licence check: the template copied into a configuration
	 * folder as config.ini (with the driver bundle added), then the Equinox launcher with these
	 * arguments (-product or the driver's -application, and theirs).
	 */
	public Run start(String template, String... args) throws Exception {
		File config = new File(root, "config" + starts++);
		config.mkdirs();
		String ini = new String(Files.readAllBytes(new File(app, "configuration/" + template).toPath()),
				StandardCharsets.UTF_8);
		ini = ini.replaceFirst("osgi.bundles=", "osgi.bundles=com.nortaro.xfa.tests,");
		Files.write(new File(config, "config.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
		List<String> command = new ArrayList<String>(Arrays.asList("-jar", LAUNCHER, "-os", "linux",
				"-ws", "gtk", "-arch", "x86_64", "-configuration", config.getPath()));
		command.addAll(Arrays.asList(args));
		return java(command.toArray(new String[0]));
	}

	public static class Run {
		public final int exit;
		public final String output;

		Run(int exit, String output) {
			this.exit = exit;
			this.output = output;
		}

		@Override
		public String toString() {
			return "exit " + exit + ":\n" + output;
		}
	}

	static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void deleteTree(Path path) throws IOException {
		if (!Files.exists(path))
			return;
		try (Stream<Path> paths = Files.walk(path)) {
			paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}
}
