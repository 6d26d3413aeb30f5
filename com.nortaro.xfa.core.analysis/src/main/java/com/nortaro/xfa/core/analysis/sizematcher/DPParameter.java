/*
 * Keeps the size-matching settings: a ratio factor and an extra-peak count for each of six
 * instrument categories, plus a minimum accepted quality, a peak group gap and a primary-peak
 * flag. The same fields travel through three formats. The first is Java externalization through
 * writeExternal and readExternal. The second is a compressed byte array built on top of that
 * stream through getBytes and setBytes. The third is an XML document keyed by the tag constants
 * through getXML and setXML. The setters mark the object dirty whenever they store a value, while
 * the loaders and update overwrite fields directly. compareValue, equals and hashCode all read the
 * same field set, so a new field has to be added to each of them, to every format and to update.
 */
package com.nortaro.xfa.core.analysis.sizematcher;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IDataObject;
import com.nortaro.xfa.core.domain.ParameterDataObject;
import com.nortaro.xfa.core.domain.sample.ISample.InstrumentCategory;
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

public class DPParameter extends ParameterDataObject implements Cloneable,
		Externalizable {

	/**
	 * Version tag written ahead of the fields. readExternal only reads fields when the stream
	 * starts with this value, so changing the field layout needs a new value and a matching case
	 * there.
	 */
	static final private int EXT_VERSION = 1;

	final static long serialVersionUID = -8593291215216141442L;

	public static final double DEFAULT_RATIO_FACTOR = 0.60;
	public static final double DEFAULT_310_RATIO_FACTOR = 0.8;
	public static final double DEFAULT_377_RATIO_FACTOR = 0.6;
	public static final double DEFAULT_3700_RATIO_FACTOR = 0.8;
	public static final double DEFAULT_3100_RATIO_FACTOR = 0.8;
	public static final double DEFAULT_3730_RATIO_FACTOR = 0.8;
	public static final double DEFAULT_3130_RATIO_FACTOR = 0.8;
	
	public static final double DEFAULT_MIN_ACCEPTABLE_QUALITY = 0.75;

	public static final int DEFAULT_310_EXTRA_NUMBER_OF_PEAKS = 20;
	public static final int DEFAULT_377_EXTRA_NUMBER_OF_PEAKS = 20;
	public static final int DEFAULT_3700_EXTRA_NUMBER_OF_PEAKS = 25;
	public static final int DEFAULT_3100_EXTRA_NUMBER_OF_PEAKS = 25;
	public static final int DEFAULT_3730_EXTRA_NUMBER_OF_PEAKS = 25;
	public static final int DEFAULT_3130_EXTRA_NUMBER_OF_PEAKS = 25;
	
	public static final int DEFAULT_PEAK_GROUP_GAP = 25;

	private static final String DP_SIZE_MATCH_TAG = "dp-size-match";

	private static final String RATIO_FACTOR_310_TAG = "ratio-factor-310";
	private static final String RATIO_FACTOR_377_TAG = "ratio-factor-377";
	private static final String RATIO_FACTOR_3700_TAG = "ratio-factor-3700";
	private static final String RATIO_FACTOR_3100_TAG = "ratio-factor-3100";
	private static final String RATIO_FACTOR_3730_TAG = "ratio-factor-3730";
	private static final String RATIO_FACTOR_3130_TAG = "ratio-factor-3130";
	
	private static final String MIN_ACCEPTED_QUALITY_TAG = "min-accepted-quality";

	private static final String NUM_EXTRA_PEAK_310_TAG = "num-extra-peak-310";
	private static final String NUM_EXTRA_PEAK_377_TAG = "num-extra-peak-377";
	private static final String NUM_EXTRA_PEAK_3700_TAG = "num-extra-peak-3700";
	private static final String NUM_EXTRA_PEAK_3100_TAG = "num-extra-peak-3100";
	private static final String NUM_EXTRA_PEAK_3730_TAG = "num-extra-peak-3730";
	private static final String NUM_EXTRAPEAK3130_TAG = "num-extra-peak-3130";
	
	private static final String PEAKGROUPGAP_TAG = "peak-group-gap";
	private static final String PRIMARYPEAKPRESENT_TAG = "primary-peak-present";

	/**
	 * A freshly constructed instance holds these defaults until a loader or setter replaces them.
	 * For example, getRatioFactor(ABI377) returns 0.6 and getNumExtraPeak(ABI3700) returns 25
	 * before any load.
	 */
	protected double ratioFactor310 = DEFAULT_310_RATIO_FACTOR;
	protected double ratioFactor377 = DEFAULT_377_RATIO_FACTOR;
	protected double ratioFactor3700 = DEFAULT_3700_RATIO_FACTOR;
	protected double ratioFactor3100 = DEFAULT_3100_RATIO_FACTOR;
	protected double ratioFactor3730 = DEFAULT_3730_RATIO_FACTOR;
	protected double ratioFactor3130 = DEFAULT_3130_RATIO_FACTOR;
	
	protected double minAcceptedQuality = DEFAULT_MIN_ACCEPTABLE_QUALITY;
	protected int numExtraPeak310 = DEFAULT_310_EXTRA_NUMBER_OF_PEAKS;
	protected int numExtraPeak377 = DEFAULT_377_EXTRA_NUMBER_OF_PEAKS;
	protected int numExtraPeak3700 = DEFAULT_3700_EXTRA_NUMBER_OF_PEAKS;
	protected int numExtraPeak3100 = DEFAULT_3100_EXTRA_NUMBER_OF_PEAKS;
	protected int numExtraPeak3730 = DEFAULT_3730_EXTRA_NUMBER_OF_PEAKS;
	protected int numExtraPeak3130 = DEFAULT_3130_EXTRA_NUMBER_OF_PEAKS;
	protected int peakGroupGap = DEFAULT_PEAK_GROUP_GAP;
	protected boolean primaryPeakPresent = false;

	public DPParameter() {
		// The inherited validator is bound to this instance, and clone rebuilds it for the same
		// reason.
		validator = new DPParameterValidator(this);
	}

	public void readExternal(ObjectInput oi) throws IOException,
			ClassNotFoundException {
		int version = oi.readInt();
		// Unknown versions leave the current values untouched
		switch (version) {
		case EXT_VERSION:
			// Reads must follow writeExternal's order exactly: six ratio doubles (310, 377, 3700,
			// 3100, 3730, 3130), the minimum quality, six extra-peak ints in the same instrument
			// order, the gap and the flag. A swap would silently put values into the wrong fields.
			ratioFactor310 = oi.readDouble();
			ratioFactor377 = oi.readDouble();
			ratioFactor3700 = oi.readDouble();
			ratioFactor3100 = oi.readDouble();
			ratioFactor3730 = oi.readDouble();
			ratioFactor3130 = oi.readDouble();
			minAcceptedQuality = oi.readDouble();
			numExtraPeak310 = oi.readInt();
			numExtraPeak377 = oi.readInt();
			numExtraPeak3700 = oi.readInt();
			numExtraPeak3100 = oi.readInt();
			numExtraPeak3730 = oi.readInt();
			numExtraPeak3130 = oi.readInt();
			peakGroupGap = oi.readInt();
			primaryPeakPresent = oi.readBoolean();
			break;
		default: {
			break;
		}
		}
	}

	public void writeExternal(ObjectOutput oo) throws IOException {
		// Writes the version int and then 7 doubles, 7 ints and a boolean, 4 + 56 + 28 + 1 = 89
		// bytes of primitive data, in the order readExternal expects.
		oo.writeInt(EXT_VERSION);
		oo.writeDouble(ratioFactor310);
		oo.writeDouble(ratioFactor377);
		oo.writeDouble(ratioFactor3700);
		oo.writeDouble(ratioFactor3100);
		oo.writeDouble(ratioFactor3730);
		oo.writeDouble(ratioFactor3130);
		oo.writeDouble(minAcceptedQuality);
		oo.writeInt(numExtraPeak310);
		oo.writeInt(numExtraPeak377);
		oo.writeInt(numExtraPeak3700);
		oo.writeInt(numExtraPeak3100);
		oo.writeInt(numExtraPeak3730);
		oo.writeInt(numExtraPeak3130);
		oo.writeInt(peakGroupGap);
		oo.writeBoolean(primaryPeakPresent);
	}

	@Override
	public Object clone() {
		DPParameter result = (DPParameter) super.clone();
		// The copy gets its own validator bound to itself. Keeping the one from the original would
		// make validating the copy inspect the original.
		result.validator = new DPParameterValidator(result);
		return result;
	}

	/**
	 * Copies every tuning field and also the database id, dirty flag and new-object flag, so
	 * afterwards this instance matches other in its persistence state as well. The validator stays
	 * bound to this instance. A null argument throws NullPointerException on the first field.
	 */
	public void update(DPParameter other) {
		this.ratioFactor310 = other.ratioFactor310;
		this.ratioFactor377 = other.ratioFactor377;
		this.ratioFactor3700 = other.ratioFactor3700;
		this.ratioFactor3100 = other.ratioFactor3100;
		this.ratioFactor3730 = other.ratioFactor3730;
		this.ratioFactor3130 = other.ratioFactor3130;
		this.minAcceptedQuality = other.minAcceptedQuality;
		this.numExtraPeak310 = other.numExtraPeak310;
		this.numExtraPeak377 = other.numExtraPeak377;
		this.numExtraPeak3700 = other.numExtraPeak3700;
		this.numExtraPeak3100 = other.numExtraPeak3100;
		this.numExtraPeak3730 = other.numExtraPeak3730;
		this.numExtraPeak3130 = other.numExtraPeak3130;
		this.peakGroupGap = other.peakGroupGap;
		this.primaryPeakPresent = other.primaryPeakPresent;

		this.setDatabaseID(other.getDatabaseID());
		this.setDataDirty(other.isDataDirty());
		this.setNewObject(other.isNewObject());
	}

	// Unknown instrument categories fall back to the 3100 value
	public double getRatioFactor(InstrumentCategory instrument) {
		// Categories are matched by identity. Null matches none of them and also returns the 3100
		// value.
		if (instrument== InstrumentCategory.ABI310) {
			return ratioFactor310;
		}
		if (instrument== InstrumentCategory.ABI377) {
			return ratioFactor377;
		}
		if (instrument== InstrumentCategory.ABI3700) {
			return ratioFactor3700;
		}
		if (instrument== InstrumentCategory.ABI3100) {
			return ratioFactor3100;
		}
		if (instrument== InstrumentCategory.ABI3730) {
			return ratioFactor3730;
		}
		if (instrument== InstrumentCategory.ABI3130) {
			return ratioFactor3130;
		}
		return ratioFactor3100;
	}
	
	/**
	 * An unmatched category, including null, stores nothing and leaves the dirty flag alone. The
	 * value that getRatioFactor returns for such a category can therefore only be changed through
	 * ABI3100.
	 */
	public void setRatioFactor(InstrumentCategory instrument, double aValue) {
		if (instrument== InstrumentCategory.ABI310) {
			ratioFactor310 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI377) {
			ratioFactor377 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI3700) {
			ratioFactor3700 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI3100) {
			ratioFactor3100 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI3730) {
		    ratioFactor3730 = aValue;
		    this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI3130) {
	        ratioFactor3130 = aValue;
	        this.setDataDirty(true);
		}
	}

	/**
	 * Marks the object dirty even when the new value equals the old one, as the other setters do.
	 */
	public void setMinAcceptedQuality(double aValue) {
		minAcceptedQuality = aValue;
		this.setDataDirty(true);
	}

	public double getMinAcceptedQuality() {
		return minAcceptedQuality;
	}

	/**
	 * Same dispatch as setRatioFactor: an unmatched category changes nothing and does not mark the
	 * object dirty.
	 */
	public void setNumExtraPeak(InstrumentCategory instrument, int aValue) {
		if (instrument== InstrumentCategory.ABI310) {
			numExtraPeak310 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI377) {
			numExtraPeak377 = aValue;
			this.setDataDirty(true);
		} else if (instrument== InstrumentCategory.ABI3700) {
			numExtraPeak3700 = aValue;
			this.setDataDirty(true);
		} else if ( instrument== InstrumentCategory.ABI3100) {
			numExtraPeak3100 = aValue;
			this.setDataDirty(true);
		} else if ( instrument== InstrumentCategory.ABI3730) {
		    numExtraPeak3730 = aValue;
            this.setDataDirty(true);
        } else if ( instrument== InstrumentCategory.ABI3130) {
            numExtraPeak3130 = aValue;
            this.setDataDirty(true);
        } 
	}

	// Unknown instrument categories fall back to the 3100 value
	public int getNumExtraPeak(InstrumentCategory instrument) {
		// With defaults, ABI310 gives 20, ABI3730 gives 25, and null or any unlisted category
		// gives numExtraPeak3100, also 25.
		if (instrument== InstrumentCategory.ABI310) {
			return numExtraPeak310;
		} else if (instrument== InstrumentCategory.ABI377) {
			return numExtraPeak377;
		} else if (instrument== InstrumentCategory.ABI3700) {
			return numExtraPeak3700;
		}
		if (instrument== InstrumentCategory.ABI3100) {
			return numExtraPeak3100;
		} else if (instrument== InstrumentCategory.ABI3730) {
		    return numExtraPeak3730;
        } else if (instrument== InstrumentCategory.ABI3130) {
            return numExtraPeak3130;
        }
		return numExtraPeak3100;
	}

	public void setPeakGroupGap(int aPGG) {
		peakGroupGap = aPGG;
		this.setDataDirty(true);
	}

	public int getPeakGroupGap() {
		return peakGroupGap;
	}

	public void setPrimaryPeakPresent(boolean flag) {
		this.primaryPeakPresent = flag;
		this.setDataDirty(true);
	}

	public boolean isPrimaryPeakPresent() {
		return primaryPeakPresent;
	}

	@Override
	public boolean compareValue(IDataObject source) {
		// Compares only the tuning fields, not the database id or dirty state. Doubles are
		// compared with !=, so 0.0 and -0.0 count as equal, while a NaN field never equals
		// anything, not even NaN in another instance.
		if (source == null)
			return false;

		if (!(source instanceof DPParameter))
			return false;

		DPParameter sourceParm = (DPParameter) source;
		if (sourceParm == null)
			return false;
		if (sourceParm.ratioFactor310 != this.ratioFactor310)
			return false;
		if (sourceParm.ratioFactor377 != this.ratioFactor377)
			return false;
		if (sourceParm.ratioFactor3700 != this.ratioFactor3700)
			return false;
		if (sourceParm.ratioFactor3100 != this.ratioFactor3100)
			return false;
		if (sourceParm.ratioFactor3730 != this.ratioFactor3730)
            return false;
	    if (sourceParm.ratioFactor3130 != this.ratioFactor3130)
            return false;
		
		if (sourceParm.minAcceptedQuality != this.minAcceptedQuality)
			return false;
		if (sourceParm.numExtraPeak310 != this.numExtraPeak310)
			return false;
		if (sourceParm.numExtraPeak377 != this.numExtraPeak377)
			return false;
		if (sourceParm.numExtraPeak3700 != this.numExtraPeak3700)
			return false;
		if (sourceParm.numExtraPeak3100 != this.numExtraPeak3100)
			return false;
		if (sourceParm.numExtraPeak3730 != this.numExtraPeak3730)
            return false;
        if (sourceParm.numExtraPeak3130 != this.numExtraPeak3130)
            return false;
		
		if (sourceParm.peakGroupGap != this.peakGroupGap)
			return false;
		if (sourceParm.primaryPeakPresent != this.primaryPeakPresent)
			return false;
		return true;
	}

	/**
	 * Builds a root element holding a file-version of 1 followed by one child text element per
	 * field, then serializes the document. os.toString() decodes the bytes with the platform
	 * default charset.
	 */
	public String getXML() throws DataAccessException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		Document doc = XmlUtil.createDocument();
		Element parentElement = doc.createElement(DP_SIZE_MATCH_TAG);
		doc.appendChild(parentElement);

		// setXML reads the fields only when this value is 1, so the two must change together.
		XmlUtil.addChildTextElement(doc, parentElement,
				"file-version", 1L);

		XmlUtil
				.addChildTextElement(doc, parentElement, RATIO_FACTOR_310_TAG,
						ratioFactor310);
		XmlUtil
				.addChildTextElement(doc, parentElement, RATIO_FACTOR_377_TAG,
						ratioFactor377);
		XmlUtil.addChildTextElement(doc, parentElement, RATIO_FACTOR_3700_TAG,
				ratioFactor3700);
		XmlUtil.addChildTextElement(doc, parentElement, RATIO_FACTOR_3100_TAG,
				ratioFactor3100);
		XmlUtil.addChildTextElement(doc, parentElement, RATIO_FACTOR_3730_TAG,
				ratioFactor3730);
        XmlUtil.addChildTextElement(doc, parentElement, RATIO_FACTOR_3130_TAG,
                ratioFactor3130);
		XmlUtil.addChildTextElement(doc, parentElement,
				MIN_ACCEPTED_QUALITY_TAG, minAcceptedQuality);
		XmlUtil.addChildTextElement(doc, parentElement, NUM_EXTRA_PEAK_310_TAG,
				numExtraPeak310);
		XmlUtil.addChildTextElement(doc, parentElement, NUM_EXTRA_PEAK_377_TAG,
				numExtraPeak377);
		XmlUtil.addChildTextElement(doc, parentElement,
				NUM_EXTRA_PEAK_3700_TAG, numExtraPeak3700);
		XmlUtil.addChildTextElement(doc, parentElement,
				NUM_EXTRA_PEAK_3100_TAG, numExtraPeak3100);
		XmlUtil.addChildTextElement(doc, parentElement,
				NUM_EXTRA_PEAK_3730_TAG, numExtraPeak3730);
        XmlUtil.addChildTextElement(doc, parentElement,
                NUM_EXTRAPEAK3130_TAG, numExtraPeak3130);
		XmlUtil.addChildTextElement(doc, parentElement, PEAKGROUPGAP_TAG,
				peakGroupGap);
		XmlUtil.addChildTextElement(doc, parentElement,
				PRIMARYPEAKPRESENT_TAG, primaryPeakPresent);

		try {
			// Any writer failure is wrapped, so callers only ever see DataAccessException from
			// this step.
			XmlUtil.writeDocument(os, doc);
		} catch (Exception e) {
			throw new DataAccessException("Unable to create XML", e);
		}

		return os.toString();
	}

	public void setXML(String xml) throws DataAccessException {
		try {
			// Parses the string and reads each field by its tag. The fields are assigned one at a
			// time, so a failure partway leaves the earlier ones already overwritten. A successful
			// load does not mark the object dirty.
			IElementCursor cursor = XmlUtil.createElementCursor(XmlUtil.readString(xml));

			int fileVersion = cursor.getInt("file-version");

			// Other file versions are ignored
			if (fileVersion == 1) {
				ratioFactor310 = cursor.getDouble(RATIO_FACTOR_310_TAG);
				ratioFactor377 = cursor.getDouble(RATIO_FACTOR_377_TAG);
				ratioFactor3700 = cursor.getDouble(RATIO_FACTOR_3700_TAG);
				ratioFactor3100 = cursor.getDouble(RATIO_FACTOR_3100_TAG);
				ratioFactor3730 = cursor.getDouble(RATIO_FACTOR_3730_TAG);
		        ratioFactor3130 = cursor.getDouble(RATIO_FACTOR_3130_TAG);
				minAcceptedQuality = cursor
						.getDouble(MIN_ACCEPTED_QUALITY_TAG);
				numExtraPeak310 = cursor.getInt(NUM_EXTRA_PEAK_310_TAG);
				numExtraPeak377 = cursor.getInt(NUM_EXTRA_PEAK_377_TAG);
				numExtraPeak3700 = cursor.getInt(NUM_EXTRA_PEAK_3700_TAG);
				numExtraPeak3100 = cursor.getInt(NUM_EXTRA_PEAK_3100_TAG);
				numExtraPeak3730 = cursor.getInt(NUM_EXTRA_PEAK_3730_TAG);
		        numExtraPeak3130 = cursor.getInt(NUM_EXTRAPEAK3130_TAG);
				peakGroupGap = cursor.getInt(PEAKGROUPGAP_TAG);
				primaryPeakPresent = cursor.getBoolean(PRIMARYPEAKPRESENT_TAG);
			}

		} catch (DataAccessException pe) {
			// Rethrown unchanged so the general handler below does not wrap it a second time.
			throw pe;
		} catch (Exception e) {
			// Other failures, such as a parse error, are wrapped with the inherited analyzerID in
			// the message.
			throw new DataAccessException("Unable to parse XML: "
					+ this.analyzerID, e);
		}

	}

	public byte[] getBytes() throws DataAccessException {

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			this.writeExternal(oos);
			// Flushing before toByteArray pushes the buffered block data into baos. Reading the
			// array first could miss the trailing primitives.
			oos.flush();
			byte[] toCompress = baos.toByteArray();
			oos.close();
			// The externalized stream is compressed, so setBytes must uncompress it before
			// reading.
			return ToolBox.compressByteArray(toCompress);
		} catch (IOException e) {
			throw new DataAccessException(e);
		}
	}

	public void setBytes(byte[] bytes) throws DataAccessException {
		try {
			// An empty array is a no-op that keeps the current values. A null array throws
			// NullPointerException here, which the catch below wraps.
			if (bytes.length == 0) {
				return;
			}

			byte[] realarray = ToolBox.uncompressByteArray(bytes);
			ByteArrayInputStream bais = new ByteArrayInputStream(realarray);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// An unknown version in the payload leaves the fields as they were and raises no
			// error.
			this.readExternal(ois);
			ois.close();
		} catch (Exception e) {
			throw new DataAccessException(e);
		}

	}

	public String getExtensionPointID() {
		return "com.nortaro.xfa.core.analysis.sizematcher";
	}

	@Override
	public boolean equals(Object o) {
		// The identity shortcut makes an instance equal to itself even when a NaN field would make
		// compareValue return false.
		if (this == o)
			return true;
		if (!(o instanceof DPParameter))
			return false;
		return compareValue((DPParameter) o);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as compareValue, so equal instances share a hash code.
		int result = 17;
		// 31 * result may overflow, and int arithmetic wraps silently, which does not affect
		// hashing.
		result = 31 * result + hashDouble(ratioFactor310);
		result = 31 * result + hashDouble(ratioFactor377);
		result = 31 * result + hashDouble(ratioFactor3700);
		result = 31 * result + hashDouble(ratioFactor3100);
		result = 31 * result + hashDouble(ratioFactor3730);
		result = 31 * result + hashDouble(ratioFactor3130);
		result = 31 * result + hashDouble(minAcceptedQuality);
		result = 31 * result + numExtraPeak310;
		result = 31 * result + numExtraPeak377;
		result = 31 * result + numExtraPeak3700;
		result = 31 * result + numExtraPeak3100;
		result = 31 * result + numExtraPeak3730;
		result = 31 * result + numExtraPeak3130;
		result = 31 * result + peakGroupGap;
		result = 31 * result + (primaryPeakPresent ? 1 : 0);
		return result;
	}

	private static int hashDouble(double d) {
		// Adding 0.0 maps -0.0 to 0.0, which compareValue treats as equal.
		long bits = Double.doubleToLongBits(d + 0.0);
		// Folds the 64-bit pattern into 32 bits by XORing its high and low halves, the same mix
		// Double.hashCode uses.
		return (int) (bits ^ (bits >>> 32));
	}
}
