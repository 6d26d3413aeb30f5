package com.nortaro.xfa.chart;

import com.nortaro.xfa.chart.common.geom.Inset;
import com.nortaro.xfa.chart.common.model.PositionLabel;
import com.nortaro.xfa.chart.core.DataProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Abstract axis data provider.
 */
public abstract class AxisDataProvider extends DataProvider {

  /** orientation constants */
  public static final int NORTH = 1;
  public static final int SOUTH = 2;
  public static final int WEST = 3;
  public static final int EAST = 4;

  public static final int INSIDE = 5;

  public static final int ANY = -1; // Any direction

  public static final int USER_LABELS = 0; // for label method
  public static final int VALUE_LABELS = 1;// for label method

  private int labelMethod = VALUE_LABELS;
  private boolean shouldDrawTick = true;
  private int orientation = SOUTH;
  private double tickSpacing = -1;
  private boolean defaultTickSpacing = true;
  private double numSpacing = -1;
  private boolean defaultNumSpacing = true;
  private int precision = 2;
  private boolean defaultPrecision = true;

  private boolean isNonNeg = false;

  private double min = 0.0;
  private double max = 0.0;
  double displayedMin = 0.0;
  double displayedMax = 0.0;
  Inset inset = new Inset();

  /**
   * Rectangle in Pixel coords that represents all the axes.
   */
  Rectangle axisBound;

  /**
   * <pre>
   *                                                                   
   *        Data                  Computed                Pixel           
   * 
   *                    +------------------------+
   *                    |                        |
   *       displayedMax |                        |
   *                    |                        |
   *                    |                        |
   *                    |                        |
   *                    |                        |
   *                    |                   Sy2  |----+       
   *                    +------------------------+    |    
   *                    |                  Sy1 |----+    |  
   *                    |                        |    |    | precision  
   *                    |            tickSpacing |    |    | round(tickSpacing, precision) 
   *                    |                   py2 |----+    |             
   *                    |            tickSpacing |    |    | 
   *                    |                   py1 |----+    |    
   *         displayedMin   Dy                   +------------------------+
   * 
   *                    
   * </pre>
   */

  protected double scale;
  protected double shift;

  /**
   * User labels
   */
  private List<PositionLabel> userLabels = new ArrayList<PositionLabel>();

  /**
   * Returns axis line, ticks and labels in that fixed order. Any entry may be null: no bound yet,
   * no valid spacing, or user-label mode.
   */
  public Object[] getElements() {

    Point[] axisLine1 = getAxisLine1();
    List<Point> ticks = getTicks();
    PositionLabel[] labels = getLabels();

    return new Object[] { axisLine1, ticks, labels };

  }

  /**
   * Sets the line coordinates for the axis. The axis line comes in two parts,
   * this being the first part. The line ends at the zero intercept.
   * 
   */
  public Point[] getAxisLine1() {
    if (axisBound == null) {
      return null;
    }

    Point[] line = new Point[2];
    switch (getOrientation()) {
    case NORTH:
    case SOUTH: // horizontal, a line with same y, but varying x
      // The line is drawn one pixel above the start Y here and one pixel left of the start X in
      // the vertical case.
      line[0] = new Point(getAxisLineStartX(), getAxisLineStartY() - 1);
      line[1] = new Point(getAxisLineStartX() + getAxisLength(), getAxisLineStartY() - 1);

      break;
    case WEST:
    case EAST: // vertical, a line with same x, but varying y
      line[0] = new Point(getAxisLineStartX() - 1, getAxisLineStartY());
      line[1] = new Point(getAxisLineStartX() - 1, getAxisLineStartY() + getAxisLength());

      break;
    }
    return line;
  }

