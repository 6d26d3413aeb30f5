/*
 * Turns accepted trace points into line paths: the first point of a path starts a new SWT Path,
 * and later points extend it. A path is stored as a shape holder in this set's color when a point
 * asks to close it or when allPointsProcessed runs.
 */
package com.nortaro.xfa.printing.rendering;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

public class TracePainterLineSet extends ScaledShapeSet
				{
				protected Path mCurpath ;
				private Color mColor ;

				public TracePainterLineSet(ScaledShapePainter scaledShapePainter, Color c)
								{
								super(scaledShapePainter) ;
								mColor = c ;
								}

				public void addAcceptedDataPoint(float imageX, float imageY, float dataX, float dataY, PlotBox pb, boolean manuallyClosePath)
								{
								if (mCurpath == null)
												{
												mCurpath = new Path(Display.getCurrent()) ;
							mCurpath.moveTo(imageX, imageY);

												}
								else
												mCurpath.lineTo(imageX, imageY);
								if (manuallyClosePath)
												closeCurrentPath() ;
								}

				/**
				 * Closes any path still in progress.
				 */
				public void allPointsProcessed()
								{
								closeCurrentPath() ;
								}

				protected void closeCurrentPath()
								{
								if (mCurpath != null)
												{
												ScaledShapePainter.ShapeHolder holder = new ScaledShapePainter.ShapeHolder(mCurpath, mColor, 1) ;
												addShapeHolder(holder) ;
												// Clearing the path makes the next accepted point
												// begin a new path with moveTo, so no line joins
												// across the break.
												mCurpath = null ;
												}
								}
				}
