package com.nortaro.xfa.library;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * Test helper: an extension registry without OSGi holding the plugin.xml of every program bundle
 * on the class path, made the platform's default registry.
 */
public class TestRegistry {
	private static IExtensionRegistry registry;

	public static synchronized void install() throws Exception {
		if (registry != null) {
			return;
		}
		Object token = new Object();
		registry = RegistryFactory.createRegistry(null, token, null);
		Enumeration<URL> urls = TestRegistry.class.getClassLoader().getResources("plugin.xml");
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			String bundle = bundleName(url);
			if (bundle != null && bundle.startsWith("com.nortaro.")) {
				InputStream in = url.openStream();
				registry.addContribution(in, ContributorFactorySimple.createContributor(bundle), false, url.toString(), null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
	}

	// the manifest is beside plugin.xml in a jar, two folders up from target/classes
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
