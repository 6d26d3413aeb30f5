/*
 * Supplies a size standard on demand for the lazy-loading library by reading one file through an
 * ISizeStandardDAO.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.File;

public class PrototypeSizeStandardDataLoader implements DataLoader<ISizeStandard>{
	
	private ISizeStandardDAO dao;
	private File file;

	public PrototypeSizeStandardDataLoader(ISizeStandardDAO dao, File file) {
		this.dao = dao;
		this.file = file;
	}

	public ISizeStandard getData() {
		try {
			// DataAccessException is wrapped in the unchecked LazyLoadRuntimeException, since
			// getData declares no checked exceptions.
			return dao.read(file);
		} catch (DataAccessException e1) {
			throw new LazyLoadRuntimeException(e1);
		}
	}

	/**
	 * A null standard is ignored.
	 */
	public void clearDirtyBit(ISizeStandard sizeStandard) {
		if(sizeStandard != null)
			sizeStandard.clearDirtyBit();
	}
}
