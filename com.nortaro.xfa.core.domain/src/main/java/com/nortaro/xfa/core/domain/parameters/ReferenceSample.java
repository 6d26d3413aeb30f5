/*
 * Links to one sample by its database ID and file name, and can also hold the loaded Sample object
 * along with display-only and auto-panel-failed flags. It is written and read through
 * Externalizable with a leading version number. On clone it deep-copies the held sample, and
 * compareValue compares it field by field. The analysis-result flag tracks whether the sample's
 * result is held: loadAnalysisResult sets it, and releaseAnalysisResult clears the result on the
 * sample and resets it.
 */
package com.nortaro.xfa.core.domain.parameters;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.NamedDataObject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.utilities.ToolBox;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/*
   Represents a reference sample
*/
public class ReferenceSample extends NamedDataObject implements Cloneable, Externalizable {
    static final long serialVersionUID = 8133067123727174437L;
    private static final int EXT_VERSION = 1;//the version written by writeExternal
    protected long sampleID;
    protected String sampleFileName;// just store the file name of the sample file
    /**
     * Both flags start as true for the no-argument and Sample constructors; only the
     * three-argument constructor sets them.
     */
    protected boolean displayOnly = true;
    protected boolean autoPanelFailed = true;
    protected Sample sample;
    /**
     * Not part of the external form, so an object restored by readExternal starts with false.
     */
    protected boolean analysisResultLoaded = false;

    public ReferenceSample() {
    }

    public ReferenceSample(long sampleID, boolean displayOnly, boolean autoPanelFailed) {
        this.sampleID = sampleID;
        this.displayOnly = displayOnly;
        this.autoPanelFailed = autoPanelFailed;
    }

    /**
     * Takes the ID and file name from the sample, so a null sample throws NullPointerException.
     */
    public ReferenceSample(Sample sample) {
        this.sampleID = sample.getDatabaseID();
        this.sampleFileName = sample.getFileName();
        this.sample = sample;
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Fields are read in exactly the order writeExternal writes them; a version other than 1
        // reads nothing more and leaves the fields at their initial values.
        int version = in.readInt();
        switch (version) {
            case 1: {
                sampleID = in.readLong();
                sampleFileName = (String) in.readObject();
                sample = (Sample) in.readObject();
                displayOnly = in.readBoolean();
                autoPanelFailed = in.readBoolean();
            }
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(EXT_VERSION);
        out.writeLong(sampleID);
        out.writeObject(sampleFileName);
        out.writeObject(sample);
        out.writeBoolean(displayOnly);
        out.writeBoolean(autoPanelFailed);
    }

    public Object clone() {
        // The Sample is cloned so the copy does not share it; the other fields come from the
        // superclass copy.
        ReferenceSample _sample = (ReferenceSample) super.clone();
        if (this.sample != null) {
            _sample.sample = (Sample) this.sample.clone();
        }
        return _sample;
    }

    public void setSampleID(long sampleID) {
        this.sampleID = sampleID;
    }

    public long getSampleID() {
        return this.sampleID;
    }

    public void setSampleFileName(String sampleFileName) {
        this.sampleFileName = sampleFileName;
    }

    public String getSampleFileName() {
        return this.sampleFileName;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    public boolean isDisplayOnly() {
        return this.displayOnly;
    }

    public void setAutoPanelFailed(boolean autoPanelFailed) {
        this.autoPanelFailed = autoPanelFailed;
    }

    public boolean isAutoPanelFailed() {
        return this.autoPanelFailed;
    }

    public void setSample(Sample sample) {
        this.sample = sample;
        // The file name is taken from the new sample to keep the two in step, but the ID is not
        // changed; a null sample throws NullPointerException.
        this.sampleFileName = sample.getFileName();
    }

    public ISample getSample() {
        return this.sample;
    }

    public void setAnalysisResultLoaded(boolean loaded) {
        this.analysisResultLoaded = loaded;
    }

    public boolean isAnalysisResultLoaded() {
        return this.analysisResultLoaded;
    }

    public void loadAnalysisResult() throws DataAccessException {
        analysisResultLoaded = true;
    }

    public void releaseAnalysisResult() {
        if (this.sample == null) return;

        // With no sample, the method has already returned and the flag keeps its value.
        this.sample.setAnalysisResult(null);
        analysisResultLoaded = false;
    }

    /**
     * Checks the ID, file name and the two flags, then the samples. Two null samples count as
     * equal, one null and one present do not, and two present samples defer to
     * Sample.compareValue. analysisResultLoaded is not compared.
     */
    public boolean compareValue(ReferenceSample _sample) {

        if (_sample == null) {
            return false;
        }

        if (_sample.sampleID != this.sampleID) {
            return false;
        }
        if (!ToolBox.compareString(_sample.sampleFileName, this.sampleFileName)) {
            return false;
        }
        if (_sample.displayOnly != this.displayOnly) {
            return false;
        }
        if (_sample.autoPanelFailed != this.autoPanelFailed) {
            return false;
        }

        if (_sample.sample != null && this.sample == null) {
            return false;
        } else if (_sample.sample == null && this.sample != null) {
            return false;
        } else if (_sample.sample != null && this.sample != null) {
            boolean result = _sample.sample.compareValue(this.sample);
            if (!result) {
                return result;
            }
        }

        return true;
    }
}
