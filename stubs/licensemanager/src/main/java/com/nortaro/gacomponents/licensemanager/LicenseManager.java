package com.nortaro.gacomponents.licensemanager;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Stand-in for the vendor's licence manager, which is not available. It grants no licence: every
 * check is refused, so the launcher's licence check stays in force.
 */
public class LicenseManager {

	public static boolean appIsLicensedOrBypassed(String userName, String productName, int mode,
			String licenseTxtPath, String licenseRtfPath, String licenseInfoPath, ImageIcon icon,
			JFrame owner) {
		return false;
	}
}
