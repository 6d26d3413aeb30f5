/*
 * Stands in for an ISizeCallMap, forwarding each call to the object supplied through the
 * DataLoader given to AbstractProxy. Reading methods go through getData, and changing methods go
 * through getDataForModification.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.library.lazy.AbstractProxy;
import com.nortaro.xfa.library.lazy.DataLoader;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SizeCallMapProxy extends AbstractProxy<ISizeCallMap> implements ISizeCallMap{

	/**
	 * Fixed identifier for Java serialization of this class.
	 */
	private static final long serialVersionUID = -5989684697191973495L;

	public SizeCallMapProxy(DataLoader<ISizeCallMap> dataloader){
		super(dataloader);
	}

	/**
	 * The scan and base-pair accessors, including the byte-array forms, return null or do nothing
	 * when no map is obtained; the remaining delegates call into the result directly.
	 */
	public int[] getScanNumber() {
		ISizeCallMap sizeCallMap = getData();
		return sizeCallMap == null ? null : sizeCallMap.getScanNumber();
	}

	public void setScanNumber(int[] scan) {
		ISizeCallMap sizeCallMap = getDataForModification();
		if (sizeCallMap == null)
			return;
		sizeCallMap.setScanNumber(scan);
	}

	public double[] getBasepair() {
		ISizeCallMap sizeCallMap = getData();
		return sizeCallMap == null ? null : sizeCallMap.getBasepair();
	}

	public void setBasepair(double[] basepair) {
		ISizeCallMap sizeCallMap = getDataForModification();
		if (sizeCallMap == null)
			return;
		sizeCallMap.setBasepair(basepair);
	}

	@Override
	public Object clone()  {
		ISizeCallMap sizeCallMap = getData();
		return sizeCallMap.clone();
	}

	public boolean compareValue(IDataObject other) {
		return getData().compareValue(other);
	}

	public long getDatabaseID() {
		return getData().getDatabaseID();
	}

	public Object getOptionalObject() {
		return getData().getOptionalObject();
	}

	public boolean isDataDirty() {
		return getData().isDataDirty();
	}

	public boolean isNewObject() {
		return getData().isNewObject();
	}

	public void readExternal(ObjectInput input) throws IOException,
	ClassNotFoundException {
		// Reads into the instance obtained for modification, so the stream's state lands in the
		// underlying map.
		getDataForModification().readExternal(input);
	}

	public void setDataDirty(boolean dataDirty) {
		getDataForModification().setDataDirty(dataDirty);
	}

	public void setDatabaseID(long id) {
		getDataForModification().setDatabaseID(id);
	}

	public void setNewObject(boolean newObject) {
		getDataForModification().setNewObject(newObject);
	}

	public void setOptionalObject(Object object) {
		getDataForModification().setOptionalObject(object);
	}

	public void update(IDataObject newValue) {
		getDataForModification().update(newValue);
	}

	public void writeExternal(ObjectOutput output) throws IOException {
		// Writes the underlying map's own form.
		getData().writeExternal(output);
	}

	/**
	 * isZip is passed through unchanged; the map decides whether the bytes are compressed.
	 */
	public byte[] getBasepairAsByteArray(boolean isZip) throws DataAccessException {
		ISizeCallMap sizeCallMap = getData();
		return sizeCallMap == null ? null : sizeCallMap.getBasepairAsByteArray(isZip);
	}

	public byte[] getScanNumberAsByteArray(boolean isZip) throws DataAccessException {
		ISizeCallMap sizeCallMap = getData();
		return sizeCallMap == null ? null : sizeCallMap.getScanNumberAsByteArray(isZip);
	}

	/**
	 * Both arrays are set together from their byte forms, with isZip passed through unchanged.
	 */
	public void setScanNumToBasePair(byte[] scan, byte[] pairs, boolean isZip)
	throws DataAccessException {
		ISizeCallMap sizeCallMap = getDataForModification();
		if (sizeCallMap == null)
			return;
		sizeCallMap.setScanNumToBasePair(scan, pairs, isZip);
	}
}
