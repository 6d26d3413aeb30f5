package com.nortaro.xfa.ui.editor.parametereditor;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * Test helper: the platform's extension registry without OSGi, holding the plugin.xml of every
 * program bundle on the class path.
 */
public class TestRegistry {
	private static IExtensionRegistry registry;

	public static synchronized void install() throws Exception {
		if (registry != null) {
			return;
		}
		Object token = new Object();
		registry = RegistryFactory.createRegistry(null, token, null);
		for (URL url : Collections.list(TestRegistry.class.getClassLoader().getResources("plugin.xml"))) {
			String bundle = bundleName(url);
			if (bundle != null && bundle.startsWith("com.nortaro.")) {
				registry.addContribution(url.openStream(), ContributorFactorySimple.createContributor(bundle), false, url.toString(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
	}

	// beside plugin.xml in a jar, two folders up from target/classes
	private static String bundleName(URL pluginXml) {
		for (String path : new String[] { "META-INF/MANIFEST.MF", "../../META-INF/MANIFEST.MF" }) {
			try {
				InputStream in = new URL(pluginXml, path).openStream();
				String name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
				in.close();
				if (name != null) {
					return name.split(";")[0].trim();
				}
			} catch (Exception e) {
				// try the next place
			}
		}
		return null;
	}
}
