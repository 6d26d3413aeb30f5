package com.nortaro.xfa.library.util;

import java.sql.Timestamp;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader over all elements of a document in document order. Each lookup scans forward from the
 * cursor, and most lookups move the cursor past the match.
 */
public class ElementCursor implements IElementCursor {

	private NodeList nodes;
	private int cursor;

	/**
	 * Construct a cursor for DOM elements
	 * @param document document to wrap.
	 */
	public ElementCursor(Document document) {
		// "*" matches every element in document order, so nested elements follow their parents.
		nodes = document.getElementsByTagName("*");
		cursor = 0;

	}

	/**
	 * Finds the next element named tag at or after the cursor and moves the cursor just past it.
	 * When none remains it returns null and leaves the cursor unchanged.
	 */
	private String getRawString(String tag) {

		for (int i = cursor; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			String tname = element.getTagName();
			if (tname != null && tname.equals(tag)) {
				cursor = i + 1;
				return element.getTextContent();
			}
		}
		return null;
	}

	/**
	 * Get a string
	 * @param tag tag of the target string node.
	 * @return string.
	 */
	public String getString(String tag) {
		// A missing tag yields an empty string rather than null.
		String value = getRawString(tag);
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * Get an int
	 * @param tag tag of the target int node.
	 * @return int.
	 */
	public int getInt(String tag) {
		String value = getRawString(tag);
		if (value != null) {
			// Non-numeric or empty text throws NumberFormatException; a missing tag yields 0.
			return Integer.parseInt(value);
		}
		return 0;
	}

	/**
	 * Get a date.
	 * @param tag tag of the date node.
	 * @return date.
	 */
	public Timestamp getDate(String tag) {
		String value = getRawString(tag);
		if (value != null) {
			// Text holds epoch milliseconds, as written by XmlUtil for a Timestamp. A missing tag
			// yields the current time.
			long time = Long.parseLong(value);
			return new Timestamp(time);
		}
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Get a double.
	 * @param tag tag of the double node.
	 * @return double.
	 */
	public double getDouble(String tag) {
		String value = getRawString(tag);
		if (value != null) {
			return Double.parseDouble(value);
		}
		return 0.0;
	}

	/**
	 * Count number of tags until an end tag is reached.
	 * @param tag tag to count.
	 * @param endtag end tag.
	 * @return number of occurrences.
	 */
	public int getTagCount(String tag, String endtag) {
		// Does not move the cursor. If endtag never appears, elements are counted to the end of
		// the document.
		int count = 0;

		for (int i = cursor; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);

			if (element.getTagName().equals(tag)) {
				count++;
			} else if (element.getTagName().equals(endtag)) {
				break;
			}
		}
		return count;

	}

	/**
	 * Set the cursor to a node.
	 * @param markerTag tag of the target node.
	 * @return true if the node exists; false otherwise.
	 */
	public boolean setCursorTo(String markerTag) {
		for (int i = cursor; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (element.getTagName().equals(markerTag)) {
				// The cursor stays on the match, so the attribute getters read from it and the
				// next lookup can match it again.
				cursor = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * Set the cursor as if a node has been traversed.
	 * @param markerTag tag of the node.
	 */
	public boolean setCursorAfter(String markerTag) {
		for (int i = cursor; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (element.getTagName().equals(markerTag)) {
				cursor = i + 1;
				return true;
			}
		}
		return false;
	}

	/**
	 * Move the cursor one node and then set the cursor to the next node.
	 * @param markerTag tag of the next node.
	 */
	public void nextElement(String markerTag) {
		// Step past the current element first; otherwise setCursorTo would find the same element
		// again.
		cursor++;
		setCursorTo(markerTag);
	}

	/**
	 * Get a boolean
	 * @param tag tag of the target string node.
	 * @return boolean.
	 */

	public boolean getBoolean(String tag) {
		boolean  result;
		String rawString = getRawString(tag);
		if (rawString != null) {
			result =  Boolean.parseBoolean(rawString);
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Return an array of ints
	 */
	@Override
	public int[] getIntArray(String tag) {

		String raw = getRawString(tag);
		if (raw == null) {
			return new int[0];
		}

			// Comma separated, as XmlUtil writes int arrays; "3,1,4" gives {3,1,4}.
			// StringTokenizer skips empty tokens.
			StringTokenizer st = new StringTokenizer(raw, ",");
			int[] values = new int[st.countTokens()];

			int cnt = 0;
			while(st.hasMoreTokens())
			{
				values[cnt++] = Integer.parseInt(st.nextToken());
			}

		return values;
	}

	@Override
	public int getAttributeAsInt(String tag) {
		
		return Integer.parseInt(getAttributeAsString(tag));
	}

	@Override
	public String getAttributeAsString(String tag) {

		// Reads the element at the cursor. An absent attribute gives an empty string, which the
		// int and double getters cannot parse.
		Element e = (Element) nodes.item(cursor);
		return e.getAttribute(tag);
	}


	@Override
	public boolean getAttributeAsBoolean(String tag) {
		// True only for "true", ignoring case.
		return Boolean.valueOf(getAttributeAsString(tag));
	}

	@Override
	public double getAttributeAsDouble(String tag) {
		return Double.valueOf(getAttributeAsString(tag));
	}

}
