package com.nortaro.xfa.printing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.TextLayout;

/**
 * Paints texts on multiple lines inside a bounding box, each line holding
 * left, center and right justified texts.
 */

public class MultiLineTextBoxPainter {

    /**
     * The values are compared in switch statements and stored in Text.mJustification, so they must
     * stay distinct.
     */
    public final static byte RIGHT     = 0;
    public final static byte LEFT      = 1;
    public final static byte CENTER    = 2;

    // the box the texts are drawn in
    protected PrecisionRectangle boundingBox;
    protected float lineSpacing;

    private int mNumberOfLines;

    private IPrintMedium printMedium;

    private Map<Integer /*lineNumber*/, List<Text>/* texts to draw on that line */> mTextMap;

    private Point mCenteringPoint;

    /**
     * This constructor leaves the line count at 0 and the centering point null. Only line 0 can
     * then be added, and centered texts are centered in their allocated area only.
     */
    public MultiLineTextBoxPainter(PrecisionRectangle someBox, float someLineSpacing, IPrintMedium printMedium) {

        mTextMap = new HashMap<Integer, List<Text>>();
        boundingBox = someBox;
        lineSpacing = someLineSpacing;
        this.printMedium = printMedium;
    }

    /**
     * @param someBox
     * @param someLineSpacing
     * @param comboWidth unused
     * @param totalLines
     * @param comboMargin the point the center text is centered on
     * @param printMedium the medium paintText lays its text out for
     */
    public MultiLineTextBoxPainter(PrecisionRectangle someBox, float someLineSpacing,
                                   float comboWidth, int totalLines, Point comboMargin, IPrintMedium printMedium) {

        mTextMap = new HashMap<Integer, List<Text>>();
        boundingBox = someBox;
        lineSpacing = someLineSpacing;
        mNumberOfLines = totalLines;
        mCenteringPoint = comboMargin;
        this.printMedium = printMedium;
    }

    /**
     * A wrapper class for a text string
     */
    public static class Text {

        // what lineNumber is this text on
        int mLineNumber;

        // What is the string content
        String mContent;

        // LEFT, RIGHT or CENTER
        int mJustification;

        // The rectangle that was used to draw this text
        PrecisionRectangle mAllocatedArea;

        // overflow rule of this text
        int mOverFlowRule;

        // the weight is mainly used in lines with multiple texts on them.
        // when computing the area each text gets use the weight as the proportion for
        // the area that should be reserved for that text
        // example, if there is only 1 text on the line, it gets 100% of the x-width
        // if there are 2 texts, and both have weight 1, then each one gets 50% of the width
        // if there are 2 texts, and one has a weight of 3 and the other 1, then they get respectively,
        // 75% and 25%
        float mWeight;

        // width of the text, used for centering
        float mTextWidth;

        public Text(String text, int justification, int overflowRule, float weight, int lineNumber, float textWidth) {
            mContent = text;
            mJustification = justification;
            mOverFlowRule = overflowRule;
            mWeight = weight;
            mLineNumber = lineNumber;
            mTextWidth = textWidth;
        }

    }

    /**
     * Paints a text on the given line of the box with the given justification.
     *
     * NOTE: This method 'assumes' the string will fit nicely in the corresponding area on the box.
     *       There is no checking for overflow
     */
    public void paintText(int lineNumber, String text, byte justification, Graphics g2d) {
        // make sure there are no blank spaces in front or in the back of the string
        text = text.trim();

        TextLayout layout = new TextLayout(printMedium.getDevice());
        layout.setText(text);
        layout.setFont(g2d.getFont());
        FontMetrics fontMetrics = g2d.getFontMetrics();
        layout.setAscent(fontMetrics.getAscent());
        layout.setDescent(fontMetrics.getDescent());

        Rectangle r = PrintingUtil.getBoundsForTextLayoutWithRetries(layout, true);

        float XUse;

        switch (justification) {
            case MultiLineTextBoxPainter.RIGHT:
                XUse = boundingBox.x + boundingBox.width - r.width;
                break;
            case MultiLineTextBoxPainter.LEFT:
                XUse = boundingBox.x;
                break;
            case MultiLineTextBoxPainter.CENTER:
                // The x position is computed from the box's center and the text's extent.
                XUse = boundingBox.x + boundingBox.width / 2 - (r.x + r.width) / 2;
                break;
            default:
                layout.dispose();
                throw new IllegalArgumentException("Justification must be JUST_RIGHT | JUST_LEFT | JUST_CENTER");
        }

        // Line n is drawn at (n + 1) line spacings below the top of the box, so line 0 sits one
        // spacing down.
        g2d.drawTextLayout(layout, (int)XUse, (int)(boundingBox.y + lineSpacing * (lineNumber + 1)));
        layout.dispose();
    }

    public void addText(Text textToAdd) {
        // A line number equal to mNumberOfLines is still accepted. Only greater numbers are
        // rejected.
        if (textToAdd.mLineNumber > mNumberOfLines) {
            throw new IllegalArgumentException("The lineNumber of the text is > the total " +
                                               "number of lines in the BoxPainter");
        }

        List<Text> textsOnLine = mTextMap.get(new Integer(textToAdd.mLineNumber));
        if (textsOnLine == null) {
            // if there weren't texts on that line yet
            textsOnLine = new ArrayList<Text>();
            mTextMap.put(new Integer(textToAdd.mLineNumber), textsOnLine);
        }
        textsOnLine.add(textToAdd);
    }

