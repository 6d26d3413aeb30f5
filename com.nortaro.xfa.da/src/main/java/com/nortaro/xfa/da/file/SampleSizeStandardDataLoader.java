/*
 * Reads the size standard from the ABIF sample file on every getData call, opening a new reader
 * each time and closing it after the read.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.da.abif.reader.SizeStandardReader;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.io.File;

/**
 * Lazy loader that reads the size standard directly from an ABIF sample file.
 */
public class SampleSizeStandardDataLoader implements DataLoader<ISizeStandard>{
	
	private File sampleFile;

	public SampleSizeStandardDataLoader(File file) {
		this.sampleFile = file;
	}

	public ISizeStandard getData() {
		try {
			ABIFReader reader = new ABIFReader(sampleFile.getPath());
			try {
				return new SizeStandardReader(reader).readSizeStandard();
			} finally {
				// This runs even when the read fails, so the file is released before the exception
				// is wrapped below.
				reader.close();
			}
		} catch (Exception e) {
			throw new LazyLoadRuntimeException(e);
		}
	}

	public void clearDirtyBit(ISizeStandard sizeStandard) {
		// A null standard is skipped, so nothing is cleared.
		if(sizeStandard != null)
			sizeStandard.clearDirtyBit();
	}
}
