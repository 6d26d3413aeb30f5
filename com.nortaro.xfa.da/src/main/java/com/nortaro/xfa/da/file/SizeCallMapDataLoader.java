/*
 * Loads a size-call map on demand by opening the named file with ABIFReader and handing it to
 * SizeCallMapReader.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.da.abif.reader.sizing.SizeCallMapReader;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

public class SizeCallMapDataLoader implements DataLoader<ISizeCallMap>{
	
	private String fileName;

	public SizeCallMapDataLoader(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Passed to SizeCallMapReader on every load.
	 */
	public boolean useCompression(){
		return true;
	}
	/**
	 * The reader is closed even when parsing fails. Any exception, checked or not, is rethrown
	 * wrapped in LazyLoadRuntimeException.
	 */
	public ISizeCallMap getData() {
		try {
			ABIFReader reader = new ABIFReader(fileName);
			try {
				SizeCallMapReader scminfo = new SizeCallMapReader(reader,useCompression());
				return scminfo.getSizeCallMap();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			throw new LazyLoadRuntimeException(e);
		}
	}

	/**
	 * A null map is ignored.
	 */
	public void clearDirtyBit(ISizeCallMap sizeCallMap) {
		if(sizeCallMap!=null)sizeCallMap.clearDirtyBit();
	}
}
