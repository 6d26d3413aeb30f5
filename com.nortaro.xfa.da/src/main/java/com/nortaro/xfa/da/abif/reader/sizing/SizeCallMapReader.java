package com.nortaro.xfa.da.abif.reader.sizing;

import com.nortaro.xfa.core.domain.sample.ISizeCallMap;
import com.nortaro.xfa.core.domain.sample.SizeCallMap;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFrunException;

/**
 * Reads all tags that contain {@code SizeCallMap} data
 */
public class SizeCallMapReader {

    ABIFTDTag mTag;
    private ABIFReader mAbifReader;
    private boolean useCompression;
    /**
     * Creates a new {@code SizeCallMapReader}
     *
     * @param abifReader the low-level file reader
     * @throws Exception invalid entries detected
     */
    public SizeCallMapReader(ABIFReader abifReader, boolean useCompression) throws Exception {
        mAbifReader = abifReader;
        this.useCompression = useCompression;
        mTag = new ABIFTDTag();
    }

    /**
     * Utility that reads the SMap tags.
     *
     * @return The size call map read from the SMap tags, or null if not found.
     * @throws Exception on an error parsing the file.
     */
    public ISizeCallMap getSizeCallMap() throws Exception {

        try {
            mTag.recycle("SMap", 1);
            final byte[] scanData = mAbifReader.getBytes(mTag);
            mTag.recycle("SMap", 2);
            final byte[] basePairData = mAbifReader.getBytes(mTag);

            final ISizeCallMap sizeCallMap = new SizeCallMap();

            final byte[] scans = ((scanData != null) && (scanData.length == 0)) ? null : scanData;
            final byte[] pairs = ((basePairData != null) && (basePairData.length == 0)) ? null : basePairData;

            sizeCallMap.setScanNumToBasePair(scans, pairs, useCompression);

            return sizeCallMap;
        } catch (ABIFrunException e) {
            return null;
        }
    }
}
