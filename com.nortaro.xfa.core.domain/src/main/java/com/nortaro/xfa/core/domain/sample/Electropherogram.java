/*
 * Holds the signal of one dye channel as an int array, together with its dye index and a sample
 * width that controls how the signal is packed into bytes. Each setter replaces state and calls
 * setDataDirty(true). getSignalAsByteArray and setSignalData(byte[], int, boolean) are inverses:
 * samples are written big-endian as 4-byte ints or 2-byte shorts, optionally run through ToolBox
 * compression. writeExternal and readExternal store a version number and then dyeIndex, the array
 * and the width, in that order. clone copies the array rather than sharing it, and compareValue
 * checks the fields and each sample.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Electropherogram extends DataObject implements Cloneable, Externalizable, IElectropherogram {
    static final long serialVersionUID = 5781875881711390094L;

    /**
     * Written first by writeExternal. readExternal restores fields only when it reads 1; for any
     * other number it reads nothing more and leaves the fields unchanged.
     */
    private static final int EXT_VERSION = 1;

    /**
     * Samples are always kept as ints, whatever the width. At width SHORT, only the low 16 bits
     * survive getSignalAsByteArray and getSignalAsShortArray, so 70000 comes back as 4464.
     */
    protected int[] signalData;
    protected int dyeIndex;
    /**
     * Expected to be IElectropherogram.INTEGER (4) or SHORT (2). The byte conversions treat any
     * value other than 4 as short, and setSignalData(byte[], ...) divides by it, so 0 there throws
     * ArithmeticException.
     */
    protected int dataSizeRangeInBytes;

    public Electropherogram() {
        super();
    }

    public Electropherogram(long newUniqueID) {
        super(newUniqueID);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        int version = in.readInt();

        switch (version) {
            case 1:
                dyeIndex = in.readInt();
                // Restores whatever array writeExternal stored, including null.
                signalData = (int[]) in.readObject();
                dataSizeRangeInBytes = in.readInt();
        }

    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The field order here must match the read order in readExternal, or the fields are
        // restored into the wrong places.
        out.writeInt(EXT_VERSION);
        out.writeInt(this.dyeIndex);
        out.writeObject(signalData);
        out.writeInt(this.dataSizeRangeInBytes);
    }

    @Override
    public Object clone() {

        // The copy gets its own array below, so later edits to the samples of one object do not
        // show up in the other; a null array stays null.
        Electropherogram copy = (Electropherogram) super.clone();

        // Copy the actual data values, not just the pointer (arrays are objects)

        if (this.signalData != null) {

            copy.signalData = new int[this.signalData.length];

            System.arraycopy(this.signalData, 0, copy.signalData, 0, this.signalData.length);
        }

        return copy;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.nortaro.xfa.core.domain.sample.IElectropherogram#getDyeIndex()
      */
    @Override
    public int getDyeIndex() {
        return this.dyeIndex;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setDyeIndex(int)
      */
    @Override
    public void setDyeIndex(int dyeIndex) {
        this.dyeIndex = dyeIndex;
        this.setDataDirty(true);
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#getSignalAsByteArray
      * (boolean)
      */
    @Override
    public byte[] getSignalAsByteArray(boolean doCompression) {
        // Write signal data as big-endian ints or shorts, optionally compressed

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        DataOutputStream os = new DataOutputStream(byteStream);

        // A null signalData throws NullPointerException here.
        int i, loop_max = signalData.length;

        try {
            // The width decides the byte count: three samples give 12 bytes at INTEGER and 6 bytes
            // at any other width.
            if (dataSizeRangeInBytes == IElectropherogram.INTEGER) {

                for (i = 0; i < loop_max; i++) {
                    os.writeInt(signalData[i]);
                }
            } else {
                for (i = 0; i < loop_max; i++) {
                    os.writeShort(signalData[i]);
                }
            }
        } catch (IOException ex) {
            // Nothing
        }

        // Holds the bytes before any compression is applied.
        byte[] compressed = byteStream.toByteArray();
        try {
            os.close();
        } catch (IOException ex) {
        }

        if (doCompression) {
            // The caller must pass hasBeenCompressed=true to setSignalData(byte[], ...) so that
            // ToolBox.uncompressByteArray reverses this step.
            return ToolBox.compressByteArray(compressed);
        } else {
            return compressed;
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setSignalData(byte
      * [], int, boolean)
      */
    @Override
    public void setSignalData(byte[] raw, int dataSizeRangeInBytes, boolean hasBeenCompressed) {

        // Stored first, because the decoding below both divides by this width and branches on it.
        this.dataSizeRangeInBytes = dataSizeRangeInBytes;

        this.setDataDirty(true);

        byte[] realData;

        if (hasBeenCompressed) {
            realData = ToolBox.uncompressByteArray(raw);
        } else {
            realData = raw;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(realData);

        DataInputStream is = new DataInputStream(new BufferedInputStream(bis));

        // Integer division drops a trailing partial sample: 10 bytes at width 4 give 2 samples,
        // and the last 2 bytes are ignored.
        int i, k, data_size = realData.length / this.dataSizeRangeInBytes;

        int[] temp = new int[data_size];

        // Any width other than INTEGER is decoded as shorts. readShort sign-extends, so the bytes
        // FF FF become -1.
        if (this.dataSizeRangeInBytes == IElectropherogram.INTEGER) {
            try {

                for (k = 0; k < data_size; k++) {
                    i = is.readInt();
                    temp[k] = i;
                }

            } catch (IOException ex) {
                // Nothing
            }

        } else {

            try {
                for (k = 0; k < data_size; k++) {
                    i = is.readShort();
                    temp[k] = i;
                }
            } catch (IOException ex) {
                // Nothing
            }
        }
        try {
            is.close();
        } catch (IOException ex) {
            // Nothing
        }

        // The old array is replaced only after decoding has finished. Because data_size is derived
        // from the byte length, the reads above stay within the data.
        signalData = temp;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setSignalData(int[])
      */
    @Override
    public void setSignalData(int[] rawData) {

        // Stores the caller's array itself, so later changes the caller makes to it show up here
        // and through getSignalAsIntArray.
        dataSizeRangeInBytes = IElectropherogram.INTEGER;

        signalData = rawData;

        this.setDataDirty(true);
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setSignalData(short
      * [])
      */
    @Override
    public void setSignalData(short[] rawData) {

        dataSizeRangeInBytes = IElectropherogram.SHORT;

        // Each short is widened to an int without loss. The width is set to SHORT so that byte
        // output writes 2 bytes per sample.
        signalData = new int[rawData.length];

        int i;

        for (i = 0; i < rawData.length; i++) {
            signalData[i] = rawData[i];
        }

        this.setDataDirty(true);
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setSignalData(double
      * [])
      */
    @Override
    public void setSignalData(double[] rawData) {

        dataSizeRangeInBytes = IElectropherogram.INTEGER;

        signalData = new int[rawData.length];

        int i;

        for (i = 0; i < rawData.length; i++) {
            // The cast truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3. NaN becomes 0,
            // and values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
            signalData[i] = (int) rawData[i];
        }

        this.setDataDirty(true);
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#getSignalAsIntArray
      * ()
      */
    @Override
    public int[] getSignalAsIntArray() {
        // Returns the internal array, not a copy, so writes through it change this object without
        // marking it dirty.
        return signalData;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#getSignalAsShortArray
      * ()
      */
    @Override
    public short[] getSignalAsShortArray() {

        short[] sData = new short[signalData.length];

        int i;

        for (i = 0; i < signalData.length; i++) {
            // Keeps only the low 16 bits of each sample, so values outside the short range wrap
            // around.
            sData[i] = (short) signalData[i];
        }

        return sData;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#getSignalAsDoubleArray
      * ()
      */
    @Override
    public double[] getSignalAsDoubleArray() {

        double[] sData = new double[signalData.length];

        int i;

        for (i = 0; i < signalData.length; i++) {
            // Widening to double is exact for every int value.
            sData[i] = (double) signalData[i];
        }

        return sData;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#getDataSizeRangeInBytes
      * ()
      */
    @Override
    public int getDataSizeRangeInBytes() {
        return this.dataSizeRangeInBytes;
    }

    /*
      * (non-Javadoc)
      *
      * @see
      * com.nortaro.xfa.core.domain.sample.IElectropherogram#setDataSizeRangeInBytes
      * (int)
      */
    @Override
    public void setDataSizeRangeInBytes(int sizeRange) {
        this.dataSizeRangeInBytes = sizeRange;
        this.setDataDirty(true);
    }

    @Override
    public boolean compareValue(IDataObject obj) {

        if (!(obj instanceof Electropherogram)) {
            return false;
        }

        Electropherogram aObj = (Electropherogram) obj;

        if (aObj == null) {
            return false;
        }

        // The cheap scalar fields are checked before the arrays are walked.
        if (aObj.dyeIndex != this.dyeIndex) {
            return false;
        }

        if (aObj.dataSizeRangeInBytes != this.dataSizeRangeInBytes) {
            return false;
        }

        // Two null arrays count as equal. A single null, or a difference in length or in any
        // sample, makes the objects unequal.
        if (aObj.signalData != null && this.signalData == null) {
            return false;
        } else if (aObj.signalData == null && this.signalData != null) {
            return false;
        } else if (aObj.signalData != null && this.signalData != null) {
            // Both signalData arrays are non-null.

            if (aObj.signalData.length != this.signalData.length) {
                return false;
            } else {
                for (int i = 0; i < aObj.signalData.length; i++) {

                    if (aObj.signalData[i] != this.signalData[i]) {
                        return false;
                    }
                }
            }
        }

        // Only dyeIndex, the width and the samples take part in this comparison.
        return true;
    }

}
