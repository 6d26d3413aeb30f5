/*
 * Holds the two sizing quality thresholds and the linear fragment range that
 * X2SizingQualityEvaluator reads, with defaults 0.25, 0.75, 0 and 800. The four values travel in
 * one fixed order through two formats, each tagged with EXT_VERSION. One is Java externalization,
 * wrapped by getBytes and setBytes. The other is the XML form produced by getXML and read by
 * setXML. Setters mark the object dirty, and each instance owns an
 * X2SizingQualityParameterValidator bound to itself, which clone rebinds to the copy.
 */
package com.nortaro.xfa.core.analysis.sizingquality;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.ParameterDataObject;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class X2SizingQualityParameter extends ParameterDataObject implements
		ISizingQualityParameter {

	private static final long serialVersionUID = 4649976700465180379L;

	/**
	 * Version number written first by both writeExternal and getXML; readers apply only this
	 * version.
	 */
	private static final int EXT_VERSION = 1;

	/**
	 * P_MIN, P_MAX and the two linear fragment keys are the field names
	 * X2SizingQualityParameterValidator recognizes; any other name fails validation there.
	 */
	public static final String P_MIN = "com.nortaro.xfa.core.analysis.sizingquality.x2.sqmin";
	public static final String P_MAX = "com.nortaro.xfa.core.analysis.sizingquality.x2.sqmax";
	private static final String SQ_MIN_TAG = "sq-min";
	private static final String SQ_MAX_TAG = "sq-max";
	private static final String X2_SIZING_QUALITY_TAG = "x2-sizing-quality";
	
	public static final String P_MAX_LINEAR_FRAGMENT = "com.nortaro.xfa.core.analysis.sizingquality.x2.maxlinearfragment";
	
	protected double sqMinValue = 0.25;
	protected double sqMaxValue = 0.75;
	
	protected double maxLinearFragment = 800;
	private static final String MAX_LINEAR_FRAGMENT_TAG = "max-linear-fragment";
	
	public static final String P_MIN_LINEAR_FRAGMENT = "com.nortaro.xfa.core.analysis.sizingquality.x2.minlinearfragment";
	protected double minLinearFragment = 0;
	private static final String MIN_LINEAR_FRAGMENT_TAG = "min-linear-fragment";
	
	public X2SizingQualityParameter() {
		validator = new X2SizingQualityParameterValidator(this);
	}

	/**
	 * Resets the four values without calling setDataDirty, unlike the setters.
	 */
	public void init() {
		this.sqMinValue = 0.25;
		this.sqMaxValue = 0.75;
		this.minLinearFragment = 0;
		this.maxLinearFragment = 800;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		// An unknown version leaves all four fields unchanged and raises no error.
		int version = input.readInt();
		switch (version) {
		case EXT_VERSION:
			this.sqMinValue = input.readDouble();
			this.sqMaxValue = input.readDouble();
			this.minLinearFragment = input.readDouble();
			this.maxLinearFragment = input.readDouble();
			break;
		default:
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal exactly: sq-min, sq-max, min linear fragment,
		// then max linear fragment.
		out.writeInt(EXT_VERSION);
		out.writeDouble(this.sqMinValue);
		out.writeDouble(this.sqMaxValue);
		out.writeDouble(this.minLinearFragment);
		out.writeDouble(this.maxLinearFragment);
	}

	public Object clone() {
		X2SizingQualityParameter parameter = (X2SizingQualityParameter) super
				.clone();
		// Binds a fresh validator to the copy, so validating the clone checks the clone's own
		// values.
		parameter.validator = new X2SizingQualityParameterValidator(parameter);
		return parameter;
	}

	public double getSqMinValue() {
		return this.sqMinValue;
	}

	public void setSqMinValue(double sqMin) {
		this.sqMinValue = sqMin;
		setDataDirty(true);
	}

	public double getSqMaxValue() {
		return this.sqMaxValue;
	}

	public void setSqMaxValue(double sqMax) {
		this.sqMaxValue = sqMax;
		setDataDirty(true);
	}

	public double getMinLinearFragment() {
		return minLinearFragment;
	}

	public void setMinLinearFragment(double minLinearFragment) {
		this.minLinearFragment = minLinearFragment;
		setDataDirty(true);
	}

	public double getMaxLinearFragment() {
		return maxLinearFragment;
	}

	public void setMaxLinearFragment(double maxLinearFragment) {
		this.maxLinearFragment = maxLinearFragment;
		setDataDirty(true);
	}

	public void update(X2SizingQualityParameter parameter) {
		super.update(parameter);
		
		this.sqMinValue = parameter.getSqMinValue();
		this.sqMaxValue = parameter.getSqMaxValue();
		this.minLinearFragment = parameter.getMinLinearFragment();
		this.maxLinearFragment = parameter.getMaxLinearFragment();
		
		// The dirty flag, database ID and new-object flag are taken from the source too, so the
		// target mirrors it instead of being left dirty by the copy.
		setDataDirty(parameter.isDataDirty());
		setDatabaseID(parameter.getDatabaseID());
		setNewObject(parameter.isNewObject());
	}

	/**
	 * Compare values with the <code>parameter</code>, and return true if they
	 * are identical. The rest of the data ( version, name, etc. ) are not
	 * considered.
	 * 
	 * @param parameter
	 * @return true if the two have identical values
	 */
	public boolean compareValue(X2SizingQualityParameter parameter) {
		// A null argument is never equal.
		if (parameter == null)
			return false;

		// The four values are compared with exact double equality, so 0.25 and 0.2500001 differ.
		if (parameter.sqMinValue != this.sqMinValue)
			return false;
		if (parameter.sqMaxValue != this.sqMaxValue)
			return false;
		if (parameter.minLinearFragment != this.minLinearFragment)
			return false;
		if (parameter.maxLinearFragment != this.maxLinearFragment)
			return false;
		return true;
	}

	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.sizingqualitychecker";
	}

	public String getXML() throws DataAccessException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Builds a root element holding file-version and one child element per value.
		Document document = XmlUtil.createDocument();
		Element root = document.createElement(X2_SIZING_QUALITY_TAG);
		document.appendChild(root);
		XmlUtil.addChildTextElement(document, root, "file-version",
				EXT_VERSION);

		XmlUtil.addChildTextElement(document, root, SQ_MIN_TAG, sqMinValue);
		XmlUtil.addChildTextElement(document, root, SQ_MAX_TAG, sqMaxValue);
		XmlUtil.addChildTextElement(document, root, MIN_LINEAR_FRAGMENT_TAG, minLinearFragment);
		XmlUtil.addChildTextElement(document, root, MAX_LINEAR_FRAGMENT_TAG, maxLinearFragment);
		
		try {
			XmlUtil.writeDocument(baos, document);
		} catch (Exception ex) {
			throw new DataAccessException("Unable to create XML", ex);
		}
		// ByteArrayOutputStream.toString decodes with the platform default charset.
		return baos.toString();
	}

	public void setXML(String xmlStr) throws DataAccessException {

		try {
			Document document = XmlUtil.readString(xmlStr);
			IElementCursor cur = XmlUtil.createElementCursor(document);
			int version = cur.getInt("file-version");
			// An unknown file-version leaves the current values in place without error.
			switch (version) {
			case EXT_VERSION:

				sqMinValue = cur.getDouble(SQ_MIN_TAG);
				sqMaxValue = cur.getDouble(SQ_MAX_TAG);
				minLinearFragment = cur.getDouble(MIN_LINEAR_FRAGMENT_TAG);
				maxLinearFragment = cur.getDouble(MAX_LINEAR_FRAGMENT_TAG);
				
				break;
			default:
			}
		} catch (DataAccessException e) {
			// DataAccessException passes through unwrapped, while any other failure, such as a
			// malformed string, is wrapped with analyzerID in the message.
			throw e;
		} catch (Exception e) {
			throw new DataAccessException(
					"Unable to parse XML: " + analyzerID, e);
		}
	}

	public void revertToDefaults() {
		init();
	}

	public byte[] getBytes() throws DataAccessException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The result is an object stream header followed by writeExternal's data, the layout
			// setBytes expects.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			writeExternal(oos); // write the parameter object state
			oos.flush();
			byte[] bytes = baos.toByteArray();
			oos.close();
			return bytes;
		} catch (IOException e) {
			throw new DataAccessException(e);
		}
	}

	public void setBytes(byte[] bytes) throws DataAccessException {
		try {
			// An empty array keeps the current values. A null array throws NullPointerException
			// inside the try, and that is wrapped in DataAccessException.
			if (bytes.length == 0) // if there are no bytes, just return
				return;

			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			readExternal(ois);
			ois.close();
		} catch (Exception e) {
			throw new DataAccessException(e);
		}
	}
	
	
}
