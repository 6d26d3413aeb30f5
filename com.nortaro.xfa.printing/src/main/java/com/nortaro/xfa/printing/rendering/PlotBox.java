/*
 * Maps points between three coordinate spaces of one plot: data values, box units and image
 * pixels, for a given image rectangle and data rectangle. The constructor derives three pairs of
 * SWT transforms from the two rectangles, each pair a mapping and its inverse. The per-point
 * methods copy a point into a float pair, run one transform, and write the result into an output
 * point. Transforms hold native resources, so dispose releases them and must come after the last
 * mapping call. Equality and hashing depend only on the two rectangles.
 */
package com.nortaro.xfa.printing.rendering;

import com.nortaro.xfa.printing.GeometryUtil;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/**
 * Maps points between data, box and image coordinates for one plot rectangle.
 */
public class PlotBox
{
    /**
     * Data to box: box = ((x - dataX) * sx, (y - dataY) * sy), with sx and sy the scales computed
     * in the constructor; the second field is its inverse.
     */
    protected Transform mDataToBoxXF;
    protected Transform mBoxToDataXF;
    
    /**
     * Data to image: the data-to-box mapping followed by a shift to the image's left and bottom
     * edges; the second field is its inverse.
     */
    protected Transform mDataToImageXF;
    protected Transform mImageToDataXF;

    /**
     * Box to image: image = (imageX + x, imageY + imageHeight - y), so box y runs upward from the
     * image bottom; the second field is its inverse.
     */
    protected Transform mBoxToImageXF;
    protected Transform mImageToBoxXF;
    
    
    
    protected PrecisionRectangle mImageBounds;
    protected PrecisionRectangle mDataBounds;
    /**
     * Image offsets divided by the matching scale, so they can be applied before scaling in the
     * data-to-image transforms.
     */
    protected float mBoxToImageXTranslate;
    protected float mBoxToImageYTranslate;

    

    public PlotBox(PrecisionRectangle imageRectangle, PrecisionRectangle dataRectangle)
    {

        mImageBounds = GeometryUtil.makeFloatRectangle(imageRectangle);
        mDataBounds = GeometryUtil.makeFloatRectangle(dataRectangle);

        try
        {
            // The y scale is negative because data y grows upward while image y grows downward. A
            // zero-width or zero-height data rectangle makes the scale infinite.
            double imageToBoxXSF = mImageBounds.width / mDataBounds.width;
            double imageToBoxYSF = -mImageBounds.height / mDataBounds.height;

            mDataToBoxXF = new Transform(Display.getCurrent());
            mDataToBoxXF.scale((float) imageToBoxXSF, (float) imageToBoxYSF);
            // SWT applies later calls to points first, so a point has the data origin subtracted
            // and is then scaled.
            mDataToBoxXF.translate((float) -mDataBounds.x, (float) -mDataBounds.y);

            
            // Built exactly as mDataToBoxXF and then inverted, so it undoes that mapping.
            mBoxToDataXF = new Transform(Display.getCurrent());
            mBoxToDataXF.scale((float) imageToBoxXSF, (float) imageToBoxYSF);
            mBoxToDataXF.translate((float) -mDataBounds.x, (float) -mDataBounds.y);
            // invert throws for a singular matrix. The catch turns any failure in this setup into
            // UnsupportedOperationException.
            mBoxToDataXF.invert();
            // The offsets are divided by the scales because they are applied before scaling.
            // Example: image (10,20,200,100), data (0,0,50,10): scales 4 and -10, offsets 2.5 and
            // -12; data (0,0) maps to image (10,120), the bottom-left, and (50,10) maps to
            // (210,20).
            mBoxToImageXTranslate = (float)(mImageBounds.x/imageToBoxXSF);
            mBoxToImageYTranslate = (float)(((mImageBounds.y + mImageBounds.height)/imageToBoxYSF));
            
            mDataToImageXF = new Transform(Display.getCurrent());
            mDataToImageXF.scale((float)imageToBoxXSF, (float)imageToBoxYSF);
            mDataToImageXF.translate((float)-mDataBounds.x, (float)-mDataBounds.y);
            // This second translate reaches points before the first, giving image x = (x - dataX)
            // * sx + imageX and image y = (y - dataY) * sy + imageY + imageHeight.
            mDataToImageXF.translate(mBoxToImageXTranslate, mBoxToImageYTranslate);
            

            mImageToDataXF = new Transform(Display.getCurrent());
            mImageToDataXF.scale((float)imageToBoxXSF, (float)imageToBoxYSF);
            mImageToDataXF.translate((float)-mDataBounds.x, (float)-mDataBounds.y);
            mImageToDataXF.translate(mBoxToImageXTranslate, mBoxToImageYTranslate);
            mImageToDataXF.invert();
            
            
            mBoxToImageXF = new Transform(Display.getCurrent());
            mBoxToImageXF.scale(1.0f, -1.0f);
            // Points are shifted by imageX and by the negated image bottom, then y is flipped.
            // Example: image (10,20,200,100) maps box (5,30) to (15,-90), then to (15,90).
            mBoxToImageXF.translate((float) mImageBounds.x, (float) -(mImageBounds.y + mImageBounds.height));
            
            mImageToBoxXF = new Transform(Display.getCurrent());
            mImageToBoxXF.scale(1.0f, -1.0f);
            mImageToBoxXF.translate((float) mImageBounds.x, (float) -(mImageBounds.y + mImageBounds.height));
            mImageToBoxXF.invert();
            
        }
        catch(Exception e)
        {
            throw new UnsupportedOperationException("Program error: Non-invertable transforms cannot exist in plots.");
        }
    }

