/*
 * Models a shape as four corner points that start as an axis-aligned rectangle and can later be
 * moved by a matrix into any quadrilateral. Every geometry query builds a point array from the
 * four corner fields and hands it to PointGeometry. transform is the only method shown that
 * changes the corners after construction, and it writes its results back into those fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Shape;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PointGeometry;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

@SerializableAttribute
public abstract class RectangleProjectedShape 
    extends Shape
{
    /**
     * Each corner starts as a default PointF, so a shape made with the no-argument constructor has
     * all four corners at the same default point.
     */
    private PointF leftTop = new PointF();
    private PointF rightTop = new PointF();
    private PointF leftBottom = new PointF();
    private PointF rightBottom = new PointF();

    public RectangleProjectedShape() {

    }

    /**
     * The location is taken as the top-left corner and the other three corners come from the right
     * and bottom edges, so a 3 by 2 rectangle at (0,0) gives corners (0,0), (3,0), (0,2) and
     * (3,2).
     */
    public RectangleProjectedShape(RectangleF rectangle)
    {
        rectangle.getLocation().CloneTo(this.leftTop);
        this.rightTop = new PointF(rectangle.getRight(), rectangle.getTop());
        this.rightBottom = new PointF(rectangle.getRight(), rectangle.getBottom());
        this.leftBottom = new PointF(rectangle.getLeft(), rectangle.getBottom());
    }

    
    /** 
     <summary>
 Gets top left point</summary>
    
*/
    public PointF getLeftTop()  { return leftTop; }
    
    
    /** 
     <summary>
 Gets top right point</summary>
    
*/
    public PointF getRightTop()  { return rightTop;  }
    
    
    /** 
     <summary>
 Gets bottom left point</summary>
    
*/
    public PointF getLeftBottom()  { return leftBottom;  }
    
    
    /** 
     <summary>
 Gets bottom right point</summary>
    
*/
    public PointF getRightBottom()  { return rightBottom;  }

    /** 
     <summary>
 Gets the center of the shape.</summary>
    
*/
    @Override
    public PointF getCenter()
    {
        // The array is in corner order (top-left, top-right, bottom-left, bottom-right), not in
        // drawing order around the edge.
        PointF[] pointArray = new PointF[] { leftTop, rightTop, leftBottom, rightBottom };
        return PointGeometry.getCenter(pointArray);
    }

    @Override
    public RectangleF getBounds()
    {
        PointF[] pointArray = new PointF[] { leftTop, rightTop, leftBottom, rightBottom };
        return PointGeometry.getBounds(pointArray);
    }

    /**
     * Measures the top edge from the corners rather than reading a stored width, so after a
     * transform it gives that edge's length, not the span of the bounds.
     */
    public double getRectangleWidth()
    {
        return PointGeometry.getDistance(leftTop.Clone(), rightTop.Clone());
    }
    
    public double getRectangleHeight()
    {
        return PointGeometry.getDistance(leftTop.Clone(), leftBottom.Clone());
    }

    /** 
     <summary>
 Gets a value indicating whether this RectangleProjectedShape has segments.</summary>
    
*/
    @Override
    public boolean hasSegments()
    {
        // Both edge lengths must be positive, so a rectangle of width 0 or height 0 reports no
        // segments.
        return PointGeometry.getDistance(leftTop.Clone(), rightTop.Clone()) > 0 && PointGeometry.getDistance(leftTop.Clone(), leftBottom.Clone()) > 0;
    }

    @Override
    public RectangleF getBounds(Matrix matrix)
    {
        PointF[] orig = new PointF[] { leftTop, rightTop, leftBottom, rightBottom };
        return PointGeometry.getBounds(orig, matrix);
    }

    @Override
    public RectangleF getBounds(Matrix matrix, Pen pen)
    {
        throw new NotImplementedException();
    }

    @Override
    public void transform(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix matrix)
    {
        if (matrix == null) {
            throw new ArgumentNullException("transform");
        }

        // The indices of this array fix which transformed point goes back into which corner, so
        // the copy-back steps below must use the same order.
        PointF[] ptArrar = new PointF[] { leftTop, rightTop, leftBottom, rightBottom };
        matrix.transformPoints(ptArrar);

        // Copies the transformed points back into the corner fields, which every other method
        // reads.
        ptArrar[0].CloneTo(this.leftTop);
        ptArrar[1].CloneTo(this.rightTop);
        ptArrar[2].CloneTo(this.leftBottom);
        ptArrar[3].CloneTo(this.rightBottom);
    }
}
