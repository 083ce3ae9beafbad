/*
 * Builds and queries a two-dimensional vector path made of figures: lines, Bézier curves, arcs,
 * pies, polygons, rectangles, ellipses, cardinal splines and text outlines. The path lives in a
 * GeometryPath held as the native object of PathBase, and every add method ends in Java 2D shapes
 * or moveTo, lineTo, curveTo and closePath calls on it. The subpathStart flag, read and cleared by
 * consumeSubpathStart, decides whether the next segment joins the current figure or starts a new
 * one; methods that end a figure set it again. Point and byte type arrays go in through
 * setPathData and come back out through PathData. fillMode is kept beside the native winding rule,
 * and flatten swaps in a new native path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.ext.core.imaging.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.TextFont;
import com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryUtils;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * deepClone copies the native path together with both fields below, so a clone keeps the pending
 * new-figure state as well as the fill mode.
 */
public final class FillStyle extends com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PathBase implements DeepCloneable {

    /**
     * Casts the PathBase native object on every call. flatten replaces that object, so a reference
     * taken before flatten no longer refers to this path afterwards.
     */
    public com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath getNativePath() {
        return (com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath) getNativeObject();
    }

    /**
     * Fill mode as given by the caller. setFillMode accepts only 0 and 1, and getFillMode reports
     * this field rather than the native rule.
     */
    private int fillMode = 0;
    /**
     * True when the next connecting segment must open a new figure. Closing and figure-ending adds
     * and markDirty set it; consumeSubpathStart reads and clears it.
     */
    private boolean subpathStart = true;

    /**
     * Wraps an existing GeometryPath as is. deepClone and fromShape use it, leaving fillMode at 0
     * and subpathStart true.
     */
    private FillStyle(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath nativePath) {
        super(nativePath);
    }

    /**
     * Used by fromShape for GeneralPath input; the shape is wrapped in a new GeometryPath.
     */
    private FillStyle(GeneralPath nativePath) {
        super(new com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath(nativePath));
    }

    public FillStyle() {
        this(0);
    }

    /**
     * The winding rule is set only for 0 or 1. Any other value is still stored in fillMode, and
     * the native path keeps the rule it was built with.
     */
    public FillStyle(int fillMode) {
        this(new com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath());
        if (fillMode == 0 || fillMode == 1) {
            getNativePath().setWindingRule(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath.toWindingRule(fillMode));
        }

        this.fillMode = fillMode;
    }

    /**
     * Uses fill mode 0.
     */
    public FillStyle(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * Initializes a new instance using the array of points and
     * the array of point types.
     *
     * @param pts   An array of points that define a path.
     * @param types An array of bytes (one byte for each point)
     * that specifies the type of each corresponding
     * point in the 'pts' array.
     */
    FillStyle(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] pts, byte[] types, int fillMode) {
        this(new com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath());
        // Unlike the int constructor, this one passes fillMode to toWindingRule without first
        // checking that it is 0 or 1.
        getNativePath().setWindingRule(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath.toWindingRule(fillMode));
        this.fillMode = fillMode;
        // Rebuilds the path from the arrays. An incomplete run of Bézier types leaves the path
        // empty instead of throwing.
        setPathData(pts, types);
    }

