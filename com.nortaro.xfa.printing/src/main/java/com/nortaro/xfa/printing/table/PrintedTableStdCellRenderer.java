/*
 * Measures and draws the cells of a printed table. Drawing goes through renderCell, which sets
 * fonts and colors for the cell type and then hands the cell to the extended table's printable
 * cell renderer. Measuring goes through computeDataArea, which applies the same font setup and
 * then sizes a string, image or stamp. The renderer keeps state that all of these methods share:
 * justification, minimum margins, the image-scaling switch and a foreground color that is filled
 * in the first time an unselected body cell is set up.
 */
package com.nortaro.xfa.printing.table;

import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.extendedtable.view.PrintableCellRenderer;
import com.nortaro.xfa.printing.IPrintMedium;
import com.nortaro.xfa.printing.PrintingLayoutConstants;
import com.nortaro.xfa.printing.PrintingUtil;
import com.nortaro.xfa.printing.Stamp;

import de.kupzog.ktable.KTableCellRenderer;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;

public class PrintedTableStdCellRenderer implements PrintingLayoutConstants, PrintedTableCellRenderer, Cloneable {

  //======================================= Attributes ====================================

  public static float ALPHA_COMPOSITE_HILIGHTED_ROW = (float) 50.0;
  public static int   ALPHA_COMPOSITE_NONE = 255;

  protected Font  mFont;
  /**
   * Read by renderString and computeContentOrigin; it must be one of the JUSTIFY_LEFT,
   * JUSTIFY_CENTER or JUSTIFY_RIGHT cases, or computeContentOrigin throws.
   */
  protected byte  mXJustificationOverride = JUSTIFY_LEFT;
  protected byte  mYJustificationOverride = JUSTIFY_CENTER;
  /**
   * Stays null until an unselected body cell is set up. Row and column headers take this value as
   * it is, so they can receive a null color before any body cell has been set up.
   */
  protected Color mForeColor;
  protected Color mBackColor = null;
  /**
   * Added on both sides of measured text and image widths. Also used as the left inset when
   * content is placed.
   */
  protected float mMinXMargin = (float) 3.0;
  protected float mMinYMargin = (float) 0.5;
  /**
   * Chooses between drawing images scaled to the row height and drawing them at their own size at
   * the cell origin.
   */
  protected boolean mScaleImagesToRowHeight = true;

  //================================ Styling Methods ===========================================


  public void renderCell(Object data, Rectangle area, float rowHeight, IPrintMedium medium, int rowIndexInBlock, int columnIndexInBlock, PrintedTableColumn column, int rowIndex, char cellType) {

    // Uses its own Graphics, so the only result this step keeps is the selection flag passed on to
    // printCell.
    boolean selected = setUpForCellType(column, cellType, medium.createGraphics(), rowIndex, medium);
    if (data == null ) {
          return;
    }
    // Stays null if the lookup below throws. In that case, and for any renderer that is not a
    // PrintableCellRenderer, the cell is not drawn.
    KTableCellRenderer renderer = null;

    try {

      if (cellType == PrintedTable.CELL_TYPE_COL_HEADER || cellType == PrintedTable.CELL_TYPE_ROW_HEADER) {
        renderer = column.getTablePainter().getExtendedTable().getHeaderRenderer();
      } else {
        // The body renderer's view column is the original index plus the fixed header count, minus
        // 1, plus this value: 0 for GRID style and 1 otherwise. Example: original 2 with 1 fixed
        // header column gives 2 in GRID style and 3 in any other style.
        int isColParen = (column.getTablePainter().getExtendedTable().getTableStyle() == ExtendedTable.GRID)?0:1;
        renderer = column.getTablePainter().getExtendedTable().getViewModel().getTransformedCellRenderer(rowIndex,column.mOriginalColumnIndex+column.getTablePainter().getExtendedTable().getViewModel().getFixedHeaderColumnCount()-1+isColParen);
      }
    } catch (Throwable tx) {
        tx.printStackTrace();
    }
    if (renderer instanceof com.nortaro.xfa.extendedtable.view.PrintableCellRenderer) {
        // The font and colors read here are written back after printCell, so that what the
        // renderer sets does not carry over to later cells.
        Font oldfont = medium.createGC().getFont();
        org.eclipse.swt.graphics.Color oldBackground = medium.createGC().getBackground();
       org.eclipse.swt.graphics.Color oldForeground = medium.createGC().getForeground();

        // This index adds the fixed header count with no GRID adjustment, so it can differ from
        // the index used above to look up the renderer.
        int viewColumnIndex = column.mOriginalColumnIndex+column.getTablePainter().getExtendedTable().getViewModel().getFixedHeaderColumnCount();
        // The float draw2d area is rounded to the whole-pixel SWT rectangle that printCell
        // expects.
        org.eclipse.swt.graphics.Rectangle rect= new org.eclipse.swt.graphics.Rectangle(Math.round(area.x),
            Math.round(area.y), Math.round(area.width), Math.round(area.height));
        ((PrintableCellRenderer) renderer).printCell( medium.createGC(), medium.getDevice(),rect,viewColumnIndex,rowIndex,data,selected,false,false,column.getTablePainter().getExtendedTable().getViewModel());
        medium.createGC().setFont(oldfont);
        medium.createGC().setBackground(oldBackground);
        medium.createGC().setForeground(oldForeground);
      }
    }


