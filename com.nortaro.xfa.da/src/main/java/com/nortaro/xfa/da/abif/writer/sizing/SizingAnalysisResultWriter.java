/*
 * Runs sizing output as a list of data writers sharing one ABIF writer. populateWriters builds, in
 * order, the electropherogram, peak, size-call-map and sizing-data writers from the inherited
 * analysis result; writeResults then calls writeDataObject on each in that order.
 */
package com.nortaro.xfa.da.abif.writer.sizing;

import com.nortaro.xfa.da.abif.writer.IABIFDataWriter;
import com.nortaro.xfa.da.abif.writer.XfaABIFWriteException;
import com.nortaro.xfa.da.abif.writer.XfaAbifResultWriter;
import com.nortaro.xfa.library.abif.ABIFWriter;

import java.util.ArrayList;

public class SizingAnalysisResultWriter extends XfaAbifResultWriter{

	/**
	 * Default constructor.
	 */
	public SizingAnalysisResultWriter(){}
	/**
	 * Constructor. 
	 * @param writer the ABIF writer to write the results with
	 */
	public SizingAnalysisResultWriter(ABIFWriter writer){
		this.writer = writer;
	}

	@Override
	public void writeResults() throws XfaABIFWriteException {
		int i;
		try {
			// Stops at the first writer that throws; entries from earlier writers stay written.
			for(i=0; i<this.dataWriters.size(); i++)
				this.dataWriters.get(i).writeDataObject();
		} catch (Exception e) {
			// Any failure is wrapped so callers see only XfaABIFWriteException.
			throw new XfaABIFWriteException(e);
		}
	}

	@Override
	protected void populateWriters() {
		this.dataWriters = new ArrayList<IABIFDataWriter>();
		try {

			this.dataWriters.add(new ElectropherogramWriter(this.analysisResult.getAnalyzedData(), this.analysisResult.getSample().getNumDye(), this.getABIFWriter()));			
			this.dataWriters.add(new PeakWriter(this.analysisResult.getPeaks(), this.analysisResult.getSample().getNumDye(), this.getABIFWriter()));			
			this.dataWriters.add(new SizeCallMapWriter(this.analysisResult.getScanNumToBasePair(), this.getABIFWriter()));
			this.dataWriters.add(new SizingDataWriter(this.analysisResult, this.getABIFWriter()));
		} catch (Exception e) {
			// A failure here is only printed, leaving whichever writers were added before it.
			e.printStackTrace();
		}
	}

}