  /**
   * Computes the ticks of the axis region
   */
  private List<Point> getTicks() {
    if (axisBound == null) {
      return null;
    }

    double error = ChartUtils.calculateError(precision);
    // Tick spacing starts at -1, so no ticks are produced until a spacing above the rounding error
    // has been set.
    if (tickSpacing <= error) {
      // no valid tick spacing
      return null;
    }

    // to avoid negative tick Spacing
    double theTickSpacing = Math.abs(tickSpacing);

    if (theTickSpacing < error) {
      theTickSpacing = error * 2.0; // to avoid floating press error
    }

    List<Point> ticks = new ArrayList<Point>();

    int startX = getAxisLineStartX();
    int startY = getAxisLineStartY();
    double startPosition = getFirstIncrement(theTickSpacing);
    double incr = theTickSpacing;
    // Allowing error past displayedMax keeps the last tick despite accumulated drift. For example,
    // ten steps of 0.1 from 0 reach 0.9999999999999999, which is still accepted for a max of 1.
    for (double position = startPosition; position <= displayedMax + error; position += incr) {
      Point tick = null;
      int pxLoc = toPixel(position);

      switch (orientation) {
      case NORTH:
      case SOUTH: // horizontal,line width same y, vary x
        tick = new Point(pxLoc, startY);

        break;
      case WEST:
      case EAST: // vertical, line with same x, vary y
        tick = new Point(startX, pxLoc);

        break;
      }
      ticks.add(tick);
    }

    return ticks;
  }

  /**
   * Computes the label & position of the axis.
   */
  private PositionLabel[] getLabels() {
    List<PositionLabel> list = null;

    // In user-label mode this method returns null and does not read userLabels.
    if (labelMethod != USER_LABELS) {
      double nSpacing = this.numSpacing;
      double error = ChartUtils.calculateError(precision);

      // Round to smallest allowable value.
      nSpacing = ChartUtils.roundNumberWithPrecision(precision, nSpacing);

      // A spacing that rounds below the error yields no labels at all rather than a crowded axis.
      if (nSpacing < error) {
        return null;
      }

      // Precision 2 builds "0.00" and precision 0 builds "0", so 3.14159 prints as "3.14" or "3".
      String pattern = "0";
      if (precision > 0) {
        pattern += ".";
        for (int p = 0; p < precision; p++) {
          pattern += "0";
        }
      }

      DecimalFormat format = new DecimalFormat(pattern);

      String lastText = "";
      double startPosition = getFirstIncrement(nSpacing);
      double incr = nSpacing;
      // This is the position of the second label, clamped to displayedMax when a full step would
      // overshoot the axis.
      double lastPosition = startPosition + nSpacing < displayedMax + error
          ? startPosition + nSpacing
          : displayedMax;

      list = new ArrayList<PositionLabel>();
      double position = startPosition;
      int labels = 0;

      while (position <= displayedMax + error) {
        String t = format.format(position);

        list.add(new PositionLabel(position, t));

        position += incr;
        labels++;
      }

      // Guarantees at least two labels. If none fit, displayedMin and lastPosition are used. If
      // one fit, lastPosition is added.
      if (labels < 2) {
        if (labels == 0) {
          String t = format.format(displayedMin);

          list.add(new PositionLabel(displayedMin, t));
        }

        String t = format.format(lastPosition);

        list.add(new PositionLabel(lastPosition, t));
      }

    }

    if (list != null) {
      return list.toArray(new PositionLabel[list.size()]);
    } else {
      return null;
    }

  }

  /**
   * adjustTickSpacing
   */
  protected void adjustTickSpacing() {

    // Runs only while the spacing is automatic, and does nothing when the axis has no extent along
    // its direction.
    if (isDefaultTickSpacing()) {
      int x = (axisBound == null) ? 0 : axisBound.width;
      int y = (axisBound == null) ? 0 : axisBound.height;

      int wrkSize = isVertical() ? y : x;

      if (wrkSize <= 0) {
        return;
      }

      double tickSpc = ChartUtils.computeTickSpacing(this);
      // A ratio of 2 puts labels on every second tick. A ratio of -1 tells setTickSpacing to keep
      // the current label-to-tick ratio.
      double numSpc = 2;

      if (!isDefaultNumSpacing()) {
        numSpc = -1;
      }

      setTickSpacing(tickSpc, isDefaultNumSpacing(), numSpc);
    }

  }

