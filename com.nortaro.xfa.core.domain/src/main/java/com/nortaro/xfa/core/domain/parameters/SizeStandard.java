/*
 * Holds a size standard definition, made of a dye index, a type, a list of sizes, a parallel list
 * of scan positions and an optional sample, and turns it into compressed bytes and a checksum.
 * getBytes writes the object through writeExternal into an object stream and compresses the
 * result, and setBytes reverses that through readExternal. getChecksum hashes a shorter write that
 * leaves out the scan positions and the sample. Setters mark the object dirty, and the list
 * getters fill a null list with 30 zeros, so writing a fresh object stores those zeros.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.DomainConstants;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * encapsulates the definition of a Size Standard. it
 * consists of information about the dye type, type
 * and an array of sizes that defines the standard
 */
public class SizeStandard extends NamedDataObject implements Cloneable, Externalizable, ISizeStandard {
    /**
     * Written right after the superclass data; readExternal only knows case 1.
     */
    private static final int EXT_VERSION = 1;
    static final long serialVersionUID = -5021564029934596057L;

    protected int dyeIndex = DomainConstants.Dye.RED.dyeIndex();
    protected SizeStandardType type = SizeStandardType.NORMAL;
    /*
     * This is the list of sizes that makes up this Size Standard
     */
    protected List<Double> sizeStdDefinition;
    /*
     * This is the position along the sample lane where each size in sizeStdDefinition occurred.
     */
    protected List<Double> scanDefinition;

    protected Sample sample;

    public SizeStandard() {

    }

    public SizeStandard(String name) {
        this.name = name;
    }

    /**
     * Only this constructor clears the immutable flag; the other two leave it as the superclass
     * sets it.
     */
    public SizeStandard(long databaseID) {
        super(databaseID);
        setImmutable(false);
    }

    public void readExternal(ObjectInput in)
            throws IOException, ClassNotFoundException {

        // Reads must mirror writeExternal(out, false) exactly: superclass data, version, dye,
        // type, size count and sizes, scan count and scans, then the sample bytes. Any version
        // other than 1 reads nothing past the version and leaves every field as it was.
        super.readExternal(in);
        int version = in.readInt();

        switch (version) {
            case 1: {
                dyeIndex = in.readInt();
                type = (SizeStandardType) in.readObject();

                int size = in.readInt();
                sizeStdDefinition = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    sizeStdDefinition.add(in.readDouble());
                }
                // The capacity reuses the size count, but the length comes from the second count.
                // A count of 0 leaves an empty list rather than null, so getScanDefinition will
                // not fill it with zeros.
                scanDefinition = new ArrayList<>(size);

                size = in.readInt();

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        scanDefinition.add(in.readDouble());
                    }
                }

