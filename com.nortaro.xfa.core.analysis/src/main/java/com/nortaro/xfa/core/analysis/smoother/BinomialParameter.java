/*
 * Holds the single setting for the binomial smoother, the number of smoothing passes, and stores
 * it in two formats. The XML form is a binomial-smoother root holding file-version and
 * smooth-value elements. The byte form is the writeExternal stream, compressed by ToolBox. Each
 * new or cloned instance gets its own validator bound to itself. Both readers apply the stored
 * count only when its version equals EXT_VERSION. Otherwise they keep the current value.
 */
package com.nortaro.xfa.core.analysis.smoother;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;
import com.nortaro.xfa.core.domain.utilities.ToolBox;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This parameter, <code>BinomialParameter</code>, provides a parameter data
 * object instance for <code>BinomialSmoother</code> to use to smooth a data
 * curve.
 */
public class BinomialParameter extends ParameterDataObject implements
		Cloneable, Externalizable {

	private static final long serialVersionUID = -2103332739753972390L;

	/**
	 * Written first by writeExternal and as file-version by getXML, and compared by both readers
	 * before they accept a count.
	 */
	private static final int EXT_VERSION = 1;

	public static final int NO_SMOOTH = 0;

	/**
	 * Preset pass counts: LIGHT_SMOOTH runs two passes and HEAVY_SMOOTH runs eight.
	 */
	public static final int LIGHT_SMOOTH = 2;

	public static final int HEAVY_SMOOTH = 8;

	private static final String BINOMIAL_SMOOTHER_TAG = "binomial-smoother";

	private static final String SMOOTH_VALUE_TAG = "smooth-value";

	/**
	 * Parameter id for number of times to smooth a curve. If the value is
	 * positive, the curve is smoothed "so many" times. If the value is zero,
	 * the curve is not smoothed.
	 */
	public static final String P_SMOOTH = "com.nortaro.xfa.core.analysis.smoother.binomial.smooth";

	/**
	 * The number of passes BinomialSmoother runs, so a new instance does no smoothing until this
	 * is set.
	 */
	protected int smoothValue = 0;

	/**
	 * Default class constructor.
	 */
	public BinomialParameter() {
		super();
		// The validator is bound to this instance, so its validate() reads this object's count.
		validator = new BinomialParameterValidator(this);
	}

	public void init() {
		// Sets the field directly, so unlike setSmoothValue this does not mark the data dirty.
		smoothValue = NO_SMOOTH;
		return;
	}

	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.smoother";
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		// The version comes first, and any value other than EXT_VERSION skips the count, leaving
		// smoothValue unchanged.
		int version = in.readInt();

		switch (version) {

		case EXT_VERSION:
			smoothValue = in.readInt();

		default:
			break;
		}

		return;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// Version then count: the order readExternal reads them in.
		out.writeInt(EXT_VERSION);
		out.writeInt(smoothValue);
		return;
	}

	public Object clone() {
		BinomialParameter copy = (BinomialParameter) super.clone();
		// Gives the copy its own validator, so validating the copy checks the copy's count and not
		// the original's.
		copy.validator = new BinomialParameterValidator(copy);
		return copy;
	}

	public int getSmoothValue() {
		return smoothValue;
	}

	public void setSmoothValue(int smoothValue) {
		this.smoothValue = smoothValue;
		setDataDirty(true);
		return;
	}

	/**
	 * Equality rests on the pass count alone, and a null or non-BinomialParameter argument gives
	 * false.
	 */
	public boolean compareValue(IDataObject dataObject) {

		if (!(dataObject instanceof BinomialParameter)) {
			return false;
		}

		BinomialParameter otherBinomialParameter = (BinomialParameter) dataObject;

		return otherBinomialParameter.smoothValue == smoothValue;
	}

	public String getXML() throws DataAccessException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		final Document docXML = XmlUtil.createDocument();

		final Element rootXML = docXML.createElement(BINOMIAL_SMOOTHER_TAG);
		docXML.appendChild(rootXML);
		XmlUtil.addChildTextElement(docXML, rootXML, "file-version",
				(long) EXT_VERSION);

		// -- smooth value parameter
		XmlUtil.addChildTextElement(docXML, rootXML, SMOOTH_VALUE_TAG,
				smoothValue);

		try {
			XmlUtil.writeDocument(os, docXML);
		} catch (Exception e) {
			throw new DataAccessException("Unable to create XML", e);
		}

		return os.toString();
	}

	public void setXML(String xmlString) throws DataAccessException {

		try {

			final IElementCursor xmlReader = XmlUtil.createElementCursor(XmlUtil.readString(xmlString));

			int version = xmlReader.getInt("file-version");

			// A different file-version leaves the value untouched and raises no error.
			if (version == EXT_VERSION) {
				// Going through the setter marks the data dirty, and the count is not checked
				// here.
				setSmoothValue(xmlReader.getInt(SMOOTH_VALUE_TAG));
			}
		} catch (DataAccessException dae) {
			throw dae;
		} catch (Exception e) {
			throw new DataAccessException("Unable to parse XML: " + analyzerID,
					e);
		}

	}

	public byte[] getBytes() throws DataAccessException {

		try {

			ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();

			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayStream);
			writeExternal(objectOutputStream);
			// Flushing before toByteArray ensures the buffered writeExternal data is in the array.
			objectOutputStream.flush();

			byte[] returnValue = byteArrayStream.toByteArray();
			objectOutputStream.close();

			returnValue = ToolBox.compressByteArray(returnValue);

			return returnValue;

		} catch (IOException ioe) {
			throw new DataAccessException(ioe);
		}
	}

	public void setBytes(byte[] bytes) throws DataAccessException {

		try {

			// An empty array keeps the current value, while a null array throws inside the try and
			// comes out wrapped as DataAccessException.
			if (bytes.length > 0) {

				bytes = ToolBox.uncompressByteArray(bytes);

				ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(
						bytes);

				ObjectInputStream objectInputStream = new ObjectInputStream(
						byteArrayStream);
				readExternal(objectInputStream);
				objectInputStream.close();
			}
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}

	public void revertToDefaults() {
		// Restores NO_SMOOTH without setting the dirty flag.
		init();
	}
}