  /**
   * Setter
   * 
   * @param tickSpacing tickSpacing
   * @param resetNumSpacing resetNumSpacing
   * @param numSpacingRatio numSpacingRatio
   */
  public void setTickSpacing(double tickSpacing, boolean resetNumSpacing, double numSpacingRatio) {
    // An unchanged value returns early, so precision and label spacing are not recomputed.
    if (this.tickSpacing == tickSpacing) {
      return;
    }

    double oldTickSpacing = this.tickSpacing;

    setTickSpacingInternally(tickSpacing);

    // Adjust precision only if it is the default
    if (isDefaultPrecision()) {
      // Examples: a spacing of 0.05 gives precision 2, 0.5 gives 1, 5 gives 0, and anything below
      // 0.001 gives 4.
      if (tickSpacing < 0.0001) {
        setPrecisionInternally(4);
      } else if (tickSpacing < 0.001) {
        setPrecisionInternally(4);
      } else if (tickSpacing < 0.01) {
        setPrecisionInternally(3);
      } else if (tickSpacing < 0.1) {
        setPrecisionInternally(2);
      } else if (tickSpacing < 1) {
        setPrecisionInternally(1);
      } else {
        setPrecisionInternally(0);
      }
    }

    if (resetNumSpacing) {
      if (numSpacingRatio == -1) {
        if (oldTickSpacing <= 0) {
          // this makes default labels appear every other tick
          numSpacingRatio = 2;
        } else // See if we have old numSpacing to base new numSpacing on
        if (numSpacing > 0.0 && (numSpacing < 1000)) {
          // Keeps the old ratio. Old tick 0.5 with labels 1.0 gives ratio 2, so a new tick of 0.25
          // gives labels every 0.5.
          numSpacingRatio = (numSpacing / oldTickSpacing);
        } else {
          numSpacingRatio = 2;
        }
      }

      // Set numSpacing and let it adjust on its own
      setNumSpacingInternally(tickSpacing * numSpacingRatio);
    }
  }

  /**
   * Returns the start point of the axis line.
   * 
   * @return int.
   */
  public abstract int getAxisLineStartX();

  public abstract int getAxisLineStartY();

  /**
   * @return returns the position of the axis line in the axisBound.
   */
  public abstract int getAxisLineLocation();

  /**
   * The axisLength in pixel.
   * 
   * @return int.
   */
  public abstract int getAxisLength();

  /**
   * Return the offset of the start point of the axis from x= 0 in the axis rectangle coordinates.
   * 
   * @return int.
   */
  public abstract int getAxisLineStartPoint();

  /**
   * Maps a point on the axis in data coordinates to screen coordinates.
   * 
   * @param value value
   * @return int
   */
  public abstract int toPixel(double value);

  /**
   * Maps a point on the axis in screen coordinates to data coordinates.
   * 
   * @param px pixel value
   * @return double
   */
  public abstract double toData(int px);

  public void setData(Object data) {
    // Only a Rectangle that differs from the current bound triggers a rescale. Any other data is
    // ignored.
    if (data instanceof Rectangle && (axisBound == null || !axisBound.equals(data))) {
      axisBound = (Rectangle) data;
      adjustScale();
    }

  }

  public void initialize() {

  }