                // A null array here, written when there was no sample, leaves the current sample
                // in place.
                byte[] arr = (byte[]) in.readObject();
                setSampleAsByteArray(arr);
            }
            break;
        }
    }

    public void writeExternal(ObjectOutput out)
            throws IOException {
        this.writeExternal(out, false);
    }

    private void writeForChecksum(ObjectOutput out) throws IOException {
        this.writeExternal(out, true);
    }

    /**
     * With checksum true, the write stops after the size list, so scan positions and the sample
     * never reach the checksum. The flag is also passed on to the superclass.
     */
    protected void writeExternal(ObjectOutput out, boolean checksum)
            throws IOException {

        super.writeExternal(out, checksum);

        out.writeInt(EXT_VERSION);
        out.writeInt(dyeIndex);
        out.writeObject(type);
        // The getter is used so that a null list is written as 30 zeros, and the field is set to
        // that list as a side effect.
        out.writeInt(getSizeStdDefinition().size());
        for (Double value : getSizeStdDefinition()) {
            out.writeDouble(value);
        }

        if (!checksum) {
            out.writeInt(getScanDefinition().size());
            for (Double value : getScanDefinition()) {
                out.writeDouble(value);
            }

            out.writeObject(this.getSampleAsByteArray());
        }
    }

    /**
     * Copies each list into new Double objects and clones the sample, so changes to the copy's
     * lists do not reach this object. Null lists and a null sample are left as super.clone set
     * them.
     */
    public Object clone() {
        SizeStandard standard = (SizeStandard) super.clone();
        if (this.sizeStdDefinition != null) {
            standard.sizeStdDefinition = new ArrayList<Double>(this.sizeStdDefinition.size());
            for (Double dValue : sizeStdDefinition) {
                standard.sizeStdDefinition.add(new Double(dValue));
            }
        }
        if (this.scanDefinition != null) {
            standard.scanDefinition = new ArrayList<Double>(this.scanDefinition.size());
            for (Double dValue : this.scanDefinition) {
                standard.scanDefinition.add(new Double(dValue));
            }
        }

        if (this.sample != null) {
            standard.sample = (Sample) this.sample.clone();
        }

        return standard;
    }

    public void setDyeIndex(int index) {
        dyeIndex = index;
        setDataDirty(true);
    }

    public int getDyeIndex() {
        return this.dyeIndex;
    }

    public void setType(SizeStandardType type) {
        this.type = type;
        setDataDirty(true);
    }

    public SizeStandardType getType() {
        return this.type;
    }

    public void setSizeStdDefinition(List<Double> def) {
        sizeStdDefinition = def;
        setDataDirty(true);
    }

    /**
     * The same list object is returned each time, so a caller that edits it changes this standard
     * without setting the dirty flag.
     */
    public List<Double> getSizeStdDefinition() {
        if (sizeStdDefinition == null) {
            sizeStdDefinition = new ArrayList<Double>(30);
            for (int i = 0; i < 30; i++) {
                sizeStdDefinition.add(new Double(0D));
            }
        }
        return sizeStdDefinition;
    }

    /**
     * Returns a sorted copy and leaves the stored list in its order; for example, [300, 100, 200]
     * gives {100, 200, 300}.
     */
    public double[] getSizeStdDefinitions() {
        getSizeStdDefinition();
        double[] sizeStdDefinitions = new double[sizeStdDefinition.size()];
        int i = 0;
        for (Double size : sizeStdDefinition) {
            sizeStdDefinitions[i++] = size.doubleValue();
        }
        Arrays.sort(sizeStdDefinitions);

        return sizeStdDefinitions;
    }

    public void setScanDefinition(List<Double> positions) {
        this.scanDefinition = positions;
        setDataDirty(true);
    }

    public List<Double> getScanDefinition() {
        if (scanDefinition == null) {
            scanDefinition = new ArrayList<Double>(30);
            for (int i = 0; i < 30; i++) {
                scanDefinition.add(new Double(0D));
            }
        }

        return scanDefinition;
    }

    public double[] getScanDefinitions() {
        getScanDefinition();
        double[] scanDefinitions = new double[scanDefinition.size()];
        int i = 0;
        for (Double size : scanDefinition) {
            scanDefinitions[i++] = size.doubleValue();
        }

        // Each array is sorted on its own, so element i here matches element i of
        // getSizeStdDefinitions only when both lists rise together.
        Arrays.sort(scanDefinitions);

        return scanDefinitions;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
        setDataDirty(true);
    }

    public Sample getSample() {
        return this.sample;
    }

    /**
     * The sample is a separate serialized object nested as a byte array inside the outer stream.
     */
    public void setSampleAsByteArray(byte[] sampleArray)
            throws IOException, ClassNotFoundException {
        if (sampleArray != null) {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(sampleArray);
            ObjectInputStream objectIn = new ObjectInputStream(byteIn);
            sample = (Sample) objectIn.readObject();
            objectIn.close();
            byteIn.close();
        }
    }

    public byte[] getSampleAsByteArray()
            throws IOException {
        if (sample == null) {
            return null;
        }

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = null;

        objectOut = new ObjectOutputStream(byteOut);
        objectOut.writeObject(sample);
        objectOut.flush();
        byte[] byteArray = byteOut.toByteArray();

        objectOut.close();
        byteOut.close();

        return byteArray;
    }

    /**
     * Takes list and sample references, not copies, so afterwards both objects share the same
     * lists and sample. The getters also fill a null list in standard with 30 zeros first. The
     * dirty flag, database ID and new-object state are copied from standard.
     */
    public void update(SizeStandard standard) {
        super.update(standard);
        this.dyeIndex = standard.getDyeIndex();
        this.type = standard.getType();
        this.sizeStdDefinition = standard.getSizeStdDefinition();
        this.scanDefinition = standard.getScanDefinition();
        this.sample = standard.getSample();
        setDataDirty(standard.isDataDirty());
        setDatabaseID(standard.getDatabaseID());
        setNewObject(standard.isNewObject());
    }

    /**
     * Checks, in order, the superclass values, the dye, the type and the size list, then the scan
     * list under the rule below. Fields are read directly, so a null list is not filled with zeros
     * here.
     */
    public boolean compareValue(SizeStandard sizeStandard) {
        if (sizeStandard == null) {
            return false;
        }

        boolean result = super.compareValue(sizeStandard);

        if (!result) {
            return result;
        }

        result = true;

        if (sizeStandard.dyeIndex != this.dyeIndex) {
            return false;
        }

        if (sizeStandard.type != this.type) {
            return false;
        }

        result = ToolBox.compareDoubleList(sizeStandard.sizeStdDefinition, this.sizeStdDefinition);
        if (!result) {
            return result;
        }


        // A list counts as holding scans only if some entry has a nonzero whole part. For example,
        // {0.0, 0.4} truncates to all zeros and counts as no scans.
        int _size = sizeStandard.scanDefinition == null ? 0 : sizeStandard.scanDefinition.size();
        boolean _hasScan = false;

        // scan positions are compared by their whole-number part
        for (int i = 0; i < _size; i++) {
            long scan = sizeStandard.scanDefinition.get(i).longValue();
            if (scan != 0) {
                _hasScan = true;
                break;
            }
        }

        _size = this.scanDefinition == null ? 0 : this.scanDefinition.size();
        boolean hasScan = false;
        for (int i = 0; i < _size; i++) {
            long scan = this.scanDefinition.get(i).longValue();
            if (scan != 0) {
                hasScan = true;
                break;
            }
        }

        // Only when both sides hold scans are the lists compared. If neither does, the scans are
        // ignored; for example, {0, 0} and {0.4, 0.9} compare equal. If only one does, for example
        // {12.0} against all zeros, the result is false.
        if (_hasScan && !hasScan) {
            return false;
        } else if (!_hasScan && hasScan) {
            return false;
        } else if (!_hasScan && !hasScan) {
            // don't care
        } else {
            result = ToolBox.compareDoubleList(sizeStandard.scanDefinition, this.scanDefinition);

            if (!result) {
                return result;
            }
        }

        return true;
    }

    /**
     * The checksum bytes lack the scan and sample part that readExternal expects, so only
     * getBytes(false) output fits setBytes.
     */
    private byte[] getBytes(boolean checksum) throws DataAccessException {
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            if (checksum) {
                this.writeForChecksum(oos);
            } else {
                this.writeExternal(oos);
            }
            oos.flush();

            byte[] arr = baos.toByteArray();
            oos.close();

            return ToolBox.compressByteArray(arr);

        } catch (IOException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * Every exception, including a bad compressed format or a cast failure, is wrapped. Fields
     * already read before the failure keep their new values.
     */
    public void setBytes(byte[] bytes) throws DataAccessException {
        try {
            byte[] uncompressed = ToolBox.uncompressByteArray(bytes);
            ByteArrayInputStream bais = new ByteArrayInputStream(uncompressed);

            ObjectInputStream ois = new ObjectInputStream(bais);
            this.readExternal(ois);
            ois.close();
        } catch (Exception e) {
            throw new DataAccessException(e);
        }

    }

    public byte[] getBytes() throws DataAccessException {
        return this.getBytes(false);
    }

    /**
     * Standards that differ only in scan positions or sample give the same checksum input.
     */
    public String getChecksum() throws DataAccessException {
        return ChecksumGenerator.getChecksum(this.getBytes(true));
    }

    public enum SizeStandardType {
        NORMAL,
        CLASSIC
    }

}
