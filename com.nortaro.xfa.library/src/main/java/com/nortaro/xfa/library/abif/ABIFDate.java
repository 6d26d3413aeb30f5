package com.nortaro.xfa.library.abif;

/// <summary>
/// A date held either as a packed int or as a "month/day/year" string.
/// </summary>
public class ABIFDate {
	int date;
	String realDate;
	int first;
	int second;
	int length;

	/**
	 * Only this constructor fills date. The string form leaves it 0, and setDate returns the
	 * packed value without storing it.
	 */
	public ABIFDate(int iDate) {
		date = iDate;
	}

	public ABIFDate(String sDate) {


		realDate = sDate;
		// Parsing needs "month/day/year" with two slashes. With one slash, first equals second,
		// the day part is empty and parseInt throws NumberFormatException.
		first = realDate.indexOf('/');
		second = realDate.lastIndexOf('/');
		length = realDate.length();


	}


	// extract the parts of the date string
	public int extYear() {
		String yearString = realDate.substring(second+1,length);

		return Integer.parseInt(yearString); 

	}

	public int extDay() {
		String dayString = realDate.substring(first+1, second);

		return Integer.parseInt(dayString); 
	}

	public int extMonth() {
		String monthString = realDate.substring(0, first);

		return Integer.parseInt(monthString);

	}

	public int setDate () {
		// packs year, month and day into one 32 bit number
		String realMonth = Integer.toHexString(extMonth());
		if (realMonth.length() != 2)
			realMonth = '0' + realMonth;
		String realDay = Integer.toHexString(extDay());
		if (realDay.length() !=2)
			realDay = '0' + realDay;
		String realYear = Integer.toHexString(extYear());

		// Month and day take two hex digits each, and the year takes the rest. Example: 3/15/2005
		// gives "7d5"+"03"+"0f" = 0x07D5030F.
		return Integer.parseInt(realYear+realMonth+realDay, 16);
	}

	public int getDay() {
		// Cast to a signed byte, so a day or month above 127 would read negative.
		return ((byte)date);  // byte #1
	}

	public int getMonth() {
		int temp = (byte)(date >> 8); // byte #2
		return temp;  
	}

	public int getYear() {
		int temp = date >> 16;  // bytes 3&4
		return temp ;
	}

	public String getDate() {
		return (this.getMonth() + "/" + this.getDay() + "/" + this.getYear());
	}


}
