/*
 * Keeps one registry of parameter editors built from a platform extension point, keyed by each
 * editor's id. getInstance creates the registry on its first call, and the constructor then loads
 * each "editor" element once. Later lookups read the resulting static map, either by editor id or
 * by analysis id.
 */
package com.nortaro.xfa.core.analysis;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ParameterEditorRegistry {
    public static final String PARAMETER_EDITOR_EXTENSION_POINT = "com.nortaro.xfa.core.analysis.ui.analysisParameterEditor";
    
	/**
	 * A later extension with the same id replaces an earlier one, and a missing id attribute
	 * becomes a null key.
	 */
	protected static Map< String, IParameterEditor> parameterEditorMap = new HashMap< String, IParameterEditor>();
	private static ParameterEditorRegistry instance = null;
	
	private ParameterEditorRegistry () {
		parameterEditorMap =  new HashMap< String, IParameterEditor>();
		loadEditors();
	}
	
	public static ParameterEditorRegistry getInstance() {
		if ( instance == null ) {
			instance = new ParameterEditorRegistry();
		}
		return instance;
	}
	
	public Collection<IParameterEditor> getParameterEditors() {
		return parameterEditorMap.values();
	}
	
	public Collection<String> getParameterEditorIDs() {
        return parameterEditorMap.keySet();
    }
	
	public IParameterEditor getParameterEditor( String id ) {
		return parameterEditorMap.get( id );
	}
	
	/**
	 * Linear scan that returns the first editor whose analysis id matches; id must be non-null or
	 * equals throws, and among several matches the order follows HashMap iteration.
	 */
	public IParameterEditor getParameterEditorByAnalysisId( String id ) {
	    for ( IParameterEditor editor : parameterEditorMap.values() ) {
	        if ( id.equals( editor.getAnalysisID() )) {
	            return editor;
	        }
	    }
	    return null;
	}
	
	private void loadEditors () {
		parameterEditorMap.clear();
		IExtensionRegistry xRegistry = Platform.getExtensionRegistry();
		
		// Without an extension registry or a declared extension point the map stays empty instead
		// of failing.
		if ( xRegistry == null ) {
			return;
		}
		
		IExtensionPoint xPoint = xRegistry.getExtensionPoint( PARAMETER_EDITOR_EXTENSION_POINT );
		
		if ( xPoint == null ) {
			return;
		}
				
		IExtension[] xEntries = xPoint.getExtensions();
				
		for ( int i = 0; i < xEntries.length; i++ ) {
			IExtension currentExtension = xEntries[i];
			IConfigurationElement[] cElements = currentExtension.getConfigurationElements();
			for ( int j = 0; j < cElements.length; j++ ) {
				if ( cElements[j].getName().equalsIgnoreCase( "editor" )) {
					try {					
						// The platform instantiates the class attribute; a creation failure or a
						// class that is not an IParameterEditor is printed, that element is
						// skipped, and loading goes on with the next.
						IParameterEditor editor = (IParameterEditor) cElements[j].createExecutableExtension( "class" );
						editor.setID( cElements[j].getAttribute( "id" ));
						editor.setAnalysisID( cElements[j].getAttribute( "analysisid" ));
						parameterEditorMap.put( editor.getID(), editor );
					}
					catch ( ClassCastException e ) { e.printStackTrace(); }
					catch ( CoreException e ) { e.printStackTrace(); }
					catch ( Exception e ) { e.printStackTrace(); }
				}
			}
		}
	}
}
