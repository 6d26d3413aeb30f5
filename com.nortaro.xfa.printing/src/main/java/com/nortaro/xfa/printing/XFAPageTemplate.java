package com.nortaro.xfa.printing;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Draws the running header (logo, application name, project and sample names) and footer
 * (printed-on date, user, page count) inside a border, and reports the area left over for page
 * content.
 */
public class XFAPageTemplate {
	 /**
     * Default top page margin, in points (1/72 inch)
     */
    public static double DEFAULT_PAGE_MARGIN_TOP = 0.0;

    /**
     * Default bottom page margin, in points (1/72 inch)
     */
    public static double DEFAULT_PAGE_MARGIN_BOTTOM = 0.0;

    /**
     * Default left page margin, in points (1/72 inch)
     */
    public static double DEFAULT_PAGE_MARGIN_LEFT = 0.0;

    /**
     * Default right page margin, in points (1/72 inch)
     */
    public static double DEFAULT_PAGE_MARGIN_RIGHT = 0.0;

    /**
     * Inset in points between the drawn border and the header/footer content. The other three
     * insets copy this value once at class load, so changing it later leaves them as they were.
     */
    public static double BORDER_INSET_TOP = 7.2;
    public static double BORDER_INSET_BOTTOM = BORDER_INSET_TOP;
    public static double BORDER_INSET_LEFT = BORDER_INSET_TOP;
    public static double BORDER_INSET_RIGHT = BORDER_INSET_TOP;

    public static final double HEADER_RIGHT_MARGIN = 0.0;

    public static final double HEADER_HEIGHT = 66.0;

    public static final double HEADER_TEXT_TOP_MARGIN = 4.0;

    public static final double FOOTER_HEIGHT = 16.0;

    /**
     * Current top page margin, in points (1/72 inch)
     */
    protected double mPageMarginTop = DEFAULT_PAGE_MARGIN_TOP;

    /**
     * Current left page margin, in points (1/72 inch)
     */
    protected double mPageMarginLeft = DEFAULT_PAGE_MARGIN_LEFT;

    /**
     * Current bottom page margin, in points (1/72 inch)
     */
    protected double mPageMarginBottom = DEFAULT_PAGE_MARGIN_BOTTOM;

    /**
     * Current right page margin, in points (1/72 inch)
     */
    protected double mPageMarginRight = DEFAULT_PAGE_MARGIN_RIGHT;

    protected Date mPrintedOnDate;

    /** running header and footer font size */
    protected int mFontSize = 9;

    /** Date formatter used for printed on date */
    protected SimpleDateFormat mPrintedOnDateFormat = null;

    /** Project name displayed in the header. */
    protected String mProjectName;
    
    /** Name of the sample displayed below the project name */
    protected String mSampleFileName;

    /** Application name displayed in the header */
    protected String mAppNameString = "Peak Scanner  1.0";

    /** Precreated String containing information about the date this report was printed */
    protected String mPrintedOnDateString = "";

    /** Cached height of lines used in header and footer, in points (1/72 inch) */
    protected float mHeaderLineSpacing = 12.0f;

    protected XFARootPageSet mBasePageSet;

    /** User name that started the print job */
    protected String mUserName = System.getProperty("user.name");

    protected int logoHeight;

    protected int logoWidth;

    /**
     * Initializes a new instance of <code>XFAPageTemplate</code>
     * 
     * @param dateCreated
     *            the date the report was printed
     */
    public XFAPageTemplate(Date dateCreated, String projectName, XFACompoundPageSet sampleSet) {
        mPrintedOnDate = dateCreated;
        SimpleDateFormat mPrintedOnDateFormat = new SimpleDateFormat("E MMM dd,yyyy hh:mma, z");
        mPrintedOnDateString = "Printed on: " + mPrintedOnDateFormat.format(mPrintedOnDate);
        mPrintedOnDateString = mPrintedOnDateFormat.format(mPrintedOnDate);
        mProjectName = projectName;

        // The sample set must reach a root page set through its parents. That root's print medium
        // supplies the device and client area used here and in every later call.
        mBasePageSet = sampleSet.getRootPageSet();
        
     
        if(PrintingPlugin.getDefault() != null){
           
        }

        clientArea = new Rectangle(mBasePageSet.getPrintMedium().getClientArea());
    }

