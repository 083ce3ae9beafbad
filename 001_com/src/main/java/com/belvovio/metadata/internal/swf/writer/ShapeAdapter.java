/*
 * Computes an axis-aligned bounding rectangle for a path by visiting it with a fresh instance
 * whose min and max fields grow as points arrive. Polyline points and four Bezier points, control
 * points included, go through expandBounds. A curve's box can therefore be wider than the curve
 * itself.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;

public class ShapeAdapter extends RenderVisitor {
    
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    
    /**
     * Private, so the fields are filled only through computeBounds, one new instance per path.
     */
    private ShapeAdapter() {
    }
    
    public static RectangleF2 computeBounds(PathNode path) {
        ShapeAdapter shapeAdapter = new ShapeAdapter();
        path.accept(shapeAdapter);
        // Width and height are max minus min: points (-2,-3) and (4,5) give x -2, y -3, width 6
        // and height 8.
        return new RectangleF2(shapeAdapter.minX, shapeAdapter.minY, shapeAdapter.maxX - shapeAdapter.minX, shapeAdapter.maxY - shapeAdapter.minY);
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment segment) {
        for (int i = 0; i < segment.getPoints().size(); ++i) {
            this.expandBounds(((PointF2) segment.getPoints().get(i)).copy().copy());
        }
    }
    
    @Override
    public void visitBezierSegment(BezierSegment2 segment) {
        this.expandBounds(segment.getCurve().getControlPoint1().copy());
        this.expandBounds(segment.getCurve().getControlPoint2().copy());
        this.expandBounds(segment.getCurve().getControlPoint3().copy());
        this.expandBounds(segment.getCurve().getEndPoint().copy());
    }
    
    private void expandBounds(PointF2 point) {
        if (point.getX() > this.maxX) {
            this.maxX = point.getX();
        }
        if (point.getY() > this.maxY) {
            this.maxY = point.getY();
        }
        if (point.getX() < this.minX) {
            this.minX = point.getX();
        }
        if (point.getY() < this.minY) {
            this.minY = point.getY();
        }
    }
}
