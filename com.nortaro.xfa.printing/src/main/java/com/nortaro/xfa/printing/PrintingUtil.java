package com.nortaro.xfa.printing;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class that provides a set of static methods to help w/ layout in the printing environment.
 */
public class PrintingUtil implements PrintingLayoutConstants
{
   static final String TEST_STR_FRAGMENT = "The quick brown fox jumped over the lazy dog. -_1234567890";

   /**
    * 232 characters of mixed text. getPixelWidth repeats it when more characters are asked for.
    */
   static final String METRIC_TEST_STR =
         TEST_STR_FRAGMENT + TEST_STR_FRAGMENT + TEST_STR_FRAGMENT + TEST_STR_FRAGMENT;


   /**
    * Draws a single string in a given Rectangle. The string will be drawn starting from the top-left corner of the given
    * Rectangle. Optionally, the string can be "Ellipsized" to make it fit in the given Rectangle.
    *
    * @param str
    *           The string to be drawn.
    * @param rect
    *           Rectangle object specifing the coordinates of the rectangle to draw the string in.
    * @param font
    *           The font to use.
    * @param g
    *           Graphics context to draw to.
    * @param abbreviated
    *           one of the PrintingUtil.ABBREVIATED_* constants; Specifies whether and how the string should be
    *           shortened to fit in the Rectangle.
    * @param justification
    *           one of PrintingUtil.JUSTIFY_LEFT, PrintingUtil.JUSTIFY_CENTER or PrintingUtil.JUSTIFY_RIGHT; Specifies
    *           how to justify the string within the Rectangle.
    */
   public static void drawStringInRect(String str, Rectangle rect, Font font, Graphics g, byte abbreviated,
         byte justification, float xMargin, float yMargin)
   {
      // drawAll is false, so the text is shortened according to abbreviated.
      PrintingUtil.drawStringInRect(str, rect, font, g, abbreviated, false, justification, xMargin, yMargin);
   }


   public static void drawStringInRect(String str, Rectangle rect, Font font, Graphics g, byte abbreviated,
         byte justification, float xMargin, float yMargin, Display display)
   {
      PrintingUtil.drawStringInRect(str, rect, font, g, abbreviated, false, justification, xMargin, yMargin, display);
   }


   public static void drawStringInRect(String str, Rectangle rect, Font font, Graphics g, byte abbreviated,
         boolean drawAll, byte justification, float xMargin, float yMargin)
   {
      PrintingUtil.drawStringInRectWithRetries(str, rect, rect.height, font, g, abbreviated, drawAll, justification,
            xMargin, yMargin, true, null);
   }


   public static void drawStringInRect(String str, Rectangle rect, Font font, Graphics g, byte abbreviated,
         boolean drawAll, byte justification, float xMargin, float yMargin, Display display)
   {
      PrintingUtil.drawStringInRectWithRetries(str, rect, rect.height, font, g, abbreviated, drawAll, justification,
            xMargin, yMargin, true, display);
   }


   public static void drawStringInMultiLineRect(String str, Rectangle rect, float lineHeight, Font font, Graphics g,
         byte abbreviated, boolean drawAll, byte justification, float xMargin, float yMargin)
   {
      PrintingUtil.drawStringInRectWithRetries(str, rect, lineHeight, font, g, abbreviated, drawAll, justification,
            xMargin, yMargin, true, null);
   }


