/*
 * Starts an Equinox OSGi runtime as either a command-line product or a UI product, once a
 * license-agreement check has passed. main creates a launcher and calls initialize, which stores
 * the check's outcome in hasUserAcceptedEULA; startApplication then reads that flag, so initialize
 * must run first. startApplication scans the arguments for the command-line switch, makes sure the
 * per-user config directory exists, and copies the matching config template into it. It then
 * passes a fixed argument list plus the caller's arguments to the Equinox Main.
 */
package com.nortaro.xfa.launcher;

import com.nortaro.gacomponents.licensemanager.LicenseManager;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.eclipse.equinox.launcher.Main;

public class ProductLauncher {

	private final String COMMANDLINE = "-commandline";
	private final String COMMANDLINE_ALIAS = "-cmd";
	private boolean commandLineMode = false;

	// Static strings
	private static final String UICONFIG = "uiconfig.ini";
	private static final String NOUICONFIG = "nouiconfig.ini";
	private static final String CONFIG_LOCATION = "/Application Data/Applied Biosystems/Peak Scanner";
	private static final String TARGETLOCATION = "/Application Data/Applied Biosystems/Peak Scanner/config/config.ini";
	private static final String LICENSE_TXT = "../docs/Peak_Scanner License.txt";
	private static final String LICENSE_RTF = "../docs/Peak_Scanner License.rtf";
	private static final String LICENSE_INFO = "../docs/Peak_Scanner License.info";

	/**
	 * Starts as true and is overwritten by initialize with the result of eulaCheck.
	 */
	private boolean hasUserAcceptedEULA = true;



	/**
	 * Returns without exiting if the directory cannot be made or the copy fails, but calls exit
	 * with status 0 when the agreement was declined.
	 */
	protected void startApplication(String[] args) {

		processLauncherArgs(args);
		if (!initConfigLocation())
			return;

		if (hasUserAcceptedEULA) {
			if (isCommandLineMode()) {
				if (!copyConfiguration(NOUICONFIG))
					return;
				startCommandLineMgr(args);
			} else {
				if (!copyConfiguration(UICONFIG))
					return;
				startApplicationWithUI(args);
			}
		} else
			System.exit(0);


	}

	/**
	 * Any exception while loading the icon or querying LicenseManager is printed and treated the
	 * same as a refusal, returning false.
	 */
	private boolean eulaCheck() {
		try {
			ImageIcon appIcon = new ImageIcon(
					ProductLauncher.class.getResource("gif/janus.gif"));

			JFrame licenseFrame = new JFrame();
			licenseFrame.setIconImage(appIcon.getImage());

			boolean userAgreed = LicenseManager
					.appIsLicensedOrBypassed(System.getProperty("user.name"),
							"Peak Scanner", 3, LICENSE_TXT, LICENSE_RTF,
							LICENSE_INFO, appIcon, licenseFrame);
			System.out.println("User Agreement: " + userAgreed);
			if (!userAgreed) {
				return false;
			}
			else
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true when the directory already exists, and otherwise only what mkdirs reports; this
	 * is the parent directory of TARGETLOCATION, so the copy step can create its file.
	 */
	private boolean initConfigLocation() {
		String configDirName = System.getProperty("user.home") + "/Application Data"
							+ "/Applied Biosystems" + "/Peak Scanner/config";
		File configDir = new File(configDirName);
	    boolean stat = true;
	    if ( ! configDir.exists() ) {
	      stat = configDir.mkdirs();
	    }

	    return stat;
	}

	/**
	 * Copies a template from the configuration folder under the working directory to config.ini
	 * under the user's home, one character at a time. For example, "-cmd" selects nouiconfig.ini.
	 */
	private boolean copyConfiguration(String fileName) {
		boolean done = false;

		String targetFileName = System.getProperty("user.home") + TARGETLOCATION;
		String sourceFileName = System.getProperty("user.dir") + "/configuration/" + fileName;

		File targetFile = new File(targetFileName);
		File sourceFile = new File(sourceFileName);

		// The old config.ini is deleted before the source is checked, so a missing template leaves
		// no config behind and returns false.
		if (targetFile.exists())
			targetFile.delete();


		if (!sourceFile.exists()) {
			System.out.println("Configuration file not found.");
			return false;
		}
		
		try {
			FileWriter writer = new FileWriter(targetFile);
			FileReader reader = new FileReader(sourceFile);

			int ch;

			while (true) {
				ch = reader.read();
				if (ch == -1)
					break;
				writer.write(ch);

			}

			writer.flush();
			writer.close();
			reader.close();
			done = true;

		} catch (IOException e) {
			return false;
		}
		return done;
	}


	protected boolean isCommandLineMode() {
		return commandLineMode;
	}

	protected void setCommandLineMode(boolean value) {
		commandLineMode = value;
	}

	/**
	 * The fixed Equinox arguments come first and the caller's arguments, including the switch
	 * itself, are appended after them.
	 */
	private void startCommandLineMgr(String[] args) {
		List<String> customArgs = new ArrayList<String>();
		customArgs.add("-noSplash");
		customArgs.add("-launcher");
		customArgs.add("eclipse.exe");
		customArgs.add("-name");
		customArgs.add("Eclipse");
		customArgs.add("-product");
		customArgs.add("com.nortaro.xfa.application.commandline.CommandLineProduct");
		Collections.addAll(customArgs, args);

		// If run throws, result stays 0, so the process still exits with status 0.
		int result = 0;
		try {			
			String[] newArgs = new String[customArgs.size()];
			customArgs.toArray(newArgs);
			 
			System.out.println("args:" + newArgs.length);
			result =  new Main().run(newArgs);

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
	          // The JVM exits with the runtime's result unless the osgi.noShutdown system property
	          // is "true".
	          if (!Boolean.getBoolean("osgi.noShutdown")) {
	             System.exit(result);
	          }
		}

	}

	/**
	 * Same flow as startCommandLineMgr, but shows a splash with the value 600 and selects the UI
	 * product.
	 */
	private void startApplicationWithUI(String[] args) {
		List<String> customArgs = new ArrayList<String>();
		customArgs.add("-showsplash");
		customArgs.add("600");
		customArgs.add("-launcher");
		customArgs.add("eclipse.exe");
		customArgs.add("-name");
		customArgs.add("Eclipse");
		customArgs.add("-product");
		customArgs.add("com.nortaro.xfa.application.ui.UIProduct");
		Collections.addAll(customArgs, args);

		int result = 0;
		try {			
			result =  new Main().run(customArgs.toArray(new String[0]));

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
	          if (!Boolean.getBoolean("osgi.noShutdown")) {
	             System.exit(result);
	          }
		}
	}





	protected void initialize() {
		hasUserAcceptedEULA = eulaCheck();
		
	}

	/**
	 * Matching ignores case, so "-CMD" or "-CommandLine" both switch modes; the flag is only ever
	 * set to true, and the loop stops at the first match.
	 */
	protected void processLauncherArgs(String[] args) {
		for (String arg : args) {
			if (arg.compareToIgnoreCase(COMMANDLINE) == 0
					|| arg.compareToIgnoreCase(COMMANDLINE_ALIAS) == 0) {
				setCommandLineMode(true);
				break;
			}

		}

	}

	public static void main(String[] args) {

		ProductLauncher launcher = new ProductLauncher();
		launcher.initialize();
		launcher.startApplication(args);

	}

}
