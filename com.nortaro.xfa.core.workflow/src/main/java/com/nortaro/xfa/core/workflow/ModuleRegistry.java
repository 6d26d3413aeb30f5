/*
 * Builds the list of modules declared under the module extension point of the Eclipse extension
 * registry, once, when the singleton is first requested. Each "module" configuration element
 * becomes an AnalysisModule if it has an analysisId attribute, and a plain Module otherwise. An
 * analysis module gets one UI per "submodule" child, and each UI gets an editor map from that
 * submodule's "editor" children. The list is static and returned directly, so every caller shares
 * the same list object.
 */
package com.nortaro.xfa.core.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ModuleRegistry {
	public static final String MODULE_EXTENSION_POINT = "com.nortaro.xfa.core.workflow.module";
	
	private static ModuleRegistry _instance = null;
	private static List<IModule> modules = new ArrayList<IModule>();
	
	private ModuleRegistry() {
		this.loadModules();
	}
	
	/**
	 * The first call constructs the instance, and the constructor loads the modules.
	 */
	public static ModuleRegistry getInstance() {
		if (_instance == null)
			_instance = new ModuleRegistry();
		return _instance;
	}
	
	public List<IModule> getModules() {
		return modules;
	}
	
	private void loadModules() {
		// The list is static, so it is emptied before filling to keep entries from being
		// duplicated.
		modules.clear();
		final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		// If there is no registry or no extension point, the list stays empty.
		if (extensionRegistry == null) return;
		final IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint(MODULE_EXTENSION_POINT);
		if (extensionPoint == null) return;
		IExtension[] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				if (elements[j].getName().equalsIgnoreCase("module")) {
					try {
						String analysisID = elements[j].getAttribute("analysisId");
						IModule module;
						// The presence of the analysisId attribute alone decides which class is
						// created.
						if (analysisID != null)
							module = new AnalysisModule();
						else
							module = new Module();
						module.setName(elements[j].getAttribute("name"));
						module.setModuleID(elements[j].getAttribute("id"));
						if (analysisID != null) // for analysis modules
						{
							IAnalysisModule am = (IAnalysisModule)module;
							am.setAnalysisObjectID(analysisID);
							IConfigurationElement[] submodules = elements[j].getChildren("submodule");
							// With no submodule children, the module keeps the empty UI list from
							// its field initializer.
							if (submodules != null && submodules.length > 0) {
								List<AnalysisModuleUI> ui = new ArrayList<AnalysisModuleUI>(submodules.length);
								for(int k = 0; k < submodules.length; k++) {
									String name = submodules[k].getAttribute("name");
									AnalysisModuleUI mUI = new AnalysisModuleUI();
									// Only the name is set, so each UI's ID stays null.
									mUI.setName(name);
									IConfigurationElement[] editors = submodules[k].getChildren("editor");
									// With no editor children, the UI keeps its empty map.
									if (editors != null && editors.length > 0) {
										Map<String,String> editorMap = new HashMap<String,String>(editors.length);
										for(int m = 0; m < editors.length; m++) {
											// A repeated editor ID keeps the last name given for
											// it.
											editorMap.put(editors[m].getAttribute("id"), editors[m].getAttribute("name"));
										}
										mUI.setEditorMap(editorMap);
									}
									ui.add(mUI);
								}
								am.setAnalysisModuleUIs(ui);
							}
						}
						// A module is added only after all its fields are set. An exception on one
						// element is printed, that module is skipped, and the loop goes on with
						// the rest.
						modules.add(module);
					} catch (ClassCastException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