   /**
    * Measures the text, shortens it if that is allowed, and draws it only if it then fits. If a
    * RuntimeException occurs, the whole call is retried once with retryOnError off.
    */
   private static void drawStringInRectWithRetries(String str, Rectangle rect, float lineHeight, Font font, Graphics g,
         byte abbreviated, boolean drawAll, byte justification, float xMargin, float yMargin, boolean retryOnError,
         Display display)
   {
      try
      {
         // Both side margins are taken off. Example: width 100 with xMargin 5 leaves 90.
         float rectWidth = rect.width - xMargin - xMargin;
         // A null or empty string draws nothing.
         if ((str != null) && (str.length() > 0))
         {
            TextLayout tl = new TextLayout((display == null)?Display.getCurrent():display);
            tl.setText(str);
            tl.setFont(font);

            Rectangle bounds = PrintingUtil.getBoundsForTextLayoutWithRetries(tl, true);
            float width = bounds.width;

            // Strings of fewer than 4 characters are cut from the right, not the middle.
            if ((str.length() < 4) && (abbreviated == ABBREVIATED_CENTER))
            {
               abbreviated = ABBREVIATED_RIGHT;
            }
            
           
                if (!drawAll)
                {
                    switch (abbreviated)
                    {
                        case PrintingUtil.ABBREVIATED_CENTER:
                        {
                            // Example: "abcdefg" splits into "abc" and "defg". Since left is
                            // shorter, the first cut takes the first character of right.
                            int middle = str.length() / 2;
                            String left = str.substring(0, middle);
                            String right = str.substring(middle, str.length());
                            String newStr;
                            String ellipses = UNICODE_ELLIPSIS;
                            boolean ellipsOnRight = (left.length() >= right.length()) ? true : false;

                            // Cuts alternate between the end of left and the start of right, and
                            // the text is measured again after each cut. The loop stops once the
                            // text fits or only the ellipsis is left.
                            while ((width > rectWidth) && ((left.length() + right.length() > 0)))
                            {
                                if (ellipsOnRight)
                                {
                                    if (left.length() > 1)
                                    {
                                        left = left.substring(0, left.length() - 1);
                                    }
                                    else
                                    {
                                        left = "";
                                    }
                                }
                                else
                                {
                                    if (right.length() > 1)
                                    {
                                        right = right.substring(1, right.length());
                                    }
                                    else
                                    {
                                        right = "";
                                    }
                                }

                                ellipsOnRight = !ellipsOnRight;
                                newStr = left + ellipses + right;

                                tl.dispose();
                                tl = new TextLayout((display == null)?Display.getCurrent():display);
                                tl.setText(newStr);
                                tl.setFont(font);

                                bounds = PrintingUtil.getBoundsForTextLayoutWithRetries(tl, true);
                                width = bounds.width;

                            }
                            break;
                        }
                        case PrintingUtil.ABBREVIATED_NOT:
                            break;
                        case PrintingUtil.ABBREVIATED_RIGHT:
                        {
                            String ellipses = UNICODE_ELLIPSIS;
                            String newStr = str;

                            // What if string is empty.  don't get stuck!
                            while ((width > rectWidth) && (newStr.length() > 0))
                            {
                                newStr = newStr.substring(0, newStr.length() - 1);

                                tl.dispose();
                                tl = new TextLayout((display == null)?Display.getCurrent():display);
                                tl.setText(newStr + ellipses);
                                tl.setFont(font);

                                bounds = PrintingUtil.getBoundsForTextLayoutWithRetries(tl, true);
                                width = bounds.width;
                            }

                            break;
                        }
                        case PrintingUtil.ABBREVIATED_RIGHT_NO_ELLIPSIS:
                        {
                            String newStr = str;

                            // What if string is empty.  don't get stuck!
                            while ((width > rectWidth) && (newStr.length() > 0))
                            {
                                newStr = newStr.substring(0, newStr.length() - 1);

                                tl.dispose();
                                tl = new TextLayout((display == null)?Display.getCurrent():display);
                                tl.setText(newStr);
                                tl.setFont(font);

                                bounds = PrintingUtil.getBoundsForTextLayoutWithRetries(tl, true);
                                width = bounds.width;
                            }

                            break;
                        }
                        default:
                            break;
                    }
                }
                
                // Text that is still too wide is not drawn at all. This covers ABBREVIATED_NOT,
                // drawAll, and trimming that never fits.
                if (width <= rectWidth)
            {
               float drawOffset = 0;

               switch (justification)
               {
                  case JUSTIFY_RIGHT:
                     // Example: with rectWidth 90, xMargin 5 and text 40 wide, the offset is 55.
                     // The text then ends at 95, one margin inside the right edge.
                     drawOffset = rectWidth - (width - xMargin);
                     break;

                  case JUSTIFY_CENTER:
                     // Example: 5 + (90 - 40) / 2 = 30.
                     drawOffset = xMargin + ((rectWidth - width) / 2);
                     break;

                  case JUSTIFY_LEFT:
                     drawOffset = xMargin;
                     break;

                  // An unknown justification draws at offset 0, with no margin.
                  default:
                     break;
               }

               // Drawn 2 units above rect.y.
               g.drawTextLayout(tl, (int) (rect.x + drawOffset), rect.y - 2);
            }
            tl.dispose();
         }
      }
      catch (RuntimeException e)
      {
         e.printStackTrace();

         // The retry runs in place when a display is available. Otherwise it runs through syncExec
         // on the default display. If the retry fails, the original exception is rethrown.
         if (retryOnError == true)
         {
            // Try once more, through the display thread if this thread has no display.
            try
            {
               DrawStringInRectRunnable dsirRunnable =
                     new DrawStringInRectRunnable(str, rect, lineHeight, font, g, abbreviated, drawAll, justification,
                           xMargin, yMargin, display);

               if (((display == null)?Display.getCurrent():display) != null)
               {
                  dsirRunnable.run();
               }
               else
               {
                  Display.getDefault().syncExec(dsirRunnable);
               }
            }
            catch (Exception e1)
            {
               e1.printStackTrace();
               throw e; // throw original exception
            }
         }
         else
         {
            throw e; // throw original exception
         }
      }
   }

