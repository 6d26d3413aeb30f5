/*
 * Creates a persistent-setting object from plug-in extensions and loads XML into it. read asks
 * getSettings to scan every extension of the settings extension point for a "setting" element
 * whose id attribute equals the given class name. The match's "class" attribute is instantiated,
 * and the XML is then handed to the new instance through setXML.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.IPersistentSetting;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Looks up persistent settings that plug-ins register under the
 * "com.nortaro.xfa.core.domain.settings" extension point.
 */
public class ProjectSettingHelper {

	/**
	 * Returns null when no registered setting has the given id, and the XML is then left unused;
	 * otherwise returns a fresh instance already holding the XML.
	 */
	public IPersistentSetting read(String className, String xml)
			throws DataAccessException {
		IPersistentSetting setting = getSettings(className);
		if (setting == null) {
			return setting;
		}
		setting.setXML(xml);
		return setting;
	}

	/**
	 * Returns null when the registry or the extension point is absent. The break only leaves the
	 * current extension's elements, so a match in a later extension replaces an earlier one.
	 */
	private IPersistentSetting getSettings(String className)
			throws DataAccessException {
		IPersistentSetting preference = null;
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null) {
			IExtensionPoint point = registry.getExtensionPoint("com.nortaro.xfa.core.domain.settings");
			if (point != null) {
				IExtension[] extensions = point.getExtensions();
				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] elements = extensions[i]
							.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {
						try {
							IConfigurationElement element = elements[j];
							String name = element.getName();
							String id = element.getAttribute("id");
							if (name.equals("setting")
									&& id.equals(className)) {
								preference = (IPersistentSetting) element
										.createExecutableExtension("class");
								break;
							}
						} catch (CoreException e) {
							// A failure to instantiate the class is rethrown as
							// DataAccessException, with the CoreException kept as its cause.
							throw new DataAccessException(
									"Unable to access extensions",
									e);
						}
					}
				}
			}
		}
		return preference;
	}
}
