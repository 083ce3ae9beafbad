/*
 * Abstract Shape that forwards every Shape query to an inner shape reached through getShape, and
 * that can be disposed. setShape replaces the inner shape and raises the protected modified flag
 * for subclasses to read.
 */
package com.belvovio.metadata.internal.drawing.geometry;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;

public abstract class ShapeWrapper
    implements Disposable, Shape
{
    private Shape shape;
    /**
     * Only setShape sets this to true here; subclasses can read or clear it.
     */
    protected boolean modified;
    
    protected ShapeWrapper(final Shape shape) {
        this.shape = shape;
    }
    
    /**
     * Every Shape method below calls this, so a subclass that overrides it changes what all of
     * them delegate to.
     */
    protected Shape getShape() {
        return this.shape;
    }
    
    /**
     * Has no null check; a null shape makes later Shape calls throw NullPointerException.
     */
    public void setShape(final Shape shape) {
        this.shape = shape;
        this.modified = true;
    }
    
    @Override
    public void dispose() {
        this.releaseResources(true);
    }
    
    private void releaseResources(final boolean disposing) {
    }
    
    @Override
    public Rectangle getBounds() {
        return this.getShape().getBounds();
    }
    
    @Override
    public boolean contains(final double x, final double y) {
        return this.getShape().contains(x, y);
    }
    
    @Override
    public boolean contains(final Point2D p) {
        return this.getShape().contains(p);
    }
    
    @Override
    public boolean contains(final double x, final double y, final double w, final double h) {
        return this.getShape().contains(x, y, w, h);
    }
    
    @Override
    public boolean contains(final Rectangle2D r) {
        return this.getShape().contains(r);
    }
    
    @Override
    public PathIterator getPathIterator(final AffineTransform transform) {
        return this.getShape().getPathIterator(transform);
    }
    
    @Override
    public PathIterator getPathIterator(final AffineTransform transform, final double flatness) {
        // The inner shape flattens curves into line segments within the given flatness.
        return this.getShape().getPathIterator(transform, flatness);
    }
    
    @Override
    public Rectangle2D getBounds2D() {
        return this.getShape().getBounds2D();
    }
    
    @Override
    public boolean intersects(final double x, final double y, final double w, final double h) {
        return this.getShape().intersects(x, y, w, h);
    }
    
    @Override
    public boolean intersects(final Rectangle2D r) {
        return this.getShape().intersects(r);
    }
}
