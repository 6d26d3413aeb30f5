/*
 * Draws a one-month calendar on a canvas and lets the user pick a day or step between months. Each
 * paint draws a header with the month name and two arrow triangles, then a blue weekday bar, then
 * day numbers in a seven-column grid. While painting, it records every day cell and both arrows as
 * hit boxes. A mouse press is tested against those boxes. A day sets the date and is
 * re-highlighted directly through the control's own GC. An arrow moves the calendar one month and
 * requests a repaint that rebuilds the boxes. The single calendar field holds the selected date
 * and decides which month is drawn.
 */
package com.raldenor.widgets.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MyDate extends Canvas {

    private Color white;
    private Color blue;
    private Color black;

    private int margin = 5;
    /**
     * One partial first week plus rows-1 full weeks; 1 + 5*7 cells fit even a 31-day month
     * starting on Saturday.
     */
    private int rows = 6;
    private int columns = 7;
    /**
     * Each day cell is width by heigth pixels, and day hit boxes use width for both sides.
     */
    private int width = 20;
    private int heigth = 20;

	private Calendar calendar;
    /**
     * GC bound to this control, used to draw outside paint events (mouse presses and the header);
     * disposed with the widget.
     */
    private GC gc;

	/**
	 * Maps each day number (Integer) to its CellLocation; cleared and refilled on every paint, so
	 * hit tests follow the last drawn month.
	 */
	private HashMap map = new HashMap();
	/**
	 * Arrow hit boxes, assigned in paintMonthSelector; null until the first paint.
	 */
	private CellLocation back;
	private CellLocation forward;
	/**
	 * Cell currently drawn highlighted, so the next selection can repaint it plain.
	 */
	private CellLocation lastSelected=null;

	public MyDate(Composite parent, int style) {
		super(parent, style);
		this.gc = new GC(this);
        // Colors get a null device and, like this GC, are released in widgetDisposed.
        this.white = new Color(null, 255, 255, 255);
        this.blue = new Color(null,0,128,255);
        this.black = new Color(null,0,0,0);
        setBackground(white);

		calendar = Calendar.getInstance();

		addDisposeListener(
            new DisposeListener() {
	        	public void widgetDisposed(DisposeEvent e){
	                MyDate.this.widgetDisposed(e);
		        }
	        }
    	);
        addPaintListener(
            new PaintListener() {
	        	public void paintControl(PaintEvent e){
	                MyDate.this.paintControl(e);
	            }
            }
        );
        addMouseListener(
        	new MouseListener() {

				public void mouseDoubleClick(MouseEvent e) {
				}

				public void mouseDown(MouseEvent e) {
					MyDate.this.mouseDown(e);
				}

				public void mouseUp(MouseEvent e) {
				}
        	}
        );
    }
	/**
	 * Day cells are tested before the arrows; a day press repaints only the two affected cells
	 * instead of the whole control.
	 */
	private void mouseDown(MouseEvent e) {
		CellLocation loc = findDay(e.x,e.y);
		if(loc != null){
			String s = Integer.toString(loc.day);
			Point point = gc.textExtent(s);
			this.gc.setBackground(blue);
			this.gc.setForeground(white);
			// The blue box covers just the number's text extent, not the full cell.
			this.gc.fillRectangle(loc.x,loc.y, point.x,point.y);
			this.gc.drawText(Integer.toString(loc.day),loc.x,loc.y);
			// Only the day of month changes, so the shown month and the map's days stay valid.
			calendar.set(Calendar.DATE, loc.day);
			this.gc.setBackground(white);
			this.gc.setForeground(black);
			// Identity works because both references come from the map of the last paint; pressing
			// the selected day again keeps it highlighted.
			if(lastSelected != null && lastSelected != loc){
				// Fills the whole 20x20 cell white to erase the old blue box, then redraws the
				// number in black.
				this.gc.fillRectangle(lastSelected.x,lastSelected.y, lastSelected.width,lastSelected.heigth);
				this.gc.drawText(Integer.toString(lastSelected.day),lastSelected.x,lastSelected.y);

			}
			lastSelected = loc;
			System.out.println("Date is "+calendar.getTime());
		}else if(isThisCellClicked(e.x,e.y,back)){
			// Calendar.add clamps the day, e.g. 31 March minus one month gives 28 or 29 February.
			calendar.add(Calendar.MONTH,-1);
			System.out.println("Date is "+calendar.getTime());
			// The repaint rebuilds map, back and forward for the new month.
			this.redraw();
		}else if(isThisCellClicked(e.x,e.y,forward)){
			calendar.add(Calendar.MONTH,+1);
			System.out.println("Date is "+calendar.getTime());
			this.redraw();
		}
	}
	private void widgetDisposed(DisposeEvent e) {
        white.dispose();
        blue.dispose();
        black.dispose();
        this.gc.dispose();
	}
	public void setDate(Date date){
		calendar.setTime(date);
	}

	/**
	 * Returns margin*2 + size, where size is the month text height but at least 8; e.g. a text
	 * height of 15 gives 25.
	 */
	private int paintMonthSelector(){
		int x =0,y=0,myWidth = this.getTotalWidth()-1, size = 0 , height = 0;

		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
		String monthYear = sdf.format(this.calendar.getTime());


		this.gc.setBackground(white);
		this.gc.setForeground(black);

		Point point = this.gc.textExtent(monthYear);
		// Centres the text: total width 145 gives myWidth 144, so a 60-pixel string starts at 72 -
		// 30 = 42.
		x = (myWidth/2)-(point.x/2);
		this.gc.drawText(monthYear,x,margin);

		this.gc.setBackground(black);
		this.gc.setForeground(black);
		x = margin;
		y = margin ;


		size = (point.y > 8)? point.y: 8;

		// Back arrow: tip at (5, 5+size/2), base on x = 9 from y 5 to 5+size.
		this.gc.drawPolygon(new int[] { x, y+size/2, x+4, margin, x+4, margin+size });
		this.gc.fillPolygon(new int[] { x, y+size/2, x+4, margin, x+4, margin+size });

		System.out.println("Back Button size =" +size);

		System.out.println("point 1 ("+x+ ","+ y + size/2 +")");
		System.out.println("point 2 ("+x + 4+ ","+ margin + ")");
		System.out.println("point 3 ("+x + 4+ ","+ margin + size+")");

		// Hit box is the triangle's 4 by size bounding box; day 0 marks a non-day cell.
		back = new CellLocation(x,y,4,size,0);
		System.out.println(" x = " + x +" y = "+" size "+size);
		// Forward arrow mirrors the back one, with its tip at 145-1-5 = 139 and its base at x 135.
		x = this.getTotalWidth()-1 - margin;
		y = margin ;

		this.gc.drawPolygon(new int[] { x, y+size/2, x-4, y, x-4, y+size });
		this.gc.fillPolygon(new int[] { x, y+size/2, x-4, y, x-4, y+size });

		forward = new CellLocation(x-4,y,4,size,0);

		x = 0;
		y = 0;
        height = margin*2 + size;
		this.gc.setBackground(black);
        this.gc.drawRectangle(x,y,myWidth,height);
		return height;
	}
	/**
	 * Draws days 1 to 7-numberOfBlankDays after the blank columns, margin pixels below y. For
	 * example, 3 blanks put days 1 to 4 at x 65, 85, 105 and 125. The highlighted day is the
	 * calendar's day of month.
	 */
	private void paintFirstLine(GC gc, int numberOfBlankDays,int y) {
		int x = margin + width*(numberOfBlankDays);
        y = y + margin;
		for (int i = 0; i < columns-numberOfBlankDays; i++) {
			if(i + 1 == calendar.get(Calendar.DATE)){
				Point point = gc.textExtent(Integer.toString(i + 1));
				gc.setBackground(blue);
				gc.setForeground(white);
				gc.fillRectangle(x,y, point.x,point.y);
				gc.drawText(Integer.toString(i + 1), x, y);
				// Stored as lastSelected so a later press can erase this highlight.
				lastSelected = new CellLocation(x,y,width,width,i+1);
				map.put(new Integer(i+1),lastSelected);
				gc.setBackground(white);
				gc.setForeground(black);
			}else{
				gc.drawText(Integer.toString(i + 1), x, y);

				map.put(new Integer(i+1),new CellLocation(x,y,width,width,i+1));
			}

			x = x + width;
		}
	}
	/**
	 * Rebuilds everything in order: header, weekday bar, first week, then the remaining weeks
	 * until the month's last day.
	 */
	void paintControl(PaintEvent e) {
		int i,j,day,x,y,lastDay,numOfBlankDays=0;

		GC gc = e.gc;
		map.clear();
		x = margin;
		y = margin;

		// The header is drawn through the field GC, and the rest through the event's GC.
		y += this.paintMonthSelector();

        gc.setBackground(blue);
        gc.setForeground(white);

		// The bar is 7*20+5 = 145 pixels wide, the full widget width, and one cell tall.
		gc.fillRectangle(0,y,width*7+margin,this.heigth);

        y += 5;

		// Letters sit 20 pixels apart, from x 5 to 125, in line with the day columns.
		gc.drawText("S", x,y) ;
		gc.drawText("M", x+=(width), y) ;
		gc.drawText("T", x+=(width), y) ;
		gc.drawText("W", x+=(width), y) ;
		gc.drawText("T", x+=(width), y) ;
		gc.drawText("F", x+=(width), y) ;
		gc.drawText("S", x+=(width), y) ;

        gc.setBackground(white);
        gc.setForeground(black);

		Calendar tempCal = Calendar.getInstance();
		tempCal.setTime(this.calendar.getTime());
		tempCal.get(Calendar.MONTH);
        // This is the selected day of this.calendar, not the system date; it is read before the
        // date is reset to 1.
        int today = tempCal.get(Calendar.DATE);
		tempCal.set(Calendar.DATE,1);
		int dayInWeek = tempCal.get(Calendar.DAY_OF_WEEK);
        // The first of next month minus one day gives the month's length, e.g. 1 April minus one
        // day is 31 March, so lastDay is 31.
        tempCal.add(Calendar.MONTH,+1);
        tempCal.add(Calendar.DATE,-1);
        lastDay =tempCal.get(Calendar.DATE);

		// Blank leading columns: none for a month starting Sunday, six for one starting Saturday.
		switch(dayInWeek){
			case Calendar.SUNDAY: numOfBlankDays=0; break;
			case Calendar.MONDAY: numOfBlankDays=1;break;
			case Calendar.TUESDAY: numOfBlankDays=2;break;
			case Calendar.WEDNESDAY: numOfBlankDays=3;break;
			case Calendar.THURSDAY: numOfBlankDays=4;break;
			case Calendar.FRIDAY: numOfBlankDays=5;break;
			case Calendar.SATURDAY: numOfBlankDays=6;break;
		}

		y += this.heigth;
		paintFirstLine(gc,numOfBlankDays,y);

		// First day after the opening week; with 3 blanks that week held 4 days, so this is 5.
		day = (7 - numOfBlankDays) +1;
		x = margin;
		y += this.heigth;
		for (i = 0; i < rows-1; i++) {
			for (j = 0; j < columns; j++) {
				if(day == today){
					String s = Integer.toString(day);
					Point point = gc.textExtent(s);
					gc.setBackground(blue);
					gc.setForeground(white);
					gc.fillRectangle(x,y, point.x,point.y);
					gc.drawText(Integer.toString(day),x,y);

					CellLocation loc = new CellLocation(x,y,width,width,day);
					lastSelected = loc;

					map.put(new Integer(day),loc);
					gc.setBackground(white);
					gc.setForeground(black);
				}else{
					gc.drawText(Integer.toString(day),x,y);
					map.put(new Integer(day),new CellLocation(x,y,width,width,day));
				}
				x += width;
				day++;
				// Stops right after lastDay and leaves the remaining cells empty.
				if(day == lastDay+1)
					return;
			}
			x = margin;
			y += this.heigth;
		}
	}
    private int getTotalWidth() {
        return columns * width + margin;
    }
    /**
     * Header (margins plus text height) and weekday bar above the week rows: (6+1)*20+5 plus
     * 3*5 plus the header text height.
     */
    private int getTotalHeight() {
        // Uses the same minimum of 8 as paintMonthSelector, so the reserved header height follows
        // the drawn one when "0" and the month text share a line height.
        return (rows + 1 )* heigth + margin + margin*3 + Math.max(gc.textExtent("0").y, 8);
    }

    /**
     * Ignores both hints and the changed flag and returns a fixed size.
     */
    public Point computeSize(int wHint, int hHint, boolean changed) {
        return new Point(getTotalWidth(), getTotalHeight());
    }
	/**
	 * Half-open test: x in [loc.x, loc.x+width) and y in [loc.y, loc.y+heigth).
	 */
	private boolean isThisCellClicked(int x, int y,CellLocation loc){
		if( x >= loc.x && x < (loc.x + loc.width) &&
				y >= loc.y && y < (loc.y + loc.heigth))
		return true;
		return false;
	}
	/**
	 * Returns the first containing cell in HashMap iteration order, or null; before any paint the
	 * map is empty.
	 */
	public CellLocation findDay(int x, int y){
		Iterator it = map.values().iterator();
		while(it.hasNext()){
			CellLocation loc = (CellLocation)it.next();
			if(isThisCellClicked(x,y,loc))
				return loc;
		}
		return null;
	}
	/**
	 * A rectangle plus the day it shows; arrow boxes use day 0.
	 */
	class CellLocation{
		int x;
		int width;
		int y;
		int heigth;
		int day;
		CellLocation(int x, int y, int width, int heigth,int day){
			this.x = x;
			this.width = width;
			this.y = y;
			this.heigth = heigth;
			this.day = day;
		}
	}
    /**
     * Demo: one calendar in a packed shell, run with the standard SWT event loop.
     */
    public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Testing Shit");
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);
		new MyDate(shell,SWT.NONE);
		shell.pack();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

    }
}
