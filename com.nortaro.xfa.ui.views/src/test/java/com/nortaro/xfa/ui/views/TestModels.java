/*
 * openProject builds an extension registry once per JVM and on every call adds a fresh model
 * context, makes it active and announces a new empty project to it. The registry block runs only
 * while Platform has no registry; installing the default provider is what makes later calls skip
 * it. The method is synchronized so two callers cannot both build the registry.
 */
package com.nortaro.xfa.ui.views;

import com.nortaro.xfa.core.domain.sample.Project;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.ui.model.Activator;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.ModelContext;
import com.nortaro.xfa.ui.model.UIModelContribution;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.preferences.TablePreferenceModel;

import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.IRegistryProvider;

/**
 * Test fixture: the extension registry without OSGi, filled with the plugin.xml of every bundle jar
 * on the class path, and a model context made from its uiModel contributions, less the table
 * preferences, which read the reference data of an installation, with an empty project open.
 */
public class TestModels {

	/**
	 * The same token goes to createRegistry and to each addContribution, since the registry
	 * accepts contributions only with the key it was created with.
	 */
	private static final Object TOKEN = new Object();

	public static synchronized void openProject() throws Exception {
		if (Platform.getExtensionRegistry() == null) {
			new Activator();
			final IExtensionRegistry registry = RegistryFactory.createRegistry(null, TOKEN, null);
			// Only plugin.xml files served from jars are added, because the contributor name is
			// read from the jar manifest.
			for (URL url : Collections.list(TestModels.class.getClassLoader().getResources("plugin.xml"))) {
				URLConnection c = url.openConnection();
				if (c instanceof JarURLConnection) {
					// Splitting on ';' drops manifest directives, e.g. "a.b;singleton:=true" gives
					// "a.b".
					String name = ((JarURLConnection) c).getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
					registry.addContribution(c.getInputStream(), ContributorFactorySimple.createContributor(name.split(";")[0]),
							false, url.toString(), null, TOKEN);
				}
			}
			// From here on Platform.getExtensionRegistry returns this registry.
			RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
				public IExtensionRegistry getRegistry() {
					return registry;
				}
			});
		}
		// Each call adds another context; contexts from earlier calls stay in the list.
		ModelContext context = new ModelContext();
		UIModelMgr.getInstance().getContexts().add(context);
		UIModelMgr.getInstance().setActiveContext(context);
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(Activator.MYID + ".uiModel"))
			if (!e.getAttribute("ModelId").equals(TablePreferenceModel.MODEL_ID))
				context.addModel(e.getAttribute("ModelId"), new UIModelContribution(e, e.getAttribute("ModelId"), e.getAttribute("depends-on")));
		// An empty project announced as the application does when it opens one.
		Project project = new Project();
		project.setName("P");
		project.setSetting(SampleTableSetting.class.getName(), new SampleTableSetting());
		project.setSetting(SizingTableSetting.class.getName(), new SizingTableSetting());
		((ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.MODEL_ID)).modelDataChanged(project, ViewModel.SET);
		// Every model is requested once here, so whatever its creation triggers happens during
		// setup and not inside a test.
		for (Object id : context.getModelIds())
			context.getModel((String) id);
	}
}
