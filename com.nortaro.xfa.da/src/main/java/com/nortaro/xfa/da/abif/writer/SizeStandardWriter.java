/*
 * Writes a size standard into an ABIF file as three "StdF" entries: the name under number 2, the
 * checksum under 3 and the raw bytes under 4, reusing one lazily created tag. Only writeDataObject
 * does any work; getData and setDataObject throw a RuntimeException. A null standard writes
 * nothing.
 */
package com.nortaro.xfa.da.abif.writer;

import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.ABIFdebugException;

public class SizeStandardWriter implements IABIFDataWriter {

    ABIFWriter writer;
    ISizeStandard standard;
    ABIFTDTag tag;

    public SizeStandardWriter(ABIFWriter writer, ISizeStandard standard) {
        this.writer = writer;
        this.standard = standard;
    }

    private void createOrRecycleTag(String name, int num) throws ABIFdebugException {
        if (this.tag == null)
            this.tag = new ABIFTDTag(name, num);
        else
            this.tag.recycle(name, num);
    }


    @Override
    public void writeDataObject() throws Exception {
        if (standard == null) {
            return;
        }
        this.createOrRecycleTag("StdF", 2);
        this.writer.putPString(this.tag, standard.getName());

        this.createOrRecycleTag("StdF", 3);
        this.writer.putPString(this.tag, standard.getChecksum());

        this.createOrRecycleTag("StdF", 4);
        // The bytes are fetched only after the name and checksum have been put, so a failure here
        // leaves those two entries already passed to the writer.
        byte[] bytes = standard.getBytes();
        this.writer.putBytes(this.tag, bytes);
    }

    @Override
    public Object getData() {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public void setDataObject(Object obj) {
        throw new RuntimeException("Not implemented");
    }

}
