/*
 * Holds the settings for how peak labels are drawn in an electropherogram plot: five label slots,
 * each with a visibility flag, plus a master on/off switch, the font, bitmask filters with value
 * ranges for showing and clearing labels, the arrangement and the retain flag. getXML writes the
 * state as child elements of a single label-setting root, and setXML reads the same children back
 * in the same order through an element cursor. update copies this instance's state onto another
 * PlotLabelSetting. Setters for allowEditing, label1 to label4, the font, the arrangement, the
 * position indicators, showLabelFor and retainLabel call setDataDirty; the remaining setters only
 * store the value.
 */
package com.nortaro.xfa.core.domain.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Defines the details of the labels of peaks in the electropherogram plot.
 */
public class PlotLabelSetting extends AbstractPlotSettingElement {
    private static final long serialVersionUID = -2759640037079374307L;

    /**
     * Whether peak position indicators are drawn; persisted under show-peak-indicators and
     * restored to false by revertToDefault.
     */
    private boolean showPeakPositionIndicators = false;

    private boolean allowEditing = false;

    public static final String ELEMENT_ID = "com.nortaro.xfa.core.domain.settings.PlotLabelSetting";

    /**
     * Master switch for all labels, persisted under show-labels; the per-slot flags below pair
     * with label1 to label5 by number.
     */
    private boolean showLabels = true;

    private boolean showLabel1 = true;
    private boolean showLabel2 = true;
    private boolean showLabel3 = true;
    private boolean showLabel4 = true;
    private boolean showLabel5 = true;

    public static final String LABEL_NONE = "NONE";
    public static final String LABEL_AREA = "Area";
    public static final String LABEL_HEIGHT = "Height";
    public static final String LABEL_SCAN = "Data Point";
    public static final String LABEL_SIZE = "Size";
    public static final String LABEL_COMMENT = "Comment";
    public static final String LABEL_ALL = "All";
    /**
     * Each slot holds one of the LABEL_ string constants, but the setters accept any string, and
     * setXML stores whatever text the document contains. The defaults are Height, Area, Size, Data
     * Point and Comment, in slot order.
     */
    private String label1 = LABEL_HEIGHT;
    private String label2 = LABEL_AREA;
    private String label3 = LABEL_SIZE;
    private String label4 = LABEL_SCAN;
    private String label5 = LABEL_COMMENT;
    private String label6 = LABEL_ALL;

    /**
     * Font name and point size used for label text; both are written to XML, and setXML reads the
     * size as an int.
     */
    private String labelingFontName = "Times New Roman"; //$NON-NLS-1$
    private int labelingFontSize = 10;

    /**
     * 1 : show all peaks; 2: show selected peaks only; 4:according to peak height; 8:according to peak size; 16:according to peak area; 32:according to peak comment;
     * these can be OR'ed for multiple conditions to be fulfilled at the same time
     */
    public final static int LABEL_SHOW_ALL_PEAKS = 1;
    /**
     * Codes are distinct powers of two, so they combine with bitwise OR; for example, height (4)
     * with area (16) gives 20, and testing 20 & 8 yields 0, meaning size is not one of the
     * conditions.
     */
    public final static int LABEL_SHOW_SELECTED_PEAKS = 2;
    public final static int LABEL_SHOW_PEAK_WITH_HEIGHT = 4;
    public final static int LABEL_SHOW_PEAK_WITH_SIZE = 8;
    public final static int LABEL_SHOW_PEAK_WITH_AREA = 16;
    public final static int LABEL_SHOW_PEAK_WITH_COMMENT = 32;
    public final static int LABEL_CLEAR_LABELS = 64;

    /**
     * Bitmask built from the codes above that selects which peaks get labels; it defaults to
     * LABEL_SHOW_ALL_PEAKS (1).
     */
    private int showLabelFor = LABEL_SHOW_ALL_PEAKS;

    /**
     * Uses the same bit codes to pick which labels are cleared. The four doubles are the from and
     * to bounds for the show and clear filters, and all four start at 0.
     */
    private int clearLabelFor = LABEL_SHOW_ALL_PEAKS;
    private double showPeakLabelWithFromValue = 0;
    private double showPeakLabelWithToValue = 0;
    private double clearPeakLabelWithFromValue = 0;
    private double clearPeakLabelWithToValue = 0;