    /**
     * Initializes a new instance of <code>XFAPageTemplate</code> with a sample file name
     * 
     * @param dateCreated
     *            the date the report was printed
     */
    public XFAPageTemplate(Date dateCreated, String projectName, String sampleFileName, XFACompoundPageSet sampleSet) {
        mPrintedOnDate = dateCreated;
        SimpleDateFormat mPrintedOnDateFormat = new SimpleDateFormat("E MMM dd,yyyy hh:mma, z");
        mPrintedOnDateString = "Printed on: " + mPrintedOnDateFormat.format(mPrintedOnDate);
        mPrintedOnDateString = mPrintedOnDateFormat.format(mPrintedOnDate);
        mProjectName = projectName;
        mSampleFileName = sampleFileName;

        mBasePageSet = sampleSet.getRootPageSet();
        clientArea = new Rectangle(mBasePageSet.getPrintMedium().getClientArea());
    }

    /**
     * Renders the header and footer contents for an individual page
     * 
     * @param g
     *            The graphics interface used to draw items in the header and footer
     * @param pageNumber
     *            the page number being printed
     */
    public PrecisionRectangle printHeaderFooter(Graphics g, int pageNumber, int globalPageNumber) {
        return printHeaderFooter(g, pageNumber, globalPageNumber, true);
    }

    /**
     * With isRender false nothing is drawn and only the geometry is computed. getContentArea uses
     * this mode. The header still sets a font on g in this mode.
     */
    private PrecisionRectangle printHeaderFooter(Graphics g, int pageNumber, int globalPageNumber, boolean isRender) {
        // Created on every call and disposed before returning.
        Font localFont = new Font(mBasePageSet.getPrintMedium().getDevice(), "SanSerif", mFontSize, SWT.NORMAL);
        if (isRender) {
            g.setFont(localFont);
           
        }
        clientArea = new Rectangle(mBasePageSet.getPrintMedium().getClientArea());
        if (isRender) {
            // The border sits 5 units inside the client area on each side. For example, client
            // (0,0,600,800) gives corners (5,5) and (595,795).
            g.drawRectangle(new PrecisionRectangle(new Rectangle(new Point(clientArea.x + 5, clientArea.y + 5), new Point(clientArea.x - 5
                    + clientArea.width, clientArea.y - 5 + clientArea.height))));
        }

        // Starts from the same 5-unit border, then moves in by the border insets. For example,
        // client width 600 gives 600 - 10 - 14.4 = 575.6.
        float x = clientArea.x + 5;
        float y = clientArea.y + 5;
        float width = clientArea.width - 10;
        float height = clientArea.height - 10;

        x = (float) (x + BORDER_INSET_LEFT);
        y = (float) (y + BORDER_INSET_TOP);
        width = (float) (width - (BORDER_INSET_LEFT + BORDER_INSET_RIGHT));
        height = (float) (height - (BORDER_INSET_TOP + BORDER_INSET_BOTTOM));

        PrecisionRectangle contentArea = new PrecisionRectangle(new Rectangle(new Point(x, y), new Point(x + width, y + height)));

        // The header must run before the footer, because printFooter measures ascent with the font
        // that printHeader leaves set on g.
        float headerHeight = (float) printHeader(g, contentArea, pageNumber, isRender);
        float footerHeight = (float) printFooter(g, contentArea, pageNumber, globalPageNumber, isRender);

        // Content is the content area minus the header at the top and the footer at the bottom.
        // For example, y 19.4, height 746, header 120 and footer 30 give y 139.4 and height 596.
        // It is built through integer Rectangle and Point, so fractions are dropped.
        PrecisionRectangle pageAreaContent = new PrecisionRectangle(new Rectangle(new Point(contentArea.preciseX, contentArea.preciseY
                + headerHeight), new Point(contentArea.preciseX + contentArea.preciseWidth, contentArea.preciseY + headerHeight
                + contentArea.preciseHeight - (headerHeight + footerHeight))));
       
        localFont.dispose();
        return pageAreaContent;
    }

