package com.nortaro.xfa.library.lazy;

import java.io.Serializable;

/**
 * This class encapsulates a loader
 * call back and caches the return value.
 *
 * @param <T>
 */
public class AbstractProxy<T> implements Serializable {


	private static final long serialVersionUID = 4427998033675064572L;

	private T theReference;
    private DataLoader<T> loader;

	protected AbstractProxy(DataLoader<T> loader) {
		this.loader = loader;
	}

    protected final T getData() {
		// A null load result is not kept, so each call asks the loader again until it returns
		// non-null.
		if (theReference != null) {
			// return the strong reference
			return theReference;
		}
		T result = loader.getData();
		theReference = result;
        return result;
    }
    
    protected final T getDataForModification() {
            return getData();
    }

	/**
	 * Serialization writes the loaded data in place of the proxy, loading it if needed.
	 */
	public Object writeReplace() {
		return getData();
    }
    
    public void unloadData() {
    	// The next getData reloads from the loader.
    	theReference = null;
    }

	public void clearDirtyBit() {
		if (theReference != null) {
			loader.clearDirtyBit(theReference);
		}
	}

}
