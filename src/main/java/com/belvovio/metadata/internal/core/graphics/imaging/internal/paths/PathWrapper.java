/*
 * Adapts a GeneralPath to Shape by forwarding every Shape query to it, and adds forwarding methods
 * that build, append to, transform and reset it. The backing path is fixed at construction. The
 * GeneralPath constructor keeps the caller's object, so later edits through either side reach
 * both, while the Shape and no-argument constructors start from a fresh one.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.paths;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathWrapper implements Shape, Cloneable {
    /**
     * The reference is final but the contents change; getPath hands out this same object.
     */
    private final GeneralPath path;

    public GeneralPath getPath() {
        return this.path;
    }

    public PathWrapper() {
        this.path = new GeneralPath();
    }

    public PathWrapper(Shape shape) {
        this.path = new GeneralPath(shape);
    }

    public PathWrapper(GeneralPath path) {
        this.path = path;
    }

    @Override // java.awt.Shape
    public boolean contains(double d, double d2) {
        return this.path.contains(d, d2);
    }

    @Override // java.awt.Shape
    public boolean contains(double d, double d2, double d3, double d4) {
        return this.path.contains(d, d2, d3, d4);
    }

    @Override // java.awt.Shape
    public boolean contains(Point2D point2D) {
        return this.path.contains(point2D);
    }

    @Override // java.awt.Shape
    public boolean contains(Rectangle2D rectangle2D) {
        return this.path.contains(rectangle2D);
    }

    @Override // java.awt.Shape
    public Rectangle getBounds() {
        return this.path.getBounds();
    }

    @Override // java.awt.Shape
    public Rectangle2D getBounds2D() {
        return this.path.getBounds2D();
    }

    @Override // java.awt.Shape
    public PathIterator getPathIterator(AffineTransform affineTransform) {
        // GeometryPath passes null here to read untransformed segments.
        return this.path.getPathIterator(affineTransform);
    }

    @Override // java.awt.Shape
    public PathIterator getPathIterator(AffineTransform affineTransform, double d) {
        return this.path.getPathIterator(affineTransform, d);
    }

    @Override // java.awt.Shape
    public boolean intersects(double d, double d2, double d3, double d4) {
        return this.path.intersects(d, d2, d3, d4);
    }

    @Override // java.awt.Shape
    public boolean intersects(Rectangle2D rectangle2D) {
        return this.path.intersects(rectangle2D);
    }

    public void appendIterator(PathIterator iterator, boolean z) {
        // With z true, GeneralPath.append turns the appended path's first move into a line from
        // the current point, joining the two.
        this.path.append(iterator, z);
    }

    public void appendShape(Shape shape, boolean z) {
        this.path.append(shape, z);
    }

    @Override // java.lang.Object
    public Object clone() {
        // Copies the backing path into a new PathWrapper; the result is a PathWrapper whatever the
        // receiver's class, so GeometryPath marks are not part of it.
        return new PathWrapper((GeneralPath) this.path.clone());
    }

    public void closePath() {
        this.path.closePath();
    }

    public void curveTo(float f, float f2, float f3, float f4, float f5, float f6) {
        this.path.curveTo(f, f2, f3, f4, f5, f6);
    }

    public void lineTo(float f, float f2) {
        this.path.lineTo(f, f2);
    }

    public void moveTo(float f, float f2) {
        this.path.moveTo(f, f2);
    }

    public void quadTo(float f, float f2, float f3, float f4) {
        this.path.quadTo(f, f2, f3, f4);
    }

    public void transform(AffineTransform affineTransform) {
        this.path.transform(affineTransform);
    }

    public int getWindingRule() {
        return this.path.getWindingRule();
    }

    public void setWindingRule(int i) {
        this.path.setWindingRule(i);
    }

    public void reset() {
        // Empties the segments; GeometryPath overrides this and calls super.reset where its marks
        // must stay.
        this.path.reset();
    }
}