    /**
     * Prints the header
     * 
     * @param g
     *            Graphics environment reference
     * @param headerBox
     *            Bounding rectangle
     * @param pageNumber
     *            Page number being rendered
     * @return the height used by the header
     */
    protected double printHeader(Graphics g, PrecisionRectangle headerBox, int pageNumber, boolean isRender) {
        // The logo width is divided by this to get the horizontal offset of the name block. A logo
        // 720 wide gives an offset of 50.
        double resolutionRatio = 14.4;
        double newX;
        float titleLineSpacing = mHeaderLineSpacing;
        MultiLineTextBoxPainter headerText = new MultiLineTextBoxPainter(headerBox, mHeaderLineSpacing, mBasePageSet.getPrintMedium());
        newX = headerBox.preciseX;
        double newY = headerBox.preciseY;

        double logoTopMargin = 21.599999999999998;
        org.eclipse.swt.graphics.Image logoImage = null;
        // The logo loads only while the plugin is active. Any failure to find or open it is
        // printed and swallowed here.
        if(PrintingPlugin.getDefault() != null){
	        try {
	            Path filePath = new Path(AB_LOGO_IMAGE);
	            URL fullPathString = PrintingPlugin.getDefault().find(filePath);
	            InputStream logoStream = fullPathString.openStream();
	            try {
	                logoImage = new org.eclipse.swt.graphics.Image(mBasePageSet.getPrintMedium().getDevice(), logoStream);
	            } finally {
	                logoStream.close();
	            }
	            // Kept in fields and reused below to place the name block.
	            logoHeight = logoImage.getBounds().height;	            
	            logoWidth = logoImage.getBounds().width;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
        }
        
        ImageData id;
        id = logoImage != null ? logoImage.getImageData() : null;
        Font currentFont = g.getFont();
        // A fresh copy of g's current font is kept in scaledFont so that dispose() can release it.
        // g keeps using this font after the method returns.
        this.scaledFont = new Font(mBasePageSet.getPrintMedium().getDevice(), currentFont.getFontData()[0].getName(), currentFont
                .getFontData()[0].getHeight(), currentFont.getFontData()[0].getStyle());
        g.setFont(scaledFont);
        g.setLineWidth(1);
        if (isRender && id != null) {
            // Drawn at the top-left of the content area. The image is kept until dispose(), as the
            // printed document still reads it when the print job ends.
            if (scaledImage == null)
                scaledImage = new Image(mBasePageSet.getPrintMedium().getDevice(), id);
            g.drawImage(scaledImage, new PrecisionPoint(newX, newY));
        }

        // The application name line starts directly below the logo, at the logo height in pixels.
        double topMargin = logoImage != null ? logoImage.getBounds().height : 0;
        PrecisionRectangle headerBoxAdjusted = new PrecisionRectangle(new Rectangle(new Point(headerBox.preciseX, headerBox.preciseY
                + topMargin), new Point(headerBox.preciseX + headerBox.preciseWidth, headerBox.preciseY + topMargin
                + headerBox.preciseHeight)));
        headerText = new MultiLineTextBoxPainter(headerBoxAdjusted, titleLineSpacing, mBasePageSet.getPrintMedium());

        if (isRender) {
            headerText.paintText(0, mAppNameString, (byte) 1, g);
        }

        // Add project name and sample file name in two lines to the right of the logo.

        double limitWidth = headerBox.preciseWidth - logoWidth / resolutionRatio;
        // The name block starts logoWidth/14.4 to the right of the box and is narrowed by the same
        // amount, so its right edge stays on the header box's right edge.
        PrecisionRectangle headerBoxAdjustedTwo = new PrecisionRectangle(new Rectangle(new Point(headerBox.preciseX + (logoWidth / resolutionRatio),
                headerBox.preciseY), new Point(headerBox.preciseX + (logoWidth / resolutionRatio) + limitWidth, headerBox.preciseY
                + headerBox.preciseHeight)));
        headerText = new MultiLineTextBoxPainter(headerBoxAdjustedTwo, titleLineSpacing, 10.0f, 1,
                new Point((float) ((headerBox.preciseX + headerBox.preciseWidth) / 2d), (float) headerBox.preciseY),
                mBasePageSet.getPrintMedium());

        // Only the character count is passed for the width estimate, not the text itself.
        float len = PrintingUtil.getPixelWidth(g, g.getFont(), mProjectName.length());
        headerText.addText(new MultiLineTextBoxPainter.Text(mProjectName, 2, 1, 0.5f, 0, len));
        // The second line appears only when a sample file name was given, which only the
        // four-argument constructor does.
        if (mSampleFileName != null) {
            len = PrintingUtil.getPixelWidth(g, g.getFont(), mSampleFileName.length());
            headerText.addText(new MultiLineTextBoxPainter.Text(mSampleFileName, 2, 1, 1.0f, 1, len));
        }
        if (isRender) {
            headerText.layoutText(g);
        }

        if (logoImage != null)
            logoImage.dispose();
        int x = 0;
        // Header height is the adjusted box's y plus one line spacing, 3 and 83. For example, box
        // y 19 with a logo 60 high gives 79 + 12 + 3 + 83 = 177.
        return headerBoxAdjusted.y + mHeaderLineSpacing + 3.0 + 83;
    }

    /**
     * Footer band is 10 units tall and ends spacing+ascent above the content bottom. The returned
     * height is spacing + ascent + 10. For example, 12 + 8 + 10 = 30.
     */
    protected double printFooter(Graphics g, PrecisionRectangle footerBox, int pageNumber, int globalPageNumber, boolean isRender) {
        double baseFooterHeight = mHeaderLineSpacing;
        int ascent = g.getFontMetrics().getAscent();

        PrecisionRectangle footerBoxAdjusted = new PrecisionRectangle(new Rectangle(new Point(footerBox.preciseX, footerBox.preciseY
                + footerBox.preciseHeight - baseFooterHeight - ascent - 10), new Point(footerBox.preciseX + footerBox.preciseWidth, footerBox.preciseY
                + footerBox.preciseHeight - baseFooterHeight - ascent
        	)));

        MultiLineTextBoxPainter headerText;
        headerText = new MultiLineTextBoxPainter(footerBoxAdjusted, mHeaderLineSpacing, mBasePageSet.getPrintMedium());

        if (isRender) {
        	// This writes the date
            headerText.paintText(0, mPrintedOnDateString, (byte) 1, g);
            // This writes the user name
            headerText.paintText(0, "Printed by: " + mUserName, (byte) 2, g);

            // This paints the page number text
            String pageNoText = "Page " + (globalPageNumber+1) + " of " + mBasePageSet.getNumberOfPages();
            headerText.paintText(0, pageNoText, (byte) 0, g);
        }
        return baseFooterHeight + ascent + 10.0;
    }

    Rectangle clientArea;

    protected PrecisionRectangle mContentArea;

    /**
     * Obtain the interior rectangle for the content minus the header and footer system values.
     */
    public synchronized PrecisionRectangle getContentArea(Graphics g) {
        // Computed again on every call, with nothing drawn. invalidate() clears the stored value.
        mContentArea = printHeaderFooter(g, 0, 0, false);
        return mContentArea;
    }

    Font scaledFont;
    Image scaledImage;

    public synchronized void invalidate() {
        mContentArea = null;

    }

    /**
     * Releases the most recent header font and the logo image, once the print job has ended.
     */
    public void dispose() {
        if (scaledFont != null)
            scaledFont.dispose();
        if (scaledImage != null)
            scaledImage.dispose();

    }

    /**
     * Resolved relative to the printing plugin through find().
     */
    private static final String AB_LOGO_IMAGE = "icons/ABIFullPrintLogo.jpg";
}
