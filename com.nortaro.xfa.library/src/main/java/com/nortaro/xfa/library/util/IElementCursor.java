package com.nortaro.xfa.library.util;

import java.sql.Timestamp;

/**
 * A forward only cursor to navigate XML documents.
 * 
 */
public interface IElementCursor {

	/**
	 * Get a string
	 * 
	 * @param tag
	 *            tag of the target string node.
	 * @return string.
	 */
	public String getString(String tag);

	/**
	 * Get an int
	 * 
	 * @param tag
	 *            tag of the target int node.
	 * @return int.
	 */
	public int getInt(String tag);

	/**
	 * Get a date.
	 * 
	 * @param tag
	 *            tag of the date node.
	 * @return date.
	 */
	public Timestamp getDate(String tag);

	/**
	 * Count number of tags until an end tag is reached.
	 * 
	 * @param tag
	 *            tag to count.
	 * @param endtag
	 *            end tag.
	 * @return number of occurrences.
	 */
	public int getTagCount(String tag, String endtag);

	/**
	 * Set the cursor as if a node has been traversed.
	 * 
	 * @param markerTag
	 *            tag of the node.
	 */
	public boolean setCursorAfter(String markerTag);

	/**
	 * Get a boolean
	 * 
	 * @param tag
	 *            tag of the target string node.
	 * @return boolean.
	 */
	public boolean getBoolean(String tag);

	/**
	 * Get a double.
	 * 
	 * @param tag
	 *            tag of the double node.
	 * @return double.
	 */
	public double getDouble(String tag);

	/**
	 * Return an array of ints
	 */
	public int[] getIntArray(String tag);

	/**
	 * Get an attribute as an integer.
	 * @param tag tag of the attribute.
	 * @return integer.
	 */
	public int getAttributeAsInt(String tag);

	/**
	 * Get an attribute as a string.
	 * @param tag tag of the attribute
	 * @return string
	 */
	public String getAttributeAsString(String tag);

	/**
	 * Set the cursor to a node.
	 * @param markerTag tag of the target node.
	 * @return true if the node exists; false otherwise.
	 */
	public boolean setCursorTo(String markerTag);

	/**
	 * Get an attribute as a boolean.
	 * @param tag tag of the attribute.
	 * @return true if the attribute exists and has the value "true"; false otherwise.
	 */
	public boolean getAttributeAsBoolean(String tag);


	/**
	 * Get an attribute as a double.
	 * @param tag tag of the attribute.
	 * @return double
	 */
	public double getAttributeAsDouble(String tag);

	/**
	 * Move the cursor one node and then set the cursor to the next node.
	 * @param markerTag tag of the next node.
	 */
	public void nextElement(String markerTag);
}
