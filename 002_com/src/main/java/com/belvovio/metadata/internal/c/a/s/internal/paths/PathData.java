/*
 * Builds vector paths as an ordered list of shapes held by the RowGrid base, plus a flag saying
 * whether the outline is closed. The static factories make an empty path, set that flag and fill
 * it through one of the add methods. Polylines and rectangles become LineShape point lists, while
 * Bezier point runs and arcs become DataPoint3 cubic curves. Transforming and copying walk the
 * shapes in their stored order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.paths;

import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.PointF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.thirdparty.graphics.engine.internal.transform.Paint2;

/// <summary>
/// Provide the capabilities that a path data must have
/// </summary>
public class PathData extends RowGrid {
    /**
     * Stays false unless a factory or caller sets it, so fromEndpoints yields an open path.
     */
    private boolean closed;

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    /// <summary>
    /// Static constructor
    /// </summary>
    /// <param name="points">All points od path</param>
    public static PathData create(PointF[] points, boolean isClosed) {
        PathData result = new PathData();
        result.setClosed(isClosed);
        result.addPolyline(points);

        return result;
    }

    /// <summary>
    /// Create a line path between two points
    /// </summary>
    /// <param name="start">Start point</param>
    /// <param name="direction">End point</param>
    /// <returns>PathData</returns>
    public static PathData fromEndpoints(PointF start, PointF direction) {
        PathData result = new PathData();
        result.addLine(start.copy(), direction.copy());

        return result;
    }

    /// <summary>
    /// Static constructor
    /// </summary>
    /// <param name="rect">Border rect</param>
    /// <returns>PathData</returns>
    public static PathData fromRect(RectF rect) {
        PathData result = new PathData();
        result.setClosed(true);
        result.addRectangle(rect.copy());

        return result;
    }

    public static PathData fromPolyline(PointF[] points) {
        PathData result = new PathData();
        result.setClosed(false);
        result.addBezierCurves(points);

        return result;
    }

    public final void addPolyline(PointF[] points) {
        addShape(new LineShape(points));
    }

    public final void addLine(PointF p1, PointF p2) {
        LineShape shape = new LineShape();
        shape.getPoints().addItem(p1.copy());
        shape.getPoints().addItem(p2.copy());

        addShape(shape);
    }

    /**
     * Adds only the four corners, clockwise from top-left, with no repeated first point; fromRect
     * marks the path closed.
     */
    public final void addRectangle(RectF rect) {
        LineShape shape = new LineShape();
        shape.getPoints().addItem(new PointF(rect.getLeft(), rect.getTop()));
        shape.getPoints().addItem(new PointF(rect.getRight(), rect.getTop()));
        shape.getPoints().addItem(new PointF(rect.getRight(), rect.getBottom()));
        shape.getPoints().addItem(new PointF(rect.getLeft(), rect.getBottom()));

        addShape(shape);
    }

    public final void addBezierCurves(PointF[] points) {
        int length = points.length;
        // Consecutive curves share an end point: 7 points give curves at i=0 (0..3) and i=3
        // (3..6). With 6 points only i=0 runs, so trailing points are dropped, and fewer than 4
        // points add nothing.
        for (int i = 0; i < length - 3 /*curve = 4 points*/; i += 3 /*shift on 3 points*/) {
            addShape(new DataPoint3(points[i].copy(), points[i + 1].copy(), points[i + 2].copy(), points[i + 3].copy()));
        }
    }

    public final void addArcs(ArcApproximator arc) {
        // getBezierCurves splits the sweep into steps of at most 45 degrees and caps the count at
        // 8, so each arc adds up to 8 curves.
        for (AngleRange curve : arc.getBezierCurves()) {
            addShape(new DataPoint3(curve.getPoints()));
        }
    }

    public final void applyTransform(Paint2 convertor) {
        // Every shape must implement Transformable, or the cast throws ClassCastException.
        for (int i = 0; i < getShapeCount(); i++) {
            ((Transformable) getShape(i)).transform(convertor);
        }
    }

    public final PathData copy() {
        PathData result = new PathData();
        result.setClosed(isClosed());

        // Each shape is cloned through the Rgb4BitPaletteConverter cast, keeping its order in the
        // new path.
        for (int i = 0; i < getShapeCount(); i++)
            result.addShape(((Rgb4BitPaletteConverter) this.getShape(i)).cloneShape());

        return result;
    }
}