  /**
   * Sets up drawing parameters to draw a cell of the specified type
   */
  protected boolean setUpForCellType(final PrintedTableColumn c, final char cellType, final Graphics g, final int rowIndex,
      IPrintMedium pm)
  {
    PrintedTable table = c.getTablePainter();
    boolean selected = false;
    Color foreColor;
    switch (cellType)
    {
      case PrintedTable.CELL_TYPE_ROW_HEADER: // row header
        g.setFont(table.getRowHeaderFont());
        g.setForegroundColor(mForeColor);
        break;
      case PrintedTable.CELL_TYPE_COL_HEADER: // column header
        g.setFont(table.getColHeaderFont());
        g.setForegroundColor(mForeColor);
        break;
      case PrintedTable.CELL_TYPE_BODY: // body cell
        // A negative rowIndex skips the selection check. The measuring callers pass -1 so that
        // they get the plain body font.
        if (rowIndex>=0 && c.isCellSelected(rowIndex))
        {
          g.setFont(table.getSelectedBodyFont());
          g.setForegroundColor(table.getSelectedBodyTextColor());
          selected = true;
        } else
        {
          g.setFont(table.getBodyFont());
          if (mForeColor==null) {
              // Black from the device is cached in the field, so later headers and cells reuse it.
              mForeColor = foreColor = pm.getDevice().getSystemColor(SWT.COLOR_BLACK);
          } else {
              foreColor = mForeColor;
          }
          g.setForegroundColor(foreColor);
        }
        break;
      default:
        // Only the three PrintedTable cell-type constants are accepted.
        throw new IllegalArgumentException("Unknown cell type: " + cellType);
    }

    return selected;
  }


  //================================ Generic draw code ========================================


  /**
   * Renders the specified string in the specified cell.
   */
  protected void renderString(String data, Rectangle area, float rowHeight, Graphics gr, final int rowIndex, final int columnIndexInBlock,
      final PrintedTableColumn column, final char cellType) {
    if (data == null || data.length()==0)
    {
      return;
    }

    Font xfont = gr.getFont();
    Font origFont = xfont;
    Font boldFont = null;
    // Row header text is drawn in a bold copy of the current font. The copy is disposed after
    // drawing, and the Graphics font is set back.
    if (column.isRowHeader()) {
    FontData boldData = xfont.getFontData()[0];
    boldData.setStyle(SWT.BOLD);
    boldFont = new Font(xfont.getDevice(), boldData);
    xfont = boldFont;
    } else {
      xfont.getFontData()[0].setStyle(SWT.NONE);
    }

    // The chosen font is passed in directly. The column's overflow policy for this cell type
    // decides how text that does not fit is handled.
    PrintingUtil.drawStringInMultiLineRect(data, area, rowHeight,
        xfont, gr,
        column.getOverflowPloicy(cellType), false, mXJustificationOverride,
        mMinXMargin, mMinYMargin);
    if (boldFont != null) {
      gr.setFont(origFont);
      boldFont.dispose();
    }

 }
//=========================== Resize & positioning methods ========================================

