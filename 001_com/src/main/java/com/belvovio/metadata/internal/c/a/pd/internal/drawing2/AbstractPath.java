/*
 * Wraps a java.awt.Shape held in one mutable field and exposes it through the Shape interface and
 * Disposable. Every geometry query reads the field through getShape at call time and forwards to
 * it, so a subclass that calls setShape changes the answers of all later queries. The constructor
 * accepts a null shape, but any query then throws NullPointerException until a shape is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class AbstractPath implements Disposable, Shape {
    private Shape shape;

    /**
     * Keeps the reference as given, so later changes made to that same shape object show through
     * this wrapper.
     */
    protected AbstractPath(Shape shape) {
        this.shape = shape;
    }

    protected Shape getShape() {
        return shape;
    }

    protected void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public void dispose() {
        // The wrapped shape is left in place, so the Shape methods keep working after dispose.
        splitSubpaths(true);
    }

    // Nothing to release.
    private void splitSubpaths(boolean b) {}

    @Override
    public Rectangle getBounds() {
        return getShape().getBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return getShape().contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return getShape().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return getShape().getPathIterator(at, flatness);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return getShape().getBounds2D();
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return getShape().intersects(r);
    }

}
