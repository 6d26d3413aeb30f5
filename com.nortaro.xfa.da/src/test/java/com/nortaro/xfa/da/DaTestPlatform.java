package com.nortaro.xfa.da;

import com.nortaro.xfa.da.util.DaPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * Test set-up in place of the running platform: an extension registry holding the plugin.xml of
 * this bundle and of the program's bundles on the class path, plus analysis-standin.xml (the
 * analysis bundle's extension points with plain parameter objects, as that bundle depends on this
 * one), and a DaPlugin that finds its resources on the class path.
 */
public class DaTestPlatform {

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry() {
				return registry;
			}
		});
		ClassLoader loader = DaTestPlatform.class.getClassLoader();
		for (Enumeration<URL> e = loader.getResources("plugin.xml"); e.hasMoreElements();) {
			URL url = e.nextElement();
			String bundle = DaPlugin.MYID;
			try {
				InputStream in = new URL(url, "META-INF/MANIFEST.MF").openStream();
				bundle = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
				in.close();
			} catch (IOException noManifest) {
				// this bundle's own classes folder
			}
			if (bundle.startsWith("com.nortaro.")) {
				registry.addContribution(url.openStream(), ContributorFactorySimple.createContributor(bundle),
						false, null, null, token);
			}
		}
		registry.addContribution(loader.getResourceAsStream("analysis-standin.xml"),
				ContributorFactorySimple.createContributor("com.nortaro.xfa.core.analysis"), false, null, null, token);
		new DaPlugin() {
			public InputStream getResourceStream(String resource) throws IOException {
				return DaTestPlatform.class.getResourceAsStream("/resources/" + resource);
			}
		};
	}
}
