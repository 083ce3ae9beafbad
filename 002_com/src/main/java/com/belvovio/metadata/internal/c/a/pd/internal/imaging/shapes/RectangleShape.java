package com.belvovio.metadata.internal.c.a.pd.internal.imaging.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ShapeSegment;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.shapesegments.LineSegment;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

@SerializableAttribute
public class RectangleShape 
    extends RectangleProjectedShape 
{
    
    /** 
     <summary>
 Initializes a new instance of the RectangleShape class.</summary>
    
*/
    public RectangleShape() {

    }
    
    /** 
     <summary>
 Initializes a new instance of the RectangleShape class with specified outer bounding rectangle.</summary>
 @param rectangle The outer bounding rectangle.
*/
    public RectangleShape(RectangleF rectangle)
    {
        // The rectangle is cloned, so later changes to the caller's rectangle do not reach the
        // shape.
        super(rectangle.Clone());
    }
    
    /** 
     <summary>
 Gets all segments which describe shape.</summary>
    
*/
    @Override
    public ShapeSegment[] getSegments()  {
        // The edges form a closed loop: top, right, bottom, left. Each LineSegment copies its
        // points, so segments do not alias the corners. The result is an empty array, never null,
        // when hasSegments is false.
        return this.hasSegments()
            ? new ShapeSegment[] { new LineSegment(this.getLeftTop(), this.getRightTop()), 
                new LineSegment(this.getRightTop(), this.getRightBottom()), 
                new LineSegment(this.getRightBottom(), this.getLeftBottom()), 
                new LineSegment(this.getLeftBottom(), this.getLeftTop()) }
            : new ShapeSegment[0];
    }
}
