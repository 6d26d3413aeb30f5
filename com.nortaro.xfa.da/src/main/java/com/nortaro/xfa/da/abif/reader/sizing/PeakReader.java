package com.nortaro.xfa.da.abif.reader.sizing;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFrunException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads all tags that contain {@code Peak} data
 */
public class PeakReader {

    ABIFTDTag mTag;
    private ABIFReader mAbifReader;
    private static final String PEAK = "Peak";
    /**
     * Creates a new {@code PeakReader}
     *
     * @param abifReader the low-level file reader
     * @throws Exception invalid entries detected
     */
    public PeakReader(ABIFReader abifReader) throws Exception {
        mAbifReader = abifReader;
        mTag = new ABIFTDTag(PEAK);
    }

    /**
     * Gets the {@code Peak} information for this instance's ABIF file.
     *
     * @return The list of Peak objects.
     * @throws Exception on an error parsing the file.
     */
    public List<IPeak> getPeakList() throws Exception {
        List<IPeak> peakList = new ArrayList<IPeak>();
        List<IPeak> singleDyePeakList;

        int numDyes = getNumDyes();
        for (int dyeIndex = 1; dyeIndex <= numDyes; dyeIndex++) {
            singleDyePeakList = readPeaksForDye(dyeIndex);
            if (singleDyePeakList != null) {
                peakList.addAll(singleDyePeakList);
            }
        }
        return peakList;
    }

    /**
     * Utility that returns the number of dyes in this instance's ABIF file by looking in the Dye# tag.
     *
     * @return The number of dyes.
     * @throws Exception on an error parsing the file
     */
    private int getNumDyes() throws Exception {
        int dyeCount = 0;
        ABIFTDTag tdTag = new ABIFTDTag("Dye#", 1);

        return mAbifReader.getShort(tdTag);
    }

    /**
     * Utility that returns the peaks for a particular dye index in this instance's ABIF file.
     *
     * @param dyeIndex The index of the dye to obtain peak information for.
     * @return The list of peaks of the given dye, or null if its Peak tag could not be read.
     * @throws Exception on an error parsing the file.
     */
    private List<IPeak> readPeaksForDye(int dyeIndex) throws Exception {
        List<IPeak> peakList = null;
        IPeak onePeak;

        byte[] data = readPeakTag(dyeIndex);
        if (data == null) {
            return peakList;
        } else {
            peakList = new ArrayList<IPeak>();
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream in = new ObjectInputStream(bais);

        int count = in.readInt();

        for (int i = 0; i < count; i++) {
            onePeak = new Peak();
            onePeak.readExternal(in);
            peakList.add(onePeak);
        }

        in.close();

        return peakList;
    }

    /**
     * Utility that reads the Peak tag for the given dye number.
     *
     * @param dyeIndex An index for the dye to obtain peak information for (values start @ 1).
     * @return The data of the Peak tag of the given dye, or null if it could not be read.
     * @throws Exception on an error parsing the file.
     */
    private byte[] readPeakTag(final int dyeIndex) throws Exception {
        byte[] tagData = null;

        try {
            mTag.recycle(PEAK, dyeIndex);
            tagData = mAbifReader.getBytes(mTag);
        } catch (ABIFrunException e) {
            // A missing Peak tag is logged and yields no peaks for this dye
            final DaPlugin plugin = DaPlugin.getDefault();
            plugin.log(e.getMessage());
        }
        return tagData;
    }
}
