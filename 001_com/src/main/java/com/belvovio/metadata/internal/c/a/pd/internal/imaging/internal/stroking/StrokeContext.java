/*
 * Mutable holder for the shape, `MinWidthPen`, transform and closed flag that `PathStroker2`
 * reads. The copy constructor copies the four fields by reference, so the copy shares the same
 * shape, pen and transform objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class StrokeContext {
    private Shape shape;
    private MinWidthPen pen;
    private AffineTransform transform;
    /**
     * Given to the stroker as its closed flag, separate from the close markers of each sub-path.
     */
    private boolean closed;

    public StrokeContext() {
    }

    public StrokeContext(StrokeContext c) {
        shape = c.shape;
        pen = c.pen;
        transform = c.transform;
        closed = c.closed;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public MinWidthPen getPen() {
        return pen;
    }

    public void setPen(MinWidthPen pen) {
        this.pen = pen;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
