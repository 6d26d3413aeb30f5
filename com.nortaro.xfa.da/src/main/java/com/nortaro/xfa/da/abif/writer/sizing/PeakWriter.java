/*
 * Splits the peak list by dye index and writes one Peak entry per dye, numbered 1 through numDyes,
 * each holding a peak count followed by every peak's externalized form in Java object-stream
 * format. The temporary-file path first stores the dye count under Dye# 1. Peaks whose dye index
 * falls outside 1..numDyes are grouped but never written. A single tag object is created on the
 * first dye and renumbered for each later one.
 */
package com.nortaro.xfa.da.abif.writer.sizing;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.da.abif.writer.IABIFDataWriter;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeakWriter implements IABIFDataWriter {
	private List<IPeak> peaks;
	private ABIFWriter sizingWriter;
	int numDyes;
	ABIFTDTag tag;

	public PeakWriter(List<IPeak> peaks, int numDyes, ABIFWriter sizingWriter){
		this.peaks = peaks;
		this.sizingWriter = sizingWriter;
		this.numDyes = numDyes;
	}
	@Override
	public Object getData() {
		return this.peaks;
	}

	@Override
	public void setDataObject(Object dataObject) {
		this.peaks = (List<IPeak>)dataObject;
	}

	@Override
	public void writeDataObject() throws Exception {
		Map<Integer, List<IPeak>> orgData = groupPeaksByDyes(this.peaks);
		byte[] data;
		for(int i=0; i<numDyes; i++){
			// With numDyes 3 this asks for keys 1, 2 and 3; a dye with no peaks yields null here.
			List<IPeak> singleResult = orgData.get(new Integer(i+1));
			try {
				if(tag == null)
					tag = new ABIFTDTag("Peak", i+1);
				else
					tag.recycle("Peak", i+1);
				// A dye with no peaks writes an empty entry, replacing any older one in a reused file.
				writePeaksForADye(singleResult);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}			
		}
		data = null;
	}

	/**
	 * Write peaks for a single dye
	 */
	private void writePeaksForADye(List<IPeak> singleResult) throws IOException, Exception {
		byte[] data = null;
		
		// A null list becomes empty, so the entry holds only a count of 0.
		if(singleResult == null) singleResult = new ArrayList<IPeak>();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream os  = new ObjectOutputStream(baos);
		
		os.writeInt(singleResult.size());
		for(int j=0; j<singleResult.size(); j++){
			singleResult.get(j).writeExternal(os);
		}
		
		// Flushing the object stream pushes its buffered bytes into baos before toByteArray reads
		// them.
		os.flush();
		baos.flush();
		data = baos.toByteArray();
		sizingWriter.putBytes(tag, data);
		
		data = null;
	}
	/**
	 * Keys are dye indices; each list keeps the peaks in their input order, and an empty input
	 * gives an empty map.
	 */
	private Map<Integer, List<IPeak>> groupPeaksByDyes(List<IPeak> peakList) {
		Map<Integer, List<IPeak>> returnData = new HashMap<Integer, List<IPeak>>();
		for(int i=0; i<peakList.size(); i++){
			IPeak device = peakList.get(i);
			List<IPeak> singleResult = returnData.get(new Integer(device.getDyeIndex()));
			if(singleResult == null){
				singleResult = new ArrayList<IPeak>();
				returnData.put(new Integer(device.getDyeIndex()), singleResult);
			}
			singleResult.add(device);
		}
		return returnData;
	}
	
	@Override
	public void writeDataObjectToTemporaryFile() throws Exception{
		ABIFTDTag tag = new ABIFTDTag("Dye#", 1);
		sizingWriter.putShort(tag, (short)numDyes);
		writeDataObject();
	}

	

}
