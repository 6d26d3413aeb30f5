/*
 * Writes the fields of one sample into an ABIF file through an ABIFWriter, each value under a
 * named tag. Every setter recycles the one shared tag with a name and number and then calls the
 * matching put method, so the tag state carries over from call to call. updateSample runs the full
 * sequence from an ISample and ends with a serialized block of minimum and maximum values.
 * closeWriter must be called afterwards to close the writer. Checked exceptions from the library
 * are rethrown wrapped in RuntimeException.
 */
package com.nortaro.xfa.da.abif.writer;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.ABIFdebugException;
import com.nortaro.xfa.library.abif.ABIFrunException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class AbifSampleEditor {
    /**
     * Receives every put; it is either supplied by the caller or opened by the path constructor.
     */
    private ABIFWriter mAbifWriter;
    /**
     * One tag is reused for every write, and each method recycles it to the target name and number
     * right before its put call.
     */
    private ABIFTDTag mTag;

    /**
     * Uses the caller's writer as it is; nothing here opens it.
     */
    public AbifSampleEditor(ABIFWriter writer) {
        mAbifWriter = writer;
        mTag = new ABIFTDTag();
    }

    /**
     * Opens a new writer on the given path, and any exception from the open, checked or not,
     * surfaces as a RuntimeException with the original as its cause.
     */
    public AbifSampleEditor(String pathfile) {

        try {
            mAbifWriter = new ABIFWriter(pathfile, (byte) 1);
            mTag = new ABIFTDTag();
        } catch (ABIFrunException e) {
            throw new RuntimeException(e);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);
        } catch (ABIFException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared path for single-value string tags: number 1 under the given name, written with
     * putPString.
     */
    private void writePString(String name, String value) {
        try {
            mTag.recycle(name, 1);
            mAbifWriter.putPString(mTag, value);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same steps as writePString, but the value goes through putCString.
     */
    private void writeCString(String name, String value) {
        try {
            mTag.recycle(name, 1);
            mAbifWriter.putCString(mTag, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes an int under the given name and number 1 through putLong.
     */
    private void writeLong(String name, int value) {
        try {
            mTag.recycle(name, 1);
            mAbifWriter.putLong(mTag, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setName(String name) {
        writePString("SpNm", name);
    }

    /**
     * Maps two display names to short codes, ignoring case, so "allelic ladder" becomes "LADDER"
     * and "positive control" becomes "CONTROL". Any other value, null included, is written
     * unchanged, because equalsIgnoreCase returns false for null.
     */
    public void setType(String type) {
        if ("Allelic Ladder".equalsIgnoreCase(type)) {
            type = "LADDER";
        }

        if ("Positive Control".equalsIgnoreCase(type)) {
            type = "CONTROL";
        }

        writePString("SMPL", type);
    }

    public void setContainerID(String containerID) {
        writeCString("CTID", containerID);
    }

    public void setPlateType(String plateType) {
        writeCString("PTYP", plateType);
    }

    public void setPlateSize(int plateSize) {
        writeLong("PSZE", plateSize);
    }

    /**
     * The index becomes the tag number under "UDEF". Values outside 1 to 10, such as 0 or 11,
     * throw before the tag is touched, so nothing is written.
     */
    public void setUserDefinedColumn(int index, String val) {

        if (index < 1 || index > 10) {
            throw new IllegalArgumentException("User defined column index is out of supported range.");
        } else {
            try {
                mTag.recycle("UDEF", index);
                mAbifWriter.putCString(mTag, val);
            } catch (ABIFdebugException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    public void setAnalyzed(boolean analyzedStatus) {
        try {
            mTag.recycle("ANLD", 1);
            mAbifWriter.putBoolean(mTag, analyzedStatus);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setEditStatus(int editSatus) {
        try {
            mTag.recycle("EDIT", 1);
            mAbifWriter.putLong(mTag, editSatus);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Written under number 5 rather than 1, unlike the other string setters.
     */
    public void setSoftwareVersion(String softwareVersion) {
        try {
            mTag.recycle("SVER", 5);
            mAbifWriter.putPString(mTag, softwareVersion);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Name, analyzed flag, type, plate size, edit status, software version and the min/max block
     * are written for every sample. Container ID, plate type and each of the ten user columns are
     * written only when non-null, so a null field produces no entry.
     */
    public void updateSample(ISample sample) {
        this.setName(sample.getSampleName());
        this.setAnalyzed(sample.isAnalyzed());
        this.setType(sample.getSampleType());

        if (sample.getContainerID() != null)
            this.setContainerID(sample.getContainerID());

        if (sample.getPlateType() != null)
            this.setPlateType(sample.getPlateType());

        this.setPlateSize(sample.getPlateSize());

        if (sample.getUserDefinedColumn1() != null)
            this.setUserDefinedColumn(1, sample.getUserDefinedColumn1());
        if (sample.getUserDefinedColumn2() != null)
            this.setUserDefinedColumn(2, sample.getUserDefinedColumn2());
        if (sample.getUserDefinedColumn3() != null)
            this.setUserDefinedColumn(3, sample.getUserDefinedColumn3());
        if (sample.getUserDefinedColumn4() != null)
            this.setUserDefinedColumn(4, sample.getUserDefinedColumn4());
        if (sample.getUserDefinedColumn5() != null)
            this.setUserDefinedColumn(5, sample.getUserDefinedColumn5());
        if (sample.getUserDefinedColumn6() != null)
            this.setUserDefinedColumn(6, sample.getUserDefinedColumn6());
        if (sample.getUserDefinedColumn7() != null)
            this.setUserDefinedColumn(7, sample.getUserDefinedColumn7());
        if (sample.getUserDefinedColumn8() != null)
            this.setUserDefinedColumn(8, sample.getUserDefinedColumn8());
        if (sample.getUserDefinedColumn9() != null)
            this.setUserDefinedColumn(9, sample.getUserDefinedColumn9());
        if (sample.getUserDefinedColumn10() != null)
            this.setUserDefinedColumn(10, sample.getUserDefinedColumn10());

        this.setEditStatus(sample.getEditStatus());
        // A fixed version string is written whatever the sample holds.
        this.setSoftwareVersion("Peak Scanner$$1.0");

        writeMinMaxValues(sample);
    }

    /**
     * Call once updateSample is done, so the writer is closed; its checked exceptions come back
     * wrapped in RuntimeException.
     */
    public void closeWriter() {
        try {
            mAbifWriter.close();
        } catch (ABIFrunException e) {
            throw new RuntimeException(e);
        } catch (ABIFdebugException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Packs nine values into one "MiMx" byte block using Java object serialization. The bytes
     * therefore start with the serialization stream header, and a reader must read them back with
     * ObjectInputStream in the same order: three doubles, four objects, then one double.
     */
    private void writeMinMaxValues(ISample sample) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream objOutStream = new ObjectOutputStream(out);

            objOutStream.writeDouble(sample.getAnalyzedMaxBasepair());
            objOutStream.writeDouble(sample.getAnalyzedMinBasepair());
            objOutStream.writeDouble(sample.getAnalyzedMaxScan());
            objOutStream.writeObject(sample.getAnalyzedMaxRfu());
            objOutStream.writeObject(sample.getAnalyzedMinRfu());
            objOutStream.writeObject(sample.getRawMaxRfu());
            objOutStream.writeObject(sample.getRawMinRfu());
            objOutStream.writeDouble(sample.getNumPeak());
            // ObjectOutputStream buffers primitive data, so without this flush toByteArray could
            // miss the last values written.
            objOutStream.flush();

            byte[] bytes = out.toByteArray();
            objOutStream.close();

            mTag.recycle("MiMx", 1);
            mAbifWriter.putBytes(mTag, bytes);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