  /**
   * Compute the total cell areas needed to display the specified data
   *
   * @return the rectangle needed for the data
   */
  public Rectangle computeDataArea(Object data, IPrintMedium media, PrintedTableColumn column, int rowIndex,
          float rowHeight, char cellType) {

    // process non-string data objects differently
    Rectangle ret = null;
    Graphics gr = media.createGraphics();
    // The font must match the cell type before measuring, or header and body text would be sized
    // with the wrong font.
    setUpForCellType(column, cellType, gr, rowIndex, media);
    if (data instanceof String) {
      ret = computeStringArea((String) data, gr, media,column, rowIndex, rowHeight);
    } else if (data instanceof Image) {
      ret = computeImageIconArea((Image) data, gr, column, rowIndex, rowHeight);
    } else if (data instanceof Stamp) {
      ret = computeStampArea((Stamp) data, gr, column, rowIndex, rowHeight);
    } else {
      // Any other object is measured by its toString text, so data must not be null.
      ret = computeStringArea( data.toString(), gr, media, column, rowIndex, rowHeight);
    }
    return ret;
  }

  protected org.eclipse.draw2d.geometry.Rectangle computeStampArea(Stamp data, Graphics gr, PrintedTableColumn column, int rowIndex, float rowHeight) {
    return data.computeDesiredSize(rowHeight);
  }

  public org.eclipse.draw2d.geometry.Rectangle computeStringArea(String data,
      Graphics gr, IPrintMedium media, PrintedTableColumn c, int rowIndex, float rowHeight)
  {
    Rectangle newRectangle = null;

    if (data != null && data.length()>0) {

      // The TextLayout is disposed right after its bounds are read.
      TextLayout textToRender = new TextLayout(media.getDevice());
      textToRender.setText(data);
      textToRender.setFont(gr.getFont());

      newRectangle = PrintingUtil.getBoundsForTextLayoutWithRetries(textToRender, true);
      textToRender.dispose();

      newRectangle.setLocation(newRectangle.x, newRectangle.y);

      // extra padding added to the measured text width
      float fudge = 40;
      // Example with the default margins: text measured at 50 by 10 gives 50 + 6 + 40 = 96 wide
      // and (int)(10 + 1) = 11 high.
      newRectangle.setSize((int) (newRectangle.width + 2*mMinXMargin+fudge),
          (int) (newRectangle.height + 2*mMinYMargin));

  } else {

        // Empty text gets zero width but still a full rowHeight, so rows stay the same height.
        newRectangle = new Rectangle(new org.eclipse.draw2d.geometry.Point(0,0),
            new org.eclipse.draw2d.geometry.Point(0,rowHeight));
    }
    return newRectangle;
  }

  /**
   * Renders the given image within the area specified
   */
  protected void renderImageIcon( Image data, Rectangle area, Graphics gr,
      final int rowIndex, final int columnIndexInBlock, final PrintedTableColumn column, final char cellType) {

    if (mScaleImagesToRowHeight) {

        // Example: a 20-pixel-high image in an area 41 high with a 0.5 margin gives a scale of 2,
        // so it is drawn at 40 by 40.
        float scaleRatio = getImageScale(data, area.height);
        Transform imageXform = new Transform();
        // The scaled image is centred horizontally, shifted right by the X margin, and placed at
        // the top margin.
        Point location = new Point((area.x+mMinXMargin + area.width/2) - data.getImageData().width*scaleRatio/2, area.y+mMinYMargin);
        imageXform.setScale(scaleRatio, scaleRatio);
        int imgWidth = data.getImageData().width;
        int imgHeight = data.getImageData().height;
        gr.drawImage(data, 0, 0, imgWidth, imgHeight, location.x, location.y,
            (int) (imgWidth * scaleRatio), (int) (imgHeight * scaleRatio));

    } else {
        Transform origXform = new Transform();
        // The identity transform leaves the point unchanged, so the image is drawn at its natural
        // size at the area's top-left corner.
        gr.drawImage(data, origXform.getTransformed(new Point(area.x, area.y)));
    }
  }

