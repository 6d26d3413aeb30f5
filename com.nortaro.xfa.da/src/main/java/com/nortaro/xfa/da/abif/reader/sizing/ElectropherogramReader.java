package com.nortaro.xfa.da.abif.reader.sizing;

import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFrunException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads all tags that contain {@link IElectropherogram} data
 */
public class ElectropherogramReader {

    private static final int TAG_NUMBER_OFFSET = 13;
    private static final String DATA = "DATA";
    private static final String DATR = "DATR";
    private ABIFReader mAbifReader;
    private ABIFTDTag mTag;
    private boolean useCompression;
    /**
     * Creates a new {@code ElectropherogramReader}
     *
     * @param abifReader the low-level file reader
     * @throws Exception invalid entries detected
     */
    public ElectropherogramReader(ABIFReader abifReader, boolean useCompression) throws Exception {
        this.useCompression = useCompression;
        mAbifReader = abifReader;
        mTag = new ABIFTDTag(DATA);
    }

    /**
     * Returns a List of IElectropherogram objects in this class's ABIF file. They represent the analyzed signal data of
     * this class's ABIF file.
     *
     * @return The list of IElectropherogram objects (1 for each analyzed color in the ABIF file), or null if none found
     * @throws Exception on an error parsing the file
     */
    public List<IElectropherogram> getAnalyzedElectropherograms() throws Exception {
        List<IElectropherogram> eGramList = null;
        IElectropherogram oneData;

        int numDyes = getNumDyes();
        for (int i = 0; i < numDyes; i++) {
            int tagNumber;
            if (i != 4) {
                tagNumber = TAG_NUMBER_OFFSET + i;
            } else {
                tagNumber = 305;
            }
            oneData = readDataTag(tagNumber);
            if (oneData != null) {
                if (eGramList == null) {
                    eGramList = new ArrayList<IElectropherogram>(numDyes);
                }
                eGramList.add(oneData);
            }
        }
        return eGramList;
    }

    /**
     * Utility that gets all the information required to return an IElectropherogram object from class instance
     * variables.
     *
     * @param tagNumber The tag number for this data tag.
     * @return The IElectropherogram object representing the signal level data of one dye, or null if not found.
     * @throws Exception on an error parsing the file.
     */
    private IElectropherogram readDataTag(final int tagNumber) throws Exception {
        byte[] tempData;
        int numSignalValues;
        IElectropherogram oneData = null;

        try {
            tempData = mAbifReader.getBytes(mTag.recycle(DATA, tagNumber));
            if (tempData != null) {
                numSignalValues = mAbifReader.getLong(mTag.recycle(DATR, tagNumber));
                if (oneData == null) {
                    oneData = new Electropherogram();
                }

                oneData.setSignalData(tempData, numSignalValues, useCompression);
                if (tagNumber != 305) {
                    oneData.setDyeIndex(tagNumber - TAG_NUMBER_OFFSET + 1);
                } else {
                    oneData.setDyeIndex(5);
                }
            }
        } catch (ABIFrunException e) {
            // A missing DATA tag yields no electropherogram for this dye
        }

        return oneData;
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

}
