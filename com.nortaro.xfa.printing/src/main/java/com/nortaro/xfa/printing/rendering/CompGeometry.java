package com.nortaro.xfa.printing.rendering;

import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Static 2D helpers for finite segments, given as draw2d Points or two-point Polylines.
 */
public class CompGeometry
{
    public static final boolean DEBUG = false;
	/**
	 * Result codes of segSegInt and parallelInt; callers switch on these characters.
	 */
	public static final char SEG_INTERSECT_NOT = '0';
	public static final char SEG_INTERSECT_CROSS = '1';
	public static final char SEG_INTERSECT_ON_VERTEX = 'v';
	public static final char SEG_INTERSECT_IN_SEG = 'e';
	
	
	public static class NoIntersectionPointException extends Exception
	{

        private static final long serialVersionUID = -2044862206258435581L;
	       
	}
	
	public static Point intersectionPoint(Polyline s1, Polyline s2) throws NoIntersectionPointException
	{
		Point i1 = new Point();
		Point i2  = new Point();
		
		// A collinear overlap (SEG_INTERSECT_IN_SEG) also throws, not only disjoint segments.
		char interType = segSegInt(s1.getStart(), s1.getEnd(), s2.getStart(), s2.getEnd(), i1, i2);
		
		
 		switch(interType)
		{
			case SEG_INTERSECT_CROSS:
			case SEG_INTERSECT_ON_VERTEX:
			{
				return i1;
			}
			
			default:
			{
				throw new NoIntersectionPointException();
			}
		}
	}

    public static Object segSegIntToObject(Polyline s1, Polyline s2)
    {
        Point i1 = new Point();
        Point i2 = new Point();
        char interType = segSegInt(s1.getStart(), s1.getEnd(), s2.getStart(), s2.getEnd(), i1, i2);

        // Gives a Point for a single meeting point, a two-point Polyline for a collinear overlap,
        // and null for none. Any other code, such as the '?' segSegInt can leave, throws.
        switch (interType)
        {
            case SEG_INTERSECT_CROSS:
            case SEG_INTERSECT_ON_VERTEX:
                {
                    return i1;
                }

            case SEG_INTERSECT_IN_SEG:
                {
                    Polyline i = new Polyline();
                    i.addPoint(i1);
                    i.addPoint(i2);
                    return i;
                }

            case SEG_INTERSECT_NOT:
                {
                    return null;
                }
        }
        throw new RuntimeException("Unknown result from segSegInt() = " + interType);
    }
    
	
	/**
	 * Finds the 2D intersection of the finite segments S1start-S1end and S2start-S2end.
	 * interPt receives the intersection point; for overlapping segments interPt and i2
	 * receive the endpoints of the overlap.
	 */
   public static char 
   segSegInt(Point S1start, Point S1end, Point S2start, Point S2end, Point interPt, Point i2 )
   {
		 double  D, Dt, Ds;
         
            // D is zero when the segments are parallel; those go to the collinear overlap test.
            D = (double) S1start.x * (S2end.y   - S2start.y)  +
         	     (double) S1end.x   * (S2start.y - S2end.y  ) +
                 (double) S2end.x   * (S1end.y   - S1start.y) +
			     (double) S2start.x * (S1start.y - S1end.y  );
			
	     if (D == 0) return parallelInt(S1start, S1end, S2start, S2end, interPt, i2);
	    
	     // t is the parameter along S1 and s the one along S2. Testing the numerators against 0
	     // and D detects endpoint hits without division error.
	     Dt = (double) S1start.x * (S2end.y - S2start.y) +
	    	 (double) S2start.x * (S1start.y - S2end.y) +
	    	 (double) S2end.x * (S2start.y - S1start.y);
	     
	     boolean tExact = (Dt == 0.0) || (Dt == D);
	     
	     double t = Dt/D;

	     Ds = -((double) S1start.x * (S2start.y - S1end.y) +
	    		 (double) S1end.x * (S1start.y - S2start.y) + 
	    		 (double) S2start.x * (S1end.y - S1start.y));
	     
	     boolean sExact = (Ds == 0.0) || (Ds == D);
	     
	     double s = Ds/D;
	     
	     char rc  = '?';										//Undetermined unless set below

	     // An endpoint hit stays SEG_INTERSECT_ON_VERTEX unless the tests below override it.
	     if (sExact || tExact)
	     {
	    	rc = SEG_INTERSECT_ON_VERTEX;
	     }
	     
	    
	     if (0 < t && t < 1 && 0 < s && s < 1)
	     {
	    	 /* Intersection is between the interiors of both segments      */
	    	 rc = SEG_INTERSECT_CROSS;															
	     }
	     else
	     {
	    	 if (0 > t || t > 1 || 0 > s || s > 1)
	    	 {
			 	/* If s or t is outside 0..1 we know at least one end is outside of the other segment.
			 	No intersection in this case */
	    	   rc = SEG_INTERSECT_NOT;														
	    	 }
	     }
	     
		 // interPt is written even when the result is SEG_INTERSECT_NOT; i2 is only written by
		 // parallelInt.
		 interPt.setLocation(new Point(S1start.x + (t * (S1end.x - S1start.x)), S1start.y + (t* (S1end.y - S1start.y))));
							
		 return(rc);
	}

