/*
 * Computes an MD5 digest of a byte array and returns it as uppercase hexadecimal, two characters
 * per byte, so the 16-byte digest gives 32 characters.
 */
package com.nortaro.xfa.core.domain.parameters;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ChecksumGenerator {

	private ChecksumGenerator() {
	}
	/**
	 * 
	 * @param b bytes
	 * @return MD5 checksum of data
	 */
	public static String getChecksum( byte[] b)  {
		/* convert the byte to hex format */
		String result = null;
		//MD5, length is always 16
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(b);
			byte[] encodedBytes = md5.digest();
			result = byteArrayToHexString( encodedBytes);
		} catch( NoSuchAlgorithmException  ex) {
			// A missing MD5 provider is rethrown unchecked, so callers never have to handle the
			// checked exception.
			throw new RuntimeException(ex);
		}
		return result;
	}

	private static String byteArrayToHexString(byte[] b) {
		String result = null;
		/* convert the byte to hex format */
		if( b != null && b.length > 0 ) {
			StringBuffer hexString = new StringBuffer( b.length * 2);
			String hexPairs[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
			byte temp;
			for(int i = 0; i < b.length; i++) {
				temp = (byte) (b[i] & 0x000000F0);
				// temp is widened to a sign-extended int before the shift, so the next mask is
				// what keeps the index between 0 and 15: for byte 0xAB, 0xA0 is -96, the shift
				// gives byte 0xFA, and masking leaves 10, the index of A.
				temp = (byte) (temp >>> 4);
				temp = (byte) (temp & 0x0000000F);
				hexString.append( hexPairs[temp]);
				temp = (byte) (b[i] & 0x0000000F);
				hexString.append( hexPairs[temp]);
			}
			result = new String(hexString);
		}
		return result;
	}

}