    /* used to define how labels will be arranged with respect to the peak in context (horizontally, vertically) */
    public static final int LABEL_OFF = 1;
    /**
     * Arrangement codes are persisted as text, not numbers: labelArrangementToString maps them to
     * off, horizontal or vertical, and stringToArrangement maps them back.
     */
    public static final int LABEL_HORIZONTAL = 2;
    public static final int LABEL_VERTICAL = 3;

    /**
     * Root element name written by getXML; setXML positions its cursor after this tag before
     * reading any child.
     */
    private static final String LABEL_TAG = "label-setting";

    private static final String SHOW_PEAK_INDICATORS_TAG = "show-peak-indicators";

    private static final String ALLOW_EDIT_TAG = "allow-edit";

    private static final String LABEL_1_TAG = "label-1";
    private static final String LABEL_2_TAG = "label-2";
    private static final String LABEL_3_TAG = "label-3";
    private static final String LABEL_4_TAG = "label-4";
    private static final String LABEL_5_TAG = "label-5";

    private static final String SHOW_LABEL_1 = "show-label-1";
    private static final String SHOW_LABEL_2 = "show-label-2";
    private static final String SHOW_LABEL_3 = "show-label-3";
    private static final String SHOW_LABEL_4 = "show-label-4";
    private static final String SHOW_LABEL_5 = "show-label-5";

    private static final String LABEL_FONT_NAME_TAG = "label-font-name";

    private static final String LABEL_FONT_SIZE_TAG = "label-font-size";

    private static final String SHOW_LABELS_TAG = "show-labels";

    private static final String SHOW_LABEL_FOR_TAG = "show-label-code";

    /**
     * These tags use underscores while the others use hyphens; stored documents are read back by
     * exact tag name, so renaming any tag stops older documents from loading that value.
     */
    private static final String PEAK_VALUE_FROM_TAG = "peak_value_from";

    private static final String PEAK_VALUE_TO_TAG = "peak_value_to";

    private static final String CLEAR_LABEL_FOR_TAG = "clear-label-code";

    private static final String CLEAR_VALUE_FROM_TAG = "clear_value_from";

    private static final String CLEAR_VALUE_TO_TAG = "clear_value_to";

    private static final String LABEL_ARRANGEMENT_TAG = "label-arrangement";

    private static final String OFF_STRING = "off";
    private static final String HORIZONTAL_STRING = "horizontal";
    private static final String VERTICAL_STRING = "vertical";

    /**
     * Defaults to LABEL_HORIZONTAL, both here and in revertToDefault.
     */
    private int labelArrangement = LABEL_HORIZONTAL;

    /**
     * whether to retain labels or clear them
     */
    private boolean retainLabel = false;

    /**
     * Tag under which retainLabel is written last by getXML and read last by setXML.
     */
    private static final String RETAIN_LABEL_TAG = "retain-label";

    @Override
    public boolean equals(Object o) {
        // Identity shortcut; the same instance is always equal to itself without comparing any
        // fields.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false here.
        if (!(o instanceof PlotLabelSetting)) {
            return false;
        }
        // Inherited state must match before the fields of this class are compared.
        if (!super.equals(o)) {
            return false;
        }

        final PlotLabelSetting plotLabelSetting = (PlotLabelSetting) o;

        // Compares the flags, arrangement, font size, showLabelFor, the six label strings, the
        // font name, retainLabel and showLabels; a difference in any of them makes the result
        // false.
        if (allowEditing != plotLabelSetting.allowEditing) {
            return false;
        }
        if (labelArrangement != plotLabelSetting.labelArrangement) {
            return false;
        }
        if (labelingFontSize != plotLabelSetting.labelingFontSize) {
            return false;
        }
        if (showLabelFor != plotLabelSetting.showLabelFor) {
            return false;
        }
        if (showPeakPositionIndicators != plotLabelSetting.showPeakPositionIndicators) {
            return false;
        }
        // Null-safe string comparison: two null labels count as equal, while a null label on one
        // side only does not.
        if (label1 != null ? !label1.equals(plotLabelSetting.label1) : plotLabelSetting.label1 != null) {
            return false;
        }
        if (label2 != null ? !label2.equals(plotLabelSetting.label2) : plotLabelSetting.label2 != null) {
            return false;
        }
        if (label3 != null ? !label3.equals(plotLabelSetting.label3) : plotLabelSetting.label3 != null) {
            return false;
        }
        if (label4 != null ? !label4.equals(plotLabelSetting.label4) : plotLabelSetting.label4 != null) {
            return false;
        }
        if (label5 != null ? !label5.equals(plotLabelSetting.label5) : plotLabelSetting.label5 != null) {
            return false;
        }
        if (label6 != null ? !label6.equals(plotLabelSetting.label6) : plotLabelSetting.label6 != null) {
            return false;
        }
        if (labelingFontName != null ? !labelingFontName.equals(plotLabelSetting.labelingFontName)
                : plotLabelSetting.labelingFontName != null) {
            return false;
        }
        if (retainLabel != plotLabelSetting.retainLabel) {
            return false;
        }
        if (showLabels != plotLabelSetting.showLabels) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the equals and hashCode contract for any field values, because
        // equal objects always share a hash; every instance lands in the same bucket of a
        // hash-based collection.
        return 0;
    }

