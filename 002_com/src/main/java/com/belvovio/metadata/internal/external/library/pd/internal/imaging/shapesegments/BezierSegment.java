package com.belvovio.metadata.internal.external.library.pd.internal.imaging.shapesegments;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;

/**
 * The start and end points are held by LineSegment. This class adds only the two control points.
 */
public final class BezierSegment 
    extends LineSegment 
{
    
    /** 
     <summary>
 The first control point.</summary>
    
*/
    private final PointF firstControlPoint = new PointF();
    
    /** 
     <summary>
 The second control point.</summary>
    
*/
    private final PointF secondControlPoint = new PointF();
    
    /** 
     <summary>
 Initializes a new instance of the BezierSegment class.</summary>
 @param startPoint The start point.
 @param firstControlPoint The first control point.
 @param secondControlPoint The second control point.
 @param endPoint The end point.
*/
    public BezierSegment(PointF startPoint, PointF firstControlPoint, PointF secondControlPoint, PointF endPoint)
    {
        // All four points are copied, so later changes to the arguments do not alter the segment.
        // A null argument fails with NullPointerException.
        super(startPoint.Clone(), endPoint.Clone());
        firstControlPoint.CloneTo(this.firstControlPoint);
        secondControlPoint.CloneTo(this.secondControlPoint);
    }

    /** 
     <summary>
 Gets the first control point.</summary>
 <returns>The first control point.</returns>
    
*/
    public PointF getFirstControlPoint()  {
        // This returns the held instance, so mutating it changes the segment.
        return firstControlPoint;
    }

    /** 
     <summary>
 Gets the second control point.</summary>
 <returns>The second control point.</returns>
    
*/
    public PointF getSecondControlPoint()  {
        return secondControlPoint;
    }
}
