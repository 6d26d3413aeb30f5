package com.nortaro.xfa.library.lazy;

/**
 * The DataLoader allows for the retrieval of data
 * on-demand.
 * 
 * @param <T>
 */
public interface DataLoader<T> {
	
    /**
     * May return null. AbstractCacheProxy then throws, AbstractProxy retries on the next call, and
     * LazyReference stops loading.
     */
    public T getData();
    
    /**
     * Clears the dirty bit of the given object, for objects that can be marked dirty.
     * @param object
     */
    public void clearDirtyBit(T object);
}
