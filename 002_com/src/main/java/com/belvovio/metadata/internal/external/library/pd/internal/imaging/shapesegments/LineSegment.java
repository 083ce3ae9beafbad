package com.belvovio.metadata.internal.external.library.pd.internal.imaging.shapesegments;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ShapeSegment;

/**
 * Both endpoints are copied into final fields at construction, and the instances are never
 * replaced.
 */
public class LineSegment 
    extends ShapeSegment 
{
    
    /** 
     <summary>
 The start point.</summary>
    
*/
    private final PointF startPoint = new PointF();
    
    /** 
     <summary>
 The end point.</summary>
    
*/
    private final PointF endPoint = new PointF();
    
    /** 
     <summary>
 Initializes a new instance of the LineSegment class.</summary>
 @param startPoint The start point.
 @param endPoint The end point.
*/
    public LineSegment(PointF startPoint, PointF endPoint)
    {
        // A null point fails here with NullPointerException.
        startPoint.CloneTo(this.startPoint);
        endPoint.CloneTo(this.endPoint);
    }

    /** 
     <summary>
 Gets the start point.</summary>
 <returns>The start point.</returns>
    
*/
    @Override
    public PointF getStartPoint()  {
        // This returns the held instance rather than a copy.
        return startPoint;
    }

    /** 
     <summary>
 Gets the end point.</summary>
 <returns>The end point.</returns>
    
*/
    @Override
    public PointF getEndPoint()  {
        return endPoint;
    }
}