    /**
     * Lays out all the texts that have been added, line by line, and draws them.
     *
     * @param g2d - to compute fontmetrics and draw
     */
    public void layoutText(Graphics g2d) {
        List<Text> linesToAdd;

        for (Iterator heights = mTextMap.values().iterator(); heights.hasNext();) {
            linesToAdd = (ArrayList<Text>)heights.next();
            Text textCenter = null;
            Text textLeft = null;
            Text textRight = null;

            float totalWeight = 0;

            // Every text adds to the total weight. If a line has several texts with the same
            // justification, only the last one is drawn, but the others still shrink the shares.
            for (int i = 0; i < linesToAdd.size(); i++) {
                Text element = linesToAdd.get(i);

                totalWeight += element.mWeight;

                switch (element.mJustification) {
                    case MultiLineTextBoxPainter.RIGHT:
                        textRight = element;
                        break;
                    case MultiLineTextBoxPainter.LEFT:
                        textLeft = element;
                        break;
                    case MultiLineTextBoxPainter.CENTER:
                        textCenter = element;
                        break;
                }
            }

            // The HashMap visits lines in no fixed order. This is harmless because each text's y
            // comes only from its own line number.
            FontMetrics fontMetrics = g2d.getFontMetrics();
            Font font = g2d.getFont();

            float leftXLoc = 0;
            float leftXWidth = 0;
            float leftYWidth = 0;

            if (textLeft != null) {
                // Example: box width 200 and weights 1 (left), 2 (center) and 1 (right) give left
                // 0..50, center 50..150 and right 150..200. Weights summing to 0 divide by zero.
                leftXWidth = boundingBox.width * (textLeft.mWeight / totalWeight);
                leftYWidth = 10f;

                //set the allocated area to a rectangle
                float yRelevance = boundingBox.y + lineSpacing * (textLeft.mLineNumber + 1) -
                        fontMetrics.getDescent();

                textLeft.mAllocatedArea = new PrecisionRectangle(new Rectangle(new Point(
                        boundingBox.x, yRelevance),
                        new Point(boundingBox.x + leftXWidth, yRelevance +
                                leftYWidth)));

                // The last byte passed equals this text's own justification constant: LEFT here,
                // CENTER and RIGHT below.
                PrintingUtil.drawStringInRect(textLeft.mContent, textLeft.mAllocatedArea,
                                                    font, g2d, PrintingLayoutConstants.ABBREVIATED_CENTER,
                                                    (byte) 1, 0, 0);
            }

            if (textCenter != null) {
                float yRelevance = boundingBox.y + lineSpacing * (textCenter.mLineNumber + 1) -
                        fontMetrics.getDescent();

                float xWidth = boundingBox.width * (textCenter.mWeight / totalWeight);

                textCenter.mAllocatedArea = new PrecisionRectangle(new Rectangle(new Point(
                        boundingBox.x + leftXWidth, yRelevance),
                        new Point(boundingBox.x + leftXWidth + xWidth,
                                yRelevance + 10f)));

                byte abbreviated = PrintingLayoutConstants.ABBREVIATED_CENTER;

                //check to see if the margin should be used to center the text instead.
                // Only use the margin if it's larger
                if (mCenteringPoint != null &&
                        textCenter.mTextWidth / 2 < mCenteringPoint.x - textCenter.mAllocatedArea.x) {
                    textCenter.mAllocatedArea = new PrecisionRectangle(new Rectangle(new Point(
                            mCenteringPoint.x - textCenter.mTextWidth / 2,
                            textCenter.mAllocatedArea.y),
                            new Point(
                            mCenteringPoint.x - textCenter.mTextWidth / 2 +
                                    textCenter.mAllocatedArea.width,
                            textCenter.mAllocatedArea.y +
                                    textCenter.mAllocatedArea.height)));

                    abbreviated = PrintingLayoutConstants.ABBREVIATED_NOT;
                }

                PrintingUtil.drawStringInRect(textCenter.mContent, textCenter.mAllocatedArea, font,
                                                    g2d, abbreviated, (byte) 2, 0, 0);
            }

            if (textRight != null) {

                float yRelevance = boundingBox.y + lineSpacing * (textRight.mLineNumber + 1) -
                        fontMetrics.getDescent();

                float xWidth = boundingBox.width * (textRight.mWeight / totalWeight);

                textRight.mAllocatedArea = new PrecisionRectangle(new Rectangle(new Point(
                        boundingBox.x + boundingBox.width - xWidth,
                        yRelevance),
                        new Point(boundingBox.x + boundingBox.width - xWidth +
                                xWidth, yRelevance + 10f)));

                PrintingUtil.drawStringInRect(textRight.mContent, textRight.mAllocatedArea, font,
                                                    g2d, PrintingLayoutConstants.ABBREVIATED_CENTER,
                                                    (byte) 0, 0, 0);
            }
        }
    }
}