    /**
     * Frees the native resources of all six transforms.
     */
    public void dispose()
    {
        mDataToBoxXF.dispose();
        mBoxToDataXF.dispose();
        mDataToImageXF.dispose();
        mImageToDataXF.dispose();
        mBoxToImageXF.dispose();
        mImageToBoxXF.dispose();
    }

    /**
     * The coordinates become a draw2d Point, whose fields are ints, so fractions are dropped
     * before the containment test.
     */
    public final boolean dataInBox(float x, float y)
    {
        return mDataBounds.contains(new Point(x,y));
    }
    
    
    /**
     * Input coordinates are ints and the result is stored back as ints, so outputs are whole
     * numbers too.
     */
    public final void dataToImage(Point dataIn, Point imageOut)
    {
        float[] pt = new float[2];
        pt[0] = (float)dataIn.x;
        pt[1] = (float)dataIn.y;
        mDataToImageXF.transform(pt);
        // A null output point discards the result.
        if (imageOut != null)
        {
            imageOut.setLocation(new Point(pt[0],pt[1]));
        }
    }
    
    
    public final void imageToData(Point imageIn, Point dataOut)
    {
        float[] pt = new float[2];
        pt[0] = (float)imageIn.x;
        pt[1] = (float)imageIn.y;
        mImageToDataXF.transform(pt);
        if (dataOut != null)
        {
            dataOut.setLocation(new Point(pt[0],pt[1]));
        }
    }
    
    
    public final void dataToBox(Point dataIn, Point boxOut)
    {
        float[] pt = new float[2];
        pt[0] = (float)dataIn.x;
        pt[1] = (float)dataIn.y;
        mDataToBoxXF.transform(pt);
        if (boxOut != null)
        {
            boxOut.setLocation(new Point(pt[0],pt[1]));
        }
    }

    public final void boxToData(Point boxIn, Point dataOut)
    {
        float[] pt = new float[2];
        pt[0] = (float)boxIn.x;
        pt[1] = (float)boxIn.y;
        mBoxToDataXF.transform(pt);
        if (dataOut != null)
        {
            dataOut.setLocation(new Point(pt[0],pt[1]));
        }
    }

    public final void boxToImage(Point boxInOut, Point imageOut)
    {
        float[] pt = new float[2];
        pt[0] = (float)boxInOut.x;
        pt[1] = (float)boxInOut.y;
        mBoxToImageXF.transform(pt);
        if (imageOut != null)
        {
            imageOut.setLocation(new Point(pt[0],pt[1]));
        }
    }

    /**
     * Same mapping as mBoxToImageXF on one axis, computed directly without the transform. Example:
     * image x 10 turns box x 5 into 15.
     */
    public final float BoxToImageX(float xIn)
    {        
        return (float) mImageBounds.x + xIn;
    }
    
    /**
     * Flips y about the image bottom: image (10,20,200,100) turns box y 30 into 90.
     */
    public final float BoxToImageY(float yIn)
    {        
        return (float) (mImageBounds.y + mImageBounds.height) - yIn;
    }

    
    public final float dataToImageX(float xIn)
    {
        // Valid one axis at a time because these transforms have no rotation or shear, so the x
        // result does not depend on y.
        float[] pt = new float[] { xIn, 0.0f };
        mDataToImageXF.transform(pt);
        return pt[0];          
    }
    /**
     * The double is narrowed to float before mapping, so precision beyond float is lost.
     */
    public final float dataToImageX(double xIn)
    {
        return dataToImageX((float)xIn);
    }

    public final float dataToImageY(float yIn)
    {
        float[] pt = new float[] { 0.0f, yIn };
        mDataToImageXF.transform(pt);
        return pt[1];          
    }
    
    public final float dataToImageY(double yIn)
    {
        return dataToImageY((float)yIn);
    }

    
    public final PrecisionRectangle getImageBounds()
    {
        return mImageBounds;
    }
    
    public final PrecisionRectangle getDataBounds()
    {
        return mDataBounds;
    }
    
    public boolean equals(Object o)
    {
        boolean result = false;
        if( o != null && o instanceof PlotBox)
        {
            PlotBox pb = (PlotBox) o;
            // Equality depends only on the two bounds, from which all transforms are derived.
            result = mImageBounds.equals(pb.getImageBounds()) && mDataBounds.equals(pb.getDataBounds());            
        }
        return result;
    }
    
    /**
     * Combines the same two bounds that equals compares, so equal boxes get equal hashes.
     */
    public int hashCode()
    {
        return 31 * mImageBounds.hashCode() + mDataBounds.hashCode();
    }
    
    /**
     * Both edges count as inside, and the float is compared without rounding, unlike dataInBox.
     */
    public final boolean xInImage(float x)
    {
        return x >= mImageBounds.x && x <= (mImageBounds.x + mImageBounds.width);
    }
    
    public final boolean yInImage(float y)
    {
        return y >= mImageBounds.y &&  y <= (mImageBounds.y + mImageBounds.height);
    }
    
    public final boolean xInData(float x)
    {
        return x >= mDataBounds.x && x <= (mDataBounds.x + mDataBounds.width);
    }

    public final boolean yInData(float y)
    {
        return y >= mDataBounds.y && y <= (mDataBounds.y + mDataBounds.height);
    }


}
