/*
 * Concrete ABIF exception whose id getter returns the id stored by the base constructor.
 */
package com.nortaro.xfa.library.abif;

public class ABIFIOException extends ABIFException  {

	private static final long serialVersionUID = -8805986477145376715L;

	public ABIFIOException( int pID, String pMsg)
	{
		super (pID, pMsg);

	}
	
	public int getID()
	{
		return mID;
	}

}
