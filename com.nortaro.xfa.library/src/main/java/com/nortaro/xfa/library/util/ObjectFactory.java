package com.nortaro.xfa.library.util;

import com.nortaro.xfa.library.context.WorkContext;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * <p>
 * Allows code in plugins to request the implementation class object
 * for a particular interface but implemented by different contributors.
 * The contributor must specify that it will implement the interface
 * if the contribution is loaded beneath the objectFactory extension point.</p>
 * 
 * 
 * @see WorkContext
  */
public abstract class ObjectFactory {

	private static ObjectFactory theInstance = null;
	private static ObjectFactory defaultInstance = new PluginObjectFactory();
			
	/**
	 * Access the instance of this factory.
	 * @return the instance.
	 */
	public static ObjectFactory instance() {
		
		// Falls back to the plugin-based factory while theInstance is null.
		if (theInstance == null) {
			return defaultInstance;
		} else {
			return theInstance;
		}

	}
	
	/**
	 * Private constructor prevents subclassing outside this class.
	 */
	private ObjectFactory() {}
	
	/**
	 * Get the implementation class for a specified interface
	 * @param clazz interface to look up
	 * @return instance of the implementation class
	 */
	public abstract <T> T get(Class<T> clazz);
	
	private static class PluginObjectFactory extends ObjectFactory {

		private PluginObjectFactory() {}

		/**
	 	 * @see ObjectFactory#get(Class)
		 */
		public <T> T get(Class<T> clazz) {
			return getProvider(clazz);		
		}

		private <T> T getProvider(Class<T> clazz) {
			
			// Extensions are looked up on every call and nothing is cached. Each get creates a new
			// object unless the contribution wraps a singleton.
			IExtension[] extensions = 
				WorkContext.instance().getFilteredExtensions(
					"com.nortaro.xfa.library",
					"objectFactory");
			
			return findMatchingProvider(clazz, extensions);
		}

		private <T> T findMatchingProvider(Class<T> clazz, IExtension[] extensions) {

			String className = clazz.getName();
			Object instance = null;
			// Stops after the first extension that provides the interface, so extension order
			// decides which of several contributions wins.
			for (int i = 0; i < extensions.length && instance == null; i++) {
			
				IConfigurationElement[] elements =  
					extensions[i].getConfigurationElements();
				
				for (int j = 0; j < elements.length; j++) {
				
					String implClassName = 
						elements[j].getAttributeAsIs("class");
			
					String intfClassName = 
						elements[j].getAttributeAsIs("interface");

					// Both the class and interface attributes must be present. The interface is
					// matched by its fully qualified name.
					if (implClassName != null && 
						intfClassName != null &&
						intfClassName.equals(className)) {

						try {
							Object object = 
								elements[j].createExecutableExtension("class");

							// With singleton="true", the created class must implement
							// ISingletonWrapper; otherwise the cast throws ClassCastException.
							if (isSingleton(elements[j])) {
								instance = 
									((ISingletonWrapper)object).getSingletonInstance();
							} else {
								instance = object;
							}
						} catch (CoreException e) {
							// A CoreException from loading or constructing the class is rethrown
							// unchecked.
							throw new RuntimeException(e);
						}
						break;
					}
				}
			}
		
			if (instance == null) {
				// A missing contribution is a runtime failure; get never returns null.
				throw new RuntimeException(
					"ObjectFactory contribution not found for: " + className);
			} else {
				// Throws ClassCastException if the contributed object does not implement clazz.
				return clazz.cast(instance);
			}
		}

		private boolean isSingleton(IConfigurationElement element) {
			String value = element.getAttribute("singleton");
			// Exact, case-sensitive match. An absent or any other value means a new instance per
			// lookup.
			return value == null ? false : value.equals("true");
		}
	}
}