   /**
    * Draws a single string at the given angle to the Rectangle. The string will be drawn starting from the top-left
    * corner of the given Rectangle and rotated clockwise at the given angle around that corner. All other parameters
    * operate as expected but all coordinates are treated as relative to the corner of the rectangle.
    *
    * @param str
    *           The string to be drawn.
    * @param rect
    *           Rectangle object specifing the coordinates of the rectangle to draw the string in.
    * @param font
    *           The font to use.
    * @param g
    *           Graphics context to draw to.
    * @param abbreviated
    *           one of the PrintingUtil.ABBREVIATED_* constants; Specifies whether and how the string should be
    *           shortened to fit in the Rectangle.
    * @param justification
    *           one of PrintingUtil.JUSTIFY_LEFT, PrintingUtil.JUSTIFY_CENTER or PrintingUtil.JUSTIFY_RIGHT; Specifies
    *           how to justify the string within the Rectangle.
    */
   public static void drawStringInRotatedRect(String str, Rectangle rect, Font font, Graphics g, byte abbreviated,
         byte justification, float xMargin, float yMargin, float angle)
   {
      // State is pushed and restored so the translation and rotation do not leak to the caller.
      // The text is drawn in a rectangle at the origin that has the same size.
      g.pushState();

      Transform t = new Transform();
      t.setTranslation(rect.x, rect.y);
      t.setRotation(angle);
      g.translate(rect.x, rect.y);
      g.rotate(angle);
      PrintingUtil.drawStringInRect(str, new Rectangle(0, 0, rect.width, rect.height), font, g,
            abbreviated, justification, xMargin, yMargin);

      g.restoreState();
   }


   /**
    * Returns the width in pixels of the given number of chars in the given Font.
    *
    * @param g
    *           Graphics context to draw to.
    * @param font
    *           Font to use
    * @param nbrChars
    *           number of characters of string to measure
    *
    * @return the width of the measured text
    */
   public static float getPixelWidth(Graphics g, Font font, int nbrChars, String metricTestStr)
   {
      return PrintingUtil.getPixelWidthWithRetries(g, font, nbrChars, metricTestStr, true);
   }


   private static float getPixelWidthWithRetries(Graphics g, Font font, int nbrChars, String metricTestStr, 
         boolean retryOnError)
   {
      try
      {
         // Doubling until the string is long enough. Example: for 500 characters, 232 becomes 464
         // and then 928, which is cut to 500. metricTestStr must not be empty when nbrChars is
         // above 0.
         while (metricTestStr.length() < nbrChars)
         {
            metricTestStr += metricTestStr;
         }

         String str = metricTestStr.substring(0, nbrChars);

         TextLayout tl = new TextLayout(Display.getCurrent());
         tl.setText(str);
         tl.setFont(font);
         // Ascent and descent are taken from g's current font metrics, not from font.
         tl.setAscent(g.getFontMetrics().getAscent());
         tl.setDescent(g.getFontMetrics().getDescent());

         float width = getBoundsForTextLayoutWithRetries(tl, true).width;
         tl.dispose();
         return width;
      }
      catch (RuntimeException e)
      {
         // Retries once with retryOnError off, through syncExec when this thread has no display. A
         // failed retry rethrows the original exception.
         if (retryOnError == true)
         {
            // Try once more, through the display thread if this thread has no display.
            try
            {
               PixelWidthRunnable pwRunnable =
                     new PixelWidthRunnable(g, font, nbrChars, metricTestStr);
               if (Display.getCurrent() != null)
               {
                  pwRunnable.run();
               }
               else
               {
                  Display.getDefault().syncExec(pwRunnable);
               }

               return pwRunnable.getWidth();
            }
            catch (Exception e1)
            {
               throw e; // throw original exception
            }
         }
         else
         {
            throw e; // throw original exception
         }
      }
   }