    public FillStyle(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] pts, byte[] types, int fillMode) {
        this(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(pts), types, fillMode);
    }

    /**
     * @inheritdoc 
     */
    @Override
    public Object deepClone() {
        // The native path is deep-cloned so that later adds to either copy do not reach the other;
        // the two fields are then copied by value.
        FillStyle result = new FillStyle((com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath) getNativePath().deepClone());
        result.fillMode = fillMode;
        result.subpathStart = subpathStart;
        return result;
    }

    /**
     * Gets the fill mode of the path (alternate or winding).
     *
     * @return The value that represents the fill mode of
     * the path.
     */
    public int getFillMode() {
        // Every branch yields the stored fillMode. When the rule differs, the field is returned;
        // when they match, the returned 0, 1 or wr equals the field as well.
        int wr = getNativePath().getWindingRule();
        if (wr != fillMode) return fillMode;
        if (wr == GeneralPath.WIND_EVEN_ODD) return 0;
        if (wr == GeneralPath.WIND_NON_ZERO) return 1;
        return wr;
    }

    public void setFillMode(int value) {
        // In Java 2D WIND_EVEN_ODD is 0 and WIND_NON_ZERO is 1, so only 0 and 1 pass this check.
        // The native rule is updated before the field.
        if (value < GeneralPath.WIND_EVEN_ODD || value > GeneralPath.WIND_NON_ZERO)
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException("value");
        getNativePath().setWindingRule(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath.toWindingRule(value));
        fillMode = value;
    }

    /**
     * Gets the current path data.
     *
     * @return The object that represents the current path.
     */
    public PathData getPathData() {
        // Builds a new PathData from the native path on each call, so the getters below re-read
        // the whole path each time they run.
        return new PathData(getNativePath());
    }

    /**
     * Gets an array of points in the path.
     */
    public com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] getPoints() {
        // An empty path throws here instead of returning an empty array. getPointCount itself
        // returns 0 for an empty path.
        if (getPointCount() < 1) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Parameter is invalid");
        }
        return getPathData().getPoints();
    }

    /**
     * Gets the types of points in the path that correspond to the elements in the points array.
     */
    public byte[] getTypes() {
        // Same empty-path rule as getPoints. PathData is built twice here, once for the check and
        // once for the result.
        if (getPathData().getPointTypes().length < 1) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Parameter is invalid");
        }
        return getPathData().getPointTypes();
    }

    /**
     * Gets the number of elements in the points array.
     */
    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    /**
     * Adds an elliptical arc to the current figure.
     */
    public void addArcInBounds(com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current figure. The figure continues across the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // With a circle the ratio is 1, and getArcAngle then returns the input angle unchanged.
        // For example, 30 maps to 30 and 135 maps to 135.
        double aspectRatio = width / height;
        double aspectRatioSq = aspectRatio * aspectRatio;

        double start = getArcAngle(aspectRatioSq, startAngle);
        double end = getArcAngle(aspectRatioSq, startAngle + sweepAngle);
        double extent = end - start;
        // Start and extent are negated because Arc2D counts positive angles counter-clockwise. A
        // positive sweep given here therefore runs clockwise on a y-down surface.
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.OPEN);
        // The arc joins the current figure unless a new figure is pending. Either way, the pending
        // flag is cleared.
        getNativePath().appendShape(arc, !consumeSubpathStart());

        if (width != height)
        {
            // Only for a non-circular ellipse, a start of 90 or 270 and a sweep of exactly 90: a
            // zero-length cubic that repeats the arc's end point is appended. This adds three
            // points with identical coordinates and type 3.
            if ((startAngle == 270.0f || startAngle == 90.0f) && sweepAngle == 90.0f) // special case
            {
                com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt = getNativePath().getLastPoint();
                if (pt != null)
                    getNativePath().curveTo(pt.getX(), pt.getY(), pt.getX(), pt.getY(), pt.getX(), pt.getY());
            }
        }
    }

    /**
     * Converts an angle measured on the ellipse's true shape into Arc2D's angle, which is measured
     * in the frame stretched to a square: alpha = atan(r·|tan angle|) with r = width/height,
     * folded into the angle's quadrant. With width 200 and height 100 (aspectRatioSq 4), 45 gives
     * acos(1/√5) ≈ 63.43, 135 gives 180 − 63.43 = 116.57, and −45 gives −63.43.
     */
    static double getArcAngle(double aspectRatioSq, double angle) {
        double alpha;
        double angleTan = Math.tan(Math.toRadians(angle));
        alpha = Math.toDegrees(Math.acos(1 / Math.sqrt(aspectRatioSq * (angleTan * angleTan) + 1)));
        // Quadrant of the original angle from its whole degrees, wrapped by & 3. Quadrant 0 keeps
        // alpha, 1 mirrors it about 90, 2 adds 180 and 3 mirrors it about 360; the absolute value
        // makes negative angles use the quadrant of their magnitude.
        switch ((Math.abs((int) angle) / 90) & 0x03) {
            case 1:
                alpha = 180 - alpha;
                break;
            case 2:
                alpha = 180 + alpha;
                break;
            case 3:
                alpha = 360 - alpha;
                break;
        }
        if (angle < 0) {
            alpha = -alpha;
        }
        // Restores the whole turns that the quadrant fold dropped. Integer division truncates
        // toward zero, so 450 maps to 90 + 360 = 450 and −400 keeps its −360.
        return alpha + (int) angle / 360 * 360;
    }

    /**
     * Adds a Bezier spline to the current figure.
     */
    public void addBezier(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt1, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt2, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt3, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt4) {
        addCubicCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a Bezier spline to the current figure.
     */
    public void addCubicCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Each add consumes the pending new-figure flag once. The curve opens a new figure only
        // when the flag was set.
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getNativePath().appendShape(curve, !consumeSubpathStart());
    }

    /**
     * Adds a sequence of connected Bezier splines; 'pts' holds 3n + 1 points.
     *
     * @param pts
     */
    private void addCurvesFromPoints(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] pts) {
        // pts must hold 3n + 1 points: one start point plus three per curve. Lengths 4, 7 and 10
        // pass; 5 or 6 throw.
        if (pts == null)
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("points");
        if (pts.length < 4 || pts.length % 3 != 1)
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("points");
        // The first curve goes through addCubicCurve so it honours the pending new-figure flag.
        addCubicCurve(pts[0].getX().floatValue(), pts[0].getY().floatValue(), pts[1].getX().floatValue(), pts[1].getY().floatValue(), pts[2].getX().floatValue(), pts[2].getY().floatValue(), pts[3].getX().floatValue(), pts[3].getY().floatValue());
        // Each later triple is two control points and an end point; its start is the previous
        // curve's end. With 7 points, curves run 0–3 and 3–6.
        for (int i = 4; i < pts.length; i += 3)
            getNativePath().curveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue(), pts[i + 1].getX().floatValue(), pts[i + 1].getY().floatValue(), pts[i + 2].getX().floatValue(), pts[i + 2].getY().floatValue());
    }

    public void addCurves(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] pts) {
        addCurvesFromPoints(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(pts));
    }

    /**
     * Adds an ellipse to the current path.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        // Always appended unconnected, so an ellipse never joins the current figure.
        getNativePath().appendShape(ellipse, false);
        // Forces the next connecting add to start a new figure instead of continuing after the
        // ellipse.
        subpathStart = true;
    }

    public void addEllipse(com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Appends a line segment to the current figure.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        // A line continues the current figure unless a new figure is pending or has just been
        // consumed.
        getNativePath().appendShape(line, !consumeSubpathStart());
    }

    public void addLine(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt1, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Appends a series of connected line segments to the current figure.
     *
     * @param points
     */
    private void addPolyline(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] points) {
        if (points == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'points' cannot be empty");
        }
        // a new subpath starts with a move; otherwise the polyline joins the current subpath
        if (consumeSubpathStart() || getNativePath().isClosed()) {
            getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else {
            // Skips a zero-length joining line when the first point already equals the current
            // point. For example, a current point (5,5) with first point (5,5) adds nothing before
            // the loop.
            if (points[0].getX().floatValue() != getLastPoint().getX() ||
                    points[0].getY().floatValue() != getLastPoint().getY()) {
                getNativePath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }
        for (int i = 1; i < points.length; i++) {
            getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addPolyline(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points) {
        addPolyline(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(points));
    }

    /**
     * Adds a pie to the current figure.
     */
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Same angle conversion as addArc. The arc is built as a PIE in a scratch path, so its
        // points can be reordered before they join this path.
        double aspectRatio = width / height;
        double aspectRatioSq = aspectRatio * aspectRatio;
        double start = getArcAngle(aspectRatioSq, startAngle);
        double end = getArcAngle(aspectRatioSq, startAngle + sweepAngle);
        double extent = end - start;
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.PIE);
        FillStyle shapePath = new FillStyle();
        shapePath.getNativePath().appendShape(arc, false);
        // For an Arc2D PIE, the last point is the centre reached by the closing line. Rotating the
        // arrays puts the centre first, so the figure becomes centre, line to arc start, the arc
        // curves, then close.
        com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] p = shapePath.getPoints();
        byte[] t = shapePath.getTypes();
        com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 prevLast = p[p.length - 1];
        // Shifts every point one place to the right; the saved last point is then written back at
        // index 0.
        for (int i = t.length - 1; i >= 1; --i) {
            p[i] = p[i - 1];
        }
        p[0] = prevLast;
        // Index 1 is now the arc start reached by a line from the centre. The last entry becomes a
        // Bézier end point (3) with the 0x80 close flag.
        t[1] = 1;
        t[t.length - 1] = (byte) 0x83;
        // Full-turn case only: the centre, arc start and closing point get the same y, the
        // vertical middle of the bounds truncated to an int. For example, y 10 and height 25 give
        // 22.
        if (startAngle == 0 && sweepAngle % 360 == 0) {
            {
                p[0].setY((int) (y + height / 2.0f));
                p[1].setY(p[0].getY());
                p[p.length - 1].setY(p[0].getY());
            }
        }
        // The reordered arrays are parsed by setPathData into a fresh path. That path is appended
        // unconnected, and the next add then starts a new figure.
        getNativePath().appendShape(new FillStyle(p, t).getNativePath(), false);
        subpathStart = true;
    }

    /**
     * Adds a closed polygon as a new figure.
     *
     * @param points
     */
    private void addPolygon(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] points) {
        if (points == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("points");
        }
        if (points.length < 3) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Invalid parameter used.");
        }
        // Always opens a new figure with moveTo, whatever subpathStart holds.
        getNativePath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        // the closing segment back to the first point is added by closePath()
        for (int i = 1; i < points.length; i++) // skip a last point that repeats the first one
            if (points.length <= 3 ||
                    i != points.length - 1 || !points[i].equalsPoint(points[0])) {
                // With [A,B,C,A], only lines to B and C are added, and closePath returns to A. The
                // three-point [A,B,A] keeps its repeated point, because the skip needs more than
                // three points.
                getNativePath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            }
        // Closing here means the polygon never joins later segments. The flag below makes the next
        // connecting add start fresh.
        getNativePath().closePath();
        subpathStart = true;
    }

    public void addPolygon(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points) {
        addPolygon(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(points));
    }

    public void addRect(float x, float y, float width, float height) {
        // A zero or negative width or height adds nothing and leaves subpathStart unchanged.
        // Otherwise the rectangle runs clockwise on a y-down surface from (x, y).
        if (width > 0 && height > 0) {
            getNativePath().moveTo(x, y);
            getNativePath().lineTo(x + width, y);
            getNativePath().lineTo(x + width, y + height);
            getNativePath().lineTo(x, y + height);
            getNativePath().closePath();
            subpathStart = true;
        }
    }

    public void addRect(com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF rect) {
        addRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Appends another path at the end of the current path.
     *
     * @param addingPath          Path to append.
     * @param connectToLastFigure Specifies whether the first figure in 'addingPath' is part of the
     *                            last figure in this path.
     */
    public void addPath(FillStyle addingPath, boolean connectToLastFigure) {
        if (addingPath == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'addingPath' cannot be null");
        }
        // consumeSubpathStart runs first in this condition, so the pending flag is always cleared.
        // A connection is kept only when neither path is closed and no new figure was pending.
        if (consumeSubpathStart() || getNativePath().isClosed() || addingPath.getNativePath().isClosed()) {
            connectToLastFigure = false;
        }
        getNativePath().appendShape(addingPath.getNativePath(), connectToLastFigure);
    }

    /**
     * Gets the current position of the shape.
     */
    public com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 getLastPoint() {
        return getNativePath().getLastPoint();
    }

    public com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF getBounds() {
        // No transform and no pen width are applied.
        return computeBounds((Matrix) null, (com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.Pen) null);
    }

    /**
     * Returns the bounding rectangle of this path.
     * The path is transformed by the specified matrix before the enclosing rectangle is calculated.
     */
    public com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF getBounds(Matrix matrix) {
        return computeBounds(matrix, null);
    }

    /**
     * Returns the bounding rectangle of this path including the width of the pen.
     * The path is transformed by the specified matrix.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF getOutlineBounds(Matrix matrix, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.Pen pen) {
        com.belvovio.metadata.internal.ext.core.imaging.internal.ref.Ref nativeBounds = new com.belvovio.metadata.internal.ext.core.imaging.internal.ref.Ref<>(new com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF());
        // tryGetBounds fills the Ref with the bounds after matrix and pen are applied. A false
        // result becomes an ArgumentException rather than an empty rectangle.
        if (getNativePath().tryGetBounds(nativeBounds, matrix, pen))
            return (com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF) nativeBounds.value;
        throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException();
    }

    public com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF computeBounds(Matrix matrix, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.Pen pen) {
        // Uses the bounds of a new default Region as the reference. Only a path whose bounds start
        // right of and below it, and are narrower and shorter, gets getOutlineBounds with matrix
        // and pen. Any other path returns a copy of the reference, and matrix and pen go unused.
        // The tests are written negated, so NaN coordinates also pass them.
        com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF regionBounds = new com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF(new com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.Region().getBounds());
        com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF pathBounds = new com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF(getNativePath().getBounds2D());
        if (!(pathBounds.getX() <= regionBounds.getX()) && !(pathBounds.getY() <= regionBounds.getY()) &&
                !(pathBounds.getWidth() >= regionBounds.getWidth()) && !(pathBounds.getHeight() >= regionBounds.getHeight())) {
            return getOutlineBounds(matrix, pen);
        } else {
            return regionBounds.copy();
        }
    }

    /**
     * Applies the specified transform matrix to the path.
     *
     * @param matrix The matrix by which to transform the path.
     */
    public void transform(Matrix matrix) {
        if (matrix == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("matrix");
        }
        // Applies the Matrix's AffineTransform to every stored coordinate in place. subpathStart
        // and fillMode stay as they are.
        getNativePath().applyTransform(matrix.getTransform());
    }

    private void addClosedCurve(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] points, float tension) {
        if (points == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'points' is not valid");
        }
        // to close curve we need to 'wrap' curve around, i.e. take not 4 points as in "usual" splines but 5.
        float[] res = new float[(points.length + 3) * 2];
        // Fills res backwards, giving [Pn−1, P0, P1, …, Pn−1, P0, P1], that is n + 3 points. For
        // A, B, C this is [C, A, B, C, A, B]. The spline then draws A→B, B→C and C→A, and each
        // tangent uses the wrapped neighbours.
        int idx = res.length;
        res[--idx] = points[1].getY().floatValue();
        res[--idx] = points[1].getX().floatValue();
        res[--idx] = points[0].getY().floatValue();
        res[--idx] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--) {
            res[--idx] = points[i].getY().floatValue();
            res[--idx] = points[i].getX().floatValue();
        }
        res[--idx] = points[points.length - 1].getY().floatValue();
        res[--idx] = points[points.length - 1].getX().floatValue();
        // Passing false makes the spline start with moveTo at P0, so the closed curve is always
        // its own figure; closeFigure then closes it and flags a new figure.
        addCardinalSpline(res, false, tension);
        closeFigure();
    }

    public void addClosedCurve(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points, float tension) {
        addClosedCurve(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(points), tension);
    }

    private void addCurveSpline(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] points, float tension) {
        if (points == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'points' cannot be null");
        }
        // Draws every segment of the point list. A single point gives zero segments and an empty
        // array gives −1, but the length check in addCurveSegments rejects both first.
        addCurveSegments(points, 0, points.length - 1, tension);
    }

    public void addCurveSpline(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points, float tension) {
        addCurveSpline(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(points), tension);
    }

    private void addCurveSegments(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'offset' is not valid");
        }
        // The segment after the last one drawn must still lie inside the array. For example, 4
        // points allow offset 1 with 2 segments, but offset 1 with 3 segments throws.
        if (offset + numberOfSegments >= points.length) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }
        // to calculate curve we need to 'wrap' curve around, i.e. take extra points at both ends
        float[] res = new float[(numberOfSegments + 1) * 2 + 4];
        int idx = res.length;
        // p indexes the point just after the last drawn segment, which supplies the trailing
        // tangent. When no such point exists, the last point is written twice instead.
        int p = offset + numberOfSegments + 1;
        if (p == points.length) {
            --p;
            res[--idx] = points[p].getY().floatValue();
            res[--idx] = points[p].getX().floatValue();
        }
        // Copies points backwards until res is full or index 0 is passed. With offset 1, one
        // segment and points A, B, C, D, res becomes [A, B, C, D], and only B→C is drawn.
        while (idx > 0 && p >= 0) {
            res[--idx] = points[p].getY().floatValue();
            res[--idx] = points[p].getX().floatValue();
            --p;
        }
        // Space left at the front means the run began at offset 0, so P0 is duplicated as its own
        // leading neighbour. Points A, B, C, D with 3 segments give [A, A, B, C, D, D].
        if (idx > 0) {
            res[1] = points[0].getY().floatValue();
            res[0] = points[0].getX().floatValue();
        }
        // The flag is consumed first. The spline joins the current figure only when no new figure
        // was pending and the path is not closed; otherwise it starts with moveTo.
        addCardinalSpline(res, !consumeSubpathStart() && !getNativePath().isClosed(), tension);
    }

    public void addCurveSegments(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointI[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurveSegments(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(points), offset, numberOfSegments, tension);
    }

    /**
     * Turns the flat x,y array into cubic Béziers between its 2nd and second-to-last points. The
     * first and last points only supply tangents, so k points give k − 3 curves. Each control
     * point is the end point plus or minus tension/3 times the difference of its two neighbours.
     * With tension 0.5 and res [A, A, B, C, C] for A (0,0), B (10,0), C (20,0), the first curve
     * has control x 1.67 and 6.67.
     */
    private void addCardinalSpline(float[] res, boolean closed, float tension) {
        // Catmull-Rom "spline"
        float mod = tension / 3f;
        if (closed) {
            // When joining, a line is drawn only if the spline's first point differs from the
            // current point.
            if (res[2] != getLastPoint().getX() || res[3] != getLastPoint().getY())
                getNativePath().lineTo(res[2], res[3]);
        } else {
            getNativePath().moveTo(res[2], res[3]);
        }
        // First outgoing tangent, taken from the neighbours of the start point (res points 0 and
        // 2).
        float dx0 = (res[4] - res[0]);
        float dy0 = (res[5] - res[1]);
        float xi1 = res[2] + mod * dx0;
        float yi1 = res[3] + mod * dy0;
        // Each pass reads three consecutive points (previous, end, next) and emits one curve
        // ending at the middle one.
        for (int i = 2, last = res.length - 4; i < last; i += 2) {
            int j = i;
            int i0 = j++;
            int i0_1 = j++; // i + 1
            int i1 = j++;
            int i1_1 = j++; // i + 3
            int i2 = j++;
            int i2_1 = j++; // i + 5
            float dx1 = (res[i2] - res[i0]);
            float dy1 = (res[i2_1] - res[i0_1]);
            float xi2 = res[i1] - mod * dx1;
            float yi2 = res[i1_1] - mod * dy1;
            getNativePath().curveTo(xi1, yi1, xi2, yi2, res[i1], res[i1_1]);
            // The outgoing control point for the next curve mirrors the incoming one about the
            // same end point, so the tangent stays continuous.
            xi1 = res[i1] + mod * dx1;
            yi1 = res[i1_1] + mod * dy1;
        }
    }

    /**
     * Adds a text string to this GraphicsPath.
     */
    public void addString(String s, FontFamily family, int style, float emSize, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2 origin, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        // Infinite width and height give the layout no bounds, so the text is laid out from the
        // origin point.
        addStringInternal(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2 layoutRect, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        addStringInternal(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF layoutRect, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        addStringInternal(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    private void addStringInternal(String s, FontFamily family, float emSize, int style, int unit, float x, float y, float width, float height, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        addStringInternal(s, family, emSize, style, unit, x, y, width, height, format, false);
    }

    private void addStringInternal(String s, FontFamily family, float emSize, int style, int unit, float x, float y, float width, float height, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format, boolean transform) {
        if (s == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.InvalidDataException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'family' cannot be null");
        }
        // NUL characters are removed before fonts are chosen or the text is laid out.
        s = s.replaceAll("\0", "");
        TextFont curViewFont = null;
        TextFont curFont = null;
        TextFont scaledCurFont = null;
        TextFont nativeCurFont = null;
        int multiplier = 128; //precision multiplier
        // A zero or negative size builds a tiny 0.0001 font and leaves nativeCurFont null. The
        // text then always takes the direct branch below, never the scaled one.
        if (emSize <= 0) {
            TextFont f1 = new TextFont(family, 0.0001f, style, unit);
            curFont = f1;
            //Ellipsis check
            s = com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.replaceEllipsis(f1, com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.toSymbolCharacters(f1.getName(), s));
            curViewFont = com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.findFont(f1, s);
        } else {
            TextFont f0 = new TextFont(family, emSize, style, unit);
            curFont = f0;
            //Ellipsis check
            s = com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.replaceEllipsis(f0, com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.toSymbolCharacters(f0.getName(), s));
            curViewFont = com.belvovio.metadata.internal.imaging.awt.engine.internal.fontfallback.FontFallback.findFont(f0, s);
            // From here emSize is the size of the font returned by findFont, not the caller's
            // value. It decides the scaling branch below.
            emSize = curViewFont.getEmSize();
            nativeCurFont = new TextFont(curViewFont.getFontFamily(), emSize * multiplier, style, unit);
            scaledCurFont = new TextFont(curFont.getFontFamily(), curFont.getEmSize() * multiplier, style, unit);
        }
        // Below 80 units, the outline is built at 128 times the size and coordinates and then
        // scaled back by 1/128. A 12-unit font, for example, is laid out at 1536 units with x and
        // y multiplied by 128.
        if (nativeCurFont != null && (emSize < 80))
        {
            // small fonts: create path with a large scale and then resize it down
            FillStyle tmpText = new FillStyle();
            tmpText.addTextPath((FillStyle) null, com.belvovio.metadata.internal.ext.core.imaging.internal.fonts.FontUtils.applySpacing(nativeCurFont, format, 4), scaledCurFont, s, x * multiplier, y * multiplier, width * multiplier, height * multiplier, format);
            Matrix scaleMtx = new Matrix(1f / multiplier, 0, 0, 1f / multiplier, 0, 0);
            tmpText.transform(scaleMtx);
            // appendPath adds the scaled-down outline to this path as new, unconnected figures.
            appendPath(tmpText);
        } else

        {
            // At 80 units or more, the outline is built directly into this path at the requested
            // size and position.
            addTextPath((FillStyle) null, com.belvovio.metadata.internal.ext.core.imaging.internal.fonts.FontUtils.applySpacing(curViewFont, format, 4), curFont, s, x, y, width, height, format);
        }
    }

    private void addTextPath(FillStyle addingPath, TextFont displayFont, TextFont designFont, String text, float x, float y, float width, float height, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        buildText(false, addingPath, displayFont, designFont, text, x, y, width, height, format);
    }

    private FillStyle buildText(boolean convertStringToFigure, FillStyle addingPath, TextFont displayFont, TextFont designFont, String text, float x, float y, float width, float height, com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.StringFormat format) {
        // With convertStringToFigure false, as in every call here, the outline is written into
        // this path.
        FillStyle resultPath = convertStringToFigure ? new FillStyle() : this;
        FontRenderContext ctx = new FontRenderContext(null, true, true);
        com.belvovio.metadata.internal.ext.core.imaging.internal.textlayout.TextLayout layout = new com.belvovio.metadata.internal.ext.core.imaging.internal.textlayout.TextLayout(null, text, displayFont, designFont, ctx, format, width, height, false);
        // Points already in the path. Their coordinate count (two per point) marks where the new
        // text coordinates start, so the later transform touches only the text.
        int index = resultPath.getNativePath().getNumPoints();
        int length = index * 2;
        if (length > 0) {
            resultPath.getNativePath().prepareAppend(index);
        }
        if (addingPath == null) {
            // When the display font is marked italic but its native font reports an italic angle
            // of 0, each line's shape is requested with the font passed in.
            boolean supportsItalic = displayFont.isItalic3() && displayFont.getNativeFont().getItalicAngle() == 0;
            for (com.belvovio.metadata.internal.ext.core.imaging.internal.textlayout.TextLine r = layout.nextLine(); r != null; r = layout.nextLine()) {
                Shape item = supportsItalic ? r.getShape(x, y, displayFont) : r.getShape(x, y);
                resultPath.getNativePath().appendShape(item, false);
            }
        } else {
            resultPath.addPath(addingPath, false);
        }
        // Ends the last text figure before the layout transform is applied.
        resultPath.finishPath();
        AffineTransform nativeMatrix = layout.getTransform();
        if (nativeMatrix != null) {
            // Transforms only the coordinates added by this call, from offset length to the end.
            // Figures that were in the path earlier keep their positions.
            resultPath.getNativePath().transformCoords(nativeMatrix, length, resultPath.getNativePath().getNumCoords() - length);
        }
        return resultPath;
    }

    private void appendPath(FillStyle path) {
        // The source is first copied into a fresh path, then appended unconnected, and the last
        // figure is finished afterwards.
        FillStyle convertedPath = new FillStyle();
        int index = getNativePath().getNumPoints();
        int length = index * 2;
        if (length > 0) {
            getNativePath().prepareAppend(index);
        }
        convertedPath.addPath(path, false);
        addPath(convertedPath, false);
        finishPath();
    }

    /**
     * Closes the current figure and starts a new figure.
     * If the current figure contains a sequence of connected lines and curves,
     * the method closes the loop by connecting a line from the
     * last point to the first point. This figure can then be filled.
     */
    public void closeFigure() {
        com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath gp = getNativePath();
        // An empty path gets no closePath, but the new-figure flag is set in either case.
        if (!gp.getPathIterator(null).isDone()) {
            gp.closePath();
        }
        subpathStart = true;
    }

    public void flatten() {
        // Flatness 0.25 with no transform.
        flatten((Matrix) null, 0.25f);
    }

    /**
     * Converts each curve in this path into a sequence of connected line segments.
     *
     * @param transform null if no transform, otherwise a transform.
     * @param flatness  Amount of error bounded by this value is allowed; the maximum distance between the flattened path and the cubic curve is no greater than flatness.
     */
    public void flatten(Matrix transform, float flatness) {
        AffineTransform ntrans = null;
        if (transform != null) {
            ntrans = transform.getTransform();
        }
        // A path that cannot be flattened is left as it is, unless a transform is to be applied.
        if (!isFlattenable() && ntrans == null) return;
        appendIterator((com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.FlatteningPathIterator) getNativePath().getPathIterator(ntrans, flatness));
    }

    private void appendIterator(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.FlatteningPathIterator iter) {
        // replaces the native path with one built from the iterator
        com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath polly = new com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath();
        // A new GeometryPath does not inherit the old rule, so it is copied across to keep fill
        // results unchanged.
        polly.setWindingRule(getNativePath().getWindingRule());
        polly.appendIterator(iter, false);
        // After this, getNativePath returns the new object. subpathStart and fillMode are kept.
        setNativeObject(polly);
    }

    /**
     * Finishes current path (i.e. resets path iterator, so that next point will start new figure). If current figure/path
     * does not contain more than one point, then it is discarded.
     */
    public void finishPath() {
        getNativePath().finishFigure();
    }

    /**
     * Use this method to track path modification on places were we dont want to use finishPath + closeFigure.
     */
    public void markDirty() {
        // Only sets the flag. The current figure stays open, and the next connecting add starts a
        // new one.
        subpathStart = true;
    }

    /**
     * Read-and-clear. Each add that may connect calls this exactly once, so a single closing or
     * markDirty affects only the next such add.
     */
    private boolean consumeSubpathStart() {
        boolean prevSubpathStart = subpathStart;
        subpathStart = false;
        return prevSubpathStart;
    }

    /**
     * return {@code true} if the path can be flattened.
     */
    public boolean isFlattenable() {
        return getNativePath().isFlattenable();
    }

    /**
     * return {@code true} if there's a subpath that is not closed.
     */
    public boolean hasOpenSubpath() {
        // When the native path reports closed, only moves are checked: a move whose preceding
        // point lacks the 0x80 close flag means that earlier figure was left open.
        if (!getNativePath().isClosed()) return true; // quick checking first
        byte[] types = getTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0) {
                if ((types[i - 1] & 0x80) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * return {@code true} if there's a closed subpath in the path.
     */
    public boolean hasCloseSubpath() {
        // An empty path is never treated as closed. getTypes is not reached for it, because
        // getTypes throws on empty paths.
        if (getPointCount() == 0) return false;
        if (getNativePath().isClosed()) return true; // quick checking first
        byte[] types = getTypes();
        for (int i = 0; i < types.length; i++) {
            // Any point carrying the 0x80 close flag marks a closed figure.
            if ((types[i] & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * return {@code true} if any closed subpath has non-collinear consecutive points.
     */
    boolean hasNonLinearSubpath() {
        if (!getNativePath().isClosed()) return false; // quick checking first
        byte[] types = getTypes();
        com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] points = getPoints();
        {
            // The loop's local subpathStart is the index of the current figure's first point. It
            // is separate from the field of the same name.
            for (int i = 0, subpathStart = 0; i < types.length; i++) {
                if ((types[i] & 0x80) != 0)
                {
                    // Only figures of at least three points can hold a bend. Each run of three
                    // consecutive points is checked, and the figure's first point is never paired
                    // with its last.
                    if (i - subpathStart >= 2) {
                        for (int j = subpathStart; j + 2 <= i; j++) {
                            // 0.499 is the tolerance passed to areCollinear. Any triple that fails
                            // it returns true at once.
                            if (!GeometryUtils.areCollinear(points[j], points[j + 1], points[j + 2], 0.499f)) {
                                return true;
                            }
                        }
                    }
                    subpathStart = i + 1;
                }
            }
        }
        return false;
    }

    /**
     * Splits current path according to its figures. A path with a single figure is returned as a clone.
     *
     * @param throwException If true - throws exception if path contains more than one figure. If false - returns one path per figure.
     */
    public FillStyle[] splitFigures(boolean throwException) {
        // A path with fewer than two figures returns its deep clone, which keeps fillMode and
        // subpathStart.
        if (getNativePath().getFigureCount() < 2) {
            return new FillStyle[]{(FillStyle) deepClone()};
        }
        byte[] t = getTypes();
        int[] figIdx = new int[t.length];
        int count = 0;
        // Figures start at points whose type byte is exactly 0. A move byte with flag bits set is
        // not taken as a figure start.
        for (int i = 0; i < t.length; i++) {
            if (t[i] == 0) {
                figIdx[count++] = i;
            }
        }
        if (count == 1) {
            return new FillStyle[]{(FillStyle) deepClone()};
        }
        com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] p = getPoints();
        List<FillStyle> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each figure runs to the next start, or to the end for the last one. Types
            // [0,1,1,0x81,0,3,3,0x83] give two figures of 4 points.
            int len = (i == count - 1) ? (t.length - figIdx[i]) : (figIdx[i + 1] - figIdx[i]);
            byte[] newT = new byte[len];
            com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] newP = new com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[len];
            for (int j = 0; j < len; j++) {
                newP[j] = p[figIdx[i] + j].copy();
                newT[j] = t[figIdx[i] + j];
            }
            // Points are copied, and the new path uses fill mode 0 whatever this path's mode is.
            FillStyle pathEx = new FillStyle(newP, newT);
            // With throwException set, a path that holds two or more figures throws
            // NotSupportedException instead of returning any parts.
            if (throwException) {
                throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.NotSupportedException();
            } else {
                result.add(pathEx);
            }
        }
        return result.toArray(new FillStyle[0]);
    }

    /**
     * Used to initialize this path.
     *
     * @param pts
     * @param types
     */
    void setPathData(com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[] pts, byte[] types) {
        setPathData(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD.fromPointsF(pts), types);
    }

    private void setPathData(com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.PointD[] pts, byte[] types) {
        if (pts == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.InvalidDataException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new com.belvovio.metadata.internal.ext.core.imaging.internal.Exceptions.ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }
        // Existing content is discarded before parsing. On any validation throw above, the path is
        // left as it was.
        getNativePath().clear();
        // no moveto at start - adjust to the first point
        if (types.length > 0 && (types[0] & 0xFF & 7) != 0) {
            // Writes into the caller's types array, so a first type other than a move is changed
            // to 0 there as well.
            types[0] = 0;
        }
        for (int i = 0; i < pts.length; i++) {
            // Only the low three bits select the segment: 0 move, 1 line, 3 Bézier point. Other
            // values add no segment, but their flag bits below still apply.
            switch (types[i] & 0xFF & 7) {
                case 0:
                    getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 1:
                    getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                // A Bézier needs three consecutive type-3 entries (two controls and an end) and
                // consumes all three. The flag bits are then read from the third entry. For
                // example, [0,3,3,0x83] gives moveTo, one curveTo, then closePath.
                case 3:
                    if (i + 2 < pts.length &&
                            (types[i + 1] & 0xFF & 7) == 3 &&
                            (types[i + 2] & 0xFF & 7) == 3) {
                        float x0 = pts[i].getX().floatValue();
                        float y0 = pts[i].getY().floatValue();
                        i++;
                        float x1 = pts[i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        i++;
                        float x2 = pts[i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();

                        getNativePath().curveTo(x0, y0, x1, y1, x2, y2);
                    } else // invalid path
                    {
                        // An incomplete Bézier run clears the path through a recursive call with
                        // empty arrays and stops parsing. The result is an empty path, not an
                        // exception.
                        setPathData(new com.belvovio.metadata.internal.ext.core.imaging.internal.drawing.PointF2[0], new byte[0]);
                        return;
                    }
                    break;
            }
            // Both 0x80 and 4 close the current figure.
            if ((types[i] & 0xFF & 0x80) != 0) {
                getNativePath().closePath();
            }
            if ((types[i] & 0xFF & 4) != 0) {
                getNativePath().closePath();
            }
            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != 0) {
                    getNativePath().closePath();
                }
                if ((types[i + 1] & 0xFF & 4) != 0) {
                    getNativePath().closePath();
                }
            }
            // 0x20 ends the figure through finishPath without closing it.
            if ((types[i] & 0xFF & 0x20) != 0) {
                finishPath();
            }
        }
    }

    /**
     * Converts a path to a Shape.
     */
    public static Shape toShape(FillStyle path) {
        // A null path gives null. Otherwise the native path produces the Shape.
        return path == null ? null : path.getNativePath().toShape();
    }

    public static FillStyle fromShape(Shape shape) {
        // Null maps to null. A GeneralPath goes through the wrapping constructor, and any other
        // Shape is passed to GeometryPath; both leave fillMode at 0.
        if (shape == null) {
            return null;
        }
        if (shape instanceof GeneralPath) {
            return new FillStyle((GeneralPath) shape);
        }
        return new FillStyle(new com.belvovio.metadata.internal.ext.core.imaging.internal.geometry.GeometryPath(shape));
    }
}
