/*
 * Holds peak-detection settings for five dyes (blue, green, yellow, red, orange). Each dye has a
 * degree, a window, a minimum width, a minimum height and two tau values, and every field starts
 * at its DEFAULT_ constant. Callers pick a dye by its Dye.dyeIndex() through paired get and set
 * methods; the setters mark the object dirty, while init, update and the readers overwrite fields
 * without calling setDataDirty. The same values round-trip through two formats:
 * writeExternal/readExternal, which getBytes/setBytes wrap with compression, and getXML/setXML.
 * Both formats carry EXT_VERSION, and both readers load fields only when the stored version is 1.
 */
package com.nortaro.xfa.core.analysis.peakdetector;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.DomainConstants.Dye;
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
 * Extends ParameterDataObject, which supplies the validator field, the dirty and new-object flags,
 * the database ID and analyzerID used below. Externalizable makes Java serialization go through
 * readExternal and writeExternal instead of default field-by-field serialization.
 */
public class SGParameter extends ParameterDataObject implements Cloneable, Externalizable
{
    /**
     * Written first by writeExternal and stored as the file-version element by getXML.
     * readExternal and setXML load fields only when the stored number is 1, so any change to the
     * field set or order needs a new number and a matching case in both readers.
     */
    private static final int EXT_VERSION = 1;

    /**
     * Checked by Java serialization when an instance is passed to writeObject/readObject. getBytes
     * and setBytes call writeExternal and readExternal directly, so the layout of their payload is
     * fixed by EXT_VERSION.
     */
    static final long serialVersionUID = 8311075929445151470L;

    /**
     * Defaults shared by all five dyes. Both the field initializers and init assign them, so a new
     * instance and one reset by revertToDefaults hold the same values: degree 3, window 15 and
     * both taus 0.0 for each dye.
     */
    public final static int    DEFAULT_DEGREE = 3;
    public final static int    DEFAULT_WINDOW = 15;
    public final static double DEFAULT_TAU_B = 0.0;
    public final static double DEFAULT_TAU_E = 0.0;

    /**
     * Minimum heights have one default constant per dye even though each is 50, so one dye's
     * default can change without touching the others. init and the field initializers each use the
     * constant of the matching dye.
     */
    public final static int    DEFAULT_BLUE_MIN_HEIGHT = 50;
    public final static int    DEFAULT_GREEN_MIN_HEIGHT = 50;
    public final static int    DEFAULT_YELLOW_MIN_HEIGHT = 50;
    public final static int    DEFAULT_RED_MIN_HEIGHT = 50;
    public final static int    DEFAULT_ORANGE_MIN_HEIGHT = 50;

    /**
     * Shared minimum-width default for every dye; getMinWidthDefaultV also returns it.
     */
    public final static int    DEFAULT_MIN_WIDTH = 2;

    // xml tags
    private static final String SG_PEAK_DETECTOR = "sg-peak-detect";

    /**
     * Element names used by both getXML and setXML. Each value is written and read under the same
     * constant, so renaming one changes the XML format, and documents written under the old name
     * would no longer supply that value.
     */
    private static final String DEGREE_BLUE_TAG = "degree-blue";
    private static final String WINDOW_BLUE_TAG = "window-blue";
    private static final String MIN_WIDTH_BLUE_TAG = "min-width-blue";
    private static final String MIN_HEIGHT_BLUE_TAG = "min_height-blue";
    private static final String TAU_B_BLUE_TAG = "tau-b-blue";
    private static final String TAU_E_BLUE_TAG = "tau-e-blue";

    private static final String DEGREE_GREEN_TAG = "degree-green";
    private static final String WINDOW_GREEN_TAG = "window-green";
    private static final String MIN_WIDTH_GREEN_TAG = "min-width-green";
    private static final String MIN_HEIGHT_GREEN_TAG = "min-height-green";
    private static final String TAU_B_GREEN__TAG = "tau-b-green_";
    private static final String TAU_E_GREEN__TAG = "tau-e-green_";

    private static final String DEGREE_YELLOW_TAG = "degree-yellow";
    private static final String WINDOW_YELLOW_TAG = "window-yellow";
    private static final String MIN_WIDTH_YELLOW_TAG = "min-width-yellow";
    private static final String MIN_HEIGHT_YELLOW_TAG ="min-height-yellow";
    private static final String TAU_B_YELLOW_TAG = "tau-b-yellow";
    private static final String TAU_E_YELLOW_TAG = "tau-e-yellow";

    private static final String DEGREE_RED_TAG = "degree-red";
    private static final String WINDOW_RED_TAG = "window-red";
    private static final String MIN_WIDTH_RED_TAG = "min-width-red";
    private static final String MIN_HEIGHT_RED_TAG ="min-height-red";
    private static final String TAU_B_RED_TAG = "tau-b-red";
    private static final String TAU_E_RED_TAG = "tau-e-red";

