/*
 * Holds the window, spike and smooth sizes that TopBotBaseliner.setParameter reads through the
 * three getters, and stores them in two forms. writeExternal and readExternal define a fixed-order
 * binary layout of every size field, which getBytes compresses and setBytes restores. getXML and
 * setXML carry only the three active sizes under a file-version tag. Setters mark the object
 * dirty, and update copies all fields plus the persistence flags from another instance.
 */
package com.nortaro.xfa.core.analysis.baseliner;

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
 * 
 *         parameter for the top-bottom baseliner
 */
public class TopBotParameter extends ParameterDataObject implements Cloneable,
		Externalizable {
	/**
	 * Written first by writeExternal and as "file-version" by getXML; readExternal and setXML only
	 * load data whose version equals this value.
	 */
	private static final int EXT_VERSION = 1;
	static final long serialVersionUID = -997811902495811638L;

	/**
	 * The suffixed fields are reset, externalized and copied by update, but only windowSize,
	 * smoothSize and spikeSize are returned by the getters, written to XML or compared.
	 */
	protected int windowSize310,
			windowSize377,
			windowSize3700,
			windowSize3100,
			windowSize3730,
			windowSize3130,
			windowSize,
			smoothSize,
			spikeSize310,
			spikeSize377,
			spikeSize3700,
			spikeSize3100,
			spikeSize3730,
			spikeSize3130,
			spikeSize;

	public static final int DEFAULT_310_WINDOW_SIZE = 51,
			DEFAULT_377_WINDOW_SIZE = 51, DEFAULT_3700_WINDOW_SIZE = 51,
			DEFAULT_3100_WINDOW_SIZE = 51, DEFAULT_3730_WINDOW_SIZE = 51,
			DEFAULT_3130_WINDOW_SIZE = 51;

	public static final String P_WINDOW_SIZE = "com.nortaro.xfa.core.analysis.baseliner.topbot.windowsize";

	/**
	 * TopBotBaseliner smooths only when smoothSize > 1, so the default -1 turns boxcar smoothing
	 * off.
	 */
	public static final int DEFAULT_SMOOTH_SIZE = -1;
	/**
	 * A spike size of 5 gives the baseliner a half window of ceil((5 - 1) / 2) = 2 samples on each
	 * side.
	 */
	public static final int DEFAULT_310_SPIKE_SIZE = 5,
			DEFAULT_377_SPIKE_SIZE = 5, DEFAULT_3700_SPIKE_SIZE = 5,
			DEFAULT_3100_SPIKE_SIZE = 5, DEFAULT_3730_SPIKE_SIZE = 5,
			DEFAULT_3130_SPIKE_SIZE = 5;

	private static final String
			TOPBOT_BASELINE_TAG = "topbot-baseline",
			WINDOW_SIZE_TAG = "window-size", SMOOTH_SIZE_TAG = "smooth-size",
			SPIKE_SIZE_TAG = "spike-size";

	public TopBotParameter() {
		super();
		windowSize310 = DEFAULT_310_WINDOW_SIZE;
		windowSize377 = DEFAULT_377_WINDOW_SIZE;
		windowSize3700 = DEFAULT_3700_WINDOW_SIZE;
		windowSize3100 = DEFAULT_3100_WINDOW_SIZE;
		windowSize3730 = DEFAULT_3730_WINDOW_SIZE;
		windowSize3130 = DEFAULT_3130_WINDOW_SIZE;
		windowSize = DEFAULT_310_WINDOW_SIZE;
		smoothSize = DEFAULT_SMOOTH_SIZE;
		spikeSize310 = DEFAULT_310_SPIKE_SIZE;
		spikeSize377 = DEFAULT_377_SPIKE_SIZE;
		spikeSize3700 = DEFAULT_3700_SPIKE_SIZE;
		spikeSize3100 = DEFAULT_3100_SPIKE_SIZE;
		spikeSize3730 = DEFAULT_3730_SPIKE_SIZE;
		spikeSize3130 = DEFAULT_3130_SPIKE_SIZE;
		spikeSize = DEFAULT_310_SPIKE_SIZE;
		// The validator is bound to this instance; clone replaces it so a copy is not validated
		// through the original.
		validator = new TopBotParameterValidator(this);

	}

	/**
	 * Resets all sizes to their defaults.
	 */
	public void init() {
		// Same values as the constructor, but the validator and persistence flags are left as they
		// are.
		windowSize310 = DEFAULT_310_WINDOW_SIZE;
		windowSize377 = DEFAULT_377_WINDOW_SIZE;
		windowSize3700 = DEFAULT_3700_WINDOW_SIZE;
		windowSize3100 = DEFAULT_3100_WINDOW_SIZE;
		windowSize3730 = DEFAULT_3730_WINDOW_SIZE;
		windowSize3130 = DEFAULT_3130_WINDOW_SIZE;
		windowSize = DEFAULT_310_WINDOW_SIZE;
		smoothSize = DEFAULT_SMOOTH_SIZE;
		spikeSize310 = DEFAULT_310_SPIKE_SIZE;
		spikeSize377 = DEFAULT_377_SPIKE_SIZE;
		spikeSize3700 = DEFAULT_3700_SPIKE_SIZE;
		spikeSize3100 = DEFAULT_3100_SPIKE_SIZE;
		spikeSize3730 = DEFAULT_3730_SPIKE_SIZE;
		spikeSize3130 = DEFAULT_3130_SPIKE_SIZE;
		spikeSize = DEFAULT_310_SPIKE_SIZE;

	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Any version other than 1 falls through the switch and leaves every field as it was.
		int version = in.readInt();
		switch (version) {
		case 1:
			// The read order must match writeExternal field for field, since the stream carries no
			// names.
			windowSize310 = in.readInt();
			windowSize377 = in.readInt();
			windowSize3700 = in.readInt();
			windowSize3100 = in.readInt();
			windowSize3730 = in.readInt();
			windowSize3130 = in.readInt();
			windowSize = in.readInt();
			smoothSize = in.readInt();
			spikeSize310 = in.readInt();
			spikeSize377 = in.readInt();
			spikeSize3700 = in.readInt();
			spikeSize3100 = in.readInt();
			spikeSize3730 = in.readInt();
			spikeSize3130 = in.readInt();
			spikeSize = in.readInt();
			break;
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The version must come first because readExternal switches on it before reading any size.
		out.writeInt(EXT_VERSION);
		out.writeInt(windowSize310);
		out.writeInt(windowSize377);
		out.writeInt(windowSize3700);
		out.writeInt(windowSize3100);
		out.writeInt(windowSize3730);
		out.writeInt(windowSize3130);
		out.writeInt(windowSize);
		out.writeInt(smoothSize);
		out.writeInt(spikeSize310);
		out.writeInt(spikeSize377);
		out.writeInt(spikeSize3700);
		out.writeInt(spikeSize3100);
		out.writeInt(spikeSize3730);
		out.writeInt(spikeSize3130);
		out.writeInt(spikeSize);

	}

	public Object clone() {
		TopBotParameter newParam = null;
		// super.clone gives a field copy of the int sizes, so only the validator needs replacing.
		newParam = (TopBotParameter) super.clone();
		newParam.validator = new TopBotParameterValidator(newParam);
		return newParam;
	}

	/**
	 * @param newTopBotParameter
	 *            parameter to copy the values from
	 */
	public void update(TopBotParameter newTopBotParameter) {
		this.windowSize310 = newTopBotParameter.windowSize310;
		this.windowSize377 = newTopBotParameter.windowSize377;
		this.windowSize3700 = newTopBotParameter.windowSize3700;
		this.windowSize3100 = newTopBotParameter.windowSize3100;
		this.windowSize3730 = newTopBotParameter.windowSize3730;
		this.windowSize3130 = newTopBotParameter.windowSize3130;
		this.windowSize = newTopBotParameter.windowSize;
		this.smoothSize = newTopBotParameter.smoothSize;
		this.spikeSize310 = newTopBotParameter.spikeSize310;
		this.spikeSize377 = newTopBotParameter.spikeSize377;
		this.spikeSize3700 = newTopBotParameter.spikeSize3700;
		this.spikeSize3100 = newTopBotParameter.spikeSize3100;
		this.spikeSize3730 = newTopBotParameter.spikeSize3730;
		this.spikeSize3130 = newTopBotParameter.spikeSize3130;
		this.spikeSize = newTopBotParameter.spikeSize;

		// The database identity and the new and dirty flags are copied too, so the target takes
		// over the source's persistence state.
		setDatabaseID(newTopBotParameter.getDatabaseID());
		setNewObject(newTopBotParameter.isNewObject());
		setDataDirty(newTopBotParameter.isDataDirty());
	}

	/**
	 * Sets the windowSize.
	 * 
	 * @param windowSize
	 *            The windowSize to set
	 */
	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
		// Each setter marks the data dirty even when the value does not change.
		setDataDirty(true);
	}

	/**
	 * Returns the windowSize.
	 * 
	 * @return int
	 */
	public int getWindowSize() {
		return windowSize;
	}

	/**
	 * Sets the smoothSize.
	 * 
	 * @param smoothSize
	 *            The smoothSize to set
	 */
	public void setSmoothSize(int smoothSize) {
		this.smoothSize = smoothSize;
		setDataDirty(true);
	}

	/**
	 * Returns the smoothSize.
	 * 
	 * @return int
	 */
	public int getSmoothSize() {
		return smoothSize;
	}

	/**
	 * Sets the spikeSize.
	 * 
	 * @param spikeSize
	 *            The spikeSize to set
	 */
	public void setSpikeSize(int spikeSize) {
		this.spikeSize = spikeSize;
		setDataDirty(true);
	}

	/**
	 * Returns the spikeSize.
	 * 
	 * @return int
	 */
	public int getSpikeSize() {
		return spikeSize;
	}

	public boolean compareValue(IDataObject o) {
		// A null argument fails the instanceof test, so it returns false here.
		if (!(o instanceof TopBotParameter))
			return false;
		else {
			TopBotParameter param = (TopBotParameter) o;

			if (param == null)
				return false;

			// Only the three active sizes decide equality; instances that differ only in suffixed
			// fields compare equal.
			if (param.windowSize != this.windowSize) {
				return false;
			}

			if (param.smoothSize != this.smoothSize) {
				return false;
			}

			if (param.spikeSize != this.spikeSize) {
				return false;
			}

		}

		return true;
	}

	public String getXML() throws DataAccessException {
		// Write out the data
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

		// directly save data in xml
		Document document = XmlUtil.createDocument();

		Element root;

		// create the main branch in the document
		root = document.createElement(TOPBOT_BASELINE_TAG);
		document.appendChild(root);

		// store the version
		XmlUtil.addChildTextElement(document, root, "file-version",
				(long) EXT_VERSION);

		// Only the active sizes are written, so an XML round trip keeps the suffixed fields of the
		// reading instance unchanged.
		XmlUtil.addChildTextElement(document, root,
				WINDOW_SIZE_TAG, windowSize);
		XmlUtil.addChildTextElement(document, root,
				SMOOTH_SIZE_TAG, smoothSize);
		XmlUtil.addChildTextElement(document, root,
				SPIKE_SIZE_TAG, spikeSize);

		try {
			XmlUtil.writeDocument(byteOutput, document);
		} catch (Exception e) {
			throw new DataAccessException("Unable to create XML", e);
		}

		// Uses the platform default charset to turn the written bytes into a string.
		return byteOutput.toString();
	}

	public void setXML(String xml) throws DataAccessException {
		try {
			Document document = XmlUtil.readString(xml);
			IElementCursor root = XmlUtil.createElementCursor(document);

			// check the version
			if (root.getInt("file-version") == EXT_VERSION) {
				// If file-version differs from EXT_VERSION, no field is changed and no exception
				// is thrown.
				windowSize = root.getInt(WINDOW_SIZE_TAG);
				smoothSize = root.getInt(SMOOTH_SIZE_TAG);
				spikeSize = root.getInt(SPIKE_SIZE_TAG);
			}
		} catch (DataAccessException xo) {
			// Rethrown as is so it is not wrapped a second time by the general catch below.
			throw xo;
		} catch (Exception e) {
			// The message ends with analyzerID to show which analyzer's parameter failed to parse.
			throw new DataAccessException("Unable to parse XML: ".concat(""
					+ analyzerID), e);
		}
	}

	public byte[] getBytes() throws DataAccessException {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bout);
			// Unlike getXML, this path writes every size field through the binary layout.
			writeExternal(oos);
			oos.flush();
			byte[] bytes = bout.toByteArray();
			// The bytes are taken after flush and before close, so the buffered block data is
			// already in bout.
			oos.close();
			return ToolBox.compressByteArray(bytes);
		} catch (IOException e) {
			throw new DataAccessException(e);
		}
	}

	public void setBytes(byte[] bits) throws DataAccessException {
		try {
			// An empty array returns early and keeps the current values instead of failing in
			// decompression.
			if (bits.length == 0) {
				return;
			}

			// Must undo the compression applied by getBytes before the object stream header can be
			// read.
			bits = ToolBox.uncompressByteArray(bits);
			ByteArrayInputStream bin = new ByteArrayInputStream(bits);
			ObjectInputStream ois = new ObjectInputStream(bin);
			this.readExternal(ois);
			ois.close();
		} catch (Exception e) {
			// Any failure, including a bad version header or truncated data, is reported as
			// DataAccessException.
			throw new DataAccessException(e);
		}
	}

	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.baseliner";
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof TopBotParameter)) {
			return false;
		}

		// Delegates to compareValue, so equality rests on windowSize, smoothSize and spikeSize
		// alone.
		return compareValue((TopBotParameter) obj);
	}

	/**
	 * With the defaults 51, -1 and 5 this gives (51 * 31 - 1) * 31 + 5 = 48985.
	 */
	public int hashCode() {
		// Uses the fields compareValue compares, so equal instances share a hash code.
		return (windowSize * 31 + smoothSize) * 31 + spikeSize;
	}

	/**
	 * Only the three active sizes are reset; the suffixed fields and the dirty flag are not
	 * touched.
	 */
	public void revertToDefaults() {
		windowSize = DEFAULT_310_WINDOW_SIZE;
		smoothSize = DEFAULT_SMOOTH_SIZE;
		spikeSize = DEFAULT_310_SPIKE_SIZE;
	}

}