  /**
   * Gets the area needed for drawing this icon
   */
  public Rectangle computeImageIconArea(Image icon, Graphics gr, PrintedTableColumn column, int rowIndex, float rowHeight)
  {
    float scale = 1;
    float width = icon.getImageData().width;
    float height = icon.getImageData().height;
    if (mScaleImagesToRowHeight) {
        // Example: a 40 by 40 icon with rowHeight 21 and the default margins gives a scale of 0.5,
        // for an area 20 + 6 = 26 wide and 20 high.
        scale = getImageScale(icon, rowHeight);
        width *= scale;
        height *= scale;
    }
    return new Rectangle(new org.eclipse.draw2d.geometry.Point(0,0),
        new org.eclipse.draw2d.geometry.Dimension((int) (width+2*mMinXMargin), (int) height));
   }


  protected float getImageScale(Image icon, float rowHeight) {

      // Scales the image so its height fills the row minus the top and bottom margins.
      return (rowHeight - 2*mMinYMargin)/icon.getImageData().height;
  }

  //================================ Generic code ========================================


  /**
   * Compute where to draw the content
   */
  protected org.eclipse.draw2d.geometry.Point computeContentOrigin(org.eclipse.draw2d.geometry.Rectangle cell,
      org.eclipse.draw2d.geometry.Rectangle content)
  {
    double x=0, y=0;
    switch (mXJustificationOverride)
    {
      case JUSTIFY_CENTER: // center
        // Example: cell x 0 and width 100 with content 40 gives 30. Content 120 gives -10, which
        // is clamped to 3.
        x = cell.x + (cell.width - content.width) / 2.0;
        x = Math.max((double) (cell.x + mMinXMargin), x); // if not enough room just left justify
        break;
      case JUSTIFY_RIGHT: // right
        // Right justification places content flush with the cell's right edge, with no margin on
        // that side.
        x = cell.x + cell.width - content.width;
        x = Math.max((double) (cell.x + mMinXMargin), x); // if not enough room just left justify
        break;
      case JUSTIFY_LEFT: // left
        x = cell.x + mMinXMargin;
        break;
      default:
        throw new UnsupportedOperationException("Unknown justification: " + mXJustificationOverride);
    }

    switch (mYJustificationOverride) {

        case JUSTIFY_BOTTOM: // bottom
           y = cell.y + cell.height - content.height;
           y = Math.max((double) (cell.y + mMinYMargin), y);
           break;
        case JUSTIFY_TOP: // top
            y = cell.y+mMinYMargin;
              break;
        case JUSTIFY_CENTER: // center
              // Works like the X centring: content taller than the cell is pushed down to the top
              // margin.
              y = cell.y + (cell.height - content.height)/2.0;
              y = Math.max((double) (cell.y + mMinYMargin), y); // if not enough room just top justify
              break;
        default:
              throw new UnsupportedOperationException("Unknown justification: " + mYJustificationOverride);
    }

    return new org.eclipse.draw2d.geometry.Point(x, y);
  }

//--------------------------------- Getter and setter methods ---------------------------------


  public Font getFont()
  {
    return mFont;
  }

  public void setFont(Font newFont)
  {
    mFont = newFont;
  }

  public byte getXJustificationOverride()
  {
    return mXJustificationOverride;
  }

  public void setXJustificationOverride(byte newXJustificationOverride)
  {
    mXJustificationOverride = newXJustificationOverride;
  }

  public byte getYJustificationOverride()
  {
    return mYJustificationOverride;
  }

  public void setYJustificationOverride(byte newYJustificationOverride)
  {
    mYJustificationOverride = newYJustificationOverride;
  }

  public Color getForeColor()
  {
    return mForeColor;
  }

  /**
   * Changing this affects header text at once, and affects body text from the next set-up. Setting
   * it to null makes the next unselected body cell fill it with black again.
   */
  public void setForeColor(Color foreColor)
  {
    mForeColor = foreColor;
  }

  public Color getBackColor()
  {
    return mBackColor;
  }

  public void setBackColor(Color backColor)
  {
    mBackColor = backColor;
  }

  public float getMinXMargin()
  {
    return mMinXMargin;
  }

  /**
   * Affects both the measured widths in the compute methods and where content is drawn, so
   * measuring and drawing should use the same value.
   */
  public void setMinXMargin(float minXMargin)
  {
    mMinXMargin = minXMargin;
  }

  public float getMinYMargin()
  {
    return mMinYMargin;
  }

  /**
   * Also reduces the image scale, because getImageScale subtracts twice this value from the row
   * height.
   */
  public void setMinYMargin(float minYMargin)
  {
    mMinYMargin = minYMargin;
  }

}
