/*
 * Holds the instrument, run, electrophoresis-setting and gel details recorded when a sample's data
 * was collected, as plain fields, most of them with a getter and setter. Every setter also calls
 * setDataDirty(true) on the DataObject base, so any change flags the object as modified.
 * readExternal and writeExternal share a hand-written stream layout that starts with a version
 * int. The two methods must handle the same fields in the same order with the same primitive or
 * object call; otherwise every later field is read from the wrong bytes.
 */
package com.nortaro.xfa.core.domain.sample;

import com.nortaro.xfa.core.domain.DataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

/**
 * Basic data collection information for a sample.
 */
public class SampleDataCollectionInfo extends DataObject  implements Cloneable, Externalizable, ISampleDataCollectionInfo   {

	
	/**
	 * Written as the first int of the external form. readExternal restores fields only when the
	 * stored value equals this constant, so a layout change needs a new value and a new case,
	 * keeping the version 1 case able to read existing streams.
	 */
	private static final int EXT_VERSION = 1;

	/**
	 * Java serialization still checks this value for Externalizable classes, so changing it makes
	 * streams written before the change fail to load even though writeExternal alone decides the
	 * field data.
	 */
	static final long serialVersionUID = -7385795983135086035l;
	protected String instrumentMaker;
	protected String instrumentSerialNo;
	protected String machineName;
	protected String userName;
	/**
	 * Start and stop times of the run. Either may be null, because writeObject and readObject
	 * carry null through the stream.
	 */
	protected Timestamp runDate;
	protected Timestamp runDateStop;
	protected boolean capillary;
	protected String dataCollectionVersion;
	protected String moduleFileName;
	protected int settingEpVoltage;
	protected int settingEpCurrent;
	protected int settingEpPower;
	protected int settingTemperature;
	protected int settingLaser;
	protected int settingInjVoltage;
	protected int settingInjSeconds;
	protected String gelType;
	protected int gelPercent;
	protected int gelThickness;
	protected String gelLotNumber;
	protected String gelExpDate;
	protected String gelAutoSamplerTube;
	protected String gelFileName;
	protected int numberOfLanes;
	protected int wellToReadOrLengthToDetectorDist;
	protected int numChannel;
	/**
	 * userName has no getter or setter in this class; it gets its value only in readExternal.
	 */
	protected int numAveragedChannel;

	
	/**
	 * Externalizable requires a public no-argument constructor: deserialization creates the
	 * instance through it and then calls readExternal to fill the fields.
	 */
	public SampleDataCollectionInfo() {
	}
	
	

