package com.nortaro.xfa.library.lazy;

import java.util.Map;

/**
 * A proxy whose referenced object is kept in a shared cache under a key
 * built from a name and a checksum. The reference is resolved from the
 * proxy itself, then from the cache, then through the DataLoader.
 */

public abstract class AbstractCacheProxy<T> {

	private Map<String, T> cache = null;
	private String checksum;
	private String name;
	private String cacheKey;
	private T reference = null;
	protected DataLoader<T> loader = null;


	/**
	 * The loader is used only when both the reference and the cache miss. Nothing is cached until
	 * getData runs.
	 */
	public AbstractCacheProxy(String name, String checksum, Map<String, T> cacheMap, DataLoader<T> loader) {
		super();
		this.cache = cacheMap;
		this.loader = loader;
		this.cacheKey = createCacheKey(name, checksum);
		this.name = name;
		this.checksum = checksum;
	}

	/**
	 * Name "plate" and checksum "42" give the key "plate(42)". Constructors call this, so
	 * overrides must not depend on subclass fields.
	 */
	protected String createCacheKey(String name, String checksum) {
		return name + "(" + checksum + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Stores the reference under the key at once, so proxies with the same name and checksum find
	 * it. This proxy has no loader, so getData relies on the reference or the cache entry.
	 */
	public AbstractCacheProxy(String name, String checksum, Map<String, T> cacheMap, T reference) {
		super();
		this.cache = cacheMap;
		this.reference = reference;
		this.cacheKey = createCacheKey(name, checksum);
		this.name = name;
		this.checksum = checksum;
		cacheMap.put(this.cacheKey, reference);
	}
	
	/**
	 * The copy shares the source's cache map and loader.
	 */
	public AbstractCacheProxy(AbstractCacheProxy<T> src) {
		this.cache = src.cache;
		this.cacheKey = src.cacheKey;
		this.reference = src.reference;
		this.loader = src.loader;
		this.name = src.name;
		this.checksum = src.checksum;
	}

	protected abstract String getCacheKey(T reference);

	/**
	 * @return the cacheKey
	 */
	public final String getCacheKey() {
		return cacheKey;
	}

	/**
	 * @return the loader used to load the reference.
	 */
	public final DataLoader<T> getLoader() {
		return loader;
	}

	/**
	 * Changes the reference being managed through this proxy.
	 * @param reference
	 */
	protected final void setReference(final T reference) {
		this.reference = reference;
	}

	/**
	 * Returns a serializable representation of the cache proxy.
	 */
	public Object writeReplace() {
		return getData();
	}
	
	/**
	 * Lookup order is held reference, then cache entry, then loader. A loaded value goes into the
	 * cache rather than this proxy, so it stays shared.
	 */
	protected final T getData() {
		T data = reference;
		if (data == null) {
			data = cache.get(cacheKey);
			if (data == null) {
				data = loader.getData();
				// A null from the loader is never cached; it raises LazyLoadRuntimeException.
				if (data == null) {
					throw new LazyLoadRuntimeException("Object not found:" + cacheKey); //$NON-NLS-1$
				}
				cache.put(cacheKey, data);
			}
		}
		return data;
	}

	/** This method returns true when the object and prototype both have the same checksum.
	 * @return true if the object and prototype share the same checksum.
	 */
	public final boolean matchesPrototype() {
		// The prototype is looked up under the bare name, not the name(checksum) key used for
		// data.
		T sharedPrototype = cache.get(name);
		if (sharedPrototype != null) {
			String targetChecksum = getProtoTypeChecksum(sharedPrototype);
			return checksum.equals(targetChecksum);
		}
		return false;
	}

	/**
	 * Change the underlying data loader
	 * @param newLoader
	 */
	public final void morph(DataLoader<T> newLoader) {
		// A held reference moves into the cache under a key recomputed from it. Later reads then
		// go through the cache.
		this.loader = newLoader;
		if (reference != null) {
			cacheReference();
		}
	}

	protected abstract String getProtoTypeChecksum(T sharedPrototype);

	/**
	 * Moves the held reference into the cache under a freshly computed key,
	 * since the cache key may change over the life of the object.
	 */
	private void cacheReference() {
		// The old key is removed first, so the entry does not stay under both keys.
		cache.remove(cacheKey);
		cacheKey = getCacheKey(reference);
		cache.put(cacheKey, reference);
		reference = null;
	}

}