    private static final String DEGREE_ORANGE_TAG = "degree-orange";
    private static final String WINDOW_ORANGE_TAG = "window-orange";
    private static final String MIN_WIDTH_ORANGE_TAG = "min-width-orange";
    private static final String MIN_HEIGHT_ORANGE_TAG ="min-height-orange";
    private static final String TAU_B_ORANGE_TAG = "tau-b-orange";
    private static final String TAU_E_ORANGE_TAG = "tau-e-orange";

    // Degree BLUE
    public static final String P_DEGREE_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeblue";
    /**
     * Each per-dye field is declared next to the public P_ key string named for it and is
     * initialised from the shared default. The fields are protected, so code outside the package
     * and subclasses reaches them through the dye-indexed accessors.
     */
    protected int degreeBlue = DEFAULT_DEGREE;

    // Window BLUE
    public static final String P_WINDOW_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowblue";
    protected int windowBlue = DEFAULT_WINDOW;

    // Min Width BLUE
    public static final String P_MINWIDTH_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthblue";
    protected int minWidthBlue = DEFAULT_MIN_WIDTH;

    // Tau b BLUE
    public static final String P_TAUB_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubblue";
    protected double tauBBlue = DEFAULT_TAU_B;

    // Tau e BLUE
    public static final String P_TAUE_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueblue";
    protected double tauEBlue = DEFAULT_TAU_E;

    // Degree GREEN
    public static final String P_DEGREE_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreegreen";
    protected int degreeGreen = DEFAULT_DEGREE;

    // Window GREEN
    public static final String P_WINDOW_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowgreen";
    protected int windowGreen = DEFAULT_WINDOW;

    // Min Width GREEN
    public static final String P_MINWIDTH_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthgreen";
    protected int minWidthGreen = DEFAULT_MIN_WIDTH;

    // Tau b GREEN
    public static final String P_TAUB_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubgreen";
    protected double tauBGreen = DEFAULT_TAU_B;

    // Tau e GREEN
    public static final String P_TAUE_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauegreen";
    protected double tauEGreen = DEFAULT_TAU_E;

    // Degree Yellow
    public static final String P_DEGREE_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeyellow";
    protected int degreeYellow = DEFAULT_DEGREE;

    // Window Yellow
    public static final String P_WINDOW_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowyellow";
    protected int windowYellow = DEFAULT_WINDOW;

    // Min Width Yellow
    public static final String P_MINWIDTH_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthyellow";
    protected int minWidthYellow = DEFAULT_MIN_WIDTH;

    // Tau b Yellow
    public static final String P_TAUB_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubyellow";
    protected double tauBYellow = DEFAULT_TAU_B;

    // Tau e Yellow
    public static final String P_TAUE_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueyellow";
    protected double tauEYellow = DEFAULT_TAU_E;

    // Degree Red
    public static final String P_DEGREE_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreered";
    protected int degreeRed = DEFAULT_DEGREE;

    // Window Red
    public static final String P_WINDOW_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.windowred";
    protected int windowRed = DEFAULT_WINDOW;

    // Min Width Red
    public static final String P_MINWIDTH_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthred";
    protected int minWidthRed = DEFAULT_MIN_WIDTH;

    // Tau b Red
    public static final String P_TAUB_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.taubred";
    protected double tauBRed = DEFAULT_TAU_B;

    // Tau e Red
    public static final String P_TAUE_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauered";
    protected double tauERed = DEFAULT_TAU_E;

    // Degree Orange
    public static final String P_DEGREE_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.degreeorange";
    protected int degreeOrange = DEFAULT_DEGREE;

    // Window Orange
    public static final String P_WINDOW_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.windoworange";
    protected int windowOrange = DEFAULT_WINDOW;

    // Min Width Orange
    public static final String P_MINWIDTH_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.minwidthorange";
    protected int minWidthOrange = DEFAULT_MIN_WIDTH;

    // Tau b Orange
    public static final String P_TAUB_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.tauborange";
    protected double tauBOrange = DEFAULT_TAU_B;

    // Tau e Orange
    public static final String P_TAUE_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.taueorange";
    protected double tauEOrange = DEFAULT_TAU_E;

    // Min Height Blue
    public static final String P_MINHEIGHT_BLUE = "com.nortaro.xfa.core.analysis.peakdetector.sg.minheightblue";
    /**
     * The minimum heights are declared apart from the other per-dye fields. They are also handled
     * last in writeExternal, readExternal, update and compareValue.
     */
    protected int minHeightBlue = DEFAULT_BLUE_MIN_HEIGHT;

