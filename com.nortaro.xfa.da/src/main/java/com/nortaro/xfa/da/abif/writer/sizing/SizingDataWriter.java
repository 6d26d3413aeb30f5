/*
 * Writes the scalar and serialized parts of a sizing analysis result to the ABIF writer, section
 * by section: fitting parameters with R², sixteen quality metrics, offscales, per-dye
 * normalization factors, then the user-edited flag. Each section returns early when its source is
 * null, so a missing part skips only that section. All sections share one tag object, created by
 * whichever section runs first and recycled afterwards, which is why each one sets the name and
 * number before every write.
 */
package com.nortaro.xfa.da.abif.writer.sizing;

import com.nortaro.xfa.core.domain.sample.AnalysisResult;
import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.da.abif.writer.IABIFDataWriter;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.DataCompressor;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class SizingDataWriter implements IABIFDataWriter{
	private IAnalysisResult sizingResult;
	private ABIFWriter  sizingWriter;
	
	/**
	 * Shared by every section; a non-null value only means some earlier write created it.
	 */
	ABIFTDTag tag;
	
	public SizingDataWriter(IAnalysisResult sizingResult, ABIFWriter sizingWriter){
		this.sizingResult = sizingResult;
		this.sizingWriter = sizingWriter;
	}
	@Override
	public Object getData() {
		return this.sizingResult;
	}

	@Override
	public void setDataObject(Object dataObject) {
		// The cast is to AnalysisResult, so an object of any other IAnalysisResult type fails here
		// with ClassCastException.
		this.sizingResult = (AnalysisResult)dataObject;
	}

	@Override
	public void writeDataObject() throws Exception {
		this.writeSizeMatchFittingResult();
		this.writeSampleQualityMetrics();
		this.writeOffScales();
		this.writeNormalizationFactors();
		this.writeSizingFlagsAndCallMethodInfo();
	}


	/**
	 * Method used to write out size match fitting result. [Coefficients, R^2]
	 */
	private void writeSizeMatchFittingResult() throws Exception {
		// Skipped when there is no fitting result or its byte form is null; otherwise the
		// parameters go under SzFt 1 and R² under RsQr 1.
		if(sizingResult == null || sizingResult.getSizeMatchFittingResult() == null || sizingResult.getSizeMatchFittingResult().getFittingParameterAsByteArray() == null) return;
		try {
			if(tag == null)
				tag = new ABIFTDTag("SzFt", 1);
			else
				tag.recycle("SzFt", 1);
			sizingWriter.putDoubles(tag, sizingResult.getSizeMatchFittingResult().getFittingParameter());
			
			// The same tag is renamed in place, so the parameters must be written before this
			// line.
			tag.recycle("RsQr", 1);
			sizingWriter.putDouble(tag, sizingResult.getSizeMatchFittingResult().getRSquare());
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Method to write out offscales
	 */
	private void writeOffScales() throws Exception {
		if(sizingResult == null || sizingResult.getOffscales() == null) return;
		try {
			if(tag == null)
				tag = new ABIFTDTag("OfSc", 2);
			else
				tag.recycle("OfSc", 2);
			
			// A fresh stream per call, so the bytes hold only these offscales.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(baos);
			
			List<IOffscale> offs = sizingResult.getOffscales();
			os.writeInt(offs.size()); //# of offscales
			for(int i=0; i<offs.size(); i++){
				offs.get(i).writeExternal(os);
			}
			// Flushing moves the object stream's buffered bytes into baos before they are read and
			// compressed.
			os.flush();
			baos.flush();
			
			// These bytes are compressed here with DataCompressor, whereas PeakWriter stores its
			// peak bytes as produced.
			sizingWriter.putBytes(tag, DataCompressor.compressByteArray(baos.toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Method to write out sample quality metrics
	 */
	private void writeSampleQualityMetrics() throws Exception {
		if(sizingResult == null || sizingResult.getSampleQualityMetrics() == null) return;
		try {
			if(tag == null)
				tag = new ABIFTDTag("SQMe", 1);
			else
				tag.recycle("SQMe", 1);
			// The number after SQMe is all that tells the sixteen values apart, so reordering
			// these calls changes which metric sits under which number.
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSampleQuality());
			
			tag.recycle("SQMe", 2);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSampleQualityValue());
			
			tag.recycle("SQMe", 3);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getTrackQuality());

			tag.recycle("SQMe", 4);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getMultiComponentQuality());

			tag.recycle("SQMe", 5);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getBaselineQuality());

			tag.recycle("SQMe", 6);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getPeakDetectQuality());

			tag.recycle("SQMe", 7);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSizeMatchQuality());

			tag.recycle("SQMe", 8);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSizeCallQuality());

			tag.recycle("SQMe", 9);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSignalQuality());

			tag.recycle("SQMe", 10);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getOffscaleQuality());

			tag.recycle("SQMe", 11);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSizingQuality());
		
			tag.recycle("SQMe", 12);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSizingQualityValue());

			tag.recycle("SQMe", 13);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getSampleGenotypeQuality());

			tag.recycle("SQMe", 14);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getHomozygousMutationQuality());

			tag.recycle("SQMe", 15);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getHeterozygousMutationQuality());
			
			tag.recycle("SQMe", 16);
			sizingWriter.putDouble(tag, sizingResult.getSampleQualityMetrics().getMissingAlleleQuality());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Write out normalization factors
	 */
	private void writeNormalizationFactors() throws Exception{
		// Keys are 1-based dye numbers; keys outside the dye range are never read.
		if(sizingResult == null || sizingResult.getNormalizationFactors() == null) return;
		try {
			Map<Integer, Double> factors = sizingResult.getNormalizationFactors();
			Double result;
			// Tries dye numbers 1 through the sample's dye count; with 4 dyes and factors only for
			// keys 1 and 3, NrmF 1 and NrmF 3 are written and 2 and 4 are skipped.
			for(int i=0; i<sizingResult.getSample().getNumDye(); i++){
				result = factors.get(new Integer(i+1));
				if(result == null) continue;
				
				if(tag == null)
					tag = new ABIFTDTag("NrmF", i+1);
				else
					tag.recycle("NrmF", i+1);

				sizingWriter.putDouble(tag, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	/**
	 * Method to write out sizing flags and size call method info.
	 */
	private void writeSizingFlagsAndCallMethodInfo() throws Exception{
		// Only a null result skips this section; no other value is checked.
		if(sizingResult == null) return;
		try {
			if(tag == null)
				tag = new ABIFTDTag("SM#P", 1);
			else
				tag.recycle("SM#P", 1);

			tag.recycle("SzCM", 1);
			
			tag.recycle("UsrE", 1);
			// UsrE 1 carries the user-edited flag of the size match.
			sizingWriter.putBoolean(tag, this.sizingResult.getSizeMatchUserEdited());
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
