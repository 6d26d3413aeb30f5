package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.core.domain.sample.IPeak;
import com.nortaro.xfa.core.domain.sample.ISample;

/**
 * peak proxy for persistent data
 */
public class PeakProxy
{
	/**
	 * the dye
	 */
	private int dye;

	/**
	 * scan number
	 */
	private double scanNumber;
	
	/**
	 * the sample
	 */
	private ISample sample;

	/**
	 * constructor
	 * 
	 * @param dye
	 * @param scanNumber
	 * @param sample
	 */
	public PeakProxy(int dye, double scanNumber, ISample sample)
	{
		this.dye = dye;
		this.scanNumber = scanNumber;
		this.sample = sample;
	}
	

	/**
	 * @return the dye
	 */
	public int getDye()
	{
		return dye;
	}

	/**
	 * @param dye the dye to set
	 */
	public void setDye(int dye)
	{
		this.dye = dye;
	}

	/**
	 * @return the scanNumber
	 */
	public double getScanNumber()
	{
		return scanNumber;
	}

	/**
	 * @param scanNumber the scanNumber to set
	 */
	public void setScanNumber(double scanNumber)
	{
		this.scanNumber = scanNumber;
	}
	
	/**
	 * match with a peak
	 * 
	 * @param peak
	 */
	public boolean match(IPeak peak)
	{
		if (peak == null)
			return false;
		
		// A peak matches on dye index and exact double equality of scan number, so the stored scan
		// number must be the peak's own value. The sample is not compared, and a null peak never
		// matches.
		return (peak.getDyeIndex() == this.dye && peak.getScanNumber() == this.scanNumber);
	}


	/**
	 * @return the sample
	 */
	public ISample getSample()
	{
		return sample;
	}


	/**
	 * @param sample the sample to set
	 */
	public void setSample(ISample sample)
	{
		this.sample = sample;
	}
	
		
}
