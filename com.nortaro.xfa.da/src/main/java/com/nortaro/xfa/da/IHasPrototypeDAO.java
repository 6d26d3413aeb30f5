package com.nortaro.xfa.da;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.IHasPrototype;

/**
 * Base interface for size standard and analysis method data access objects
 */
public interface IHasPrototypeDAO {
	/** Get the prototype with the name. (Unique) */
	public IHasPrototype getPrototype(String name);

	/** Is the name unique among prototypes. */
	public boolean isUniqueName(String name);
	
	/**
	 * Subinterfaces override this with a narrower return type, IAnalysisMethod or ISizeStandard.
	 */
	public IHasPrototype read(String name) throws DataAccessException;
}
