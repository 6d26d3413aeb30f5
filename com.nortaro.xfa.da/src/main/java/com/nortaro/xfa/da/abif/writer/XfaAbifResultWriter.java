/*
 * Base for writers that put an analysis result into a sample's ABIF file. A writer is opened on
 * the sample path, either in the path constructor or in setSampleFilePath. setAnalysisResult then
 * stores the result and, when it is non-null, has the subclass build its list of data writers
 * through populateWriters and setDataWriters. Subclasses write the data in writeResults, and
 * closeWriter closes the writer.
 */
package com.nortaro.xfa.da.abif.writer;

import com.nortaro.xfa.core.domain.sample.IAnalysisResult;
import com.nortaro.xfa.library.abif.ABIFInterface;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.ABIFrunException;

import java.util.List;

public abstract class XfaAbifResultWriter {
    protected String sampleFilePath;
    protected ABIFWriter writer;
    protected List<IABIFDataWriter> dataWriters;
    protected IAnalysisResult analysisResult;

    public XfaAbifResultWriter() {
        // do nothing as client of this class have to call the other 2 methods to setup the data
    }

    public XfaAbifResultWriter(String sampleFilePath) {
        this.sampleFilePath = sampleFilePath;
        initWriter();
    }

    public void setSampleFilePath(String sampleFilePath) {
        this.sampleFilePath = sampleFilePath;
        initWriter();
    }

    /**
     * Each call opens a new ABIFWriter on the current path and replaces the field. A missing file
     * gives a message naming the path, and other failures are wrapped as they are.
     */
    protected void initWriter() {
        try {
            writer = new ABIFWriter(sampleFilePath, (byte) 1);
        } catch (ABIFrunException e) {
            // 16: file not found
            if (e.getID() == ABIFInterface.kABIFrunFileNotFound) {
                throw new RuntimeException("File not found: " + sampleFilePath, e);
            } else {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing when no writer has been opened, as after the no-argument constructor.
     */
    public void closeWriter() throws Exception {
        if (writer != null) {
            writer.close();
        }
    }

    public void setAnalysisResult(IAnalysisResult analysisResult) {
        this.analysisResult = analysisResult;
        if (analysisResult != null) {
            populateWriters();
        }
    }

    protected abstract void populateWriters();

    public abstract void writeResults() throws XfaABIFWriteException;

    protected void setDataWriters(List<IABIFDataWriter> writers) {
        this.dataWriters = writers;
    }

    protected ABIFWriter getABIFWriter() {
        return writer;
    }

}