   public static Rectangle getBoundsForTextLayoutWithRetries(TextLayout tl, boolean retryOnError)
   {
      try
      {
         // The bounds are copied into a draw2d Rectangle.
         return new Rectangle(tl.getBounds().x, tl.getBounds().y,
            tl.getBounds().width, tl.getBounds().height);
      }
      catch (RuntimeException e)
      {
         if (retryOnError == true)
         {
            try
            {
               TextLayoutBoundsRunnable tlbRunnable = new TextLayoutBoundsRunnable(tl);
               if (Display.getCurrent() != null)
               {
                  tlbRunnable.run();
               }
               else
               {
                  Display.getDefault().syncExec(tlbRunnable);
               }

               return tlbRunnable.getBounds();
            }
            catch (Exception e1)
            {
               throw e; // throw original exception
            }
         }
         else
         {
            throw e; // throw original exception
         }
      }
   }


   /**
    * Returns the width in pixels of the given number of chars in the given Font.
    *
    * @param g
    *           Graphics context to draw to.
    * @param font
    *           Font to use
    * @param nbrChars
    *           number of characters of string to measure
    *
    * @return the width of the measured text
    */
   public static float getPixelWidth(Graphics g, Font font, int nbrChars)
   {
      return PrintingUtil.getPixelWidth(g, font, nbrChars, PrintingUtil.METRIC_TEST_STR);
   }
   
   /**
    * Carries every argument so the draw can be repeated inside syncExec. run() passes retryOnError
    * as false, which limits retrying to one attempt.
    */
   static class DrawStringInRectRunnable implements Runnable
   {
      String mString;
      Rectangle mTargetRect;
      float mLineHeight;
      Font mFont;
      Graphics mG;
      byte mEllipsisUse;
      boolean mDrawAll;
      byte mJustification;
      float mXMargin;
      float mYMargin;
      Display display;

      public DrawStringInRectRunnable(String str, Rectangle rect, float lineHeight, Font font, Graphics g,
         byte ellipsisUse, boolean drawAll, byte justification, float xMargin, float yMargin, Display display)
      {
         mString = str;
         mTargetRect = rect;
         mLineHeight = lineHeight;
         mFont = font;
         mG = g;
         mEllipsisUse = ellipsisUse;
         mDrawAll = drawAll;
         mJustification = justification;
         mXMargin = xMargin;
         mYMargin = yMargin;
         this.display = display;
      }

      public void run()
      {
         PrintingUtil.drawStringInRectWithRetries(mString, mTargetRect, mLineHeight, mFont, mG, mEllipsisUse, mDrawAll, 
            mJustification, mXMargin, mYMargin, false, display);
      }
   }

   /**
    * mWidth stays 0 until run() has executed.
    */
   static class PixelWidthRunnable implements Runnable
   {
      String mString;
      Font mFont;
      Graphics mG;
      int mNoOfChar;
      float mWidth;

      public PixelWidthRunnable(Graphics g, Font font, int nbrChars, String metricTestStr)
      {
         mString = metricTestStr;
         mFont = font;
         mG = g;
         mNoOfChar = nbrChars;
      }

      public void run()
      {
         mWidth = PrintingUtil.getPixelWidthWithRetries(mG, mFont, mNoOfChar, mString, false);
      }


      public float getWidth()
      {
         return mWidth;
      }
   }

   /**
    * run() calls with retryOnError false, so it never retries again. mBounds stays null until
    * run() has executed.
    */
   static class TextLayoutBoundsRunnable implements Runnable
   {
      TextLayout mLayout;
      Rectangle mBounds;

      public TextLayoutBoundsRunnable(TextLayout tl)
      {
         mLayout = tl;
      }

      public void run()
      {
         mBounds = PrintingUtil.getBoundsForTextLayoutWithRetries(mLayout, false);
      }

      public Rectangle getBounds()
      {
         return mBounds;
      }
   }
}
