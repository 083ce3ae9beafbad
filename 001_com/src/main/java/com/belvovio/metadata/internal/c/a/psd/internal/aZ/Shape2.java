/*
 * Builds a shape as a container of curve segments, either polylines or cubic curves, plus a closed
 * flag. Static factories create a shape from points, a single segment, a rectangle or a cubic
 * point list, and set closed as each one needs. Transform and copy walk each segment, which must
 * support applyTransform and copySegment.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.aZ;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.bO.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.system.Holder;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.ItemList;

/**
 * Series of connected curves representing a shape.
 */
@Holder
public class Shape2 extends Container {
    private boolean closed;

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void accept(Rectangle2 visitor) {
        // Hidden shapes and their segments are skipped; otherwise the visitor gets start, then the
        // children, then end.
        if (this.isVisible()) {
            visitor.accept(this);
            super.accept(visitor);
            visitor.visitEnd(this);
        }
    }

    public static Shape2 ofPoints(FloatPoint[] points, boolean closed) {
        Shape2 shape = new Shape2();
        shape.closed = closed;
        shape.addPoints(points);
        return shape;
    }

    public static Shape2 ofSegment(FloatPoint p1, FloatPoint p2) {
        // closed stays false, its default.
        Shape2 segment = new Shape2();
        segment.addSegment(p1, p2);
        return segment;
    }

    public static Shape2 ofRectangle(RectangleF bounds) {
        Shape2 p = new Shape2();
        p.closed = true;
        p.addRectangle(bounds);
        return p;
    }

    public static Shape2 ofPolyline(FloatPoint[] points) {
        Shape2 p = new Shape2();
        p.closed = false;
        p.addCurves(points);
        return p;
    }

    public void addPoints(FloatPoint[] points) {
        this.add(new Polyline(points));
    }

    public void addSegment(FloatPoint p1, FloatPoint p2) {
        Polyline line = new Polyline();
        ItemList points = line.points();
        points.addItem(p1.copy());
        points.addItem(p2.copy());
        this.add(line);
    }

    public void addRectangle(RectangleF bounds) {
        Polyline line = new Polyline();
        ItemList points = line.points();
        // Corners are added in the order left-top, right-top, right-bottom, left-bottom.
        points.addItem(new FloatPoint(bounds.getLeft(), bounds.getTop()));
        points.addItem(new FloatPoint(bounds.getRight(), bounds.getTop()));
        points.addItem(new FloatPoint(bounds.getRight(), bounds.getBottom()));
        points.addItem(new FloatPoint(bounds.getLeft(), bounds.getBottom()));
        this.add(line);
    }

    public void addCurves(FloatPoint[] points) {
        // Points are read in groups that share endpoints: curve k uses points 3k to 3k+3. So 7
        // points give two curves, 5 points give one and ignore the last point, and fewer than 4
        // give none.
        int len = points.length;
        for (int i = 0; i < len - 3; i += 3) {
            CubicCurve curve = new CubicCurve(points[i], points[i + 1], points[i + 2], points[i + 3]);
            this.add(curve);
        }
    }

    public void addSubpaths(SubpathList subpaths) {
        for (Curve subpath : subpaths.getSubpaths()) {
            // Each subpath becomes one CubicCurve segment.
            CubicCurve segment = new CubicCurve(subpath);
            this.add(segment);
        }
    }

    public void applyTransform(Matrix matrix) {
        int size = this.childCount();
        // Every segment must implement Transformable, or the cast fails.
        for (int i = 0; i < size; i++) {
            ((Transformable) this.childAt(i)).applyTransform(matrix);
        }
    }

    public Shape2 copyShape() {
        Shape2 dst = new Shape2();
        // Segments are duplicated through copySegment, so each one must implement Duplicable.
        dst.closed = this.closed;
        int size = this.childCount();
        for (int i = 0; i < size; i++) {
            dst.add(((Duplicable) this.childAt(i)).copySegment());
        }

        return dst;
    }
}
