/*
 * Converts a time of day between an "h:m:s.f" string and an int packing hour, minute, second and
 * hundredths as one byte each, high to low. The string constructor feeds the ext methods and
 * setTime; the int constructor feeds the get methods and the formatters.
 */
package com.nortaro.xfa.library.abif;

public class ABIFTime {
	
	// Class member variable
	int time;
	
	// Constructor
	public ABIFTime(int time){
		this.time = time;
	}
	
	// Editable to new time
	String realTime;
	int first;
	int second;
	int dot;
	int length;
	
	/**
	 * The text must hold two colons and a dot; the ext methods cut the fields out between these
	 * stored positions.
	 */
	public ABIFTime(String realTime){
		this.realTime = realTime;
		this.first = this.realTime.indexOf(':');
		this.second = this.realTime.lastIndexOf(':');
		this.dot = this.realTime.indexOf('.');
		this.length = this.realTime.length();
	}
	
	// Extract time from its respective format
	public int extHSecond(){
		return Integer.parseInt(realTime.substring(dot+1, length));
	}
	
	public int extSecond(){
		return Integer.parseInt(realTime.substring(this.second+1, dot));
	}
	
	public int extMinute(){
		return Integer.parseInt(realTime.substring(first+1, second));
	}
	
	public int extHour(){
		return Integer.parseInt(realTime.substring(0, first));
	}
	
	// Converts time to required format based on above extraction
	public int setTime(){
		// Each field below the hour becomes two hex digits, so "13:05:09.07" joins "d", "05",
		// "09", "07" into 0x0d050907.
		String hSecHex = Integer.toHexString(extHSecond());
		if(hSecHex.length() != 2){
			hSecHex = "0" + hSecHex;
		}
		String secHex = Integer.toHexString(extSecond());
		if(secHex.length() != 2){
			secHex = "0" + secHex;
		}
		String minHex = Integer.toHexString(extMinute());
		if(minHex.length() != 2){
			minHex = "0" + minHex;
		}
		String hourHex = Integer.toHexString(extHour());
		String fhSecHex = hourHex+minHex+secHex+hSecHex;
		return Integer.parseInt(fhSecHex, 16);
	}
	
	// Convert back to previous format
	public int getHSecond(){
		// The byte cast keeps the low eight bits, so 0x0d050907 gives 13, 5, 9 and 7.
		return (byte) time;
	}
	
	public int getSecond(){
		return (byte) (time>>8);
	}
	
	public int getMinute(){
		return (byte) (time>>16);
	}
	
	public int getHour(){
		return (byte) (time>>24);
	}
	
	// Returns time in required format during write
	public String getTime(){
		return this.getHour()+":"+this.getMinute()+":"+this.getSecond()+"."+this.getHSecond();
	}
	
	// Converts single digit numbers to two digits
	public String getFormatTime(){
		String finalTime = this.getTime();
		String newTime = null;
		int firstInd = finalTime.indexOf(':');
		int secondInd = finalTime.lastIndexOf(':');
		int dotInd = finalTime.indexOf('.');
		// A gap of 3 between separators means that field already has two digits; "13:5:9.7" has
		// gaps of 2 and becomes "13:05:09.7", with hundredths never padded.
		if((secondInd-firstInd==3) || (dotInd-secondInd==3)){
			if(secondInd-firstInd==3){
				if(dotInd-secondInd==3){
					newTime = finalTime;
				}
				else{
					newTime = this.getHour()+":"+this.getMinute()+":0"+this.getSecond()+"."+this.getHSecond();
				}
			}
			else{
				newTime = this.getHour()+":0"+this.getMinute()+":"+this.getSecond()+"."+this.getHSecond();
			}
		}
		else{
				newTime = this.getHour()+":0"+this.getMinute()+":0"+this.getSecond()+"."+this.getHSecond();
		}
		return newTime;
	}
}
