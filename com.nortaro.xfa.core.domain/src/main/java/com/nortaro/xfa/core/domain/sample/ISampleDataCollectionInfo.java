/*
 * Records the conditions under which a sample's data was collected: instrument maker, serial
 * number and machine name, run start and stop times, electrophoresis and injection settings, gel
 * details, lane and channel counts. ISample exposes one of these through getDataCollectionInfo and
 * setDataCollectionInfo. Implementations serialize themselves through readExternal and
 * writeExternal, mirroring the Externalizable contract, and can be copied with clone.
 */
package com.nortaro.xfa.core.domain.sample;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

public interface ISampleDataCollectionInfo {

    /**
     * readExternal and writeExternal work as a pair: readExternal must read fields in the same
     * order and with the same types that writeExternal wrote them, or every field after the first
     * mismatch is restored wrongly.
     */
    void readExternal(ObjectInput in) throws IOException, ClassNotFoundException;

    public void writeExternal(ObjectOutput out) throws IOException ;





    public String getInstrumentMaker();


    public void setInstrumentMaker(String instrumentMaker);




    public void setInstrumentSerialNo(String instrumentSerialNo);

    public String getInstrumentSerialNo();




    public void setMachineName(String machineName);

    public String getMachineName();




    public void setRunDate(Timestamp runDate);

    public Timestamp getRunDate();




    public void setRunDateStop(Timestamp runDateStop);

    public Timestamp getRunDateStop();




    public void setCapillary(boolean capillary);

    public boolean isCapillary();




    public void setDataCollectionVersion(String dataCollectionVersion) ;

    public String getDataCollectionVersion() ;




    public void setModuleFileName(String moduleFileName) ;

    public String getModuleFileName();




    public void setEpVoltage(int epVoltage) ;

    public int getEpVoltage();




    public void setEpCurrent(int epCurrent) ;

    public int getEpCurrent();




    public void setEpPower(int epPower) ;

    public int getEpPower();




    public void setTemperature(int temperature);

    public int getTemperature();




    public void setLaser(int laser) ;

    public int getLaser();




    public void setInjVoltage(int injVoltage) ;

    public int getInjVoltage();




    public void setInjSeconds(int injSeconds) ;

    public int getInjSeconds();




    public void setGelType(String gelType);

    public String getGelType();




    public void setGelPercent(int gelPercent);

    public int getGelPercent();




    public void setGelThickness(int gelThickness) ;

    public int getGelThickness() ;




    public void setGelLotNumber(String gelLotNumber);

    public String getGelLotNumber();




    public void setGelExpDate(String gelExpDate);

    public String getGelExpDate();




    public void setGelAutoSamplerTube(String gelAutoSamplerTube);

    public String getGelAutoSamplerTube();




    public void setGelFileName(String gelFileName);

    public String getGelFileName();




    public void setNumberOfLanes(int numberOfLanes);

    public int getNumberOfLanes();




    public void setWellToReadOrLengthToDetectorDist(int wellToReadOrLengthToDetectorDist);

    public int getWellToReadOrLengthToDetectorDist();




    public void setNumChannel(int numChannel);

    public int getNumChannel();




    public void setNumAveragedChannel(int numAveragedChannel);

    public int getNumAveragedChannel();




    /**
     * Declared public on the interface so callers holding only an ISampleDataCollectionInfo can
     * copy it; the result is typed Object and must be cast back before use.
     */
    public Object clone();



    public void clearDirtyBit();

}
