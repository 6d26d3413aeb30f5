/*
 * Writes an analysis method into an ABIF file as three "ANME" entries: the name under number 2,
 * the checksum under 3 and the method's raw bytes under 4. One tag is created on first use and
 * then recycled for each entry. A null method writes nothing.
 */
package com.nortaro.xfa.da.abif.writer;

import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.ABIFdebugException;

public class AnalysisMethodWriter implements IABIFDataWriter {

    private ABIFWriter writer;
    private IAnalysisMethod method;
    private ABIFTDTag tag;

    public AnalysisMethodWriter(ABIFWriter writer, IAnalysisMethod method) {
        this.method = method;
        this.writer = writer;
    }

    /**
     * Always returns null; the data comes in through the constructor instead.
     */
    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setDataObject(Object obj) {
        //Does nothing
    }

    @Override
    public void writeDataObject() throws Exception {
        if (method == null) {
            return;
        }

        // Fetched before any put, so a failure here leaves no ANME entries partly written.
        byte[] bytes = method.getBytes();

        // method name
        this.createOrRecycleTag("ANME", 2);
        this.writer.putPString(this.tag, method.getName());

        // checksum
        this.tag.recycle("ANME", 3);
        this.writer.putPString(this.tag, method.getChecksum());

        // method file data
        this.tag.recycle("ANME", 4);
        this.writer.putBytes(this.tag, bytes);
    }

    private void createOrRecycleTag(String name, int num) throws ABIFdebugException {
        if (this.tag == null)
            this.tag = new ABIFTDTag(name, num);
        else
            this.tag.recycle(name, num);
    }
}