    // Min Height Green
    public static final String P_MINHEIGHT_GREEN = "com.nortaro.xfa.core.analysis.peakdetector.sg.minheightgreen";
    protected int minHeightGreen = DEFAULT_GREEN_MIN_HEIGHT;

    // Min Height Yellow
    public static final String P_MINHEIGHT_YELLOW = "com.nortaro.xfa.core.analysis.peakdetector.sg.minheightyellow";
    protected int minHeightYellow = DEFAULT_YELLOW_MIN_HEIGHT;

    // Min Height Red
    public static final String P_MINHEIGHT_RED = "com.nortaro.xfa.core.analysis.peakdetector.sg.minheightred";
    protected int minHeightRed = DEFAULT_RED_MIN_HEIGHT;

    // Min Height Orange
    public static final String P_MINHEIGHT_ORANGE = "com.nortaro.xfa.core.analysis.peakdetector.sg.minheightorange";
    protected int minHeightOrange = DEFAULT_ORANGE_MIN_HEIGHT;

    /**
     * Externalizable deserialization requires this public no-argument constructor. It runs the
     * field initializers before readExternal overwrites them, and it binds a validator to this
     * instance.
     */
    public SGParameter()
    {
        super();

        validator = new SGParameterValidator(this);
    }

    /**
     * Resets every dye setting to its DEFAULT_ constant, the same values the field initializers
     * assign. Unlike the set methods, it leaves the dirty flag, the new-object flag and the
     * database ID untouched.
     */
    public void init()
    {
        degreeBlue = DEFAULT_DEGREE;
        windowBlue = DEFAULT_WINDOW;
        minWidthBlue = DEFAULT_MIN_WIDTH;
        tauBBlue = DEFAULT_TAU_B;
        tauEBlue = DEFAULT_TAU_E;

        degreeGreen = DEFAULT_DEGREE;
        windowGreen = DEFAULT_WINDOW;
        minWidthGreen = DEFAULT_MIN_WIDTH;
        tauBGreen = DEFAULT_TAU_B;
        tauEGreen = DEFAULT_TAU_E;

        degreeYellow = DEFAULT_DEGREE;
        windowYellow = DEFAULT_WINDOW;
        minWidthYellow = DEFAULT_MIN_WIDTH;
        tauBYellow = DEFAULT_TAU_B;
        tauEYellow = DEFAULT_TAU_E;

        degreeRed = DEFAULT_DEGREE;
        windowRed = DEFAULT_WINDOW;
        minWidthRed = DEFAULT_MIN_WIDTH;
        tauBRed = DEFAULT_TAU_B;
        tauERed = DEFAULT_TAU_E;

        degreeOrange = DEFAULT_DEGREE;
        windowOrange = DEFAULT_WINDOW;
        minWidthOrange = DEFAULT_MIN_WIDTH;
        tauBOrange = DEFAULT_TAU_B;
        tauEOrange = DEFAULT_TAU_E;

        minHeightBlue = DEFAULT_BLUE_MIN_HEIGHT;
        minHeightGreen = DEFAULT_GREEN_MIN_HEIGHT;
        minHeightYellow = DEFAULT_YELLOW_MIN_HEIGHT;
        minHeightRed = DEFAULT_RED_MIN_HEIGHT;
        minHeightOrange = DEFAULT_ORANGE_MIN_HEIGHT;
    }

    /**
     * Reads the layout that writeExternal produces. First comes an int version, then for each dye
     * in the order blue, green, yellow, red, orange come three ints (degree, window, min width)
     * and two doubles (tau b, tau e), and last come the five minimum heights. The stream carries
     * no field names, so this read order must match the write order exactly.
     */
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
    {
        int version = input.readInt();

        // Only version 1 is handled. Any other number returns without error, leaves every field as
        // it was and leaves the rest of the stream unread.
        switch (version)
        {
            case 1:
                // If the stream ends or fails partway, the IOException propagates and the fields
                // read before the failure keep their new values.
                degreeBlue = input.readInt();
                windowBlue = input.readInt();
                minWidthBlue = input.readInt();
                tauBBlue = input.readDouble();
                tauEBlue = input.readDouble();

                degreeGreen = input.readInt();
                windowGreen = input.readInt();
                minWidthGreen = input.readInt();
                tauBGreen = input.readDouble();
                tauEGreen = input.readDouble();

                degreeYellow = input.readInt();
                windowYellow = input.readInt();
                minWidthYellow = input.readInt();
                tauBYellow = input.readDouble();
                tauEYellow = input.readDouble();

                degreeRed = input.readInt();
                windowRed = input.readInt();
                minWidthRed = input.readInt();
                tauBRed = input.readDouble();
                tauERed = input.readDouble();

                degreeOrange = input.readInt();
                windowOrange = input.readInt();
                minWidthOrange = input.readInt();
                tauBOrange = input.readDouble();
                tauEOrange = input.readDouble();

                minHeightBlue = input.readInt();
                minHeightGreen = input.readInt();
                minHeightYellow = input.readInt();
                minHeightRed = input.readInt();
                minHeightOrange = input.readInt();
                break;
        }
    }