	public static Object segRectInt(Polyline line, Rectangle rect)
	{
	   	float left = rect.x;
	   	float right = rect.x + rect.width;
	   	float top = rect.y;
	   	float bot = rect.y + rect.height;
	   	
	   	Point p1 = null;
	   	Point p2 = null;
	   	
	   	Polyline p = new Polyline();
	   	p.addPoint(new Point(left, top ));
	   	p.addPoint(new Point(right, top));
	   	
	   	// Edges are tried top, bottom, left, right. The bounds test skips the exact test for edges
	   	// whose bounds the line misses.
	   	if (line.intersects(p.getBounds()))
	   	{
	   		Object tmp =  segSegIntToObject(line, p);
		   
	   		// A collinear overlap with any edge is returned at once as the whole result.
	   		if (tmp instanceof Polyline)
	   		{
	   			return tmp;
	   		}
	   		else
	   		{
	   			p1 = (Point) tmp;
	   		}
	   	
		}
	
		p = new Polyline();
		p.addPoint(new Point(left, bot));
		p.addPoint(new Point(right, bot));
	
		if (line.intersects(p.getBounds()))
		{
			Object tmp = segSegIntToObject(line, p);
			
			if (tmp instanceof Polyline)
			{
				return tmp;
			}
			else if (tmp != null) //true intersection
			{
				if (p1 == null)
				{
					p1 = (Point) tmp;
				}
				else
				{
					// A line through a corner meets two edges at the same point. The left and right
					// edges skip a hit equal to p1; any other further hit overwrites p2.
					p2 = (Point) tmp;
				}
			}
		}
	   	
		p = new Polyline();
		p.addPoint(new Point(left, top));
		p.addPoint(new Point(left, bot));
			   	
		if (line.intersects(p.getBounds()))
		{
			Object tmp = segSegIntToObject(line, p);
			
			if (tmp instanceof Polyline)
			{
				return tmp;
			}
			else if (tmp != null) //true intersection
			{
				if (p1 == null)
				{
					p1 = (Point) tmp;
				}
				else if (!p1.equals(tmp))
				{
					p2 = (Point) tmp;
				}
			}
		}
	   	
		p = new Polyline();
		p.addPoint(new Point(right, top));
		p.addPoint(new Point(right, bot));
			   	   	
		if (line.intersects(p.getBounds()))
		{
			Object tmp = segSegIntToObject(line, p);
			
			if (tmp instanceof Polyline)
			{
				return tmp;
			}
			else if (tmp != null) //true intersection
			{
				if (p1 == null)
				{
					p1 = (Point) tmp;
				}
				else if (!p1.equals(tmp))
				{
					p2 = (Point) tmp;
				}
			}
		}
	
		Polyline ret = null;
		
		// With two hits the result runs from the hit nearer the line start. With one hit, the line
		// endpoint inside rect completes it. With no hit, the result is null.
		if (p1 != null)
		{
			if (p2 != null)
			{
				double p1Dist = p1.getDistance2(line.getStart());
				double p2Dist = p2.getDistance2(line.getStart());
				
				if (p2Dist > p1Dist)
				{
					ret = new Polyline();
					ret.addPoint(p1);
					ret.addPoint(p2);
				}
				else
				{
					ret = new Polyline();
					ret.addPoint(p2);
					ret.addPoint(p1);
				}
			}
			else //there was only one point of intersection
			{
				if (rect.contains(line.getStart())) //first part inside rectangle
				{
					ret = new Polyline();
					ret.addPoint(line.getStart());
					ret.addPoint(p1);
				}
				else //second point of line inside rectangle
				{
					ret = new Polyline();
					ret.addPoint(p1);
					ret.addPoint(line.getEnd());
				}
			}
		}
		
		return ret;
	}
	
