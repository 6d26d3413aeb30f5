/*
 * Presents a peak list as a java.util.List, while the backing list comes from the DataLoader
 * passed to the AbstractProxy superclass. Each method forwards to that list. Reads and queries go
 * through getData, and every mutating call goes through getDataForModification. The class stores
 * nothing of its own, so size, equality and hashing reflect the backing list at the time of each
 * call.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.library.lazy.AbstractProxy;
import com.nortaro.xfa.library.lazy.DataLoader;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PeakListProxy extends AbstractProxy<List<IPeak>> implements  List<IPeak> {

	private static final long serialVersionUID = -5989684697191973495L;

	public PeakListProxy(DataLoader<List<IPeak>> dataLoader) {
		super(dataLoader);
	}

	@Override
	public int size() {
		return getData().size();
	}

	@Override
	public boolean isEmpty() {
		return getData().isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return getData().contains(o);
	}

	@Override
	public Iterator<IPeak> iterator() {
		// The iterator comes from getData, so removals made through it do not pass through
		// getDataForModification.
		return getData().iterator();
	}

	@Override
	public Object[] toArray() {
		return getData().toArray();
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> T[] toArray(T[] array) {
		return getData().toArray(array);
	}

	@Override
	public boolean add(IPeak e) {
		return getDataForModification().add(e);
	}

	@Override
	public boolean remove(Object o) {
		return getDataForModification().remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return getData().containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends IPeak> c) {
		return getDataForModification().addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends IPeak> c) {
		return getDataForModification().addAll(index, c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return getDataForModification().removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return getDataForModification().retainAll(c);
	}

	@Override
	public void clear() {
		getDataForModification().clear();
	}

	/**
	 * Equality is delegated to the backing list, so a proxy equals any List that holds the same
	 * peaks in the same order.
	 */
	@Override
	public boolean equals(Object o) {
		return getData().equals(o);
	}

	@Override
	public int hashCode() {
		return getData().hashCode();
	}

	@Override
	public IPeak get(int index) {
		return getData().get(index);
	}

	@Override
	public IPeak set(int index, IPeak element) {
		return getDataForModification().set(index, element);
	}

	@Override
	public void add(int index, IPeak element) {
		getDataForModification().add(index, element);

	}

	@Override
	public IPeak remove(int index) {
		return getDataForModification().remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return getData().indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return getData().lastIndexOf(o);
	}

	/**
	 * The list iterator comes from getData, so set, add and remove made through it bypass
	 * getDataForModification.
	 */
	@Override
	public ListIterator<IPeak> listIterator() {
		return getData().listIterator();
	}

	@Override
	public ListIterator<IPeak> listIterator(int index) {
		return getData().listIterator(index);
	}

	/**
	 * The view comes from getData, and writes to it change the backing list without passing
	 * through getDataForModification.
	 */
	@Override
	public List<IPeak> subList(int fromIndex, int toIndex) {
		return getData().subList(fromIndex, toIndex);
	}

}
