/*
 * Contract for objects that write one piece of data into an ABIF file through writeDataObject.
 */
package com.nortaro.xfa.da.abif.writer;

public interface IABIFDataWriter {
    public Object getData();

    public void setDataObject(Object obj);

    public void writeDataObject() throws Exception;

    public default boolean useCompression() { return false; }

    public default void writeDataObjectToTemporaryFile() throws Exception { writeDataObject(); }
}
