/*
 * Stands in for an ISampleDataCollectionInfo whose contents come from a DataLoader, and forwards
 * each of its methods, including Externalizable reading and writing and clone, to the object
 * returned by getData(). The constructor hands the loader to AbstractProxy, and this class
 * declares no fields besides the serial version, so all reads, writes and serialization act on
 * that one delegate. Callers can use the proxy wherever the interface is expected and get the same
 * results they would get from the delegate itself.
 */
package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo;
import com.nortaro.xfa.library.lazy.AbstractProxy;
import com.nortaro.xfa.library.lazy.DataLoader;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;

/**
 * {@link ISampleDataCollectionInfo} proxy.
 */
public class SampleDataCollectionInfoProxy extends AbstractProxy<ISampleDataCollectionInfo> implements
		ISampleDataCollectionInfo
{
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -2223139600795213163L;

	/**
	 * @param loader loads the proxied data on demand
	 */
	public SampleDataCollectionInfoProxy(DataLoader<ISampleDataCollectionInfo> loader)
	{
		// The loader goes only to the superclass. No method in this class uses it directly; each
		// one reaches the data through getData().
		super(loader);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Deserialization fills the delegate rather than the proxy. This is sufficient because the
		// proxy has no fields of its own that the stream would need to restore.
		getData().readExternal(in);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The bytes written are exactly those the delegate's writeExternal produces, so the stream
		// layout matches writing the delegate directly and contains nothing about the proxy or its
		// loader.
		getData().writeExternal(out);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getInstrumentMaker()
	 */
	public String getInstrumentMaker()
	{
		// Each getter below follows this shape: one getData() call, then the same-named call on
		// its result, returned unchanged. A null String or a zero number therefore comes straight
		// from the delegate.
		return getData().getInstrumentMaker();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setInstrumentMaker(java.lang.String)
	 */
	public void setInstrumentMaker(String instrumentMaker)
	{
		// Setters pass their argument on without any checks, so null, empty or out-of-range values
		// reach the delegate's own setter as given. A value set here is read back by the matching
		// getter only as far as getData() returns the same object across calls.
		getData().setInstrumentMaker(instrumentMaker);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setInstrumentSerialNo(java.lang.String)
	 */
	public void setInstrumentSerialNo(String instrumentSerialNo)
	{
		// The serial number stays a String and is not parsed or trimmed here, so its exact
		// characters reach the delegate.
		getData().setInstrumentSerialNo(instrumentSerialNo);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getInstrumentSerialNo()
	 */
	public String getInstrumentSerialNo()
	{
		return getData().getInstrumentSerialNo();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setMachineName(java.lang.String)
	 */
	public void setMachineName(String machineName)
	{
		getData().setMachineName(machineName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getMachineName()
	 */
	public String getMachineName()
	{
		return getData().getMachineName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setRunDate(java.sql.Timestamp)
	 */
	public void setRunDate(Timestamp runDate)
	{
		// Timestamp is mutable, and this method hands the caller's instance over as is without
		// making a copy.
		getData().setRunDate(runDate);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getRunDate()
	 */
	public Timestamp getRunDate()
	{
		// No copy is made here either, so the caller receives whatever Timestamp instance the
		// delegate's getter returns.
		return getData().getRunDate();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setRunDateStop(java.sql.Timestamp)
	 */
	public void setRunDateStop(Timestamp runDateStop)
	{
		// The stop time is set independently of the start time. This proxy does not check that the
		// stop time is later than or equal to setRunDate's value.
		getData().setRunDateStop(runDateStop);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getRunDateStop()
	 */
	public Timestamp getRunDateStop()
	{
		return getData().getRunDateStop();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setCapillary(boolean)
	 */
	public void setCapillary(boolean capillary)
	{
		// Being a primitive boolean, this value has no null case to forward.
		getData().setCapillary(capillary);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#isCapillary()
	 */
	public boolean isCapillary()
	{
		return getData().isCapillary();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setDataCollectionVersion(java.lang.String)
	 */
	public void setDataCollectionVersion(String dataCollectionVersion)
	{
		getData().setDataCollectionVersion(dataCollectionVersion);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getDataCollectionVersion()
	 */
	public String getDataCollectionVersion()
	{
		return getData().getDataCollectionVersion();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setModuleFileName(java.lang.String)
	 */
	public void setModuleFileName(String moduleFileName)
	{
		getData().setModuleFileName(moduleFileName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getModuleFileName()
	 */
	public String getModuleFileName()
	{
		return getData().getModuleFileName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setEpVoltage(int)
	 */
	public void setEpVoltage(int epVoltage)
	{
		// The int is forwarded as given; a negative or zero voltage is neither rejected nor
		// converted by the proxy.
		getData().setEpVoltage(epVoltage);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getEpVoltage()
	 */
	public int getEpVoltage()
	{
		return getData().getEpVoltage();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setEpCurrent(int)
	 */
	public void setEpCurrent(int epCurrent)
	{
		getData().setEpCurrent(epCurrent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getEpCurrent()
	 */
	public int getEpCurrent()
	{
		return getData().getEpCurrent();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setEpPower(int)
	 */
	public void setEpPower(int epPower)
	{
		getData().setEpPower(epPower);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getEpPower()
	 */
	public int getEpPower()
	{
		return getData().getEpPower();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setTemperature(int)
	 */
	public void setTemperature(int temperature)
	{
		getData().setTemperature(temperature);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getTemperature()
	 */
	public int getTemperature()
	{
		return getData().getTemperature();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setLaser(int)
	 */
	public void setLaser(int laser)
	{
		// As with the other int properties, there is no mapping or range check here; the meaning
		// of the number is left entirely to the delegate.
		getData().setLaser(laser);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getLaser()
	 */
	public int getLaser()
	{
		return getData().getLaser();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setInjVoltage(int)
	 */
	public void setInjVoltage(int injVoltage)
	{
		getData().setInjVoltage(injVoltage);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getInjVoltage()
	 */
	public int getInjVoltage()
	{
		return getData().getInjVoltage();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setInjSeconds(int)
	 */
	public void setInjSeconds(int injSeconds)
	{
		getData().setInjSeconds(injSeconds);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getInjSeconds()
	 */
	public int getInjSeconds()
	{
		return getData().getInjSeconds();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelType(java.lang.String)
	 */
	public void setGelType(String gelType)
	{
		getData().setGelType(gelType);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelType()
	 */
	public String getGelType()
	{
		return getData().getGelType();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelPercent(int)
	 */
	public void setGelPercent(int gelPercent)
	{
		// The percentage is passed through as a raw int, with no check that it lies between 0 and
		// 100.
		getData().setGelPercent(gelPercent);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelPercent()
	 */
	public int getGelPercent()
	{
		return getData().getGelPercent();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelThickness(int)
	 */
	public void setGelThickness(int gelThickness)
	{
		getData().setGelThickness(gelThickness);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelThickness()
	 */
	public int getGelThickness()
	{
		return getData().getGelThickness();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelLotNumber(java.lang.String)
	 */
	public void setGelLotNumber(String gelLotNumber)
	{
		getData().setGelLotNumber(gelLotNumber);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelLotNumber()
	 */
	public String getGelLotNumber()
	{
		return getData().getGelLotNumber();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelExpDate(java.lang.String)
	 */
	public void setGelExpDate(String gelExpDate)
	{
		// The expiry date is a String here, unlike the run dates, so it is not parsed as a
		// Timestamp before reaching the delegate.
		getData().setGelExpDate(gelExpDate);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelExpDate()
	 */
	public String getGelExpDate()
	{
		return getData().getGelExpDate();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelAutoSamplerTube(java.lang.String)
	 */
	public void setGelAutoSamplerTube(String gelAutoSamplerTube)
	{
		getData().setGelAutoSamplerTube(gelAutoSamplerTube);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelAutoSamplerTube()
	 */
	public String getGelAutoSamplerTube()
	{
		return getData().getGelAutoSamplerTube();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setGelFileName(java.lang.String)
	 */
	public void setGelFileName(String gelFileName)
	{
		getData().setGelFileName(gelFileName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getGelFileName()
	 */
	public String getGelFileName()
	{
		return getData().getGelFileName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setNumberOfLanes(int)
	 */
	public void setNumberOfLanes(int numberOfLanes)
	{
		// The lane count is not compared with any other property by this proxy, so inconsistent
		// values pass through unchanged.
		getData().setNumberOfLanes(numberOfLanes);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getNumberOfLanes()
	 */
	public int getNumberOfLanes()
	{
		return getData().getNumberOfLanes();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setWellToReadOrLengthToDetectorDist(int)
	 */
	public void setWellToReadOrLengthToDetectorDist(int wellToReadOrLengthToDetectorDist)
	{
		// A single int is forwarded for this property, with no unit conversion applied by the
		// proxy.
		getData().setWellToReadOrLengthToDetectorDist(wellToReadOrLengthToDetectorDist);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getWellToReadOrLengthToDetectorDist()
	 */
	public int getWellToReadOrLengthToDetectorDist()
	{
		return getData().getWellToReadOrLengthToDetectorDist();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setNumChannel(int)
	 */
	public void setNumChannel(int numChannel)
	{
		// The channel count and the averaged-channel count are set by separate calls. Nothing here
		// keeps the averaged count at or below the total.
		getData().setNumChannel(numChannel);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getNumChannel()
	 */
	public int getNumChannel()
	{
		return getData().getNumChannel();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#setNumAveragedChannel(int)
	 */
	public void setNumAveragedChannel(int numAveragedChannel)
	{
		getData().setNumAveragedChannel(numAveragedChannel);
	}

	/*
	 * (non-Javadoc)
	 * @see com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo#getNumAveragedChannel()
	 */
	public int getNumAveragedChannel()
	{
		return getData().getNumAveragedChannel();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		// The copy comes from the delegate, so the caller receives whatever object the delegate's
		// clone returns rather than a new proxy around the same loader. Because this override
		// declares no CloneNotSupportedException, callers do not need a try block.
		return getData().clone();
	}
}
