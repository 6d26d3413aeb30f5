/*
 * A singleton that maps a module type string to a new, empty module of the matching class.
 */
package com.nortaro.xfa.core.workflow;

import com.nortaro.xfa.core.domain.DataAccessException;

public class ModuleFactory {
	private static ModuleFactory _instance = new ModuleFactory();

	private ModuleFactory() { }
	public static ModuleFactory instance() {
		return _instance;
	}
	/**
	 * Any other type string raises DataAccessException. A null type raises NullPointerException.
	 */
	public IModule getModule(String type) throws DataAccessException {
		if (type.equals(AnalysisModule.TYPE))
			return new AnalysisModule();
		if (type.equals(Module.TYPE))
			return new Module();
		throw new DataAccessException("Unrecognized module type: " + type);
	}
}
