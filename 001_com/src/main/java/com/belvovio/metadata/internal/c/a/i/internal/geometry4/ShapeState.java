/*
 * Mutable holder for a shape, its path segment, an affine transform and a closed flag. The copy
 * constructor gives a separate holder whose fields refer to the same objects.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry4;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class ShapeState {
    private Shape shape;
    private PathSegment segment;
    private AffineTransform transform;
    private boolean closed;

    public ShapeState() {
    }

    /**
     * Only references are copied, so changing the shared transform in place affects both states,
     * while replacing a field through a setter affects only one.
     */
    public ShapeState(ShapeState state) {
        this.shape = state.shape;
        this.segment = state.segment;
        this.transform = state.transform;
        this.closed = state.closed;
    }

    public Shape getShape() {
        return this.shape;
    }
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public PathSegment getSegment() {
        return this.segment;
    }
    public void setSegment(PathSegment segment) {
        this.segment = segment;
    }

    public AffineTransform getTransform() {
        return this.transform;
    }
    public void setTransform(AffineTransform transform) {
        this.transform = transform;
    }

    public boolean isClosed() {
        return this.closed;
    }
    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
