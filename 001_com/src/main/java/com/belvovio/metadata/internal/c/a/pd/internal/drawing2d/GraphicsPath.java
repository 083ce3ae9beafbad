/*
 * Builds and edits a two-dimensional path made of lines, arcs, Bezier and cardinal curves,
 * rectangles, polygons, ellipses, pies and text outlines, all held in the MarkedPath kept by the
 * AbstractPath base. Most adding methods either join the current figure or open a new one, as
 * decided by the newFigure flag: consumeNewFigure reads and clears it, and closed shapes set it
 * again. Parallel point and type arrays carry path data in both directions: getPoints and
 * getPointTypes read through a PathDataView, and setPathData rebuilds the path from them. Flatten,
 * warp and widen replace the whole shape while keeping its fill mode. PathSegType registers the
 * segment-kind constants with EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2d;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.QuadrilateralWarp;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.CurveWarp;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.NumericValue;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.MarkedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.PathIterator2;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.geom.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class GraphicsPath extends AbstractPath implements DeepCloneable {
    /**
     * Fill mode exactly as the caller gave it. A normalized copy is also stored on the MarkedPath,
     * and getFillMode reports this field.
     */
    private int fillMode = 0;
    /**
     * While true, the next adding method that can connect starts a new subpath instead of joining
     * the current one. It starts true, so the first connecting add on an empty path opens a figure
     * with a move.
     */
    private boolean newFigure = true;

    /**
     * Casts the base shape. Anything that replaces the shape, such as setFromIterator or widen,
     * must supply a MarkedPath for this cast to succeed.
     */
    public MarkedPath getPath() {
        return (MarkedPath) getShape();
    }

    private GraphicsPath(MarkedPath path) {
        super(path);
    }

    private GraphicsPath(GeneralPath path) {
        this(new MarkedPath(path));
    }

    public GraphicsPath() { this(0); }

    /**
     * Only 0 and 1 are stored on the path. Any other value is still kept in the field and raises
     * no exception, unlike setFillMode.
     */
    public GraphicsPath(int fillMode) {
        this(new MarkedPath());

        if (fillMode == 0 || fillMode == 1) {
            this.getPath().setStoredFillMode(MarkedPath.normalizeFlag(fillMode));
        }

        this.fillMode = fillMode;
    }

    public GraphicsPath(Point2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * The fill mode is stored before setPathData runs, and setPathData resets only the segments.
     * In each NumericValue, getValue supplies x and getLimit supplies y.
     */
    GraphicsPath(NumericValue[] values, byte[] types, int fillMode) {
        this(new MarkedPath());

        this.getPath().setStoredFillMode(MarkedPath.normalizeFlag(fillMode));
        this.fillMode = fillMode;
        this.setPathData(values, types);
    }

    public GraphicsPath(Point2[] pts, byte[] types, int fillMode) {
        this(NumericValue.ofAll(pts), types, fillMode);
    }

    public GraphicsPath(PointF2[] pts, byte[] types, int fillMode) {
        this(NumericValue.ofAll(pts), types, fillMode);
    }

    @Override
    public Object deepClone() {
        // Copies the segments deeply and carries over both flags, so a pending new-figure request
        // survives in the clone.
        GraphicsPath graphicsPath = new GraphicsPath((MarkedPath) getPath().deepClone());
        graphicsPath.fillMode = fillMode;
        graphicsPath.newFigure = newFigure;
        return graphicsPath;
    }

    /**
     * When the stored flag differs from the field, the field is returned. Otherwise the stored
     * flag equals the field, so each branch returns a value equal to fillMode.
     */
    public int getFillMode() {
        int gpFillMode = this.getPath().getStoredFillMode();

        if (gpFillMode != this.fillMode) {
            return this.fillMode;
        }

        if (gpFillMode == 0) {
            return 0;
        }
        if (gpFillMode == 1) {
            return 1;
        }

        return gpFillMode;
    }

    /**
     * Rejects anything outside 0..1 before touching the path, so a failed call leaves both copies
     * of the mode unchanged.
     */
    public void setFillMode(int value) {
        if (value < 0 || value > 1) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.getPath().setStoredFillMode(MarkedPath.normalizeFlag(value));

        this.fillMode = value;
    }

    /**
     * Builds a new view over the current MarkedPath on each call. getPointCount, getPoints and
     * getPointTypes each pay for a fresh view.
     */
    public PathDataView getIterator() {
        return new PathDataView(getPath());
    }

    /**
     * An empty path throws ArgumentException2 instead of returning an empty array. Callers such as
     * hasClosedSubpath check getPointCount first.
     */
    public PointF2[] getPoints() {
        if (this.getPointCount() < 1)
            throw new ArgumentException2("Parameter is invalid");

        PathDataView it = this.getIterator();
        return it.getPoints();
    }

    /**
     * Throws on an empty path, like getPoints. The type array is built twice, once for the check
     * and once for the result.
     */
    public byte[] getPointTypes() {
        if (this.getIterator().getPointTypes().length < 1)
            throw new ArgumentException2("Parameter is invalid");

        return this.getIterator().getPointTypes();
    }

    public int getPointCount() {
        return getIterator().getPoints().length;
    }

    /**
     * Draws part of the ellipse inscribed in the rectangle. The angles are in degrees and are
     * treated as true angles from the centre, not as Arc2D's rectangle-relative angles.
     */
    public void addArc(float x, float y, float width, float height, float start_angle, float sweep_angle) {
        RectangularShape arc = null;

        // A sweep of 360 or more becomes a whole ellipse, and the start angle is then ignored.
        if (sweep_angle >= 360) {
            arc = new Ellipse2D.Float(x, y, width, height);
        } else {
            // computeArcAngle converts both ends of the arc. The sweep is the difference between
            // the converted end angle and the converted start angle, not the converted sweep
            // itself.
            double ratio = width / height;
            double arc_x = computeArcAngle(ratio * ratio, start_angle);
            double arc_sweep = computeArcAngle(ratio * ratio, start_angle + sweep_angle) - arc_x;

            int arc_type = Arc2D.OPEN;
            // Arc2D angles run counterclockwise as seen on screen. Negating them makes positive
            // angles turn clockwise in y-down coordinates.
            arc = new Arc2D.Double(x, y, width, height, -arc_x, -arc_sweep, arc_type);
        }

        // The arc joins the current figure unless a new figure was pending. consumeNewFigure
        // clears that request either way.
        this.getPath().appendShape(arc, !consumeNewFigure());
    }

    public void addArc(Rectangle2 rect, float start_angle, float sweep_angle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), start_angle, sweep_angle);
    }

    public void addArc(RectangleF2 rect, float start_angle, float sweep_angle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), start_angle, sweep_angle);
    }

    public void addArc(int x, int y, int width, int height, float start_angle, float sweep_angle) {
        addArc((float) x, (float) y, (float) width, (float) height, start_angle, sweep_angle);
    }

    // Maps an angle on a circle to the matching parametric angle on an ellipse with the given squared aspect ratio.
    static double computeArcAngle(double ratio2, double angle) {
        // Converts the angle with t = acos(1 / sqrt(r² · tan²(a) + 1)), which always lands in
        // 0..90. For a circle (ratio2 = 1) and a = 45, t = 45. For a 2:1 ellipse (ratio2 = 4) and
        // a = 45, t = acos(1/√5) ≈ 63.43.
        double arc = Math.tan(Math.toRadians(angle));
        arc = Math.toDegrees(Math.acos(1.0 / Math.sqrt(ratio2 * (arc * arc) + 1.0)));
        // Restores the quadrant from the truncated angle. For 135: tan gives -1, acos gives 45,
        // the quadrant is 1, so the result is 180 - 45 = 135. The abs and the mask handle negative
        // and large angles.
        switch (Math.abs(((int) angle) / 90) & 3) {
            case 0:
                break;
            case 1:
                arc = 180.0 - arc;
                break;
            case 2:
                arc = 180.0 + arc;
                break;
            case 3:
                arc = 360.0 - arc;
                break;
        }

        // Negative input mirrors the result. For -45: acos gives 45, the quadrant is 0, and the
        // result becomes -45.
        if (angle < 0) {
            arc = -arc;
        }

        // Whole turns are added back by integer division. For 400: tan(40°) gives 40, the quadrant
        // is (400 / 90) & 3 = 0, and 400 / 360 · 360 = 360, so the result is 400.
        return arc + ((int) angle) / 360 * 360;
    }


    public void addBezier(Point2 pt1, Point2 pt2, Point2 pt3, Point2 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    /**
     * Java's cubic curve iterator yields a move followed by one cubic. appendPathIterator either
     * turns the move into a join with the current figure or starts a new subpath, depending on the
     * pending new-figure request.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        this.getPath().appendPathIterator(curve.getPathIterator(null), !consumeNewFigure());
    }

    private void addBeziers(NumericValue[] points) {
        if (points == null)
            throw new ArgumentNullException2("points");

        // The count must be 3k + 1 (4, 7, 10, …). The first four points form one curve, and each
        // later triple adds a curve that starts from the previous end point.
        if ((points.length < 4) || ((points.length % 3) != 1))
            throw new ArgumentException2("points");

        addBezier(
                points[0].getValue().floatValue(), points[0].getLimit().floatValue(),
                points[1].getValue().floatValue(), points[1].getLimit().floatValue(),
                points[2].getValue().floatValue(), points[2].getLimit().floatValue(),
                points[3].getValue().floatValue(), points[3].getLimit().floatValue());


        // The later curves go straight to curveTo, so they always continue the figure that the
        // first curve began or joined.
        for (int i = 4; i < points.length; i += 3) {
            this.getPath().curveTo(
                    points[i].getValue().floatValue(), points[i].getLimit().floatValue(),
                    points[i + 1].getValue().floatValue(), points[i + 1].getLimit().floatValue(),
                    points[i + 2].getValue().floatValue(), points[i + 2].getLimit().floatValue()
            );
        }
    }


    public void addBeziers(Point2[] points) {
        addBeziers(NumericValue.ofAll(points));
    }

    public void addBeziers(PointF2[] points) {
        addBeziers(NumericValue.ofAll(points));
    }

    /**
     * Adds a closed ellipse as its own figure, never joined to the current one.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D e2d = new Ellipse2D.Float(x, y, width, height);

        // An empty ellipse, such as one with zero width, still adds four degenerate curves at (x,
        // y) and closes them. The path therefore gains points instead of staying unchanged.
        if (e2d.isEmpty())
        {
            addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
            addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
            addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
            addBezier(new PointF2(x, y), new PointF2(x, y), new PointF2(x, y), new PointF2(x, y));
            closeOpenFigure();
        } else {
            // A non-empty ellipse is appended unconnected, so it always opens a new subpath.
            this.getPath().appendShape(e2d, false);
        }

        // Forces the next connecting add to start a new figure after the closed ellipse.
        newFigure = true;
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addEllipse(RectangleF2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(Rectangle2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Null or empty arrays throw. A rectangle with zero or negative width or height is skipped
     * silently by addRectangle.
     */
    public void addRectangles(Rectangle2[] rects) {
        if (rects == null)
            throw new ArgumentNullException2("Value of 'rects' cannot be null");

        if (rects.length == 0)
            throw new ArgumentException2("Value of 'rects' cannot be empty");

        for (Rectangle2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public void addRectangles(RectangleF2[] rects) {
        if (rects == null)
            throw new ArgumentNullException2("Value of 'rects' cannot be null");

        if (rects.length == 0)
            throw new ArgumentException2("Value of 'rects' cannot be empty");

        for (RectangleF2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }


    /**
     * The other path's segments are appended. connect is only a request: it is honoured only when
     * no new figure is pending and neither path reports itself closed.
     */
    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null)
            throw new ArgumentNullException2("Value of 'addingPath' cannot be null");

        // consumeNewFigure is evaluated first, so it clears the pending request even when one of
        // the other conditions would have forced a new subpath anyway.
        if (consumeNewFigure() || this.getPath().isClosed() || addingPath.getPath().isClosed()) {
            connect = false;
        }

        this.getPath().appendShape(addingPath.getPath(), connect);
    }

    public PointF2 getLastPoint() {
        return this.getPath().getLastPoint2();
    }

    public void closeFigure() {
        closeOpenFigure();
    }

    /**
     * Untransformed bounds with no pen widening.
     */
    public RectangleF2 getBounds() {
        return getBounds((Matrix2) null, (Pen) null);
    }

    public RectangleF2 getBounds(Matrix2 xform) {
        return getBounds(xform, null);
    }

    /**
     * MarkedPath.computeBounds fills the Ref and reports success. A false result becomes an
     * ArgumentException2 with no message.
     */
    private RectangleF2 computeBounds(Matrix2 xform, Pen pen) {
        Ref<RectangleF2> bounds = new Ref<RectangleF2>(new RectangleF2());

        if (this.getPath().computeBounds(bounds, xform, pen)) {
            return bounds.value;
        } else {
            throw new ArgumentException2();
        }
    }

    /**
     * First compares the raw path bounds with the default clip rectangle. Only when the path lies
     * strictly inside it are the transform and pen taken into account.
     */
    public RectangleF2 getBounds(Matrix2 xform, Pen pen) {
        RectangleF2 defaultClip = new RectangleF2(ClipRegion.DEFAULT_CLIP.getBounds());

        RectangleF2 mp_bounds = new RectangleF2(this.getPath().getBounds2D());

        // A path whose left or top edge reaches the clip origin, or whose width or height reaches
        // the clip size, gets a copy of the clip bounds. xform and pen are then not applied.
        if ((mp_bounds.getX() <= defaultClip.getX()) || (mp_bounds.getY() <= defaultClip.getY()) ||
            (mp_bounds.getWidth() >= defaultClip.getWidth()) || (mp_bounds.getHeight() >= defaultClip.getHeight())
                ) {
            return defaultClip.copy();
        } else {
            return computeBounds(xform, pen);
        }
    }

    /**
     * Applies the matrix in place to every coordinate. The figure state and the new-figure flag
     * are unchanged.
     */
    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }

        this.getPath().transform(matrix.toAffineTransform());
    }

    public boolean isVisible(Point2 point) {
        return isVisible(point.getX(), point.getY(), (GraphicsContext) null);
    }

    public boolean isVisible(PointF2 point) {
        return isVisible(point.getX(), point.getY(), (GraphicsContext) null);
    }

    public boolean isVisible(int x, int y) {
        return isVisible(x, y, (GraphicsContext) null);
    }

    public boolean isVisible(float x, float y) {
        return isVisible(x, y, (GraphicsContext) null);
    }


    public boolean isVisible(Point2 point, GraphicsContext context) {
        return isVisible(point.getX(), point.getY(), context);
    }

    public boolean isVisible(PointF2 point, GraphicsContext context) {
        return isVisible(point.getX(), point.getY(), context);
    }

    public boolean isVisible(int x, int y, GraphicsContext context) {
        return isVisible((float) x, (float) y, (GraphicsContext) null);
    }

    /**
     * Tests containment of the point rounded to integers; for example (2.5, 3.4) is tested as (3,
     * 3). The context argument is not consulted.
     */
    public boolean isVisible(float x, float y, GraphicsContext context) {
        return this.getPath().contains(Math.round(x), Math.round(y));
    }

    /**
     * Empties the segments but leaves newFigure as it was.
     */
    public void clear() {
        this.getPath().reset();
    }

    public void addCurve(Point2[] points) {
        addCurve(points, 0.5f);
    }

    public void addCurve(PointF2[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * Closed cardinal spline through all points, ending back at the first point. At least three
     * points are required.
     */
    private void addCurve(NumericValue[] values, float tension) {
        if (values == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        if (values.length < 3)
            throw new ArgumentException2("Value of 'points' is not valid");

        // Holds n + 3 points: the last point as the leading neighbour, every point in order, then
        // the first and second points again, so that the spline wraps around smoothly.
        float[] coords = new float[(values.length + 3) * 2];

        // Fills the array from the end backwards. For points A, B, C the result reads C, A, B, C,
        // A, B.
        int index = coords.length - 1;
        coords[index--] = values[1].getLimit().floatValue();        // 1 y
        coords[index--] = values[1].getValue().floatValue();        // 1 x
        coords[index--] = values[0].getLimit().floatValue();        // first point y
        coords[index--] = values[0].getValue().floatValue();        // first point x

        for (int i = values.length - 1; i >= 0; i--) {
            coords[index--] = values[i].getLimit().floatValue();    // y
            coords[index--] = values[i].getValue().floatValue();    // x
        }

        coords[index--] = values[values.length - 1].getLimit().floatValue(); // last point y
        coords[index--] = values[values.length - 1].getValue().floatValue(); // last point x

        // Never connects to the current figure; closeOpenFigure then ends the subpath and asks for
        // a new figure.
        addCurveSegments(coords, false, tension);
        closeOpenFigure();
    }

    /**
     * Open curve through every point, with one segment fewer than the number of points.
     */
    public void addCurve(Point2[] points, float tension) {
        NumericValue[] values = NumericValue.ofAll(points);
        addCurve(values, 0, values == null ? 0 : values.length - 1, tension);
    }

    public void addCurve(PointF2[] points, float tension) {
        NumericValue[] values = NumericValue.ofAll(points);
        addCurve(values, 0, values == null ? 0 : values.length - 1, tension);
    }

    /**
     * Draws numberOfSegments segments starting at points[offset]. Each segment needs a point on
     * each side to shape its tangents.
     */
    private void addCurve(NumericValue[] values, int offset, int numberOfSegments, float tension) {
        if (values == null)
            throw new ArgumentNullException2("Value of 'points' cannot be null");

        if (values.length < 2)
            throw new ArgumentException2("Value of 'points' is not valid");

        if (numberOfSegments <= 0)
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");

        if (offset < 0)
            throw new ArgumentException2("Value of 'offset' is not valid");

        // The last segment must end on an existing point. For example, with 3 points, offset 0 and
        // 2 segments, the check is 0 + 2 < 3.
        if (offset + numberOfSegments >= values.length)
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");

        float[] coords;
        // Room for numberOfSegments + 3 points: the segment end points plus one neighbour before
        // and one after.
        int size = (numberOfSegments + 1) * 2 + 4;
        coords = new float[size];

        // When the curve ends on the final point, that point is duplicated as its own trailing
        // neighbour. Otherwise the real next point serves as the neighbour.
        int index = offset + numberOfSegments + 1;
        if (index == values.length) {
            coords[--size] = values[--index].getLimit().floatValue();   // y
            coords[--size] = values[index].getValue().floatValue();     // x
        }
        // Copies points backwards until the array is full or the input runs out. With 3 points,
        // offset 0 and 2 segments, this leaves P0, P1, P2, P2 in the last four slots.
        while (size > 0 && index >= 0) {
            coords[--size] = values[index].getLimit().floatValue();     // y
            coords[--size] = values[index--].getValue().floatValue();   // x
        }

        // When the curve starts at point 0, no earlier point exists, so point 0 is duplicated as
        // its own leading neighbour. The example becomes P0, P0, P1, P2, P2.
        if (size > 0) {
            coords[1] = values[0].getLimit().floatValue();              // y
            coords[0] = values[0].getValue().floatValue();              // x
        }

        // The curve joins the current figure only when no new figure was pending and the path is
        // not closed.
        addCurveSegments(coords, !consumeNewFigure() && !this.getPath().isClosed(), tension);
    }

    public void addCurve(Point2[] points, int offset, int numberOfSegments, float tension) {
        addCurve(NumericValue.ofAll(points), offset, numberOfSegments, tension);
    }

    public void addCurve(PointF2[] points, int offset, int numberOfSegments, float tension) {
        addCurve(NumericValue.ofAll(points), offset, numberOfSegments, tension);
    }

    /**
     * Turns padded coordinates into cubic Beziers. The first and last points only shape the
     * tangents; the curve runs from the second point to the second-to-last point.
     */
    private void addCurveSegments(float[] coords, boolean connect, float tension) {
        int x1 = 0;
        int y1 = 1;
        int x2 = 2;
        int y2 = 3;
        int x3 = 4;
        int y3 = 5;
        int xc = 6, yc;
        int xheight = coords.length;

        // Cardinal spline control distance: each control point lies tension/3 times the chord
        // between the two neighbours away from its anchor. At the default tension of 0.5 the
        // factor is about 0.167.
        float tension_divsons = tension / 3f;
        float c_1x = 0f;
        float c_1y = 0f;
        float c_2x, c_2y, r;

        // When joining, a line is added only if the start differs from the current last point, so
        // no zero-length segment appears.
        if (connect) {
            if ((coords[x2] != getLastPoint().getX()) || (coords[y2] != getLastPoint().getY())) {
                this.getPath().lineTo(coords[x2], coords[y2]);
            }
        } else {
            this.getPath().moveTo(coords[x2], coords[y2]);
        }

        // First outgoing control point: P1 + k·(P2 − P0).
        r = coords[x3] - coords[x1];
        c_2x = coords[x2] + tension_divsons * r;

        r = coords[y3] - coords[y1];
        c_2y = coords[y2] + tension_divsons * r;
        c_1x = c_2x;
        c_1y = c_2y;

        // For m points the loop runs m − 3 times. Each pass ends a curve on the next point, so
        // padded arrays of n + 3 or segments + 3 points give n or segments curves.
        for (yc = xheight - 4, xc = 2; xc < yc; xc = xc + 2) {
            x1 = xc;
            y1 = xc + 1;
            x2 = xc + 2;
            y2 = xc + 3;
            x3 = xc + 4;
            y3 = xc + 5;

            r = coords[x3] - coords[x1];
            c_2x = coords[x2] - tension_divsons * r;

            r = coords[y3] - coords[y1];
            c_2y = coords[y2] - tension_divsons * r;

            // Incoming control point for the end: P2 − k·(P3 − P1). The next outgoing control
            // point is then computed from the same pair of neighbours.
            this.getPath().curveTo(c_1x, c_1y, c_2x, c_2y, coords[x2], coords[y2]);

            r = coords[x3] - coords[x1];
            c_1x = coords[x2] + tension_divsons * r;

            r = coords[y3] - coords[y1];
            c_1y = coords[y2] + tension_divsons * r;
        }
    }

    public void addClosedCurve(Point2[] points) {
        addClosedCurve(points, 0.5f);
    }

    public void addClosedCurve(PointF2[] values) {
        addClosedCurve(values, 0.5f);
    }

    /**
     * Goes to the two-argument addCurve, which builds the wrapped, closed spline.
     */
    private void addClosedCurve(NumericValue[] values, float tension) {
        if (values == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }

        addCurve(values, tension);
    }

    public void addClosedCurve(Point2[] points, float tension) {
        addClosedCurve(NumericValue.ofAll(points), tension);
    }

    public void addClosedCurve(PointF2[] values, float tension) {
        addClosedCurve(NumericValue.ofAll(values), tension);
    }

    public void addPolygon(Point2[] points) {
        addPolygon(NumericValue.ofAll(points));
    }

    public void addPolygon(PointF2[] values) {
        addPolygon(NumericValue.ofAll(values));
    }

    /**
     * Always opens a new subpath with a move to the first point, whatever the pending figure
     * state.
     */
    private void addPolygon(NumericValue[] values) {
        if (values == null)
            throw new ArgumentNullException2("points");

        if (values.length < 3)
            throw new ArgumentException2("Invalid parameter used.");

        this.getPath().moveTo(values[0].getValue().floatValue(), values[0].getLimit().floatValue());

        // A trailing point equal to the first one is skipped.
        for (int i = 1; i < values.length && !(values.length > 3 && i == values.length - 1 &&
                values[i].sameAs(values[0])); i++)
            this.getPath().lineTo(values[i].getValue().floatValue(), values[i].getLimit().floatValue());

        // Closes the polygon and asks for a new figure, so following adds do not extend it.
        this.getPath().markSubpathEnd();
        newFigure = true;
    }

    /**
     * Zero or negative sizes return before any change, including the new-figure flag. Otherwise
     * four corners are added as their own closed subpath.
     */
    public void addRectangle(float x, float y, float width, float height) {
        if (width <= 0 || height <= 0)
            return;

        this.getPath().moveTo(x, y);
        this.getPath().lineTo(x + width, y);
        this.getPath().lineTo(x + width, y + height);
        this.getPath().lineTo(x, y + height);

        this.getPath().markSubpathEnd();
        newFigure = true;
    }

    public void addRectangle(RectangleF2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public void addLine(Point2 pt1, Point2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(PointF2 pt1, PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * A Line2D yields a move and one line. appendShape turns the move into a join unless a new
     * figure was pending.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D line = new Line2D.Float(x1, y1, x2, y2);
        this.getPath().appendShape(line, !consumeNewFigure());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    public void addLines(Point2[] values) {
        addLines(NumericValue.ofAll(values));
    }

    public void addLines(PointF2[] values) {
        addLines(NumericValue.ofAll(values));
    }

    /**
     * Polyline through the points. A single point only moves to, or joins, that point.
     */
    private void addLines(NumericValue[] values) {
        if (values == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }

        if (values.length == 0) {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        }


        // A pending new figure or a closed path starts a fresh subpath at the first point.
        if (consumeNewFigure() || this.getPath().isClosed()) {
            this.getPath().moveTo(values[0].getValue().floatValue(), values[0].getLimit().floatValue());
        } else {
            // When continuing, a line to the first point is added only if it differs from the
            // current last point.
            if ((values[0].getValue().floatValue() != getLastPoint().getX()) || (values[0].getLimit().floatValue() != getLastPoint().getY())) {
                this.getPath().lineTo(values[0].getValue().floatValue(), values[0].getLimit().floatValue());
            }
        }

        for (int i = 1; i < values.length; ++i)
            this.getPath().lineTo(values[i].getValue().floatValue(), values[i].getLimit().floatValue());
    }

    /**
     * Builds a closed wedge. The angles are converted with computeArcAngle as in addArc, but a
     * sweep of 360 or more is not special-cased here.
     */
    public void addPie(float x, float y, float width, float height, float start_angle, float sweep_angle) {
        Arc2D arc = null;

        double ratio = width / height;
        double arc_x = computeArcAngle(ratio * ratio, start_angle);
        double arc_sweep = computeArcAngle(ratio * ratio, start_angle + sweep_angle) - arc_x;

        int arc_type = Arc2D.PIE;
        arc = new Arc2D.Double(x, y, width, height, -arc_x, -arc_sweep, arc_type);

        // add an arc to a temporary gp
        GraphicsPath pie_path = new GraphicsPath();
        // A temporary path is used so the arc's points and types can be read, rearranged and
        // rebuilt before being added here.
        pie_path.getPath().appendShape(arc, false);

        PointF2[] points = pie_path.getPoints();
        byte[] point_types = pie_path.getPointTypes();

        // points sequence received from Arc2D.Double with PIE mode. We need first point be a beginning of curve.
        // 1. move last point to the first position
        PointF2 last_point = points[points.length - 1];
        // Moves the last point, the pie's centre, to the front; the point types stay where they
        // are. The figure then starts at the centre and the former first point follows.
        for (int i = point_types.length - 1; i >= 1; --i) {
            points[i] = points[i - 1];
        }
        points[0] = last_point;

        // The former first point, now second, becomes a line from the centre.
        point_types[1] = 1;
        // As an unsigned byte -125 is 0x83. Its low bits 3 make a curve point for setPathData, and
        // its 0x80 bit ends the subpath there.
        point_types[point_types.length - 1] = -125;

        // For a start angle of 0 with a whole-turn sweep, the centre, the arc start and the last
        // point are snapped to the vertical middle, truncated to an integer. For y = 10 and height
        // = 20 that middle is 20.
        if ((start_angle == 0.0) && ((sweep_angle % 360f == 0))) {
            points[0].setY((int) (y + height / 2f));
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }

        // Rebuilds the rearranged data through setPathData. It is then appended unconnected, and a
        // new figure is requested.
        GraphicsPath last_path = new GraphicsPath(points, point_types);
        this.getPath().appendShape(last_path.getPath(), false);
        newFigure = true;
    }

    public void addPie(Rectangle2 rect, float start_angle, float sweep_angle) {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), start_angle, sweep_angle);
    }

    public void addPie(int x, int y, int width, int height, float start_angle, float sweep_angle) {
        addPie((float) x, (float) y, (float) width, (float) height, start_angle, sweep_angle);
    }

    public void addString(String s, FontFamily family, int style, float emSize, Point2 origin, StringFormat format) {
        addString(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, PointF2 origin, StringFormat format) {
        addString(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, Rectangle2 layout, StringFormat format) {
        addString(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, RectangleF2 layout, StringFormat format) {
        addString(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format);
    }

    /**
     * Checks the string and family, removes NUL characters, resolves a font able to render the
     * text, and appends its outline at (x, y) within width × height.
     */
    private void addString(String s, FontFamily family, float emSize, int style, int unit, float x, float y,
            float width, float height, StringFormat format) {
        if (s == null) {
            throw new ArgumentNullException3("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException2("Value of 'family' cannot be null");
        }
        String text = s.replaceAll("\0", "");
        Font2 scaledFont = null;
        int scale = 128;
        Font2 font;
        // A zero or negative size falls back to 0.0001 and never takes the scaled route, because
        // scaledFont stays null.
        if (emSize <= 0.0F) {
            font = FontFamily.resolveFont(new Font2(family, 0.0001F, style, unit), text);
        } else {
            font = FontFamily.resolveFont(new Font2(family, emSize, style, unit), text);
            // Same family at 128 times the size. Outlines taken at that size are later scaled
            // back.
            scaledFont = new Font2(font.getFontFamily(), emSize * scale, style, unit);
        }
        // Small text is laid out at a larger size and then scaled back down.
        if (scaledFont != null && emSize < 80.0F) {
            GraphicsPath scaledPath = new GraphicsPath();
            // Laid out at 128 times the size, with the layout box scaled to match. Infinite widths
            // and heights from the point overloads stay infinite.
            scaledPath.appendTextOutline(null, scaledFont, text, 0.0F, 0.0F, width * scale, height * scale, format);
            // Scales by 1/128 and moves to (x, y). For emSize 12, glyphs laid out at 1536 return
            // to size 12 at the requested origin.
            scaledPath.transform(new Matrix2(1.0F / scale, 0.0F, 0.0F, 1.0F / scale, x, y));
            appendTextOutline(scaledPath, font, text, x, y, width, height, format);
            return;
        }
        appendTextOutline(null, font, text, x, y, width, height, format);
    }

    /**
     * Appends either the outline of each laid-out line or a prebuilt path, then sets a marker. The
     * layout is built in both cases because its transform is still needed.
     */
    private void appendTextOutline(GraphicsPath prebuilt, Font2 font, String s, float x, float y, float width,
            float height, StringFormat format) {
        LineLayout layout = new LineLayout(null, s, font, new FontRenderContext(null, true, true), format, width,
                height);
        // Records where the existing data ends, so that only the newly added text receives the
        // layout transform.
        int commandCount = getPath().getCommandCount();
        int start = commandCount * 2;
        if (start > 0) {
            getPath().reserve(commandCount);
        }
        if (prebuilt == null) {
            // When the font asks for italic but the native font has no slant, the outline is taken
            // through the font so that a slant is applied.
            boolean synthesizeItalic = font.isItalic() && font.getNativeFont().getItalicAngle() == 0.0F;
            for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                Shape shape = synthesizeItalic ? line.getOutline(x, y, font) : line.getOutline(x, y);
                getPath().appendShape(shape, false);
            }
        } else {
            addPath(prebuilt, false);
        }
        // Sets a marker after the text, so the text can be found as its own marked section.
        setMarkers();
        AffineTransform transform = layout.getTransform();
        if (transform != null) {
            // Applies the layout transform from start to the end of the coordinates, leaving
            // figures added before the text unchanged.
            getPath().transformRange(transform, start, getPath().getCoordCount() - start);
        }
    }

    public void clearMarkers() {
        getPath().clearMarkers();
    }

    /**
     * An empty path returns without changing the new-figure flag. Otherwise each subpath is closed
     * and the last one is marked as well if the path still is not closed.
     */
    public void closeAllFigures() {
        if (getPointCount() < 1) {
            return;
        }
        MarkedPath path = getPath();
        path.closeAllSubpaths();
        if (!path.isClosed()) {
            path.markSubpathEnd();
        }
        newFigure = true;
    }

    /**
     * Ends the current subpath only when the path has commands, and always requests a new figure.
     */
    public void closeOpenFigure() {
        if (getPath().getCommandCount() > 0) {
            getPath().markSubpathEnd();
        }
        newFigure = true;
    }

    public void flatten() {
        flatten((Matrix2) null, 0.25F);
    }

    public void flatten(Matrix2 matrix) {
        flatten(matrix, 0.25F);
    }

    /**
     * Replaces curves with line segments that stay within the flatness distance of the curves,
     * applying the matrix as well. A path without curves and without a matrix returns unchanged.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        // A path without curves is returned untouched unless a matrix is to be applied.
        if (!hasCurves() && transform == null) {
            return;
        }
        // The iterator both transforms and flattens. setFromIterator then rebuilds the path from
        // it and keeps the fill mode.
        setFromIterator((PathIterator2) getPath().getPathIterator(transform, flatness));
    }

    private void flatten(GeneralPath path, Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        setFromIterator((PathIterator2) PathConverter.convert(path).getPathIterator(transform, flatness));
    }

    private void flatten(MarkedPath path, Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        setFromIterator((PathIterator2) path.getPathIterator(transform, flatness));
    }

    /**
     * The iterator's segments become a fresh MarkedPath, and the fill mode is kept.
     */
    private void setFromIterator(PathIterator2 iterator) {
        MarkedPath path = new MarkedPath();
        path.setStoredFillMode(getPath().getStoredFillMode());
        path.appendPathIterator(iterator, false);
        setShape(path);
    }

    public boolean isOutlineVisible(Point2 point, Pen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(PointF2 point, Pen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(int x, int y, Pen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(float x, float y, Pen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(Point2 point, Pen pen, GraphicsContext context) {
        return isOutlineVisible(point.getX(), point.getY(), pen, context);
    }

    public boolean isOutlineVisible(PointF2 point, Pen pen, GraphicsContext context) {
        return isOutlineVisible(point.getX(), point.getY(), pen, context);
    }

    public boolean isOutlineVisible(int x, int y, Pen pen, GraphicsContext context) {
        return isOutlineVisible((float) x, (float) y, pen, context);
    }

    /**
     * Strokes the path with a pen half a unit thinner and tests whether the rounded point falls
     * inside the stroke. Page unit 2 is used during the test, and a missing path or pen throws.
     */
    private static boolean isOutlineVisible(GraphicsPath path, float x, float y, Pen pen, GraphicsContext context) {
        float halfPixel = 0.5F;
        int savedUnit = 2;
        if (path != null && pen != null) {
            GraphicsState savedState = null;
            GraphicsContext target;
            if (context != null) {
                target = context;
                savedState = context.getState();
                savedUnit = target.getPageUnit();
            } else {
                // Without a context, a 1×1 bitmap provides one for preparing the pen.
                target = GraphicsContext.fromImage(new BitmapImage2(1, 1));
            }
            target.setPageUnit(2);
            // The half-unit reduction narrows the stroke. For example, a pen 3 wide is tested as
            // 2.5.
            Pen testPen = new Pen(pen.getBrush(), pen.getWidth() - halfPixel);
            target.preparePen(testPen, path);
            boolean contains = testPen.createStrokedShape(PathConverter.convert(path.getPath()))
                    .contains(Math.round(x), Math.round(y));
            // The caller's context state and page unit are restored after the test. A temporary
            // context is simply dropped.
            if (context != null) {
                context.setState(savedState);
                target.setPageUnit(savedUnit);
            }
            return contains;
        }
        throw new ArgumentNullException2();
    }

    /**
     * Tests with the full pen width and also requires the context to report the point as visible.
     */
    private static boolean isOutlineVisibleClipped(GraphicsPath path, float x, float y, Pen pen,
            GraphicsContext context) {
        int savedUnit = 2;
        if (path != null && pen != null) {
            GraphicsState savedState = null;
            GraphicsContext target;
            if (context != null) {
                target = context;
                savedState = context.getState();
                savedUnit = target.getPageUnit();
            } else {
                target = GraphicsContext.fromImage(new BitmapImage2(1, 1));
            }
            target.setPageUnit(2);
            boolean visible = pen.createStrokedShape(PathConverter.convert(path.getPath()))
                    .contains(Math.round(x), Math.round(y)) && target.isVisible(x, y);
            if (context != null) {
                context.setState(savedState);
                target.setPageUnit(savedUnit);
            }
            return visible;
        }
        throw new ArgumentNullException2();
    }

    /**
     * Checks the pen first, so the null-pen message names the argument.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen, GraphicsContext context) {
        if (pen == null) {
            throw new ArgumentNullException2("pen");
        }
        return isOutlineVisible(this, x, y, pen, context);
    }

    public void setMarkers() {
        getPath().setMarker();
    }

    /**
     * Only sets the flag, so an empty figure costs nothing until the next add.
     */
    public void startFigure() {
        newFigure = true;
    }

    // Returns whether a new figure was requested and clears the request.
    private boolean consumeNewFigure() {
        boolean result = newFigure;
        newFigure = false;
        return result;
    }

    /**
     * Copies srcRect so that the caller's rectangle is not modified, and defaults to warp mode 0
     * with flatness 0.25.
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25F);
    }

    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25F);
    }

    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode) {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25F);
    }

    public boolean hasCurves() {
        return getPath().hasCurves();
    }

    /**
     * An unclosed path counts as open. Otherwise each subpath start (type 0) whose preceding point
     * lacks the 0x80 bit reveals an earlier figure left open; for example, in types 0, 1, 1, 0, 1,
     * 0x81 the second start follows a 1.
     */
    public boolean hasOpenSubpath() {
        if (!getPath().isClosed()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty path has no closed subpath. Otherwise either the path reports itself closed or some
     * point type carries the 0x80 end bit.
     */
    public boolean hasClosedSubpath() {
        if (getPointCount() == 0) {
            return false;
        }
        if (getPath().isClosed()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only applies when the path is closed. For each subpath ending at a 0x80 point, any three
     * consecutive points that are not collinear within 0.499 count as a bend.
     */
    boolean hasBentClosedSubpath() {
        if (!getPath().isClosed()) {
            return false;
        }
        byte[] types = getPointTypes();
        PointF2[] points = getPoints();
        int start = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                if (i - start >= 2) {
                    for (int j = start; j + 2 <= i; j++) {
                        if (!PointGeometry.isCollinear(points[j], points[j + 1], points[j + 2], 0.499F)) {
                            return true;
                        }
                    }
                }
                // The next subpath starts right after the closing point.
                start = i + 1;
            }
        }
        return false;
    }

    /**
     * Paths with curves are flattened, which applies the matrix too. Straight paths are only
     * transformed when the matrix is not the identity.
     */
    private void flattenOrTransform(Matrix2 matrix, float flatness) {
        if (hasCurves()) {
            flatten(matrix, flatness);
        } else if (!MatrixHelper.isIdentity(matrix)) {
            transform(matrix);
        }
    }

    /**
     * Maps the path from srcRect onto the parallelogram given by destPoints, either through
     * CurveWarp (mode 0) or bilinearly through QuadrilateralWarp (mode 1).
     */
    public void warp(PointF2[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode, float flatness) {
        if (destPoints == null) {
            throw new ArgumentNullException2("destPoints");
        }
        if (destPoints.length < 1) {
            throw new ArgumentException2("destPoints");
        }
        int count = getPointCount();
        if (count == 0) {
            return;
        }
        // An unknown warp mode or a single-point path only closes the current figure.
        if (warpMode != 0 && warpMode != 1 || count == 1) {
            closeFigure();
            return;
        }
        // A negative source width or height leaves the path unchanged.
        if (!(srcRect.getWidth() < 0.0F) && !(srcRect.getHeight() < 0.0F)) {
            if (srcRect.isEmpty()) {
                getPath().setEmpty();
                return;
            }
            // With fewer than three destination points the segments are cleared and only the
            // matrix is applied.
            if (destPoints.length < 3) {
                getPath().clearSegments();
                if (matrix != null) {
                    transform(matrix);
                }
                return;
            }
            PointF2[] corners = destPoints;
            if (destPoints.length >= 3) {
                // The first three points give three corners, and the fourth corner completes the
                // parallelogram. orderCorners then fixes the order in which the edges are
                // measured.
                corners = PointGeometry.completeParallelogram(destPoints[0], destPoints[1], destPoints[2]);
            }
            PointF2[] quad = PointGeometry.orderCorners(corners[0], corners[1], corners[2], corners[3]);
            double width = PointGeometry.distance(quad[0], quad[1]);
            double height = PointGeometry.distance(quad[1], quad[2]);
            double angle1 = PointGeometry.angle(quad[0], quad[1]);
            double angle2 = PointGeometry.angle(quad[0], quad[3]);
            // A zero width or height is replaced by 1, so the scale factors computed next never
            // divide by zero.
            RectangleF2 bounds = new RectangleF2((float) getShape().getBounds2D().getX(),
                    (float) getShape().getBounds2D().getY(),
                    (float) getShape().getBounds2D().getWidth() == 0.0F ? 1.0F : (float) getShape().getBounds2D().getWidth(),
                    (float) getShape().getBounds2D().getHeight() == 0.0F ? 1.0F : (float) getShape().getBounds2D().getHeight()).copy();
            // Map the path bounds onto the source rectangle.
            GraphicsPath sourcePath = new GraphicsPath();
            sourcePath.addRectangle(bounds);
            // Scales and shifts the bounds rectangle so that it lands exactly on srcRect. For
            // bounds (10, 10, 20, 20) and srcRect (0, 0, 40, 40), scaleX is 0.5, scaling by 2
            // gives (20, 20, 40, 40), and the shift of −20 gives (0, 0, 40, 40).
            Matrix2 scale = new Matrix2();
            double scaleX = bounds.getWidth() / srcRect.getWidth();
            double scaleY = bounds.getHeight() / srcRect.getHeight();
            scale.scale((float) (1.0 / scaleX), (float) (1.0 / scaleY));
            sourcePath.transform(scale);
            Matrix2 shift = new Matrix2();
            shift.translate(-(float) (bounds.getX() * 1.0F / scaleX), -(float) (bounds.getY() * 1.0F / scaleY));
            shift.translate(-(-srcRect.getX() * 1.0F), -(-srcRect.getY() * 1.0F));
            sourcePath.transform(shift);
            PointF2[] points = getPoints();
            if (warpMode == 0) {
                for (int i = 0; i < points.length; i++) {
                    points[i] = CurveWarp.warpPoint(sourcePath.getBounds(), quad[0], width, height, angle1, angle2,
                            points[i]);
                }
                setPathData(points, getPointTypes());
                // Flatness outside 0..1 falls back to 0.5. The flatten also applies the matrix
                // after the points are warped.
                flatten(matrix, !(flatness < 0.0F) && !(flatness > 1.0F) ? flatness : 0.5F);
            } else {
                PointF2[] bilinearPoints = getPoints();
                QuadrilateralWarp quadWarp = new QuadrilateralWarp(sourcePath.getBounds().getLeft(),
                        sourcePath.getBounds().getTop(), sourcePath.getBounds().getRight(),
                        sourcePath.getBounds().getBottom(),
                        new float[]{quad[0].getX(), quad[0].getY(), quad[1].getX(), quad[1].getY(), quad[2].getX(),
                        quad[2].getY(), quad[3].getX(), quad[3].getY()});
                for (int i = 0; i < bilinearPoints.length; i++) {
                    bilinearPoints[i] = quadWarp.map(bilinearPoints[i]);
                }
                setPathData(bilinearPoints, getPointTypes());
                if (matrix != null) {
                    transform(matrix);
                }
                // A non-null identity matrix makes flatten rebuild the path even when it has no
                // curves, because the early return only happens without a matrix.
                flatten(new Matrix2(), !(flatness < 0.0F) && !(flatness > 1.0F) ? flatness : 0.5F);
            }
        }
    }

    public void widen(Pen pen) {
        widen(pen, (Matrix2) null);
    }

    public void widen(Pen pen, Matrix2 matrix) {
        widen(pen, matrix, 2f / 3f); // Default flatness is 2/3.
    }

    /**
     * Splits the path at each point of type 0. Each piece becomes a new path built from copied
     * points and types.
     */
    public GraphicsPath[] splitSubpaths(boolean hasStack) {
        if (getPath().getPairCount() < 2) {
            return new GraphicsPath[] {(GraphicsPath)this.deepClone()};
        }

        // Get start pairs and compute number of new paths.
        byte[] types = this.getPointTypes();
        int[] locations = new int[types.length];
        int subpathsCount = 0;
        // Collects the index of each subpath start; subpathsCount ends up as the number of pieces.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                locations[subpathsCount++] = i;
            }
        }

        if (subpathsCount == 1) {
            return new GraphicsPath[] {(GraphicsPath)this.deepClone()};
        }

        PointF2[] pointsArray = this.getPoints();
        List<GraphicsPath> paths = new ArrayList<GraphicsPath>();

        for (int j = 0; j < subpathsCount; j++) {
            // Each piece runs up to the next start, and the last piece runs to the end. For starts
            // at 0 and 4 in 7 types, the lengths are 4 and 3.
            int length = (j == subpathsCount - 1 ? types.length : locations[j + 1]) - locations[j];

            byte[] pairTypes = new byte[length];
            PointF2[] pairPoints = new PointF2[length];
            for (int k = 0; k < length; ++k) {
                pairPoints[k] = pointsArray[locations[j] + k].copy();
                pairTypes[k] = types[locations[j] + k];
            }

            GraphicsPath pairPath = new GraphicsPath(pairPoints, pairTypes);

            // Throws as soon as the first piece is built, so hasStack = true fails whenever there
            // are two or more subpaths.
            if (hasStack) {
                throw new NotSupportedException3();
            }

            paths.add(pairPath);
        }

        return (GraphicsPath[]) paths.toArray(new GraphicsPath[paths.size()]);
    }

    /**
     * Works on a deep copy, so the source path is untouched. The result is the pen outline of the
     * flattened copy.
     */
    private static GraphicsPath widenPath(GraphicsPath path, Pen pen, Matrix2 matrix, float flatness) {
        GraphicsPath copy = (GraphicsPath) path.deepClone();
        GraphicsPath result = new GraphicsPath();
        // Flattening happens in transformed space so that the flatness tolerance applies there.
        // The copy is mapped back for the pen outline, and the outline is then transformed forward
        // again.
        if (matrix != null) {
            copy.transform(matrix);
            copy.flatten((Matrix2) null, flatness);
            Matrix2 inverse = matrix.copy();
            inverse.invert();
            copy.transform(inverse);
            result.setShape(PathConverter.convert(pen.createOutline(PathConverter.convert(copy.getPath()))));
            result.transform(matrix);
        } else {
            copy.flatten((Matrix2) null, flatness);
            result.setShape(PathConverter.convert(pen.createOutline(PathConverter.convert(copy.getPath()))));
        }
        return result;
    }

    /**
     * Replaces the path with the outline a pen would draw, widening each subpath separately,
     * adding custom caps, and switching to fill mode 1.
     */
    public void widen(Pen pen, Matrix2 matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException2("pen");
        }
        if (getPointCount() == 0) {
            return;
        }
        // After the empty check, only an exactly one-point path reaches this throw.
        if (getPointCount() <= 1) {
            throw new ImageSizeException("Path count must be greater than 1");
        }
        // Custom caps are used only when some subpath is open and there are at least two pairs;
        // otherwise both cap slots stay null.
        CustomLineCap[] caps = hasOpenSubpath() && getPath().getPairCount() >= 2 ? pen.getCustomCaps()
                : new CustomLineCap[]{null, null};
        boolean hasCaps = caps[0] != null || caps[1] != null;
        GraphicsPath trimmed = (GraphicsPath) deepClone();
        // Shortens the copy by the pen's cap inset at the start and at the end, so the caps can
        // attach. Element 1 of trimPath's result is kept.
        if (caps[0] != null) {
            trimmed = CustomLineCap.trimPath(trimmed, pen.getCapInset(), caps[0], true)[1];
        }
        if (caps[1] != null) {
            trimmed = CustomLineCap.trimPath(trimmed, pen.getCapInset(), caps[1], false)[1];
        }
        // Each subpath is widened and closed on its own before being added unconnected to the
        // outline.
        GraphicsPath[] subpaths = trimmed.splitSubpaths(false);
        GraphicsPath outline = new GraphicsPath();
        for (GraphicsPath subpath : subpaths) {
            GraphicsPath widened = widenPath(subpath, pen, matrix, flatness);
            widened.closeAllFigures();
            if (!subpath.getPath().isClosed()) {
                widened.getPointTypes()[widened.getPointCount() - 1] &= ~0x80;
            }
            outline.addPath(widened, false);
        }
        // Cap strokes use a copy of the pen with no dashes and reset caps, so they do not receive
        // caps of their own.
        Pen capPen = (Pen) pen.deepClone();
        capPen.setDashStyle(0);
        capPen.setLineCap(0, 0, capPen.getDashCap());
        GraphicsPath result = new GraphicsPath();
        Matrix2[] capTransforms = {new Matrix2(), new Matrix2()};
        if (hasCaps) {
            // Cap positions come from the original untrimmed path, not from the trimmed copy.
            CustomLineCap.computeCapTransforms(capPen, PathConverter.convert(getPath()), caps[0], caps[1], capTransforms);
        }
        GraphicsPath capPath = null;
        float unitScale = 1.0F;
        if (hasCaps) {
            for (int i = 0; i < 2; i++) {
                if (caps[i] != null) {
                    if (caps[i].strokePath != null) {
                        capPath = caps[i].strokePath;
                    } else if (caps[i].fillPath != null) {
                        capPath = caps[i].fillPath;
                    }
                    if (i == 0) {
                        if (caps[i].strokePath != null) {
                            capPath.transform(capTransforms[0]);
                            capPath = widenPath(capPath, capPen, matrix, flatness);
                        } else {
                            capTransforms[0].scale(unitScale, unitScale);
                            capPath.transform(capTransforms[0]);
                        }
                        // The start cap goes in first and the widened outline follows, so the
                        // outline is added only once.
                        result.addPath(capPath, false);
                        result.addPath(outline, false);
                    } else {
                        if (caps[i].strokePath != null) {
                            capPath.transform(capTransforms[1]);
                            capPath = widenPath(capPath, capPen, matrix, flatness);
                        } else {
                            capTransforms[1].scale(unitScale, unitScale);
                            capPath.transform(capTransforms[1]);
                        }
                        // The outline is added here only if no start cap already added it, and the
                        // end cap goes after it.
                        if (result.getPointCount() <= 0) {
                            result.addPath(outline, false);
                        }
                        result.addPath(capPath, false);
                    }
                }
            }
        }
        // Without caps, the outline is added with connect requested. Because the new result has a
        // pending new figure, addPath turns connect off.
        if (result.getPointCount() <= 0) {
            result.addPath(outline, true);
        }
        setShape(result.getPath());
        // The widened outline is filled with mode 1, stored through setFillMode.
        setFillMode(1);
    }

    /**
     * Variant of widen that combines caps and path into one path before outlining once. Cap
     * lookups that throw simply leave that cap null.
     */
    private void widenAsOnePath(Pen pen, Matrix2 matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException2("pen");
        }
        if (getPointCount() == 0) {
            return;
        }
        if (getPointCount() <= 1) {
            throw new ImageSizeException("Path count must be greater than 1");
        }
        GraphicsPath combined = new GraphicsPath();
        CustomLineCap[] caps = {null, null};
        try {
            caps[0] = pen.getCustomStartCap();
        } catch (Exception e) {}
        try {
            caps[1] = pen.getCustomEndCap();
        } catch (Exception e) {}
        Matrix2[] capTransforms = {new Matrix2(), new Matrix2()};
        CustomLineCap.computeCapTransforms(pen, PathConverter.convert(getPath()), caps[0], caps[1], capTransforms);
        if (pen.getDashPattern() != null) {}
        GraphicsPath capPath = null;
        if (!getPath().isClosed() && getPath().getPairCount() >= 2) {
            for (int i = 0; i < 2; i++) {
                if (caps[i] != null) {
                    if (caps[i].strokePath != null) {
                        capPath = caps[i].strokePath;
                    } else if (caps[i].fillPath != null) {
                        capPath = caps[i].fillPath;
                    }
                    if (i == 0) {
                        // The cap path is transformed in place and added before or after this path
                        // in the same way as in widen.
                        capPath.transform(capTransforms[0]);
                        combined.addPath(capPath, false);
                        combined.addPath(this, false);
                    } else {
                        capPath.transform(capTransforms[1]);
                        if (combined.getPointCount() <= 0) {
                            combined.addPath(this, false);
                        }
                        combined.addPath(capPath, false);
                    }
                }
            }
        }
        if (combined.getPointCount() <= 0) {
            // As in widen, connect is ignored because the combined path is new and has a pending
            // new figure.
            combined.addPath(this, true);
        }
        if (matrix != null) {
            combined.transform(matrix);
            combined.flatten((Matrix2) null, flatness);
            Matrix2 inverse = matrix.copy();
            inverse.invert();
            combined.transform(inverse);
            setShape(PathConverter.convert(pen.createOutline(PathConverter.convert(combined.getPath()))));
            transform(matrix);
        } else {
            combined.flatten((Matrix2) null, flatness);
            setShape(PathConverter.convert(pen.createOutline(PathConverter.convert(combined.getPath()))));
        }
    }

    /**
     * Decides whether three points lie on a line: shared x, shared y, or slopes that differ by
     * less than 0.01.
     */
    private static boolean isStraight(PointF2 first, PointF2 second, PointF2 third) {
        float dy1 = second.getY() - first.getY();
        float dx1 = second.getX() - first.getX();
        float dy2 = third.getY() - second.getY();
        float dx2 = third.getX() - second.getX();
        // When one of the two segments has zero length, the points count as straight only if all
        // three are equal.
        if (dx1 == 0.0F && dy1 == 0.0F || dx2 == 0.0F && dy2 == 0.0F) {
            return first.equals(third) && second.equals(third);
        }
        if (first.getX() == second.getX() && first.getX() == third.getX()) {
            return true;
        }
        if (first.getY() == second.getY() && first.getY() == third.getY()) {
            return true;
        }
        // Compares dy/dx of both segments. For example, slopes 1.000 and 1.005 count as straight.
        return Math.abs(dy1 / dx1 - dy2 / dx2) < 0.01F;
    }

    /**
     * Removes a point from each straight triple when one of the three has a non-zero type with
     * both the 0x80 and 0x20 bits set, then rebuilds the path.
     */
    private void removeRedundantPoints() {
        PointF2[] points = getPoints();
        if (points.length < 3) {
            return;
        }
        byte[] types = getPointTypes();
        LinkedList<PointF2> pointList = new LinkedList<>();
        LinkedList<Integer> typeList = new LinkedList<>();
        for (PointF2 point : points) {
            pointList.add(point);
        }
        for (byte type : types) {
            typeList.add(Integer.valueOf(type & 0xff));
        }
        // Checks the middle point first, then the first, then the third, and removes at most one
        // per window. i still advances, so the window after a removal covers shifted points.
        for (int i = 2; i < pointList.size(); i++) {
            if (isStraight(pointList.get(i), pointList.get(i - 1), pointList.get(i - 2))) {
                if (typeList.get(i - 1).intValue() != 0
                        && (typeList.get(i - 1).intValue() & 0x80) != 0
                        && (typeList.get(i - 1).intValue() & 0x20) != 0) {
                    pointList.remove(i - 1);
                    typeList.remove(i - 1);
                } else if (typeList.get(i - 2).intValue() != 0
                        && (typeList.get(i - 2).intValue() & 0x80) != 0
                        && (typeList.get(i - 2).intValue() & 0x20) != 0) {
                    pointList.remove(i - 2);
                    typeList.remove(i - 2);
                } else if (typeList.get(i).intValue() != 0 && (typeList.get(i).intValue() & 0x80) != 0
                        && (typeList.get(i).intValue() & 0x20) != 0) {
                    pointList.remove(i);
                    typeList.remove(i);
                }
            }
        }
        PointF2[] newPoints = new PointF2[pointList.size()];
        byte[] newTypes = new byte[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            newPoints[i] = pointList.get(i);
            newTypes[i] = typeList.get(i).byteValue();
        }
        setPathData(newPoints, newTypes);
    }

    void setPathData(PointF2[] pts, byte[] types) {
        setPathData(NumericValue.ofAll(pts), types);
    }

    /**
     * Clears the segments and replays the types. The low three bits choose the segment kind, the
     * 0x80 and 4 bits end the subpath, and the 0x20 bit sets a marker.
     */
    private void setPathData(NumericValue[] values, byte[] types) {
        if (values == null) {
            throw new ArgumentNullException2("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new ArgumentNullException3("Value of 'types' cannot be null");
        }
        if (values.length != types.length) {
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");
        }
        getPath().reset();
        // The first entry is forced to a move, and the caller's array is changed in place.
        if (types.length > 0 && (types[0] & 0xff & 7) != 0) {
            types[0] = 0;
        }
        for (int i = 0; i < values.length; i++) {
            // Low bits 0 mean move and 1 mean line. 3 needs three consecutive curve points. Other
            // values are skipped without adding a point.
            switch (types[i] & 0xff & 7) {
                case 0:
                    getPath().moveTo(values[i].getValue().floatValue(), values[i].getLimit().floatValue());
                    break;
                case 1:
                    getPath().lineTo(values[i].getValue().floatValue(), values[i].getLimit().floatValue());
                    break;
                case 3:
                    // Reads the two control points and the end point, advancing i past them. The
                    // flag bits are then read from the type of the end point.
                    if (i + 2 < values.length && (types[i + 1] & 0xff & 7) == 3 && (types[i + 2] & 0xff & 7) == 3) {
                        float cx1 = values[i].getValue().floatValue();
                        float cy1 = values[i].getLimit().floatValue();
                        i++;
                        float cx2 = values[i].getValue().floatValue();
                        float cy2 = values[i].getLimit().floatValue();
                        i++;
                        float endX = values[i].getValue().floatValue();
                        float endY = values[i].getLimit().floatValue();
                        getPath().curveTo(cx1, cy1, cx2, cy2, endX, endY);
                        break;
                    }
                    // An incomplete bezier leaves the path empty.
                    setPathData(new PointF2[0], new byte[0]);
                    return;
                default:
                    break;
            }
            // For example, types 0, 1, 1, 0x81 give a move, three lines, and an end mark on the
            // last point.
            if ((types[i] & 0xff & 0x80) != 0) {
                getPath().markSubpathEnd();
            }
            if ((types[i] & 0xff & 4) != 0) {
                getPath().markSubpathEnd();
            }
            if (i == values.length - 1 && values.length == types.length - 1) {
                if ((types[i + 1] & 0xff & 0x80) != 0) {
                    getPath().markSubpathEnd();
                }
                if ((types[i + 1] & 0xff & 4) != 0) {
                    getPath().markSubpathEnd();
                }
            }
            // The marker comes after the point is added, so the marked section includes this
            // point.
            if ((types[i] & 0xff & 0x20) != 0) {
                setMarkers();
            }
        }
    }

    /**
     * A null path gives null. Otherwise the MarkedPath builds the Shape.
     */
    public static Shape toShape(GraphicsPath path) {
        if (path == null) {
            return null;
        }
        return path.getPath().createShape();
    }

    /**
     * A GeneralPath goes through the GeneralPath-wrapping constructor, and any other Shape through
     * MarkedPath's Shape constructor. null gives null.
     */
    public static GraphicsPath fromShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof GeneralPath) {
            return new GraphicsPath((GeneralPath) shape);
        }
        return new GraphicsPath(new MarkedPath(shape));
    }

    /**
     * The values 0 to 4 match the move, line, quadratic, cubic and close codes of
     * java.awt.geom.PathIterator. The static block registers their names with EnumUtils.
     */
    public static final class PathSegType {
        public static final int SEG_MOVE_TO = 0;
        public static final int SEG_LINE_TO = 1;
        public static final int SEG_QUAD_TO = 2;
        public static final int SEG_CUBIC_TO = 3;
        public static final int SEG_CLOSE = 4;

        static {
            EnumUtils.register(new EnumUtils.EnumEntry(PathSegType.class, Integer.class) {
                {
                    addValue("SegMoveTo", (long) SEG_MOVE_TO);
                    addValue("SegLineTo", (long) SEG_LINE_TO);
                    addValue("SegQuadTo", (long) SEG_QUAD_TO);
                    addValue("SegCubicTo", (long) SEG_CUBIC_TO);
                    addValue("SegClose", (long) SEG_CLOSE);
                }
            });
        }
    }
}
