package com.nortaro.xfa.library.util;

/**
 * <p>This class provides utilities to validate entity names.</p> 
 *
 */
public class EntityNameValidator {

	private static char[] illegal = {'\\','/',':','*','?','\"','<','>','\'','\174','&','&','#'};		

	/**
	 * Get an illegal character
	 * @param value value to check.
	 * @return the last illegal character found, or '\0' if legal
	 */
	public static char badCharacter(String value) {
		
		char c = 0;
		
		// Scans the whole string, so with several illegal characters the last one found is
		// returned. Returns 0 when there is none.
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (!Character.isLetterOrDigit(ch)) {
				for (int j = 0; j < illegal.length; j++) {
					if (illegal[j] == ch) {
						c = ch;
						break;
					}
				}
			}
		}
		return c;
	}
	
	public static String composeMessage(char c)
	{
		String message = " is an illegal character. Please enter a name with valid characters.";
		StringBuffer buf = new StringBuffer();
		buf.append(c);
		if(c=='&')
			buf.append(c);
		buf.append(message);
		buf.append("\n");
		buf.append("Illegal characters are:");
		// Appends the table characters one after another, with no separators.
		buf.append(EntityNameValidator.illegal);
		
		return buf.toString();
	}

	/**
	 * Is an illegal character?
	 * @param c character to check.
	 * @return true if an illegal character;false otherwise
	 */
	public static boolean isBadCharacter(char c) {
		
		for (int j = 0; j < illegal.length; j++) {
			if (illegal[j] == c){
				return true;
			}
		}
		
		return false;
	}

	
}