	public static  char parallelInt(Point S1start, Point S1end, Point S2start, Point S2end, Point interPt, Point i2)
	{
		// the segments are parallel

		if (!collinear(S1start, S1end, S2start))
		{
			// Parallel segments that are not collinear never meet.
			return SEG_INTERSECT_NOT;
		}
		
		/* they are collinear; check to see if any of the points lie between or coincide with any other points. */
	
		if (between1(S1start, S1end, S2start) && between1(S1start, S1end, S2end))
		{
			// Containment of one whole segment is checked before the partial overlaps.
			assigndi(interPt, S2start);
			assigndi(i2, S2end);
			return SEG_INTERSECT_IN_SEG;
		}
		
		if (between1(S2start, S2end, S1start) && between1(S2start, S2end, S1end))
		{
			assigndi(interPt, S1start);
			assigndi(i2, S1end);
			return SEG_INTERSECT_IN_SEG;
		}
	
		if (between1(S1start, S1end, S2start) && between1(S2start, S2end, S1end))
		{
			assigndi(interPt, S2start);
			// Partial overlaps name the shared stretch. Segments touching end to end, e.g.
			// (0,0)-(2,0) and (2,0)-(4,0), land here with interPt and i2 both (2,0).
			assigndi(i2, S1end);
			return SEG_INTERSECT_IN_SEG;
		}
	
		if (between1(S1start, S1end, S2start) && between1(S2start, S2end, S1start))
		{
			assigndi(interPt, S2start);
			assigndi(i2, S1start);
			return SEG_INTERSECT_IN_SEG;
		}
		if (between1(S1start, S1end, S2end) && between1(S2start, S2end, S1end)) 
		{
			assigndi(interPt, S2end);
			assigndi(i2, S1end);
			return SEG_INTERSECT_IN_SEG;
		}
		
		if (between1(S1start, S1end, S2end) && between1(S2start, S2end, S1start))
		{
			assigndi(interPt, S2end);
			assigndi(i2, S1start);
			return SEG_INTERSECT_IN_SEG;
		}
	
		return SEG_INTERSECT_NOT;
	}


	public static void assigndi(Point interPt, Point s2start)
	{
		// *a = b
		interPt.setLocation(s2start);
	}
	/*   a,b and c are on a line
		check for case where x coordinates are equal:
	     then they will lie in the vertical strip through a and b */
	
	public static boolean between1(Point a, Point b, Point c)
	{
		// Precondition: a, b and c are collinear. Compares x unless the segment is vertical, then
		// y; endpoints count as between.
		if (a.x != b.x)
			return (a.x <= c.x && c.x <= b.x || a.x >= c.x && c.x >= b.x);
		else
			return (a.y <= c.y && c.y <= b.y || a.y >= c.y && c.y >= b.y);
	}


	// AreaSign(): Determine the sign of the area of the polygon
	//   a triangle with points  a, b, c
	//   Return: +1 for counterclockwise, -1 for clockwise, 0 for none.
	public static int areaSign( Point a, Point b, Point c )
	{
	    double area2;
	    
	    // draw2d Point coordinates are ints, so area2 is a whole number and the ±0.5 thresholds
	    // separate zero from ±1 exactly.
	    area2 = (b.x - a.x)*(double)(c.y - a.y) - (c.x - a.x)*(double)(b.y - a.y);
		if ( area2 > 0.5) return 1;
		else if (area2 < -0.5) return -1;
		else return 0;
	}
	
	// collinear(): int predicate, true iff points are collinear
		public static boolean collinear( Point a, Point b, Point c )
		{
			return areaSign( a, b, c) == 0;
		}

	// segment length

	public static double segmentLength(Polyline l)
	{
		double xLen = l.getEnd().x - l.getStart().x;
		double yLen = l.getEnd().y - l.getStart().y;
		
		return Math.sqrt(Math.pow(xLen, 2) + Math.pow(yLen, 2));
	}
	
	public static double segmentLength(double left, double top, double right,
			double bot)
	{
			double xLen = right - left;
			double yLen = bot - top;
			
			return Math.sqrt(Math.pow(xLen , 2) + Math.pow(yLen, 2));
	}
	public static double angle(Polyline l)
	{
			double h = l.getEnd().y - l.getStart().y;
			double w = l.getEnd().x - l.getStart().x;
			
			double theta;
			
			for (;;)
			{
				// When h and w are both zero the result is -PI/2. atan keeps results in
				// -PI/2..PI/2, so opposite directions share an angle: w=-1, h=1 and w=1, h=-1 both
				// give -PI/4.
				if (w == 0) //vertical line
				{
					theta = h > 0 ? Math.PI / 2 : -Math.PI / 2;
					break;
				}			
				
				theta = Math.atan(h / w);
				
				break;
			}

			return theta;
	}

	// add angles mod 2PI
	public static double addAngles(double l1, double l2)
	{
		// Wraps by one turn only, so inputs within -PI..PI give a result in range. Example: 3 + 1
		// = 4 becomes 4 - 2PI ≈ -2.28.
		double l = l1 + l2;
		
		if (l > Math.PI)
		{
			l = l - 2 * Math.PI;
		}
		else if (l < - Math.PI)
		{
			l = 2 * Math.PI + l;
		}
		
		return l;
	}
}