	/**
	 * Strings and timestamps come back through readObject and a cast. If the stream holds another
	 * type at that position, the cast throws ClassCastException, and a stream shorter than the
	 * layout throws an IOException.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
	
		// The version is read before any field because it selects which layout the rest of the
		// stream follows.
		int extVersion = in.readInt();
		
		// A version other than EXT_VERSION matches no case, so nothing more is read and every
		// field keeps the value it had before the call.
		switch (extVersion) {
		case EXT_VERSION:

			// The order from here to numAveragedChannel must mirror writeExternal line for line:
			// 11 readObject calls, 1 readBoolean and 15 readInt, interleaved exactly as they were
			// written.
			instrumentMaker = (String) in.readObject();
			instrumentSerialNo = (String) in.readObject();
			machineName = (String) in.readObject();
			userName = (String) in.readObject();
			runDate = (Timestamp) in.readObject();
			runDateStop = (Timestamp) in.readObject();
			capillary = in.readBoolean();
			dataCollectionVersion = (String) in.readObject();
			moduleFileName = (String) in.readObject();
			settingEpVoltage = in.readInt();
			settingEpCurrent = in.readInt();
			settingEpPower = in.readInt();
			settingTemperature = in.readInt();
			settingLaser = in.readInt();
			settingInjVoltage = in.readInt();
			settingInjSeconds = in.readInt();
			gelType = (String) in.readObject();
			gelPercent = in.readInt();
			gelThickness = in.readInt();
			gelLotNumber = (String) in.readObject();
			gelExpDate = (String) in.readObject();
			gelAutoSamplerTube = (String) in.readObject();
			gelFileName = (String) in.readObject();
			numberOfLanes = in.readInt();
			wellToReadOrLengthToDetectorDist = in.readInt();
			numChannel = in.readInt();
			numAveragedChannel = in.readInt();
			
			break;
					
		}	
		
	}


	/**
	 * The body is the version int followed by the fields in the layout order. An int field takes 4
	 * bytes and the boolean takes 1 byte, so the reader must call readInt or readBoolean at
	 * exactly the same points.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		
		out.writeInt(EXT_VERSION);
		
		out.writeObject(instrumentMaker);
		out.writeObject(instrumentSerialNo);
		out.writeObject(machineName);
		out.writeObject(userName);
		out.writeObject(runDate);
		out.writeObject(runDateStop);
		out.writeBoolean(capillary);
		out.writeObject(dataCollectionVersion);
		out.writeObject(moduleFileName);
		out.writeInt(settingEpVoltage);
		out.writeInt(settingEpCurrent);
		out.writeInt(settingEpPower);
		out.writeInt(settingTemperature);
		out.writeInt(settingLaser);
		out.writeInt(settingInjVoltage);
		out.writeInt(settingInjSeconds);
		out.writeObject(gelType);
		out.writeInt(gelPercent);
		out.writeInt(gelThickness);
		out.writeObject(gelLotNumber);
		out.writeObject(gelExpDate);
		out.writeObject(gelAutoSamplerTube);
		out.writeObject(gelFileName);
		out.writeInt(numberOfLanes);
		out.writeInt(wellToReadOrLengthToDetectorDist);
		out.writeInt(numChannel);
		out.writeInt(numAveragedChannel);
	}


	public String getInstrumentMaker() {
		return instrumentMaker;
	}

	/**
	 * Like each setter in this class, it stores the value unchecked and marks the object dirty
	 * even when the new value equals the old one.
	 */
	public void setInstrumentMaker(String instrumentMaker) {
		this.instrumentMaker = instrumentMaker;
		setDataDirty(true);
	}

	
	public void setInstrumentSerialNo(String instrumentSerialNo) {
		this.instrumentSerialNo = instrumentSerialNo;
		setDataDirty(true);
	}

	
	public String getInstrumentSerialNo() {
		return instrumentSerialNo;
	}

	
	public void setMachineName(String machineName) {
		this.machineName = machineName;
		setDataDirty(true);
	}

	
	public String getMachineName() {
		return machineName;
	}

	
	public void setRunDate(Timestamp runDate) {
		this.runDate = runDate;
		setDataDirty(true);
	}

	
	public Timestamp getRunDate() {
		return runDate;
	}


	public void setRunDateStop(Timestamp runDateStop) {
		this.runDateStop = runDateStop;
		setDataDirty(true);
	}


	public Timestamp getRunDateStop() {
		return runDateStop;
	}


	public void setCapillary(boolean capillary) {
		this.capillary = capillary;
		setDataDirty(true);
	}


	public boolean isCapillary() {
		return capillary;
	}



	public void setDataCollectionVersion(String dataCollectionVersion) {
		this.dataCollectionVersion = dataCollectionVersion;
		setDataDirty(true);
	}


	public String getDataCollectionVersion() {
		return dataCollectionVersion;
	}



	public void setModuleFileName(String moduleFileName) {
		this.moduleFileName = moduleFileName;
		setDataDirty(true);
	}


	public String getModuleFileName() {
		return moduleFileName;
	}



	/**
	 * The accessor names for the electrophoresis and injection settings drop the setting prefix
	 * that the fields carry. For example, setEpVoltage writes settingEpVoltage.
	 */
	public void setEpVoltage(int settingEpVoltage) {
		this.settingEpVoltage = settingEpVoltage;
		setDataDirty(true);
	}


