/*
 * Holds a java.awt Shape and answers every Shape query by forwarding it to that shape. Subclasses
 * can swap the underlying geometry with setShape while callers keep the same wrapper object.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.private_.convert.Copyable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Wrapper over Shape.
 */
public abstract class ShapeWrapper implements Copyable, Shape {
    private Shape shape;

    /**
     * Set to true by setShape; nothing in this class reads or clears it.
     */
    protected boolean modified;

    /**
     * Gets the wrapped shape.
     *
     * @return The wrapped shape
     *
     */
    protected Shape getShape() {
        return this.shape;
    }

    /**
     * The shape is stored as given; if it is null, each delegating method below throws
     * NullPointerException when called.
     */
    protected ShapeWrapper(Shape shape) {
        this.shape = shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        this.modified = true;
    }

    /**
     * onChanged is private and empty, so dispose has no effect and subclasses cannot override the
     * hook.
     */
    public void dispose() {
        onChanged(true);
    }

    private void onChanged(boolean disposing) {
    }

    public Rectangle getBounds() {
        return getShape().getBounds();
    }

    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    public boolean contains(Rectangle2D r) {
        return getShape().contains(r);
    }

    /**
     * The transform, if any, is passed straight to the wrapped shape's iterator; the wrapper adds
     * none of its own.
     */
    public PathIterator getPathIterator(AffineTransform at) {
        return getShape().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getShape().getPathIterator(at, flatness);
    }

    public Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }
}
