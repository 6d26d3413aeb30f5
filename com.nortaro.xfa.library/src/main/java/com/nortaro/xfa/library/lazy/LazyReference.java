package com.nortaro.xfa.library.lazy;

import java.lang.ref.SoftReference;

/**
 * A LazyReference is a lazy-load-aware <T>.  When the object is requested
 * via get(), the hard reference is returned if set; otherwise, if it cannot be
 * found in the SoftReference, a new <T> is acquired via the DataLoader and held
 * softly.
 * 
 * @param <T>
 */
public class LazyReference<T>
    implements Cloneable {

	private DataLoader<T> dataLoader;

	private SoftReference<T> softReference;

	private T hardReference;

    /**
     * Once a load returns null, get returns only the hard reference and never loads again.
     */
    private boolean dataIsNull = false;
    
    /**
     * softReferenceSet means the last load gave a non-null value. softReferenceReset means a later
     * get found that value collected.
     */
    private boolean softReferenceSet = false;
    private boolean softReferenceReset = false;
    
    /**
     * Constructs a new LazyReference.
     * 
     * @param dataLoader
     */
    public LazyReference(final DataLoader<T> dataLoader) {
        this.dataLoader = dataLoader;
    }

    
	public T get() {
		// Out local (fast) reference to the encapsulated object
		T result = hardReference;
		if (!dataIsNull) {
			if (null == result && softReference != null) {
				// no hard reference, try the soft reference
				result = softReference.get();
				// True only when a non-null value was held softly and has since been collected.
				softReferenceReset  = softReferenceSet && result == null;
			}
			if (null == result && dataLoader != null) {
				// nothing held, load the data
				result = dataLoader.getData();
				dataIsNull = result == null;
				// Loaded data is held only softly, so it can be collected and reloaded later.
				// makeHard pins it.
				softReference = new SoftReference<T>(result);
				softReferenceSet = result != null;
			}
		}
		return result;
	}

    /**
     * Sets the hard reference.
     * 
     * @param data
     */
	public void set(final T data) {
		hardReference = data;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object clone()
		throws CloneNotSupportedException {
		LazyReference copy = (LazyReference) super.clone();
		if (hardReference != null) {
			copy.hardReference = cloneReference(hardReference);
		} else if (softReference != null) {
			T referent = softReference.get();
			if (referent != null) {
				// The copy gets its own cloned referent. If the referent was already collected,
				// the copy keeps the original soft reference object.
				copy.softReference = new SoftReference<T>((T) cloneReference(referent));
			}
		}
		copy.dataLoader = dataLoader;
		return copy;
	}

	/**
	 * @param t
	 * @return
	 * @throws CloneNotSupportedException 
	 */
	private Object cloneReference(final T t) throws CloneNotSupportedException {
		if (t instanceof Cloneable) {
			Cloneable cloneable = (Cloneable) t;
			Object result = null;
			try {
				// Cloneable declares no clone method, so the public clone is called reflectively.
				// A non-public clone fails here and becomes CloneNotSupportedException.
				result = cloneable.getClass().getMethod("clone", (Class[]) null).invoke(t, (Object[]) null); //$NON-NLS-1$
			} catch (Exception e) {
				throw new CloneNotSupportedException("LazyReference to " + t.getClass()); //$NON-NLS-1$
			}
			return result;
		} 
		throw new CloneNotSupportedException("LazyReference to " + t.getClass()); //$NON-NLS-1$
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LazyReference)) {
			return false;
		}
		LazyReference that = (LazyReference) o;
		if (hardReference != null ? !hardReference.equals(that.hardReference) : that.hardReference != null) {
			return false;
		}
		// SoftReference does not override equals, so this compares reference identity, not the
		// referents.
		if (softReference != null ? !softReference.equals(that.softReference) : that.softReference != null) {
			return false;
		}
		if (dataLoader != null ? !dataLoader.equals(that.dataLoader) : that.dataLoader != null) {
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 0;
		result = 29 * result + (softReference != null ? softReference.hashCode() : 0);
		result = 29 * result + (hardReference != null ? hardReference.hashCode() : 0);
		result = 29 * result + (dataLoader != null ? dataLoader.hashCode() : 0);
		return result;
	}

    /**
     * Keeps the current data as a hard reference so it is not lost.
     */
    public void makeHard() {
    	// Loads if needed. A null result leaves nothing pinned.
    	if (hardReference == null) {
    		hardReference = get();
    	}
    }
    
    public boolean isSoftReferenceReset() {
    	return softReferenceReset;
    }
}