    /**
     * The data block is 4 bytes of version, then 5 dyes × (3 ints × 4 bytes + 2 doubles × 8 bytes)
     * = 140 bytes, then 5 minimum-height ints = 20 bytes, for 164 bytes before any stream framing.
     */
    public void writeExternal(ObjectOutput output) throws IOException
    {
        output.writeInt(EXT_VERSION);

        output.writeInt(degreeBlue);
        output.writeInt(windowBlue);
        output.writeInt(minWidthBlue);
        output.writeDouble(tauBBlue);
        output.writeDouble(tauEBlue);

        output.writeInt(degreeGreen);
        output.writeInt(windowGreen);
        output.writeInt(minWidthGreen);
        output.writeDouble(tauBGreen);
        output.writeDouble(tauEGreen);

        output.writeInt(degreeYellow);
        output.writeInt(windowYellow);
        output.writeInt(minWidthYellow);
        output.writeDouble(tauBYellow);
        output.writeDouble(tauEYellow);

        output.writeInt(degreeRed);
        output.writeInt(windowRed);
        output.writeInt(minWidthRed);
        output.writeDouble(tauBRed);
        output.writeDouble(tauERed);

        output.writeInt(degreeOrange);
        output.writeInt(windowOrange);
        output.writeInt(minWidthOrange);
        output.writeDouble(tauBOrange);
        output.writeDouble(tauEOrange);

        // The minimum heights are appended after all five dye blocks. getXML instead places each
        // minimum height inside its own dye's group.
        output.writeInt(minHeightBlue);
        output.writeInt(minHeightGreen);
        output.writeInt(minHeightYellow);
        output.writeInt(minHeightRed);
        output.writeInt(minHeightOrange);
    }

    @Override
    public Object clone()
    {
        // The copy holds this object's dye values, since all of them are primitive fields.
        SGParameter inc = (SGParameter) super.clone();

        // Replaces whatever validator the copy received with one bound to the copy itself. Without
        // this, validating the copy would go through a validator built around the original.
        inc.validator = new SGParameterValidator(inc);

        return inc;
    }

    /**
     * Copies every dye setting from sgp, then sgp's dirty flag, new-object flag and database ID,
     * so this instance takes on sgp's persistence state as well as its values. The validator stays
     * the one bound to this instance. A null sgp throws NullPointerException at the first field
     * read, before anything changes.
     */
    public void update(SGParameter sgp)
    {
        this.degreeBlue = sgp.degreeBlue;
        this.windowBlue = sgp.windowBlue;
        this.minWidthBlue = sgp.minWidthBlue;
        this.tauBBlue = sgp.tauBBlue;
        this.tauEBlue = sgp.tauEBlue;

        this.degreeGreen = sgp.degreeGreen;
        this.windowGreen = sgp.windowGreen;
        this.minWidthGreen = sgp.minWidthGreen;
        this.tauBGreen = sgp.tauBGreen;
        this.tauEGreen = sgp.tauEGreen;

        this.degreeYellow = sgp.degreeYellow;
        this.windowYellow = sgp.windowYellow;
        this.minWidthYellow = sgp.minWidthYellow;
        this.tauBYellow = sgp.tauBYellow;
        this.tauEYellow = sgp.tauEYellow;

        this.degreeRed = sgp.degreeRed;
        this.windowRed = sgp.windowRed;
        this.minWidthRed = sgp.minWidthRed;
        this.tauBRed = sgp.tauBRed;
        this.tauERed = sgp.tauERed;

        this.degreeOrange = sgp.degreeOrange;
        this.windowOrange = sgp.windowOrange;
        this.minWidthOrange = sgp.minWidthOrange;
        this.tauBOrange = sgp.tauBOrange;
        this.tauEOrange = sgp.tauEOrange;

        this.minHeightBlue = sgp.minHeightBlue;
        this.minHeightGreen = sgp.minHeightGreen;
        this.minHeightYellow = sgp.minHeightYellow;
        this.minHeightRed = sgp.minHeightRed;
        this.minHeightOrange = sgp.minHeightOrange;

        // Without these three lines this object would hold sgp's values but keep its own dirty
        // flag, new-object flag and database ID.
        this.setDataDirty(sgp.isDataDirty());
        this.setNewObject(sgp.isNewObject());
        this.setDatabaseID(sgp.getDatabaseID());
    }