	public int getEpVoltage() {
		return settingEpVoltage;
	}



	public void setEpCurrent(int settingEpCurrent) {
		this.settingEpCurrent = settingEpCurrent;
		setDataDirty(true);
	}


	public int getEpCurrent() {
		return settingEpCurrent;
	}



	public void setEpPower(int settingEpPower) {
		this.settingEpPower = settingEpPower;
		setDataDirty(true);
	}


	public int getEpPower() {
		return settingEpPower;
	}



	public void setTemperature(int settingTemperature) {
		this.settingTemperature = settingTemperature;
		setDataDirty(true);
	}


	public int getTemperature() {
		return settingTemperature;
	}



	public void setLaser(int settingLaser) {
		this.settingLaser = settingLaser;
		setDataDirty(true);
	}


	public int getLaser() {
		return settingLaser;
	}



	public void setInjVoltage(int settingInjVoltage) {
		this.settingInjVoltage = settingInjVoltage;
		setDataDirty(true);
	}


	public int getInjVoltage() {
		return settingInjVoltage;
	}



	public void setInjSeconds(int settingInjSeconds) {
		this.settingInjSeconds = settingInjSeconds;
		setDataDirty(true);
	}


	public int getInjSeconds() {
		return settingInjSeconds;
	}



	public void setGelType(String gelType) {
		this.gelType = gelType;
		setDataDirty(true);
	}


	public String getGelType() {
		return gelType;
	}



	public void setGelPercent(int gelPercent) {
		this.gelPercent = gelPercent;
		setDataDirty(true);
	}


	public int getGelPercent() {
		return gelPercent;
	}



	public void setGelThickness(int gelThickness) {
		this.gelThickness = gelThickness;
		setDataDirty(true);
	}


	public int getGelThickness() {
		return gelThickness;
	}



	public void setGelLotNumber(String gelLotNumber) {
		this.gelLotNumber = gelLotNumber;
		setDataDirty(true);
	}


	public String getGelLotNumber() {
		return gelLotNumber;
	}



	public void setGelExpDate(String gelExpDate) {
		this.gelExpDate = gelExpDate;
		setDataDirty(true);
	}


	public String getGelExpDate() {
		return gelExpDate;
	}



	public void setGelAutoSamplerTube(String gelAutoSamplerTube) {
		this.gelAutoSamplerTube = gelAutoSamplerTube;
		setDataDirty(true);
	}


	public String getGelAutoSamplerTube() {
		return gelAutoSamplerTube;
	}



	public void setGelFileName(String gelFileName) {
		this.gelFileName = gelFileName;
		setDataDirty(true);
	}


	public String getGelFileName() {
		return gelFileName;
	}



	public void setNumberOfLanes(int numberOfLanes) {
		this.numberOfLanes = numberOfLanes;
		setDataDirty(true);
	}


	public int getNumberOfLanes() {
		return numberOfLanes;
	}



	/**
	 * Stores a single int with no unit or range check; the object keeps no flag saying which of
	 * the two distances in the name the value holds.
	 */
	public void setWellToReadOrLengthToDetectorDist(
			int wellToReadOrLengthToDetectorDist) {
		this.wellToReadOrLengthToDetectorDist = wellToReadOrLengthToDetectorDist;
		setDataDirty(true);
	}


	public int getWellToReadOrLengthToDetectorDist() {
		return wellToReadOrLengthToDetectorDist;
	}



	public void setNumChannel(int numChannel) {
		this.numChannel = numChannel;
		setDataDirty(true);
	}


	public int getNumChannel() {
		return numChannel;
	}



	public void setNumAveragedChannel(int numAveragedChannel) {
		this.numAveragedChannel = numAveragedChannel;
		setDataDirty(true);
	}


	public int getNumAveragedChannel() {
		return numAveragedChannel;
	}

	
}
