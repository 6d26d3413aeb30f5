/*
 * Decides whether a prototype agrees with the one the DAO knows under the same name, logging
 * failures as warnings that include the title given at construction.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IHasPrototype;
import com.nortaro.xfa.da.IHasPrototypeDAO;
import com.nortaro.xfa.da.util.DaPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

class PrototypeMatcher {
	private String title;

	public PrototypeMatcher(String title) {
		this.title = title;
	}

	/**
	 * Outcomes: no prototype under that name gives false; a failed read gives true; the same
	 * instance gives true. Otherwise the checksums must be equal, and a checksum failure gives
	 * false. The DAO's read is tried only when getPrototype finds nothing and the name is already
	 * in use.
	 */
	public boolean matchesPrototype(IHasPrototype prototype,
			IHasPrototypeDAO dao) {
		IHasPrototype similarPrototype = dao.getPrototype(prototype.getName());

		boolean matches = true;
		if (similarPrototype == null) {
			matches = false;
			if (!dao.isUniqueName(prototype.getName())) {
				try {
					similarPrototype = dao.read(prototype.getName());
				} catch (DataAccessException e) {
					matches = true;
					String message = "Exception while comparing " + title
							+ " checksums.";
					Status status = new Status(IStatus.WARNING,
							"com.nortaro.xfa.da", IStatus.OK, message, e);
					DaPlugin.getDefault().getLog().log(status);
				}
			}
			if (similarPrototype == null) {
				return matches;
			}
		}
		// if a similar prototype exists compare contents
		matches = prototype == similarPrototype;
		if (!matches) {
			try {
				matches = prototype.getChecksum().equals(
						similarPrototype.getChecksum());
			} catch (DataAccessException e) {
				matches = false;
				String message = "Exception while getting checksum for "
						+ title + ".";
				Status status = new Status(IStatus.WARNING,
						"com.nortaro.xfa.da", IStatus.OK, message, e);
				DaPlugin.getDefault().getLog().log(status);
			}
		}
		return matches;
	}
}
