package com.nortaro.xfa.core.analysis.sizing;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.IParameterDataObject;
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
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * This is the parameter data object for the NormalSizingAnalyzer.
 * </p>
 * 
 */
public class NormalSizingParameter extends ParameterDataObject implements Cloneable, Externalizable,
        IParameterDataObject {

    /**
     * This version is written first in both the binary and the XML form, and readers accept only
     * 1. Changing the field layout needs a new version number and a matching case in readExternal.
     */
    private static final int EXT_VERSION = 1;

    /** Serial version id */
    static final long serialVersionUID = -180331664931814077L;

    // off scale values
    /** Offscale limit for 377 Genetic Analyzer data */
    public static final int OFFSCALE_377 = 8191;
    /** Offscale limit for 310 Genetic Analyzer data */
    public static final int OFFSCALE_310 = 8191;

    /**
     * These tag names are the stored XML format read by setXML. Renaming one makes existing XML
     * unreadable.
     */
    private static final String NORMAL_SIZING_TAG = "normal-sizing";
    private static final String ANALYSIS_FULL_RANGE_TAG = "analyze-full-range";
    private static final String ANALYSIS_START_PT_TAG = "analysis-start-point";
    private static final String ANALYSIS_STOP_PT_TAG = "analysis-stop-point";
    private static final String SIZE_CALL_ALL_TAG = "call-all-sizes";
    private static final String SIZE_CALL_START_SIZE_TAG = "call-start-size";
    private static final String SIZE_CALL_STOP_SIZE_TAG = "call-stop-size";

    /** The property name used in the field "analysisFullRange". */
    public static final String P_FULL_RANGE = "com.nortaro.xfa.core.analysis.sizing.normal.fullrange";
    /** Default analysisFullRange value. */
    protected boolean analysisFullRange = true;

    /** The property name used in the field "analysisStartPt". */
    public static final String P_START_POINT = "com.nortaro.xfa.core.analysis.sizing.normal.startpoint";
    /** Default analysisStartPt value. */
    protected int analysisStartPt = 0;

    /** The property name used in the field "analysisStopPt". */
    public static final String P_STOP_POINT = "com.nortaro.xfa.core.analysis.sizing.normal.stoppoint";
    /** Default analysisStopPt value. */
    protected int analysisStopPt = 10000;

    /** The property name used in the field "sizeCallAllSizes". */
    public static final String P_ALL_SIZE = "com.nortaro.xfa.core.analysis.sizing.normal.allsize";
    /** Default sizeCallAllSizes value. */
    protected boolean sizeCallAllSizes = true;

    /** The property name used in the field "sizeCallStartSize". */
    public static final String P_START_SIZE = "com.nortaro.xfa.core.analysis.sizing.normal.startsize";
    /** Default sizeCallStartSize value. */
    protected double sizeCallStartSize = 0;

    /** The property name used in the field "sizeCallStopSize". */
    public static final String P_STOP_SIZE = "com.nortaro.xfa.core.analysis.sizing.normal.stopsize";
    /** Default sizeCallStopSize value. */
    protected double sizeCallStopSize = 1000;

    /**
     * Constructor
     */
    public NormalSizingParameter() {
        // Only this constructor installs a validator here; the name and id constructors do not
        // assign one.
        validator = new NormalSizingParameterValidator(this);
    }

    /**
     * Constructor
     * 
     * @param name
     *            String
     */
    public NormalSizingParameter(String name) {
        this.name = name;
    }

    /**
     * Constructor
     * 
     * @param id
     *            long
     */
    public NormalSizingParameter(long id) {
        super(id);
    }

    /**
     * Initialize it to default values
     */
    public void init() {
        // These must stay in step with the field initializers. The dirty flag is not set.
        analysisFullRange = true;
        analysisStartPt = 0;
        analysisStopPt = 10000;
        sizeCallAllSizes = true;
        sizeCallStartSize = 0;
        sizeCallStopSize = 1000;
    }

    /**
     * Read in external
     * 
     * @param in
     *            - ObjectInput
     * @throws IOException
     *             Generic IOException
     * @throws ClassNotFoundException
     *             Generic ClassNotFoundException
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // An unknown version reads nothing and leaves every field unchanged, without an error.
        int fileVersion = in.readInt();
        switch (fileVersion) {

            case 1:
                // This read order must match writeExternal exactly; any mismatch shifts every
                // later value.
                analysisFullRange = in.readBoolean();
                analysisStartPt = in.readInt();
                analysisStopPt = in.readInt();
                sizeCallAllSizes = in.readBoolean();
                sizeCallStartSize = in.readDouble();
                sizeCallStopSize = in.readDouble();
                break;
            default:
                break;
        }
    }

    /**
     * Write to external
     * 
     * @param out
     *            - ObjectOutput
     * @throws IOException
     *             Generic IOException
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // current version
        out.writeInt(EXT_VERSION);

        // This write order must match the version 1 case in readExternal.
        out.writeBoolean(analysisFullRange);
        out.writeInt(analysisStartPt);
        out.writeInt(analysisStopPt);
        out.writeBoolean(sizeCallAllSizes);
        out.writeDouble(sizeCallStartSize);
        out.writeDouble(sizeCallStopSize);
    }

    /**
     * Creates a copy of this object.
     * 
     * @return clone of this instance.
     */
    public Object clone() {
        // The clone gets its own validator so that it checks the clone and not the original.
        NormalSizingParameter obj = (NormalSizingParameter) super.clone();
        obj.validator = new NormalSizingParameterValidator(obj);
        return obj;
    }

    /**
     * If true, perform the calculation using all data collected.
     * 
     * @return analysisFullRange
     */
    public boolean isAnalysisFullRange() {
        return analysisFullRange;
    }

    /**
     * If true, perform the calculation using all data collected.
     * 
     * @param analysisFullRange
     *            set full range flag
     */
    public void setAnalysisFullRange(boolean analysisFullRange) {
        this.analysisFullRange = analysisFullRange;
        // Every setter marks the object dirty. setXML goes through the setters, so loading XML
        // marks it dirty, while readExternal and init do not.
        this.setDataDirty(true);
    }

    /**
     * Gives the analysis start point, i.e., the data point from which you would like the analysis to begin.
     * 
     * @return analysisStartPt
     */
    public int getAnalysisStartPt() {
        return analysisStartPt;
    }

    /**
     * Sets the analysis start point, i.e., the data point from which you would like the analysis to begin.
     * 
     * @param analysisStartPt
     *            analysis start point
     */
    public void setAnalysisStartPt(int analysisStartPt) {
        this.analysisStartPt = analysisStartPt;
        this.setDataDirty(true);
    }

    /**
     * Gives the analysis stop point.
     * 
     * @return analysisStopPt
     */
    public int getAnalysisStopPt() {
        return analysisStopPt;
    }

    /**
     * Sets the analysis stop point.
     * 
     * @param analysisStopPt
     *            analysis stop point
     */
    public void setAnalysisStopPt(int analysisStopPt) {
        this.analysisStopPt = analysisStopPt;
        this.setDataDirty(true);
    }

    /**
     * Whether size calls are made for all sizes.
     * 
     * @return sizeCallAllSizes
     */
    public boolean isSizeCallAllSizes() {
        return sizeCallAllSizes;
    }

    /**
     * Whether size calls are made for all sizes.
     * 
     * @param sizeCallAllSizes
     *            the size call all sizes flag
     */
    public void setSizeCallAllSizes(boolean sizeCallAllSizes) {
        this.sizeCallAllSizes = sizeCallAllSizes;
        this.setDataDirty(true);
    }

    /**
     * The size at which to begin making size calls.
     * 
     * @return sizeCallStartSize
     */
    public double getSizeCallStartSize() {
        return sizeCallStartSize;
    }

    /**
     * The size at which to begin making size calls.
     * 
     * @param sizeCallStartSize
     *            the size call start size
     */
    public void setSizeCallStartSize(double sizeCallStartSize) {
        this.sizeCallStartSize = sizeCallStartSize;
        this.setDataDirty(true);
    }

    /**
     * The size at which to end making size calls.
     * 
     * @return sizeCallStopSize
     */
    public double getSizeCallStopSize() {
        return sizeCallStopSize;
    }

    /**
     * The size at which to end making size calls.
     * 
     * @param sizeCallStopSize
     *            the size call stop size
     */
    public void setSizeCallStopSize(double sizeCallStopSize) {
        this.sizeCallStopSize = sizeCallStopSize;
        this.setDataDirty(true);
    }

    /**
     * Updates this object's fields with the fields from the passed object.
     * 
     * @param param
     *            NormalSizingParameter
     */
    public void update(NormalSizingParameter param) {
        // The fields are assigned directly, not through setters. The dirty flag, database ID and
        // new-object flag are then copied from param, so they end up equal to param's values.
        super.update(param);
        this.analysisFullRange = param.isAnalysisFullRange();
        this.analysisStartPt = param.getAnalysisStartPt();
        this.analysisStopPt = param.getAnalysisStopPt();
        this.sizeCallAllSizes = param.isSizeCallAllSizes();
        this.sizeCallStartSize = param.getSizeCallStartSize();
        this.sizeCallStopSize = param.getSizeCallStopSize();
        this.setDataDirty(param.isDataDirty());
        this.setDatabaseID(param.getDatabaseID());
        this.setNewObject(param.isNewObject());
    }

    public void factoryDefaults() {
    }

    /**
     * Checks whether this object has the same values as the passed value.
     * 
     * @param param
     *            NormalSizingParameter
     * @return boolean
     */
    @SuppressWarnings("restriction")
	public boolean compareValue(NormalSizingParameter param) {
        // A null argument is never equal. The sizes are compared exactly, with no tolerance, and a
        // NaN size never matches, not even itself.
        if (param == null) {
            return false;
        }
        if (!super.compareValue(param)) {
            return false;
        }
        if (param.analysisFullRange != this.analysisFullRange) {
            return false;
        }
        if (param.analysisStartPt != this.analysisStartPt) {
            return false;
        }
        if (param.analysisStopPt != this.analysisStopPt) {
            return false;
        }
        if (param.sizeCallAllSizes != this.sizeCallAllSizes) {
            return false;
        }
        if (param.sizeCallStartSize != this.sizeCallStartSize) {
            return false;
        }
        if (param.sizeCallStopSize != this.sizeCallStopSize) {
            return false;
        }
        return true;
    }

    /**
     * 
     * @return byte array
     * @throws DataAccessException DataAccessException
     */
    @SuppressWarnings("restriction")
	public byte[] getBytes() throws DataAccessException {
        try {
            // The bytes are serialized and then compressed; setBytes must undo these steps in
            // reverse order.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(bout);
            writeExternal(objOut);
            // The flush pushes buffered block data into bout before toByteArray; without it the
            // trailing fields are lost.
            objOut.flush();
            byte[] bytes = bout.toByteArray();
            objOut.close();
            // compress the data so that it takes less space in the db
            return ToolBox.compressByteArray(bytes);
        } catch (IOException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * 
     * @param data byte[]
     * @throws DataAccessException DataAccessException
     */
    @SuppressWarnings("restriction")
	public void setBytes(byte[] data) throws DataAccessException {
        try {
            // empty data: nothing to read
            if (data.length == 0) {
                return; // do nothing
            }
            // otherwise uncompresses the data
            byte[] uncompData = ToolBox.uncompressByteArray(data);
            ByteArrayInputStream bin = new ByteArrayInputStream(uncompData);
            ObjectInputStream in = new ObjectInputStream(bin);
            // A stored version other than 1 is read without error and changes nothing.
            readExternal(in);
            in.close();
        } catch (Exception e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * Retrieves the XML used by this object currently
     * 
     * @return XML
     * @throws DataAccessException
     *             if the XML cannot be created
     */
    public String getXML() throws DataAccessException {
        ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();
        Document doc = XmlUtil.createDocument();

        Element root = doc.createElement(NORMAL_SIZING_TAG);
        doc.appendChild(root);

        // The version is written as a long and read back with getInt in setXML.
        XmlUtil.addChildTextElement(doc, root, "file-version", (long) EXT_VERSION);
        XmlUtil.addChildTextElement(doc, root, ANALYSIS_FULL_RANGE_TAG, this.isAnalysisFullRange());
        XmlUtil.addChildTextElement(doc, root, ANALYSIS_START_PT_TAG, this.getAnalysisStartPt());
        XmlUtil.addChildTextElement(doc, root, ANALYSIS_STOP_PT_TAG, this.getAnalysisStopPt());
        XmlUtil.addChildTextElement(doc, root, SIZE_CALL_ALL_TAG, this.isSizeCallAllSizes());
        XmlUtil.addChildTextElement(doc, root, SIZE_CALL_START_SIZE_TAG, this.getSizeCallStartSize());
        XmlUtil.addChildTextElement(doc, root, SIZE_CALL_STOP_SIZE_TAG, this.getSizeCallStopSize());

        try {
            XmlUtil.writeDocument(xmlOut, doc);
        } catch (Exception ex) {
            throw new DataAccessException("Unable to create XML", ex);
        }

        return xmlOut.toString();
    }

    /**
     * Stores the specified XML that this object will use for its configuration
     * 
     * @param xml
     *            - XML string
     * @throws DataAccessException
     *             if the XML cannot be parsed
     */
    public void setXML(String xml) throws DataAccessException {
        try {
            IElementCursor root = XmlUtil.createElementCursor(XmlUtil.readString(xml));
            long version = root.getInt("file-version");
            // XML with any other version is ignored silently and the fields keep their values.
            if (version == EXT_VERSION) {
                setAnalysisFullRange(root.getBoolean(ANALYSIS_FULL_RANGE_TAG));
                setAnalysisStartPt(root.getInt(ANALYSIS_START_PT_TAG));
                setAnalysisStopPt(root.getInt(ANALYSIS_STOP_PT_TAG));
                setSizeCallAllSizes(root.getBoolean(SIZE_CALL_ALL_TAG));
                setSizeCallStartSize(root.getDouble(SIZE_CALL_START_SIZE_TAG));
                setSizeCallStopSize(root.getDouble(SIZE_CALL_STOP_SIZE_TAG));
            }
        } catch (DataAccessException daex) {
            // A DataAccessException is rethrown as is, so it is not wrapped twice.
            throw daex;
        } catch (Exception ex) {
            throw new DataAccessException("Unable to parse XML: " + analyzerID, ex);
        }
    }

    /**
     * 
     * @return String
     */
    public String getExtensionPointID() {
        // The service extension point is returned when none has been set.
        return extensionPointID == null ? "com.nortaro.xfa.core.analysis.service" : extensionPointID;
    }

    /**
     * Equals with the given param
     * 
     * @param obj
     *            - Object
     * @return true/false
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof NormalSizingParameter)) {
            return false;
        } else {
            return compareValue((NormalSizingParameter) obj);
        }

    }

    public int hashCode() {
        // Uses fields that compareValue compares, so equal instances share a hash code.
        return analysisStartPt * 31 + analysisStopPt;
    }

    /**
     * 
     * @param analyzerID
     *            - AnalyzerID
     * @return the Sub Parameter Data Object
     */
    @Override
	public IParameterDataObject getSubParameterDataObject(String analyzerID) {
        // An exact lookup through the superclass comes first. After that, the first entry whose
        // analyzer ID contains the given text wins, so "sizing" would match "normal.sizing.x".
        // List order decides ties.
        IParameterDataObject param = super.getSubParameterDataObject(analyzerID);
        if (param != null) {
        	return param;
        }
        
        if (subParameterDataObjects == null || subParameterDataObjects.isEmpty()) {
        	return null;
        }
        
    	for (IParameterDataObject pdo : (List<IParameterDataObject>) (List) subParameterDataObjects) {
    		if (pdo.getAnalyzerID().contains(analyzerID)) {
    			return pdo;
    		}
    	}
        return null;
    }

    /**
     * 
     * @param analyzerID - String
     * @param subPdo - IParameterDataObject
     */
    @Override
	public void setSubParameterDataObject(String analyzerID, IParameterDataObject subPdo) {
        // If the superclass already knows this ID, replacement is left to it.
        if (super.getSubParameterDataObject(analyzerID) != null) {
        	super.setSubParameterDataObject(analyzerID, subPdo);
        	return;
        }
        
        if (subParameterDataObjects != null && !subParameterDataObjects.isEmpty()) {
	    	// Every entry whose analyzer ID contains analyzerID is removed. The loop walks
	    	// backwards so that each removal does not shift indices still to be visited.
	    	for ( int n = subParameterDataObjects.size() - 1; n >= 0; --n) {
	    		if (subParameterDataObjects.get(n).getAnalyzerID().contains(analyzerID)) {
	    			subParameterDataObjects.remove(n);
	    		}
	    	}
        }
    	
    	// The list must exist here; the null check above does not guard this add.
    	subParameterDataObjects.add(subPdo);    	
    }
    
    
    /**
     * Resets the parameters to their default values.
     */
	public void revertToDefaults() {
        // The dirty flag is not set when reverting.
        init();
    }

}
