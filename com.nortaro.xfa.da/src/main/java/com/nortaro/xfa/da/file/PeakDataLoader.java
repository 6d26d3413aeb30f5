/*
 * Loads a file's peak list on demand and clears the change flags on loaded peaks. getData reads
 * the named file through an ABIFReader and PeakReader, and the finally block closes the reader
 * whether or not reading succeeds.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.da.abif.reader.sizing.PeakReader;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;

import java.util.List;

public class PeakDataLoader implements DataLoader<List<IPeak>> {

	private String fileName = null;
	
	public PeakDataLoader(String fileName) {
		this.fileName = fileName;
	}
	@Override
	public List<IPeak> getData() {
		List<IPeak> peaks = null;
		try {
			ABIFReader reader = new ABIFReader(fileName);
			try {
				PeakReader peakReader = new PeakReader(reader); 
				peaks = peakReader.getPeakList();
			} finally {
				reader.close();
			}
			return peaks;
		} catch ( Exception e ) {
			// Every failure, checked or unchecked, reaches callers as a LazyLoadRuntimeException
			// that wraps the original cause.
			throw new LazyLoadRuntimeException(e);
		}
	}
	@Override
	public void clearDirtyBit(List<IPeak> data) {
		if ( data != null ) {
			// The unchecked cast assumes every element is a Peak; any other IPeak implementation
			// throws ClassCastException here.
			for ( Peak p : (List<Peak>) (List) data ) {
				p.clearDirtyBit();
			}
		}
	}


}
