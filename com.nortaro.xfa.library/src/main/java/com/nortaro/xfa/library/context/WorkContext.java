package com.nortaro.xfa.library.context;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Holds the current work style (the name of the active workflow) and hands out the extensions
 * of an extension point that apply to it. An extension whose elements name another style in a
 * <code>workStyle</code> attribute is left out; extensions without that attribute always apply,
 * and while no style is set every extension applies.
 */
public class WorkContext {

	private static final WorkContext theInstance = new WorkContext();

	private String workStyle;

	private WorkContext() {
	}

	public static WorkContext instance() {
		return theInstance;
	}

	public void setWorkStyle(String workStyle) {
		this.workStyle = workStyle;
	}

	/**
	 * @return the extensions of the point that apply to the current work style, never null
	 */
	public IExtension[] getFilteredExtensions(String namespace, String extensionPointId) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry == null ? null : registry.getExtensionPoint(namespace, extensionPointId);
		if (point == null) {
			return new IExtension[0];
		}
		List<IExtension> result = new ArrayList<IExtension>();
		for (IExtension extension : point.getExtensions()) {
			if (appliesToWorkStyle(extension)) {
				result.add(extension);
			}
		}
		return result.toArray(new IExtension[result.size()]);
	}

	private boolean appliesToWorkStyle(IExtension extension) {
		if (workStyle == null) {
			return true;
		}
		for (IConfigurationElement element : extension.getConfigurationElements()) {
			String style = element.getAttribute("workStyle");
			if (style != null && !style.equals(workStyle)) {
				return false;
			}
		}
		return true;
	}
}
