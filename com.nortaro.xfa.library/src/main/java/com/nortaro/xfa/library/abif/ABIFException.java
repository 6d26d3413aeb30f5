/*
 * Abstract checked exception base that carries a numeric error id alongside its message text.
 */
package com.nortaro.xfa.library.abif;

public abstract class ABIFException extends Exception {

	int mID;
	String mMsg;

	public ABIFException(int pID, String pMsg) {
		super(pMsg);
		mID = pID;
		mMsg = pMsg;
	}

	public abstract int getID();

	public String getMsg()
	{
		return(mMsg);
	}

}