    @Override
    public Object clone() {

        // The cast expects the inherited clone to return a PlotLabelSetting; any other type would
        // throw ClassCastException here.
        return (PlotLabelSetting) super.clone();
    }

    /**
     * Whether editing is allowed.
     *
     * @return value as indicated in method name
     */
    public boolean isAllowEditing() {
        return allowEditing;
    }

    public void setAllowEditing(boolean allowEditing) {
        this.allowEditing = allowEditing;
        // Marks the element as changed so the change can be detected and saved.
        setDataDirty(true);
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
        setDataDirty(true);
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel5() {
        return label5;
    }

    public void setLabel5(String label5) {
        // Stores the value without calling setDataDirty, unlike setLabel1 to setLabel4.
        this.label5 = label5;
    }

    public String getLabel6() {
        return label6;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
        setDataDirty(true);
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
        setDataDirty(true);
    }

    public String getLabel4() {
        return label4;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
        setDataDirty(true);
    }

    /**
     * how to arrange labels with respect to the peak in context. This may be LABEL_OFF, LABEL_HORIZONTAL or LABEL_VERTICAL
     *
     * @return value as indicated in method name
     */
    public int getLabelArrangement() {
        return labelArrangement;
    }

    public void setLabelArrangement(int labelArrangement) {
        this.labelArrangement = labelArrangement;
        setDataDirty(true);
    }

    /**
     * The name of the labeling font.
     *
     * @return value as indicated in method name
     */
    public String getLabelingFontName() {
        return labelingFontName;
    }

    public void setLabelingFontName(String labelingFontName) {
        this.labelingFontName = labelingFontName;
        setDataDirty(true);
    }

    public int getLabelingFontSize() {
        return labelingFontSize;
    }

    public void setLabelingFontSize(int labelingFontSize) {
        this.labelingFontSize = labelingFontSize;
        setDataDirty(true);
    }

    public int getShowLabelFor() {
        return showLabelFor;
    }

    public void setShowLabelFor(int showLabelFor) {
        this.showLabelFor = showLabelFor;
        setDataDirty(true);
    }

    public boolean isShowPeakPositionIndicators() {
        return showPeakPositionIndicators;
    }

    public void setShowPeakPositionIndicators(boolean showPeakPositionIndicators) {
        this.showPeakPositionIndicators = showPeakPositionIndicators;
        setDataDirty(true);
    }

    @Override
    public void revertToDefault() {
        // Resets each field to the value given in its declaration, from the position indicators
        // through retainLabel.
        showPeakPositionIndicators = false;
        this.allowEditing = false;
        this.label1 = LABEL_HEIGHT;
        this.label2 = LABEL_AREA;
        this.label3 = LABEL_SIZE;
        this.label4 = LABEL_SCAN;
        this.label5 = LABEL_COMMENT;
        this.labelingFontName = "Times New Roman"; //$NON-NLS-1$
        this.labelingFontSize = 10;
        this.showLabels = true;
        this.showLabel1 = true;
        this.showLabel2 = true;
        this.showLabel3 = true;
        this.showLabel4 = true;
        this.showLabel5 = true;
        this.showLabelFor = LABEL_SHOW_ALL_PEAKS;
        this.clearLabelFor = LABEL_SHOW_ALL_PEAKS;
        this.showPeakLabelWithFromValue = 0;
        this.showPeakLabelWithToValue = 0;
        this.clearPeakLabelWithFromValue = 0;
        this.clearPeakLabelWithToValue = 0;
        this.labelArrangement = LABEL_HORIZONTAL;
        this.retainLabel = false;
    }

    public boolean isShowLabel1() {
        return showLabel1;
    }

    public void setShowLabel1(boolean showLabel1) {
        this.showLabel1 = showLabel1;
    }

    public boolean isShowLabel2() {
        return showLabel2;
    }

    public void setShowLabel2(boolean showLabel2) {
        this.showLabel2 = showLabel2;
    }

    public boolean isShowLabel3() {
        return showLabel3;
    }

    public void setShowLabel3(boolean showLabel3) {
        this.showLabel3 = showLabel3;
    }

    public boolean isShowLabel4() {
        return showLabel4;
    }

    public void setShowLabel4(boolean showLabel4) {
        this.showLabel4 = showLabel4;
    }

    /**
     * a value range to show peak labels with
     *
     * @return -
     */
    public double getShowPeakLabelWithFromValue() {
        return showPeakLabelWithFromValue;
    }

    public void setShowPeakLabelWithFromValue(double showPeakLabelWithFromValue) {
        this.showPeakLabelWithFromValue = showPeakLabelWithFromValue;
    }

    public double getShowPeakLabelWithToValue() {
        return showPeakLabelWithToValue;
    }

    public void setShowPeakLabelWithToValue(double showPeakLabelWithToValue) {
        this.showPeakLabelWithToValue = showPeakLabelWithToValue;
    }

    public void setRetainLabel(boolean retainLabel) {
        this.retainLabel = retainLabel;
        setDataDirty(true);
    }

    public boolean isRetainLabel() {
        return retainLabel;
    }

    @Override
    public String getXML() throws DataAccessException {
        // Each call builds a fresh DOM document with a single root, so nothing from earlier
        // serializations carries over.
        Document document = XmlUtil.createDocument();


        Element labelElement = document.createElement(LABEL_TAG);
        document.appendChild(labelElement);


        // Children are appended in the same order in which setXML reads them; when adding a field,
        // write and read it at the same position.
        XmlUtil.addChildTextElement(document, labelElement, SHOW_PEAK_INDICATORS_TAG, showPeakPositionIndicators);

        XmlUtil.addChildTextElement(document, labelElement, ALLOW_EDIT_TAG, allowEditing);

        XmlUtil.addChildTextElement(document, labelElement, LABEL_1_TAG, label1);
        XmlUtil.addChildTextElement(document, labelElement, LABEL_2_TAG, label2);
        XmlUtil.addChildTextElement(document, labelElement, LABEL_3_TAG, label3);
        XmlUtil.addChildTextElement(document, labelElement, LABEL_4_TAG, label4);
        XmlUtil.addChildTextElement(document, labelElement, LABEL_5_TAG, label5);

        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_1, showLabel1);
        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_2, showLabel2);
        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_3, showLabel3);
        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_4, showLabel4);
        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_5, showLabel5);

        XmlUtil.addChildTextElement(document, labelElement, LABEL_FONT_NAME_TAG, labelingFontName);

        XmlUtil.addChildTextElement(document, labelElement, LABEL_FONT_SIZE_TAG, labelingFontSize);

        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABELS_TAG, showLabels);

        XmlUtil.addChildTextElement(document, labelElement, SHOW_LABEL_FOR_TAG, showLabelFor);

        XmlUtil.addChildTextElement(document, labelElement, PEAK_VALUE_FROM_TAG, showPeakLabelWithFromValue);

        XmlUtil.addChildTextElement(document, labelElement, PEAK_VALUE_TO_TAG, showPeakLabelWithToValue);

        XmlUtil.addChildTextElement(document, labelElement, CLEAR_LABEL_FOR_TAG, clearLabelFor);

        XmlUtil.addChildTextElement(document, labelElement, CLEAR_VALUE_FROM_TAG, clearPeakLabelWithFromValue);

        XmlUtil.addChildTextElement(document, labelElement, CLEAR_VALUE_TO_TAG, clearPeakLabelWithToValue);

        // The arrangement is written as text; for example, LABEL_VERTICAL (3) becomes vertical,
        // and an unknown code becomes off.
        XmlUtil.addChildTextElement(document, labelElement, LABEL_ARRANGEMENT_TAG, labelArrangementToString(labelArrangement));
        XmlUtil.addChildTextElement(document, labelElement, RETAIN_LABEL_TAG, retainLabel);

        // Serialization of the document to a string is left to the inherited
        // writeDocumentToString.
        return writeDocumentToString(document);
    }

    private String labelArrangementToString(int labelArrangement) {
        // Any value other than the three known codes falls into default and is written as off; for
        // example, 7 is saved as off and comes back as LABEL_OFF (1) after setXML.
        switch (labelArrangement) {
            case LABEL_OFF:
                return OFF_STRING;
            case LABEL_HORIZONTAL:
                return HORIZONTAL_STRING;
            case LABEL_VERTICAL:
                return VERTICAL_STRING;
            //should not occur
            default:
                return OFF_STRING;
        }
    }

    @Override
    public void setXML(String xml) throws DataAccessException {
        // Parses the string and overwrites the fields in the order getXML wrote them. A
        // clear-label-code read as 0 is replaced by LABEL_SHOW_ALL_PEAKS: a stored 16 stays 16,
        // while a stored 0 becomes 1, which keeps older documents usable.
        try {
            // readString turns the text into a DOM, and the cursor then reads values by tag name
            // beneath the root.
            IElementCursor cursor = XmlUtil.createElementCursor(XmlUtil.readString(xml));
            cursor.setCursorAfter(LABEL_TAG);

            // Each getter converts the element text to the field's type: boolean, string, int or
            // double.
            showPeakPositionIndicators = cursor.getBoolean(SHOW_PEAK_INDICATORS_TAG);

            allowEditing = cursor.getBoolean(ALLOW_EDIT_TAG);

            label1 = cursor.getString(LABEL_1_TAG);
            label2 = cursor.getString(LABEL_2_TAG);
            label3 = cursor.getString(LABEL_3_TAG);
            label4 = cursor.getString(LABEL_4_TAG);
            label5 = cursor.getString(LABEL_5_TAG);

            showLabel1 = cursor.getBoolean(SHOW_LABEL_1);
            showLabel2 = cursor.getBoolean(SHOW_LABEL_2);
            showLabel3 = cursor.getBoolean(SHOW_LABEL_3);
            showLabel4 = cursor.getBoolean(SHOW_LABEL_4);
            showLabel5 = cursor.getBoolean(SHOW_LABEL_5);

            labelingFontName = cursor.getString(LABEL_FONT_NAME_TAG);
            labelingFontSize = cursor.getInt(LABEL_FONT_SIZE_TAG);

            showLabels = cursor.getBoolean(SHOW_LABELS_TAG);

            showLabelFor = cursor.getInt(SHOW_LABEL_FOR_TAG);

            showPeakLabelWithFromValue = cursor.getDouble(PEAK_VALUE_FROM_TAG);

            showPeakLabelWithToValue = cursor.getDouble(PEAK_VALUE_TO_TAG);

            //backward compatibility <-- CLEAR_LABEL_FOR_TAG might not be stored in the past
            clearLabelFor = cursor.getInt(CLEAR_LABEL_FOR_TAG) == 0 ? LABEL_SHOW_ALL_PEAKS
                    : cursor.getInt(CLEAR_LABEL_FOR_TAG);

            clearPeakLabelWithFromValue = cursor.getDouble(CLEAR_VALUE_FROM_TAG);

            clearPeakLabelWithToValue = cursor.getDouble(CLEAR_VALUE_TO_TAG);

            // If the cursor yields null for the arrangement, the equals call in
            // stringToArrangement throws, and the catch below reports it as a DataAccessException.
            labelArrangement = stringToArrangement(cursor.getString(LABEL_ARRANGEMENT_TAG));

            retainLabel = cursor.getBoolean(RETAIN_LABEL_TAG);

        } catch (Exception ex) {
            // Any parse or conversion failure is wrapped in DataAccessException; fields assigned
            // before the failure keep their new values, so the object can be left partly updated.
            throw new DataAccessException(ex);
        }
    }

    /**
     * Matching is exact and case-sensitive: vertical and horizontal map to their codes, while off,
     * Vertical or any other text maps to LABEL_OFF.
     */
    private int stringToArrangement(String arrangement) {
        if (arrangement.equals(VERTICAL_STRING)) {
            return LABEL_VERTICAL;
        } else if (arrangement.equals(HORIZONTAL_STRING)) {
            return LABEL_HORIZONTAL;
        } else {
            return LABEL_OFF;
        }
    }

    public boolean isShowLabel5() {
        return showLabel5;
    }

    /**
     * Like the other per-slot visibility setters, this one stores the flag without calling
     * setDataDirty.
     */
    public void setShowLabel5(boolean showLabel5) {
        this.showLabel5 = showLabel5;
    }

    /**
     * defines which peaks will be cleared if retainLabel option is unchecked
     *
     * @return -
     */
    public int getClearLabelFor() {
        return clearLabelFor;
    }

    public void setClearLabelFor(int clearLabelFor) {
        // setXML never leaves 0 in this field, but this setter accepts any int, including 0.
        this.clearLabelFor = clearLabelFor;
    }

    public double getClearPeakLabelWithToValue() {
        return clearPeakLabelWithToValue;
    }

    public void setClearPeakLabelWithToValue(double clearPeakLabelWithToValue) {
        this.clearPeakLabelWithToValue = clearPeakLabelWithToValue;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public double getClearPeakLabelWithFromValue() {
        return clearPeakLabelWithFromValue;
    }

    public void setClearPeakLabelWithFromValue(double clearPeakLabelWithFromValue) {
        this.clearPeakLabelWithFromValue = clearPeakLabelWithFromValue;
    }

    public void update(IPlotSettingElement element) {
        // Copies from this instance into the argument, not the other way round; an argument that
        // is not a PlotLabelSetting makes the cast throw ClassCastException.
        PlotLabelSetting plotLabelSetting = (PlotLabelSetting) element;
        // id and comments are inherited fields, copied so that the target takes over this
        // element's identity and comment text along with its settings.
        plotLabelSetting.id = this.id;
        plotLabelSetting.comments = this.comments;
        // Field-by-field assignment writes directly to the target's fields, so its setDataDirty is
        // not called for these changes.
        plotLabelSetting.showPeakPositionIndicators = showPeakPositionIndicators;
        plotLabelSetting.allowEditing = allowEditing;
        plotLabelSetting.label1 = label1;
        plotLabelSetting.label2 = label2;
        plotLabelSetting.label3 = label3;
        plotLabelSetting.label4 = label4;
        plotLabelSetting.label5 = label5;

        plotLabelSetting.showLabel1 = showLabel1;
        plotLabelSetting.showLabel2 = showLabel2;
        plotLabelSetting.showLabel3 = showLabel3;
        plotLabelSetting.showLabel4 = showLabel4;
        plotLabelSetting.showLabel5 = showLabel5;

        plotLabelSetting.labelingFontName = labelingFontName;

        plotLabelSetting.labelingFontSize = labelingFontSize;

        plotLabelSetting.showLabels = showLabels;

        plotLabelSetting.showLabelFor = showLabelFor;

        plotLabelSetting.showPeakLabelWithFromValue = showPeakLabelWithFromValue;

        plotLabelSetting.showPeakLabelWithToValue = showPeakLabelWithToValue;

        plotLabelSetting.clearLabelFor = clearLabelFor;

        plotLabelSetting.clearPeakLabelWithFromValue = clearPeakLabelWithFromValue;

        plotLabelSetting.clearPeakLabelWithToValue = clearPeakLabelWithToValue;

        // The arrangement code is copied as is, without passing through the string mapping used
        // for XML.
        plotLabelSetting.labelArrangement = labelArrangement;

        plotLabelSetting.retainLabel = retainLabel;
    }
}
