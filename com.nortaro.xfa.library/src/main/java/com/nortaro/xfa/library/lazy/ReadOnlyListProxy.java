/*
 * A List view over data fetched through a DataLoader on first read. Each query method calls
 * getData, which loads the list once and keeps it until unloadData clears it, and then delegates
 * to that list. Methods that would change the list do nothing, return false or null, and never
 * load the data. Serialization replaces the proxy with the loaded list through writeReplace.
 */
package com.nortaro.xfa.library.lazy;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A lazily loaded list proxy. Methods that add, remove or replace
 * elements are ignored.
 */

public class ReadOnlyListProxy<T> extends AbstractProxy<List<T>> implements List<T> {

	private static final long serialVersionUID = -2675182773632843086L;

	/**
	 * The loader isn't called here. A loader that returns null is called again on every read, and
	 * that read then fails with NullPointerException.
	 */
	public ReadOnlyListProxy(DataLoader<List<T>> loader) {
		super(loader);
	}

	/////////////////////
	// Implicitly readonly
	//
	@Override
	public T get(int index) {
		// Bounds are checked by the loaded list, so an out-of-range index throws as that list
		// does.
		return getData().get(index);
	}

	@Override
	public boolean contains(Object o) {
		return getData().contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return getData().containsAll(c);
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash code are those of the loaded list, not of the proxy object.
		return getData().equals(o);
	}

	@Override
	public int hashCode() {
		return getData().hashCode();
	}

	@Override
	public int indexOf(Object o) {
		return getData().indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return getData().isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return getData().iterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return getData().lastIndexOf(o);
	}

	@Override
	public ListIterator<T> listIterator() {
		return getData().listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return getData().listIterator(index);
	}

	@Override
	public int size() {
		return getData().size();
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		return getData().subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return getData().toArray();
	}

	@Override
	public <E> E[] toArray(E[] a) {
		return getData().toArray(a);
	}

	/////////////////////
	// Modifying Methods - no-ops
	//
	
	// Modification calls are silently ignored.
	private void logAndIgnore() {
	}

	@Override
	public void add(int index, T element) {
		// The index isn't checked, so even an out-of-range position is ignored without an
		// exception.
		logAndIgnore();
	}

	@Override
	public boolean add(T e) {
		// false tells callers the list was not changed.
		logAndIgnore();
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		logAndIgnore();
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		logAndIgnore();
		return false;
	}

	@Override
	public void clear() {
		logAndIgnore();
	}

	@Override
	public T remove(int index) {
		logAndIgnore();
		// null stands for no removed element; no index check is made.
		return null;
	}

	@Override
	public boolean remove(Object o) {
		logAndIgnore();
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		logAndIgnore();
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		logAndIgnore();
		return false;
	}

	/**
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public T set(int index, T element) {
		logAndIgnore();
		// Returns null rather than the previous element, which is left in place.
		return null;
	}
}