    /**
     * Compares dyeIndex against each Dye constant in turn and returns the field of the first
     * match. An index that matches none of the five returns 0, which a caller cannot tell apart
     * from a stored degree of 0.
     */
    public int getDegree(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return degreeBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return degreeGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return degreeYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return degreeRed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return degreeOrange;
        }

        return 0;
    }

    /**
     * Stores v for the matching dye and marks the object dirty. An unknown dyeIndex changes
     * nothing, not even the dirty flag. No range check is made on v.
     */
    public void setDegree(int dyeIndex, int v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            degreeBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            degreeGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            degreeYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            degreeRed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            degreeOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * Uses the same lookup as getDegree; for example, Dye.RED.dyeIndex() on a fresh instance
     * returns 15. An unmatched index returns 0.
     */
    public int getWindow(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return windowBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return windowGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return windowYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return windowRed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return windowOrange;
        }

        return 0;
    }

    /**
     * Stores the window for the matching dye and marks the object dirty. An unknown index is
     * ignored and leaves the dirty flag as it was.
     */
    public void setWindow(int dyeIndex, int v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            windowBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            windowGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            windowYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            windowRed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            windowOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * Stores the minimum height for the matching dye and marks the object dirty. An unknown index
     * is ignored.
     */
    public void setMinHeight(int dyeIndex, int v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            minHeightBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            minHeightGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            minHeightYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            minHeightRed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            minHeightOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * An unmatched index returns -1 here, unlike getDegree and getWindow, which return 0. A caller
     * can therefore detect an unknown dye for this value as long as no stored height is -1.
     */
    public int getMinHeight(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return minHeightBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return minHeightGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return minHeightYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return minHeightRed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return minHeightOrange;
        }

        return -1;
    }

    /**
     * Stores the minimum width for the matching dye and marks the object dirty. An unknown index
     * is ignored and nothing is flagged.
     */
    public void setMinWidth(int dyeIndex, int v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            minWidthBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            minWidthGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            minWidthYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            minWidthRed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            minWidthOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * Like getMinHeight, an index matching no dye returns -1.
     */
    public int getMinWidth(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return minWidthBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return minWidthGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return minWidthYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return minWidthRed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return minWidthOrange;
        }

        return -1;
    }

    /**
     * Returns the shared DEFAULT_MIN_WIDTH (2), not any dye's current minimum width, so the result
     * is the same for every dye.
     */
    public int getMinWidthDefaultV()
    {
        return DEFAULT_MIN_WIDTH;
    }

    /**
     * Stores tau b for the matching dye and marks the object dirty. An unknown index is ignored.
     */
    public void setTauB(int dyeIndex, double v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            tauBBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            tauBGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            tauBYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            tauBRed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            tauBOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * An unmatched index returns 0.0, the same value as DEFAULT_TAU_B, so the result cannot
     * distinguish an unknown dye from one left at its default.
     */
    public double getTauB(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return tauBBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return tauBGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return tauBYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return tauBRed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return tauBOrange;
        }

        return 0.0;
    }

    /**
     * Stores tau e for the matching dye and marks the object dirty. An unknown index is ignored.
     */
    public void setTauE(int dyeIndex, double v)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            tauEBlue = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            tauEGreen = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            tauEYellow = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            tauERed = v;
            setDataDirty(true);
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            tauEOrange = v;
            setDataDirty(true);
        }
    }

    /**
     * An unmatched index returns 0.0, equal to DEFAULT_TAU_E.
     */
    public double getTauE(int dyeIndex)
    {
        if (dyeIndex == Dye.BLUE.dyeIndex())
        {
            return tauEBlue;
        }
        else if (dyeIndex == Dye.GREEN.dyeIndex())
        {
            return tauEGreen;
        }
        else if (dyeIndex == Dye.YELLOW.dyeIndex())
        {
            return tauEYellow;
        }
        else if (dyeIndex == Dye.RED.dyeIndex())
        {
            return tauERed;
        }
        else if (dyeIndex == Dye.ORANGE.dyeIndex())
        {
            return tauEOrange;
        }

        return 0.0;
    }

    /**
     * Compares all peak detection settings of every dye.
     *
     * @param o
     * @return true if o is an SGParameter with the same values
     */
    @Override
    public boolean compareValue(IDataObject o) {
        // instanceof is false for null, so a null argument already returns false here.
        if (!(o instanceof SGParameter)) {
            return false;
        }
        SGParameter sp2 = (SGParameter) o;

        if (null == sp2) {
            return false;
        }

        // Fields are checked one at a time, and the method returns at the first difference. The
        // dirty flag, the new-object flag and the database ID are not compared, so a saved copy
        // and an unsaved copy with the same settings compare equal.
        if (sp2.degreeBlue != this.degreeBlue) {
            return false;
        }

        if (sp2.windowBlue != this.windowBlue) {
            return false;
        }

        if (sp2.minWidthBlue != this.minWidthBlue) {
            return false;
        }

        // Doubles are compared with !=, so a NaN tau never matches, not even itself, and 0.0
        // matches -0.0.
        if (sp2.tauBBlue != this.tauBBlue) {
            return false;
        }

        if (sp2.tauEBlue != this.tauEBlue) {
            return false;
        }

        if (sp2.degreeGreen != this.degreeGreen) {
            return false;
        }

        if (sp2.windowGreen != this.windowGreen) {
            return false;
        }

        if (sp2.minWidthGreen != this.minWidthGreen) {
            return false;
        }

        if (sp2.tauBGreen != this.tauBGreen) {
            return false;
        }

        if (sp2.tauEGreen != this.tauEGreen) {
            return false;
        }

        if (sp2.degreeYellow != this.degreeYellow) {
            return false;
        }

        if (sp2.windowYellow != this.windowYellow) {
            return false;
        }

        if (sp2.minWidthYellow != this.minWidthYellow) {
            return false;
        }

        if (sp2.tauBYellow != this.tauBYellow) {
            return false;
        }

        if (sp2.tauEYellow != this.tauEYellow) {
            return false;
        }

        if (sp2.degreeRed != this.degreeRed) {
            return false;
        }

        if (sp2.windowRed != this.windowRed) {
            return false;
        }

        if (sp2.minWidthRed != this.minWidthRed) {
            return false;
        }

        if (sp2.tauBRed != this.tauBRed) {
            return false;
        }

        if (sp2.tauERed != this.tauERed) {
            return false;
        }

        if (sp2.degreeOrange != this.degreeOrange) {
            return false;
        }

        if (sp2.windowOrange != this.windowOrange) {
            return false;
        }

        if (sp2.minWidthOrange != this.minWidthOrange) {
            return false;
        }

        if (sp2.tauBOrange != this.tauBOrange) {
            return false;
        }

        if (sp2.tauEOrange != this.tauEOrange) {
            return false;
        }

        // The minimum heights come last here, in the same order as in writeExternal.
        if (sp2.minHeightBlue != this.minHeightBlue) {
            return false;
        }

        if (sp2.minHeightGreen != this.minHeightGreen) {
            return false;
        }

        if (sp2.minHeightYellow != this.minHeightYellow) {
            return false;
        }

        if (sp2.minHeightRed != this.minHeightRed) {
            return false;
        }

        if (sp2.minHeightOrange != this.minHeightOrange) {
            return false;
        }

        return true;
    }

    /**
     * Serializes the settings into an XML document.
     *
     * @return the XML text
     */
    public String getXML() throws DataAccessException {
        // The document is built in memory, written into this buffer and then turned into a String.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Document doc = XmlUtil.createDocument();
        // Every value becomes a child text element directly under this single root.
        Element root = doc.createElement(SG_PEAK_DETECTOR);

        doc.appendChild(root);

        // The version is stored as its own element, and setXML reads it before any value to choose
        // the layout.
        XmlUtil.addChildTextElement(doc, root, "file-version", (long) EXT_VERSION);

        // Within each dye the elements are degree, window, min width, min height, tau b, tau e.
        // This differs from writeExternal, where all five minimum heights follow the dye blocks.
        XmlUtil.addChildTextElement(doc, root, DEGREE_BLUE_TAG, degreeBlue);
        XmlUtil.addChildTextElement(doc, root, WINDOW_BLUE_TAG, windowBlue);
        XmlUtil.addChildTextElement(doc, root, MIN_WIDTH_BLUE_TAG, minWidthBlue);
        XmlUtil.addChildTextElement(doc, root, MIN_HEIGHT_BLUE_TAG, minHeightBlue);
        XmlUtil.addChildTextElement(doc, root, TAU_B_BLUE_TAG, tauBBlue);
        XmlUtil.addChildTextElement(doc, root, TAU_E_BLUE_TAG, tauEBlue);

        XmlUtil.addChildTextElement(doc, root, DEGREE_GREEN_TAG, degreeGreen);
        XmlUtil.addChildTextElement(doc, root, WINDOW_GREEN_TAG, windowGreen);
        XmlUtil.addChildTextElement(doc, root, MIN_WIDTH_GREEN_TAG, minWidthGreen);
        XmlUtil.addChildTextElement(doc, root, MIN_HEIGHT_GREEN_TAG, minHeightGreen);
        XmlUtil.addChildTextElement(doc, root, TAU_B_GREEN__TAG, tauBGreen);
        XmlUtil.addChildTextElement(doc, root, TAU_E_GREEN__TAG, tauEGreen);

        XmlUtil.addChildTextElement(doc, root, DEGREE_YELLOW_TAG, degreeYellow);
        XmlUtil.addChildTextElement(doc, root, WINDOW_YELLOW_TAG, windowYellow);
        XmlUtil.addChildTextElement(doc, root, MIN_WIDTH_YELLOW_TAG, minWidthYellow);
        XmlUtil.addChildTextElement(doc, root, MIN_HEIGHT_YELLOW_TAG, minHeightYellow);
        XmlUtil.addChildTextElement(doc, root, TAU_B_YELLOW_TAG, tauBYellow);
        XmlUtil.addChildTextElement(doc, root, TAU_E_YELLOW_TAG, tauEYellow);

        XmlUtil.addChildTextElement(doc, root, DEGREE_RED_TAG, degreeRed);
        XmlUtil.addChildTextElement(doc, root, WINDOW_RED_TAG, windowRed);
        XmlUtil.addChildTextElement(doc, root, MIN_WIDTH_RED_TAG, minWidthRed);
        XmlUtil.addChildTextElement(doc, root, MIN_HEIGHT_RED_TAG, minHeightRed);
        XmlUtil.addChildTextElement(doc, root, TAU_B_RED_TAG, tauBRed);
        XmlUtil.addChildTextElement(doc, root, TAU_E_RED_TAG, tauERed);

        XmlUtil.addChildTextElement(doc, root, DEGREE_ORANGE_TAG, degreeOrange);
        XmlUtil.addChildTextElement(doc, root, WINDOW_ORANGE_TAG, windowOrange);
        XmlUtil.addChildTextElement(doc, root, MIN_WIDTH_ORANGE_TAG, minWidthOrange);
        XmlUtil.addChildTextElement(doc, root, MIN_HEIGHT_ORANGE_TAG, minHeightOrange);
        XmlUtil.addChildTextElement(doc, root, TAU_B_ORANGE_TAG, tauBOrange);
        XmlUtil.addChildTextElement(doc, root, TAU_E_ORANGE_TAG, tauEOrange);

        // Any failure while writing the document is wrapped in DataAccessException, the only
        // checked exception getXML declares.
        try
        {
            XmlUtil.writeDocument(bos, doc);
        }
        catch (Exception e)
        {
            throw new DataAccessException("Unable to create XML", e);
        }

        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return bos.toString();
    }

    /**
     * Parses xmlStr and overwrites the dye settings from the elements named by the tag constants.
     * Like readExternal, it does not set the dirty flag.
     */
    public void setXML(String xmlStr) throws DataAccessException {
        try {
            Document doc = XmlUtil.readString(xmlStr);
            IElementCursor root = XmlUtil.createElementCursor(doc);
            // The version picks the layout. Any number other than 1 leaves all fields unchanged
            // and raises no error.
            int version = root.getInt("file-version");

            switch (version) {
                case 1:
                    // If a read fails partway, the fields assigned before it keep their new values
                    // and the later ones keep their old values.
                    degreeBlue = root.getInt(DEGREE_BLUE_TAG);
                    windowBlue = root.getInt(WINDOW_BLUE_TAG);
                    minWidthBlue = root.getInt(MIN_WIDTH_BLUE_TAG);
                    minHeightBlue = root.getInt(MIN_HEIGHT_BLUE_TAG);
                    tauBBlue = root.getDouble(TAU_B_BLUE_TAG);
                    tauEBlue = root.getDouble(TAU_E_BLUE_TAG);

                    degreeGreen = root.getInt(DEGREE_GREEN_TAG);
                    windowGreen = root.getInt(WINDOW_GREEN_TAG);
                    minWidthGreen = root.getInt(MIN_WIDTH_GREEN_TAG);
                    minHeightGreen = root.getInt(MIN_HEIGHT_GREEN_TAG);
                    tauBGreen = root.getDouble(TAU_B_GREEN__TAG);
                    tauEGreen = root.getDouble(TAU_E_GREEN__TAG);

                    degreeYellow = root.getInt(DEGREE_YELLOW_TAG);
                    windowYellow = root.getInt(WINDOW_YELLOW_TAG);
                    minWidthYellow = root.getInt(MIN_WIDTH_YELLOW_TAG);
                    minHeightYellow = root.getInt(MIN_HEIGHT_YELLOW_TAG);
                    tauBYellow = root.getDouble(TAU_B_YELLOW_TAG);
                    tauEYellow = root.getDouble(TAU_E_YELLOW_TAG);

                    degreeRed = root.getInt(DEGREE_RED_TAG);
                    windowRed = root.getInt(WINDOW_RED_TAG);
                    minWidthRed = root.getInt(MIN_WIDTH_RED_TAG);
                    minHeightRed = root.getInt(MIN_HEIGHT_RED_TAG);
                    tauBRed = root.getDouble(TAU_B_RED_TAG);
                    tauERed = root.getDouble(TAU_E_RED_TAG);

                    degreeOrange = root.getInt(DEGREE_ORANGE_TAG);
                    windowOrange = root.getInt(WINDOW_ORANGE_TAG);
                    minWidthOrange = root.getInt(MIN_WIDTH_ORANGE_TAG);
                    minHeightOrange = root.getInt(MIN_HEIGHT_ORANGE_TAG);
                    tauBOrange = root.getDouble(TAU_B_ORANGE_TAG);
                    tauEOrange = root.getDouble(TAU_E_ORANGE_TAG);
                    break;
            }
        } catch (DataAccessException e) {
            // A DataAccessException is rethrown unchanged so that it is not wrapped twice.
            throw e;
        } catch (Exception e) {
            // Any other failure, including a parse error in XmlUtil.readString, becomes a
            // DataAccessException whose message includes analyzerID.
            throw new DataAccessException("Unable to parse XML: " + analyzerID, e);
        }
    }

    /**
     * Produces the compressed binary form: writeExternal writes into an ObjectOutputStream over a
     * byte buffer, and the resulting bytes go through ToolBox.compressByteArray. setBytes reads
     * this same form back.
     */
    public byte[] getBytes() throws DataAccessException
    {
        byte[] buffer = null;

        try {
            ByteArrayOutputStream     out = null;
            ObjectOutputStream        obj_out = null;

            out = new ByteArrayOutputStream();

            // ObjectOutputStream writes its stream header on construction, and the
            // ObjectInputStream in setBytes reads that header back. The writeExternal payload
            // follows the header.
            obj_out = new ObjectOutputStream(out);

            this.writeExternal(obj_out);
            // flush pushes the stream's buffered block data into out. Calling toByteArray before
            // the flush could miss the most recent writes.
            obj_out.flush();

            buffer = out.toByteArray();

            obj_out.close();
            // The buffer is taken before close and compressed afterwards, so the stored bytes are
            // the header and payload only.
            buffer = ToolBox.compressByteArray(buffer);
        }
        catch (IOException e)
        {
            // An IOException from the stream steps is wrapped in DataAccessException.
            throw new DataAccessException(e);
        }

        return buffer;
    }

    /**
     * Reverses getBytes: the input goes through ToolBox.uncompressByteArray, then an
     * ObjectInputStream reads the header, and readExternal reads the payload into this object.
     */
    public void setBytes(byte[] bs) throws DataAccessException
    {
        try 
        {
            // An empty array means there are no stored settings: the method returns and every
            // field keeps its value. A null array throws NullPointerException here, and the catch
            // below wraps it.
            if (bs.length == 0) {
                return;
            }
            
            byte[] b = ToolBox.uncompressByteArray(bs);
            ByteArrayInputStream in = null;
            ObjectInputStream obj_in = null;
        
            in = new ByteArrayInputStream(b);

            obj_in = new ObjectInputStream(in);

            // Fields are overwritten in place. If the stored version is not 1, readExternal
            // changes nothing.
            this.readExternal(obj_in);
            obj_in.close();
        }
        catch (Exception e)
        {
            // Every exception, checked or runtime, is wrapped in DataAccessException, so callers
            // see one exception type for a corrupt or truncated buffer.
            throw new DataAccessException(e);
        }
    }

    /**
     * Returns a fixed identifier string, the same for every instance.
     */
    public String getExtensionPointID()
    {
        return "com.nortaro.xfa.core.analysis.peakdetector";
    }

    /**
     * A reference to itself is equal at once. Otherwise the argument must be an SGParameter, and
     * compareValue decides, so equality ignores the dirty flag, the new-object flag and the
     * database ID.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof SGParameter))
        {
            return false;
        }

        return compareValue((SGParameter) obj);
    }

    /**
     * With all defaults the result is 3 * 31 + 15 = 108. Setting the blue degree or window changes
     * the hash, so an instance should not be changed that way while it is a key in a hash-based
     * collection.
     */
    public int hashCode()
    {
        // Uses fields that compareValue compares, so equal instances share a hash code.
        return degreeBlue * 31 + windowBlue;
    }

    /**
     * Delegates to init, so like init it resets the values without marking the object dirty.
     */
    public void revertToDefaults() {
        this.init();
    }
}
