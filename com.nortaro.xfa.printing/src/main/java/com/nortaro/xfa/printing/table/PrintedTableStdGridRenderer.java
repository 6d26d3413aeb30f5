/*
 * Draws the grid lines of one printed table block: an outer border, a rule under the column
 * header, a horizontal line below each body row and a vertical line after each column. Every line
 * is one unit wide. When the block shows no body cells, the area is cut down to the header row
 * height, so only the header row is framed and its vertical lines stop at that height.
 */
package com.nortaro.xfa.printing.table;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PrintedTableStdGridRenderer implements PrintedTableGridRenderer {


  public void renderGrid(Graphics g, PrintedTableBlock block)
  {
    Rectangle area = block.getArea();
    if (!block.isDisplayingBodyCells())
    {
      // Keeps x, y and width but takes the header row height, truncated to an int: 18.7 becomes
      // 18.
      area = new org.eclipse.draw2d.geometry.Rectangle(area.x, area.y, area.width, (int) block.getHeaderRowHeight());
    }
    PrintedTableBlock.ColumnInBlock[] columns = block.getBlockColumns();


    int xCur, yCur;
    g.setLineWidth(1);
    g.drawRectangle(area);

    if (block.isDisplayingColumnHeaders()) {
         g.setLineWidth(1);
         g.drawLine(new org.eclipse.draw2d.geometry.Point(area.x, area.y+(int) block.getHeaderRowHeight()),
              new org.eclipse.draw2d.geometry.Point(area.x+area.width, area.y+(int) block.getHeaderRowHeight())
         );
     }
    if (block.isDisplayingBodyCells()) {
      g.setLineWidth(1);
      yCur = area.y;
      xCur = area.x;
      int xCurT = xCur+area.width;
      // Body rows start below the header row only when the table has column headers.
      if (block.getPrintedTable().hasColumnHeaders()) {
          yCur = (int) (yCur + block.getHeaderRowHeight());
      }
      float[] rowHeights = block.getRowHeights();
      for(int z=0; z<rowHeights.length; z++) {

          // Each row height is truncated before it is added, so fractions are lost per row:
          // heights 12.5 and 12.5 move y down by 24, not 25.
          yCur += (int) rowHeights[z];
          g.drawLine(new org.eclipse.draw2d.geometry.Point(xCur, yCur),new org.eclipse.draw2d.geometry.Point(xCurT, yCur));
      }
    }

    g.setLineWidth(1);

    int vlineOffset = area.x;
    int yBase = area.y;
    int yTop = yBase + area.height;
    for (int i = 0; i < columns.length; i++)
    {
      // Offsets add up from area.x, so each line sits at the right edge of its column and spans
      // the full area height, header included.
      vlineOffset = (int) (vlineOffset + columns[i].getColumnWidthInBlock());
      g.drawLine(new org.eclipse.draw2d.geometry.Point(vlineOffset, yBase),new org.eclipse.draw2d.geometry.Point(vlineOffset, yTop));
    }
  }
}