  /**
   * Helper function to compute start of labels
   */
  private double getFirstIncrement(double increment) {
    // The method use the rounding function. So, it is required that precision
    // be same as the precision passed to the rounding processs.

    double value = displayedMin;
    if (value < 0) {
      if (isNonNeg()) {
        value = 0;
      }

    }

    if (increment == 0) {
      return value;
    } else {
      double rounded = ChartUtils.roundNumberWithPrecision(precision, value);
      // The number of increments needed to climb from the rounded value to displayedMin. A
      // negative c means rounded is at least one increment above it.
      double r = (displayedMin - rounded) / increment;
      int c = (int) Math.ceil(r);

      if (c < 0) {
        return rounded;
      }

      double start = ChartUtils.roundNumberWithPrecision(precision, rounded + increment * c);

      // Falls back to the rounded value when the computed start would lie past the visible
      // maximum.
      if (start > displayedMax) {
        start = rounded;

      }

      // Uses tickSpacing, not the increment argument. The result is adopted only if it stays below
      // displayedMax.
      double nice = ChartUtils.computeNiceValue(start, tickSpacing, precision);
      if (nice < displayedMax) {
        start = nice;
      }

      if (start < 0) {
        if (isNonNeg()) {
          start = 0;
        }
      }

      return start;
    }

  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public double getMin() {
    return this.min;
  }

  public double getMax() {
    return this.max;
  }

  public double getTickSpacing() {
    return tickSpacing;
  }

  public boolean isVertical() {
    return (orientation == WEST || orientation == EAST);
  }

  public int getLabelMethod() {
    return labelMethod;
  }

  public void setLabelMethod(int labelMethod) {
    this.labelMethod = labelMethod;
  }

  public double getNumSpacing() {
    return numSpacing;
  }

  public void setNumSpacing(double numSpacing) {
    // Public setters reject non-positive and unchanged values, and clear the default flag so
    // automatic adjustment no longer overrides them.
    if (numSpacing <= 0 || numSpacing == this.numSpacing) {
      return;
    }
    this.numSpacing = numSpacing;
    this.defaultNumSpacing = false;
  }

  protected void setNumSpacingInternally(double numSpacing) {
    // Leaves defaultNumSpacing untouched, so automatic recomputation continues.
    this.numSpacing = numSpacing;
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int precision) {
    // A precision of 0 can be set only internally, by setTickSpacing.
    if ((precision <= 0) || precision == this.precision) {
      return;
    }
    this.precision = precision;
    this.defaultPrecision = false;
  }

  protected void setPrecisionInternally(int precision) {
    this.precision = precision;
  }

  public boolean shouldDrawTick() {
    return shouldDrawTick;
  }

  public void setShouldDrawTick(boolean shouldDrawTick) {
    this.shouldDrawTick = shouldDrawTick;
  }

  public void setMax(double max) {
    // Also resets the displayed bound, discarding any zoom on that side.
    this.max = max;
    setDisplayedMax(this.max);
  }

  public void setMin(double min) {
    this.min = min;
    setDisplayedMin(this.min);
  }

  public double getDisplayedMax() {
    return displayedMax;
  }

  public void setDisplayedMax(double theDisplayedMax) {
    this.displayedMax = theDisplayedMax;
  }

  public double getDisplayedMin() {
    return displayedMin;
  }

  public void setDisplayedMin(double theDisplayedMin) {
    this.displayedMin = theDisplayedMin;
  }

  public void setTickSpacing(double theTickSpacing) {
    if (theTickSpacing <= 0.0) {
      return;
    }

    if (theTickSpacing == tickSpacing) {
      return;
    }
    // Unlike the three-argument form, this does not update precision or label spacing.
    this.tickSpacing = theTickSpacing;
    this.defaultTickSpacing = false;
  }

  protected void setTickSpacingInternally(double theTickSpacing) {
    this.tickSpacing = theTickSpacing;
  }

  public boolean isNonNeg() {
    return isNonNeg;
  }

  public void setNonNeg(boolean isNonNeg) {
    this.isNonNeg = isNonNeg;
  }

  public boolean isDefaultNumSpacing() {
    return defaultNumSpacing;
  }

  public boolean isDefaultPrecision() {
    return defaultPrecision;
  }

  public boolean isDefaultTickSpacing() {
    return defaultTickSpacing;
  }

  public boolean isInAxisRange(double value) {

    if (value >= displayedMin && value <= displayedMax) {
      return true;
    } else {
      return false;
    }

  }

  public List<PositionLabel> getUserLabels() {

    return userLabels;
  }

  public void setUserLabels(List<PositionLabel> theUserLabels) {
    this.userLabels = theUserLabels;
  }

  public void adjustScale() {
    // A length of at least 1 keeps the scale non-zero.
    int length = Math.max(getAxisLength(), 1);
    double error = ChartUtils.calculateError(precision);
    // A near-empty range would divide by almost zero, so the identity mapping is used instead.
    if (Math.abs(displayedMax - displayedMin) < Math.min(error, 1e-8)) {
      scale = 1;
      shift = 0;

    } else {
      // shift makes displayedMin*scale+shift equal the start point. Example: length 200, range
      // 0..50, start point 10 gives scale 4, shift 10, and 25 maps to 110.
      scale = length / (displayedMax - displayedMin);
      shift = getAxisLineStartPoint() - displayedMin * scale;
      // Tick spacing is recomputed only for a usable range.
      adjustTickSpacing();
    }

  }

  public Inset getInset() {
    return inset;
  }

  public void setInset(Inset theInset) {
    this.inset = theInset;
  }

}
