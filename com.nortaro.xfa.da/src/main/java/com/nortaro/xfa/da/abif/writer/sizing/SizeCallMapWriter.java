/*
 * Writes a scan-number-to-base-pair map as two byte entries on one recycled tag: SMap 1 holds the
 * scan numbers and SMap 2 the base pairs, both requested in compressed form. The temporary-file
 * path does the same with no extra entries.
 */
package com.nortaro.xfa.da.abif.writer.sizing;

import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.da.abif.writer.IABIFDataWriter;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;

public class SizeCallMapWriter implements IABIFDataWriter{
	private ISizeCallMap sizeCallMap;
	private ABIFWriter  sizingWriter;
	
	ABIFTDTag tag;
	
	public SizeCallMapWriter(ISizeCallMap sizeCallMap, ABIFWriter sizingWriter){
		this.sizeCallMap = sizeCallMap;
		this.sizingWriter = sizingWriter;
	}

	@Override
	public boolean useCompression() {
		return true;
	}

	@Override
	public Object getData() {
		return this.sizeCallMap;
	}

	@Override
	public void setDataObject(Object dataObject) {
		this.sizeCallMap = (ISizeCallMap)dataObject;
	}

	@Override
	public void writeDataObject() throws Exception {
		if(this.sizeCallMap == null) return;
		// Without scan numbers nothing is written, not even the base pairs.
		if(this.sizeCallMap.getScanNumber() == null) return;

		byte[] data;
		try {
			
			if(tag == null)
				tag = new ABIFTDTag("SMap", 1);
			else
				tag.recycle("SMap", 1);

			data = this.sizeCallMap.getScanNumberAsByteArray(this.useCompression());
			
			// A null array becomes an empty entry, so both SMap numbers are still written.
			if(data == null)
				data = new byte[0];
			
			sizingWriter.putBytes(tag, data);
			
			// Scan numbers must be written before this renumbering, since the same tag object is
			// reused.
			tag.recycle("SMap", 2);
			
			data = this.sizeCallMap.getBasepairAsByteArray(this.useCompression());
			if(data == null)
				data = new byte[0];
			sizingWriter.putBytes(tag, data);
			
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void writeDataObjectToTemporaryFile() throws Exception {
		writeDataObject();
	}

}
