/*
 * Writes each electropherogram trace to the shared ABIF writer as two entries under one tag
 * number: the signal bytes under DATA and the data-size range under DATR. The temporary-file path
 * first stores the dye count under Dye# 1 and then runs the same loop. The two tag objects are
 * created on the first trace and recycled afterwards, so they persist on the instance between
 * calls.
 */
package com.nortaro.xfa.da.abif.writer.sizing;

import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.da.abif.writer.IABIFDataWriter;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;

import java.util.List;

public class ElectropherogramWriter implements IABIFDataWriter {
	private List<IElectropherogram> electroprherograms;
	private ABIFWriter  sizingWriter;
	/**
	 * Added to each dye index other than 5 to form the tag number.
	 */
	private static final int TAG_NUMBER_OFFSET = 12;
	int numDyes;
	ABIFTDTag tag;
	ABIFTDTag rangetag;
	
	public ElectropherogramWriter(List<IElectropherogram> electroprherograms, int numDyes,
			ABIFWriter sizingWriter){
		this.electroprherograms = electroprherograms;
		this.sizingWriter = sizingWriter;
		this.numDyes = numDyes;
	}
	@Override
	public Object getData() {
		return this.electroprherograms;
	}

	@Override
	public void setDataObject(Object dataObject) {
		this.electroprherograms = (List<IElectropherogram>)dataObject;
	}

	@Override
	public void writeDataObject() throws Exception {

		short tagnum;
		for(IElectropherogram singleResult : electroprherograms){
			// Compression is requested through useCompression, which here always returns true.
			byte[] data = singleResult.getSignalAsByteArray(this.useCompression());
			int rangeLength = singleResult.getDataSizeRangeInBytes();
			// Worked numbers: dye 1 gives 12+1 = 13 and dye 4 gives 16, while dye 5 gives 305
			// rather than 17.
			int dyeNum = singleResult.getDyeIndex();

			// dye 5 is stored under a separate tag number range
			if(dyeNum != 5)
				tagnum = (short)(TAG_NUMBER_OFFSET + dyeNum);
			else
				tagnum = (short)(dyeNum+300);

			try {
				if(tag == null){
					tag = new ABIFTDTag("DATA", tagnum);
					rangetag = new ABIFTDTag("DATR", tagnum);
				}else {
					tag.recycle("DATA", tagnum);
					rangetag.recycle("DATR", tagnum);
				}
				
				sizingWriter.putBytes(tag, data);
				sizingWriter.putLong(rangetag, rangeLength);
			} catch (Exception e) {
				throw e;
			}
		}
	}

	@Override
	public boolean useCompression() {
		return true;
	}
	
	@Override
	public void writeDataObjectToTemporaryFile() throws Exception{
		ABIFTDTag tag = new ABIFTDTag("Dye#", 1);
		sizingWriter.putShort(tag, (short)numDyes);
		
		writeDataObject();
	}
}
