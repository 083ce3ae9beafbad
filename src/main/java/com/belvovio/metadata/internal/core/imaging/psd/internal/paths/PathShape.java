/*
 * Adapts one GeneralPath to the Shape interface by forwarding every query and edit to it.
 * Subclasses such as BezierPath can then add their own state while all geometry lives in that
 * single wrapped object.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.paths;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape type implementation that wraps a GeneralPath.
 */
public class PathShape implements java.awt.Shape, Cloneable {

    /**
     * getPath hands out this object itself, so edits made through the returned path change this
     * shape too.
     */
    private final GeneralPath path;

    public GeneralPath getPath() {
        return this.path;
    }
    
    public PathShape() {
        this.path = new GeneralPath();
    }

    /**
     * Builds a new path from the source's iterator, copying its segments and winding rule, so
     * later edits to the source do not reach this shape.
     */
    public PathShape(Shape source) {
        this.path = new GeneralPath(source);
    }

    /**
     * Keeps the given path without copying, so the caller and this shape share every later edit.
     */
    public PathShape(GeneralPath source) {
        this.path = source;
    }

    @Override
    public boolean contains(double x, double y) {
        return this.path.contains(x, y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return this.path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Point2D p) {
        return this.path.contains(p);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return this.path.contains(r);
    }

    @Override
    public Rectangle getBounds() {
        return this.path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return this.path.getBounds2D();
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return this.path.getPathIterator(at);
    }

    /**
     * The flattened iterator comes straight from the wrapped path here; BezierPath overrides this
     * method.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return this.path.getPathIterator(at, flatness);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return this.path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return this.path.intersects(r);
    }

    // GeneralPath methods for path editing

    public void appendIterator(PathIterator iterator, boolean doConnect) {
        this.path.append(iterator, doConnect);
    }

    /**
     * When doConnect is true, GeneralPath.append turns the appended shape's first move into a line
     * from the current end point.
     */
    public void appendShape(Shape iterator, boolean doConnect) {
        this.path.append(iterator, doConnect);
    }

    /**
     * Creates and returns a copy of this object that wraps a clone of the path.
     *
     * @return Acopy of this object.
     */
    @Override
    public Object clone() {
        // The copy is always a plain PathShape, even when called on a subclass; a BezierPath's
        // flagged indices are copied by deepClone instead.
        return new PathShape((GeneralPath) this.path.clone());
    }

    public void closePath() {
        this.path.closePath();
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.path.curveTo(x1, y1, x2, y2, x3, y3);
    }

    public void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }

    public void moveTo(float x, float y) {
        this.path.moveTo(x, y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        this.path.quadTo(x1, y1, x2, y2);
    }

    /**
     * Changes the stored coordinates in place rather than returning a new shape.
     */
    public void transform(AffineTransform trans) {
        this.path.transform(trans);
    }

    public int getWindingRule() {
        return this.path.getWindingRule();
    }

    public void setWindingRule(int rule) {
        this.path.setWindingRule(rule);
    }

    /**
     * Empties the segments but leaves the winding rule as it was; BezierPath's override sets
     * even-odd afterwards.
     */
    public void reset() {
        this.path.reset();
    }
}
