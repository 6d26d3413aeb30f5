package com.nortaro.xfa.da.abif.reader.sizing;

import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.core.domain.sample.ISampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.ISizeMatchFittingResult;
import com.nortaro.xfa.core.domain.sample.Offscale;
import com.nortaro.xfa.core.domain.sample.SampleQualityMetrics;
import com.nortaro.xfa.core.domain.sample.SizeMatchFittingResult;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFrunException;
import com.nortaro.xfa.library.abif.DataCompressor;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads all tags possessing sizing data and stores them in the given {@code IAnalysisResult}, in this order:
 * <p>
 * {@code SizeMatchFittingResult, OffScale, SampleQualityMetrics, NormalizationFactors, UsrE}
 */
public class SizingDataReader {
    ABIFTDTag mTag;
    private ABIFReader mAbifReader;
    private IAnalysisResult mResult;

    /**
     * Creates a new {@code SizingDataReader}
     *
     * @param abifReader the low-level file reader
     * @throws Exception invalid entries detected
     */
    public SizingDataReader(ABIFReader abifReader, IAnalysisResult result) throws Exception {
        mAbifReader = abifReader;
        mResult = result;
        mTag = new ABIFTDTag("SzFt", 1);
    }

    /**
     * Reads all of the sizing data tags for this instance's ABIF file (see {@link SizingDataReader}).
     *
     * @throws Exception on an error parsing the file.
     */
    public void readData() throws Exception {
        readSizeMatchFittingResult();
        readOffScales();
        readSampleQualityMetrics();
        readNormalizationFactors();
        readSizingFlagsAndCallMethodInfo();
    }

    /**
     * Reads the {@code SizeMatchFittingResult} tags for this instance's ABIF file.
     *
     * @throws Exception on an error parsing the file.
     */
    private void readSizeMatchFittingResult() throws Exception {
        ISizeMatchFittingResult sizeMatchFittingResult = new SizeMatchFittingResult();

        try {
            mTag.recycle("SzFt", 1);
            sizeMatchFittingResult.setFittingParameter(mAbifReader.getDoubles(mTag));
            mTag.recycle("RsQr", 1);
            sizeMatchFittingResult.setRSquare(mAbifReader.getDouble(mTag));
        } catch (ABIFrunException e) {
            // Do nothing, apparently has no SizeMatchFittingResult
        }
        mResult.setSizeMatchFittingResult(sizeMatchFittingResult);
    }

    /**
     * Utility that reads the offscales from the compressed OfSc tag.
     *
     * @throws Exception on an error parsing the file.
     */
    private void readOffScales() throws Exception {
        List<IOffscale> offscaleList = new ArrayList<IOffscale>();

        byte[] data = readOffscaleTag(2);
        if (data == null) {
            return;
        }

        byte[] uncompressedData = DataCompressor.uncompressByteArray(data);

        ByteArrayInputStream bais = new ByteArrayInputStream(uncompressedData);
        ObjectInputStream in = new ObjectInputStream(bais);

        IOffscale tempOffscale;
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            tempOffscale = new Offscale();
            tempOffscale.readExternal(in);
            offscaleList.add(tempOffscale);
        }
        mResult.setOffscales(offscaleList);
    }

    /**
     * Utility that reads the OfSc tag.
     *
     * @param index The index of the OfSc tag to read.
     * @return A byte array representing the OfSc tag, or null if it could not be read.
     * @throws Exception on an error parsing the file.
     */
    private byte[] readOffscaleTag(final int index) throws Exception {
        byte[] tagData = null;
        try {
            mTag.recycle("OfSc", index);
            tagData = mAbifReader.getBytes(mTag);
        } catch (ABIFrunException e) {
            final DaPlugin plugin = DaPlugin.getDefault();
            plugin.log(e.getMessage());
        }

        return tagData;
    }

    /**
     * Utility that reads all of the {@code SampleQualityMetrics} tags.
     *
     * @throws Exception on an error parsing the file.
     */
    private void readSampleQualityMetrics() throws Exception {
        ISampleQualityMetrics sampleQualityMetrics = new SampleQualityMetrics();

        try {
            mTag.recycle("SQMe", 1);
            sampleQualityMetrics.setSampleQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 2);
            sampleQualityMetrics.setSampleQualityValue(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 3);
            sampleQualityMetrics.setTrackQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 4);
            sampleQualityMetrics.setMultiComponentQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 5);
            sampleQualityMetrics.setBaselineQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 6);
            sampleQualityMetrics.setPeakDetectQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 7);
            sampleQualityMetrics.setSizeMatchQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 8);
            sampleQualityMetrics.setSizeCallQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 9);
            sampleQualityMetrics.setSignalQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 10);
            sampleQualityMetrics.setOffscaleQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 11);
            sampleQualityMetrics.setSizingQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 12);
            sampleQualityMetrics.setSizingQualityValue(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 13);
            sampleQualityMetrics.setSampleGenotypeQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 14);
            sampleQualityMetrics.setHomozygousMutationQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 15);
            sampleQualityMetrics.setHeterozygousMutationQuality(mAbifReader.getDouble(mTag));
            mTag.recycle("SQMe", 16);
            sampleQualityMetrics.setMissingAlleleQuality(mAbifReader.getDouble(mTag));
        } catch (ABIFrunException e) {
            // Do nothing, it may not have a sample quality metrics
        }
        mResult.setSampleQualityMetrics(sampleQualityMetrics);
    }

    /**
     * Utility that reads NrmF tags. The stored Map is indexed by dye number, and contains Double objects that contain
     * the normalization factor for the given dye.
     *
     * @throws Exception on an error parsing the file.
     */
    private void readNormalizationFactors() throws Exception {
        Map normFactor = new HashMap();

        try {
            mTag.recycle("Dye#", 1);

            short numDyes = mAbifReader.getShort(mTag);
            for (int i = 0; i < numDyes; i++) {
                mTag.recycle("NrmF", i + 1);
                normFactor.put(new Integer(i + 1), new Double(mAbifReader.getFloat(mTag)));
            }
        } catch (ABIFrunException e) {
            // Do nothing, it may not have a NrmF tags
        }
        mResult.setNormalizationFactors(normFactor);
    }

    /**
     * Utility that reads the UsrE flags for the sizing tag.
     *
     * @throws Exception on an error parsing the file.
     */
    private void readSizingFlagsAndCallMethodInfo() throws Exception {
        try {
            mTag.recycle("UsrE", 1);
            mResult.setSizeMatchUserEdited(mAbifReader.getBoolean(mTag));
        } catch (ABIFrunException e) {
            // Do nothing, it may not have a UsrE tag
        }
    }

}
