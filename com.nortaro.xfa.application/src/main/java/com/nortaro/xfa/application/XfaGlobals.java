/*
 * Holds application-wide constants and builds file and folder paths from them. Loading the class
 * binds a server socket on the first free port at or above the starting port and creates a random
 * UUID. Both are kept in static fields for the life of the JVM. Install-relative getters append a
 * relative path to the file part of the Eclipse platform install location URL. User-folder getters
 * append to a shared folder built from the parent of the user's home directory.
 */
package com.nortaro.xfa.application;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;

import org.eclipse.core.runtime.Platform;

public class XfaGlobals {

	final public static String PRODUCT_NAME = "Peak Scanner";
	final public static String VERSION = "1.0";
	public static final String RELEASE_DATE_TEXT_STRING = "July 01, 2006";
	public static final boolean FINAL_RELEASE = false;
	public static final boolean DEMO_RELEASE = false;
	public static final boolean RSR_RELEASE = false;
	public static final boolean DATABASE_LOCK = false;
	public static final String EXPIRATION_DATE = "061201";
	public static final String EXPIRATION_DATE_TEXT_STRING = "December 01, 2006";
	public static final short APPLICATION_NUMBER = 22;
	private static final String LICENSE_FILENAME = "..\\Peak_Scanner_Resources.bin";
	private static final String LOG_FILENAME = "..\\Peak_Scanner_Log.txt";
	private static final String PREF_FILENAME = "..\\Peak_Scanner_Preferences.txt";
	private static final String LICENSE_TXT = "..\\docs\\Peak_Scanner License.txt";
	private static final String LICENSE_RTF = "..\\docs\\Peak_Scanner License.rtf";
	private static final String LICENSE_INFO = "..\\docs\\Peak_Scanner License.inf";
	private static final String SYSTEM_REFERENCE_ANALYSIS_METHODS = "../Application Data/Analysis Methods";
	private static final String SYSTEM_REFERENCE_SIZE_STANDARDS = "..\\Application Data\\Size Standards";
	private static final String SYSTEM_REFERENCE_WORKFLOWS = "..\\Application Data\\Workflows";
	private static final String USER_REFERENCE_ANALYSIS_METHODS = "/Application Data/Analysis Methods";
	private static final String USER_REFERENCE_SIZE_STANDARDS = "/Application Data/Size Standards";
	private static final String USER_REFERENCE_WORKFLOWS = "/Application Data/Workflows";
	private static final String USER_PROJECTS = "/Application Data";
	
	public static final String FILE_SUFFIX_PROJECT = ".pjc";
	public static final String FILE_TYPE_PROJECT = "Peak Scanner Project (*.pjc)";
	public static final String FILE_SUFFIX_ARCHIVE = ".pjz";
	public static final String FILE_TYPE_ARCHIVE = "Archived Project (*.pjz)";

	/**
	 * Starts as the first port to try. The static block overwrites it with the port actually
	 * bound, so it is only meaningful after class initialization.
	 */
	public static int LOCKSOCK_PORT = 61000;
	/**
	 * Kept in a static field so the port stays bound while the JVM runs. Nothing in this class
	 * closes it after a successful bind.
	 */
	private static ServerSocket lockSocket = null;
	public static UUID LOCK_UUID;

	
	static {
		int port = LOCKSOCK_PORT;
		// Tries one port after another until a bind succeeds. For example, if ports 61000 and
		// 61001 are taken, it binds 61002 and stores 61002 in LOCKSOCK_PORT. A backlog of 0 makes
		// ServerSocket use its default queue length.
		while (true) {
			try {
				lockSocket = new ServerSocket(port, 0);
				LOCKSOCK_PORT = port;
				break;
			} catch (IOException ex) {
				if (lockSocket != null) {
					try {
						lockSocket.close();
					} catch (IOException e){}
				}
				port++;
			}
		}
		// Created once per class load, so every caller in the JVM reads the same value.
		LOCK_UUID = UUID.randomUUID();
	}
	

	public static String geLicenseFileName() {
		// getFile() gives the path part of the install URL, and the relative name is appended as
		// is, with no separator added.
		return Platform.getInstallLocation().getURL().getFile()+LICENSE_FILENAME;
	}
	
	public static String getLogFileName() {
		return Platform.getInstallLocation().getURL().getFile()+LOG_FILENAME;
	}
	public static String getPreferenceFileName() {
		return Platform.getInstallLocation().getURL().getFile()+PREF_FILENAME;
	}
	
	public static String getLicenseTxtFile() {
		return Platform.getInstallLocation().getURL().getFile()+LICENSE_TXT;
	}

	public static String getLicenseRtfFile() {
		return Platform.getInstallLocation().getURL().getFile()+LICENSE_RTF;
	}

	public static String getLicenseInfoFile() {
		return Platform.getInstallLocation().getURL().getFile()+LICENSE_INFO;
	}

	public static String getSystemReferenceAnalysisMethodsFolder() {
		return Platform.getInstallLocation().getURL().getFile()+SYSTEM_REFERENCE_ANALYSIS_METHODS;
	}
	
	public static String getSystemReferenceSizeStandardsFolder() {
		return Platform.getInstallLocation().getURL().getFile()+SYSTEM_REFERENCE_SIZE_STANDARDS;
	}
	
	public static String getSystemReferenceWorkflowsFolder() {
		return Platform.getInstallLocation().getURL().getFile()+SYSTEM_REFERENCE_WORKFLOWS;
	}
	
	public static String getUserReferenceAnalysisMethodsFolder() {
		return getAllUserHome()+USER_REFERENCE_ANALYSIS_METHODS;
	}
	
	public static String getUserReferenceSizeStandardsFolder() {
		return getAllUserHome()+USER_REFERENCE_SIZE_STANDARDS;
	}
	
	public static String getUserReferenceWorkflowsFolder() {
		return getAllUserHome()+USER_REFERENCE_WORKFLOWS;
	}
	
	public static String getUserProjectsFolder() {
		return getAllUserHome()+USER_PROJECTS;
	}

	/**
	 * Takes the parent of user.home, then appends "All Users", an application data folder, a
	 * vendor folder and PRODUCT_NAME. For example, a home of /home/a gives a path under /home/All
	 * Users. If the home has no parent, getParent returns null and the path starts with "null".
	 */
	private static String getAllUserHome() {
		String uh = System.getProperty("user.home");
		File f = new File(uh);
		String allUsers = f.getParent()+"/All Users";
		String company = allUsers+"/Application Data/Applied Biosystems";
		return company + "/" + XfaGlobals.PRODUCT_NAME;
	}
	
}
