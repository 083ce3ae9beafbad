/*
 * Builds and edits a two-dimensional vector path whose data lives in a PathData base. Shapes,
 * polylines, cardinal splines, pies and text outlines are appended to it, and it answers bounds,
 * hit-test, flatten, warp, widen and split requests. Open shapes call takeNewFigure, which reads
 * and clears the newFigure flag, to decide whether they start a figure with a move or join the
 * current one. Closed shapes and figure-closing calls set the flag again. Point types use one byte
 * code: low three bits 0, 1 or 3 for move, line and cubic, with 0x80 or 4 closing the figure and
 * 0x20 ending it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PathBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontformat.FontFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.CurveTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathIterator2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PointTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.core.EnumBase;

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

public final class GraphicsPath extends PathBase implements DeepCloneable {
    /**
     * Fill mode as the caller gave it. Only 0 and 1 are also pushed to the PathData winding rule
     * through PathData.toWindingRule, so another value passed to the int constructor is kept here
     * while the winding rule stays at the PathData default.
     */
    private int fillMode = 0;
    /**
     * True when the next connectable shape must open a new figure with a move. It starts true, so
     * the first arc, curve, line or polyline never joins a line to nothing. takeNewFigure reads
     * and clears it; closed shapes, reset, finish, closeLastFigure and markNewFigure set it again.
     */
    private boolean newFigure = true;

    /**
     * flatten can replace the base through setBase, so code fetches the PathData through this
     * method each time instead of keeping an earlier reference.
     */
    public PathData getPath() {
        return (PathData) (getBase());
    }

    /**
     * Wraps an existing PathData as the base without touching fillMode or newFigure; deepClone and
     * the GeneralPath constructor rely on this.
     */
    private GraphicsPath(PathData value) {
        super(value);
    }

    private GraphicsPath(GeneralPath value) {
        super(new PathData(value));
    }

    public GraphicsPath() {
        this(0);
    }

    /**
     * Values other than 0 and 1 skip the winding-rule update but are still stored, and getFillMode
     * then reports the stored value.
     */
    public GraphicsPath(int fillMode) {
        this(new PathData());

        if (fillMode == 0 || fillMode == 1)
            getPath().setWindingRule(PathData.toWindingRule(fillMode));

        this.fillMode = fillMode;
    }

    public GraphicsPath(IntPoint2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * Unlike the public int constructor, this one sets the winding rule for any fillMode. It then
     * replays the points through setPathDataImpl, which may rewrite types[0] in the caller's
     * array.
     */
    GraphicsPath(PathPoint[] pts, byte[] types, int fillMode) {
        this(new PathData());

        getPath().setWindingRule(PathData.toWindingRule(fillMode));
        this.fillMode = fillMode;

        setPathDataImpl(pts, types);
    }

    public GraphicsPath(IntPoint2[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromIntPoints(pts), types, fillMode);
    }

    public GraphicsPath(FloatPoint[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromFloatPoints(pts), types, fillMode);
    }

    /**
     * Copies the PathData with its own deepClone and carries both flags over, so the clone joins
     * or starts its next shape exactly as this path would.
     */
    @Override
    public Object deepClone() {
        GraphicsPath clone = new GraphicsPath((PathData) getPath().deepClone());
        clone.fillMode = fillMode;
        clone.newFigure = newFigure;
        return clone;
    }

    /**
     * Every branch returns a value equal to the stored fillMode. When the PathData fill mode
     * differs, the field is returned; when they match, the switch returns that same number.
     */
    public int getFillMode() {
        int windingRule = getPath().getFillMode();

        if (windingRule != fillMode)
            return fillMode;

        switch (windingRule) {
            case 0:
                return 0;
            case 1:
                return 1;
        }

        return windingRule;
    }

    /**
     * Anything outside 0..1 is rejected before any state changes, so a failed call leaves both the
     * winding rule and the field as they were.
     */
    public void setFillMode(int value) {
        if (value < 0 || value > 1)
            throw new InvalidEnumArgumentException("value");

        getPath().setWindingRule(PathData.toWindingRule(value));

        fillMode = value;
    }

    /**
     * Builds a new GraphicsPathData view on every call. getPoints, getPointTypes and getPointCount
     * each go through it, so repeated calls repeat that work.
     */
    public GraphicsPathData getPathData() {
        return new GraphicsPathData(getPath());
    }

    /**
     * An empty path throws instead of returning an empty array. Code that may hold an empty path
     * checks getPointCount first, as finish and warp do.
     */
    public FloatPoint[] getPoints() {
        if (getPointCount() < 1)
            throw new ArgumentException("Parameter is invalid");
        return getPathData().getPoints();
    }

    /**
     * Same empty-path rule as getPoints. The view is built twice here, once for the check and once
     * for the result.
     */
    public byte[] getPointTypes() {
        if (getPathData().getPointTypes().length < 1)
            throw new ArgumentException("Parameter is invalid");
        return getPathData().getPointTypes();
    }

    /**
     * Counts by building the whole point array, so it costs as much as getPoints.
     */
    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(Rectangle2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * Maps both ends of the arc onto the ellipse with toEllipseAngle and passes their difference
     * to Arc2D as the extent. Both values are negated because Arc2D takes positive angles as
     * counter-clockwise. The arc joins the current figure unless takeNewFigure reports a pending
     * new figure.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {

        // Squared width-to-height ratio for toEllipseAngle. It is 1 for a circle, where the
        // conversion returns angles unchanged; width 200 and height 100 give 4.
        double aspectRatio = width / height;
        double ratio = aspectRatio * aspectRatio;

        double start = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath.toEllipseAngle(ratio, startAngle);
        // The extent is the converted end angle minus the converted start angle, so the sweep is
        // measured in converted space. With ratio 4, start 0 and sweep 45 give an extent of about
        // 63.43.
        double extent = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath.toEllipseAngle(ratio, (startAngle + sweepAngle))
                - start;
        Arc2D arc2D = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.OPEN);
        getPath().appendShape(arc2D, !takeNewFigure());

        // elliptic quarter arcs starting at 90 or 270 degrees get a degenerate curve at their end point
        if (width != height && (startAngle == 270 || startAngle == 90) && sweepAngle == 90) {
            FloatPoint lastPoint = getPath().getLastPoint();
            if (lastPoint != null)
                getPath().curveTo(lastPoint.getX(), lastPoint.getY(), lastPoint.getX(),
                        lastPoint.getY(), lastPoint.getX(), lastPoint.getY());
        }
    }

    /**
     * Scales an angle's tangent by the square root of aspectRatioSq. acos(1/sqrt(r·tan²+1)) equals
     * atan(sqrt(r)·|tan|), which lies in 0..90 degrees. The quadrant mirrors that value into
     * place, the sign is restored for negative input and whole turns are added back. Example with
     * r = 4: 135 gives a base of 63.43, and quadrant 1 turns it into 116.57.
     */
    static double toEllipseAngle(double aspectRatioSq, double eccentricAngle) {

        double tanE = Math.tan(Math.toRadians(eccentricAngle));
        double tanE2 = tanE * tanE;
        double result = Math.toDegrees(Math.acos(1 / Math.sqrt(aspectRatioSq * tanE2 + 1)));

        // The cast binds before the division, so the quadrant comes from the truncated angle.
        // Math.abs and the mask keep it in 0..3 for negative or multi-turn input: -120 gives
        // quadrant 1, and 450 gives 5, masked to 1.
        switch (Math.abs((int) eccentricAngle / 90) & 0x3) {
            case 0:
                break;
            case 1:
                result = 180 - result;
                break;
            case 2:
                result = 180 + result;
                break;
            case 3:
                result = 360 - result;
                break;
        }

        if (eccentricAngle < 0.0) {
            result = -result;
        }

        // Integer division drops the partial turn. With r = 1, 400 yields 40 plus 360, and -400
        // yields -40 minus 360; angles within one turn add nothing.
        return result + (int) eccentricAngle / 360 * 360;
    }

    public void addCurve(IntPoint2 pt1, IntPoint2 pt2, IntPoint2 pt3, IntPoint2 pt4) {
        addCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addCurve(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        addCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addCurve(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addCurve((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    /**
     * Appends one cubic segment. Like addLine and addArc, it joins the current figure unless a new
     * figure is pending.
     */
    public void addCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().appendShape(curve, !takeNewFigure());
    }

    /**
     * Requires 3n+1 points, such as 4, 7 or 10. The first four go through addCurve, so the
     * new-figure rule applies once, and each later group of three continues from the previous end
     * point. With 7 points, points 0..3 form the first curve and points 4..6 the second.
     */
    private void addBezierPoints(PathPoint[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        if (points.length < 4 || ((points.length % 3) != 1))
            throw new ArgumentException("points");

        addCurve(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());

        for (int i = 4; i < points.length; i += 3) {
            getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                    points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                    points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addBeziers(IntPoint2[] points) {
        addBezierPoints(PathPoint.fromIntPoints(points));
    }

    public void addBeziers(FloatPoint[] points) {
        addBezierPoints(PathPoint.fromFloatPoints(points));
    }

    /**
     * The ellipse is appended unconnected, and then newFigure is set, so the next connectable
     * shape starts its own figure instead of joining the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D ellipse = new Ellipse2D.Float(x, y, width, height);
        getPath().appendShape(ellipse, false);
        newFigure = true;
    }

    public void addEllipse(RectangleF2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(Rectangle2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Joins the current figure with this segment unless takeNewFigure reports a pending new
     * figure.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D line = new Line2D.Float(x1, y1, x2, y2);
        getPath().appendShape(line, !takeNewFigure());
    }

    public void addLine(IntPoint2 pt1, IntPoint2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Starts with a move when a new figure is pending or hasCurves() reports true; otherwise the
     * first point extends the current figure. takeNewFigure comes first in the condition, so the
     * flag is cleared even when hasCurves alone would decide.
     */
    private void addPolyline(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        if (takeNewFigure() || getPath().hasCurves()) {
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else {
            // continue the current figure, skipping a first point equal to the last one
            if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
                getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }

        // Every remaining point adds one line segment, so n points add up to n line segments after
        // the first point.
        for (int i = 1; i < points.length; i++) {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addPolyline(IntPoint2[] points) {
        addPolyline(PathPoint.fromIntPoints(points));
    }

    public void addPolyline(FloatPoint[] points) {
        addPolyline(PathPoint.fromFloatPoints(points));
    }

    /**
     * Builds the pie as an Arc2D.PIE in a scratch path, reorders its points, rewrites two point
     * types and appends the result as its own figure. Angles are converted with toEllipseAngle and
     * negated as in addArc.
     */
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double aspectRatio = width / height;
        double ratio = aspectRatio * aspectRatio;

        double start = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath.toEllipseAngle(ratio, startAngle);
        double extent = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath.toEllipseAngle(ratio, (startAngle + sweepAngle))
                - start;
        Arc2D arc2D = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.PIE);
        GraphicsPath tempGP = new GraphicsPath();
        tempGP.getPath().appendShape(arc2D, false);

        FloatPoint[] points = tempGP.getPoints();
        byte[] pointTypes = tempGP.getPointTypes();

        // move the last point to the front
        FloatPoint buf = points[points.length - 1];
        // Shifts every point one slot to the right, overwriting the last slot whose point buf
        // already holds. The types array is not shifted.
        for (int i = pointTypes.length - 1; i >= 1; i--) {
            points[i] = points[i - 1];
        }

        points[0] = buf;

        // The old first point, now in second place, is marked as a line point, type 1.
        pointTypes[1] = 1;
        // As an unsigned byte, -125 is 0x83. setPathDataImpl reads its low bits as 3, a cubic
        // point, and its 0x80 bit as a close.
        pointTypes[pointTypes.length - 1] = -125;

        // For a full-circle pie starting at 0, the first, second and last points are moved onto
        // the horizontal centre line. The cast truncates, so y 10 and height 25 give 22 rather
        // than 22.5.
        if (startAngle == 0 && sweepAngle % 360 == 0) {
            points[0].setY((int) (y + height / 2)); // first point, make start point equal to end point
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }

        // Rebuilt through the point-type constructor, which uses fill mode 0, and appended
        // unconnected. newFigure is then set so the pie stays a separate figure.
        PathData buf2 = new GraphicsPath(points, pointTypes).getPath();
        getPath().appendPath(buf2, false);

        newFigure = true;
    }

    public void addPie(Rectangle2 rect, float startAngle, float sweepAngle) {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
    }

    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * Opens a new figure with a move regardless of newFigure, closes it, and sets the flag. A last
     * point equal to the first is dropped only when there are more than three points: A, B, C, A
     * draws triangle ABC, while three points are all kept.
     */
    private void addPolygon(PathPoint[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        if (points.length < 3)
            throw new ArgumentException("Invalid parameter used.");

        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

        for (int i = 1; i < points.length; i++) {
            if (points.length > 3 && i == points.length - 1 && points[i].isSamePoint(points[0]))
                break;

            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }

        getPath().closeFigure();

        newFigure = true;
    }

    public void addPolygon(IntPoint2[] points) {
        addPolygon(PathPoint.fromIntPoints(points));
    }

    public void addPolygon(FloatPoint[] points) {
        addPolygon(PathPoint.fromFloatPoints(points));
    }

    /**
     * A zero or negative width or height adds nothing and leaves newFigure as it was. Otherwise
     * the corners go (x,y), (x+w,y), (x+w,y+h), (x,y+h), and the figure is closed.
     */
    public void addRectangle(float x, float y, float width, float height) {
        if (width <= 0 || height <= 0)
            return;

        getPath().moveTo(x, y);
        getPath().lineTo(x + width, y);
        getPath().lineTo(x + width, y + height);
        getPath().lineTo(x, y + height);
        getPath().closeFigure();

        newFigure = true;
    }

    public void addRectangle(RectangleF2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(Rectangle2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Only a null or empty array is rejected. Rectangles in it with no area are skipped by
     * addRectangle without error.
     */
    public void addRectangles(Rectangle2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (Rectangle2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Same rules as the integer overload: an empty array throws, and each zero-size entry is
     * skipped.
     */
    public void addRectangles(RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectangleF2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * The caller's connect request is dropped when a new figure is pending or either path reports
     * hasCurves(). takeNewFigure is evaluated first, so the pending flag is always consumed here.
     */
    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        if (takeNewFigure() || getPath().hasCurves() || addingPath.getPath().hasCurves())
            connect = false;
        getPath().appendPath(addingPath.getPath(), connect);
    }

    public FloatPoint getLastPoint() {
        return getPath().getLastPoint();
    }

    /**
     * Clears the data and sets newFigure again, so the next shape begins with a move.
     */
    public void reset() {
        getPath().clear();
        newFigure = true;
    }

    /**
     * Bounds with no transform and no pen widening.
     */
    public RectangleF2 getBounds9() {
        return getBounds10((Matrix2) null, (StrokePen) null);
    }

    public RectangleF2 getBounds11(Matrix2 matrix) {
        return getBounds10(matrix, null);
    }

    /**
     * PathData fills the holder and reports success. A false result becomes an ArgumentException
     * rather than an empty rectangle.
     */
    private RectangleF2 computeBounds(Matrix2 matrix, StrokePen pen) {
        Holder<RectangleF2> outRect = new Holder<RectangleF2>(new RectangleF2());

        if (getPath().computeBounds(outRect, matrix, pen)) {
            return outRect.value;
        }

        throw new ArgumentException();
    }

    /**
     * Compares the untransformed path bounds with the bounds of a fresh ClipRegion. If the path
     * reaches or passes the region's left or top edge, or is at least as wide or as tall, a copy
     * of the region bounds is returned and matrix and pen are ignored. Otherwise computeBounds
     * applies them.
     */
    public RectangleF2 getBounds10(Matrix2 matrix, StrokePen pen) {
        RectangleF2 bounds = new RectangleF2(new ClipRegion().getBounds());
        RectangleF2 pathBounds = new RectangleF2(getPath().getBounds2D());

        if (pathBounds.getX() <= bounds.getX() || pathBounds.getY() <= bounds.getY() || pathBounds.getWidth() >= bounds.getWidth() || pathBounds.getHeight() >= bounds.getHeight())
            return bounds.copy();

        return computeBounds(matrix, pen);
    }

    /**
     * Applies the matrix to every coordinate in place through its AffineTransform form; a null
     * matrix throws before anything changes.
     */
    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        } else {
            getPath().transform(matrix.toAffineTransform());
        }
    }

    public boolean isVisible(IntPoint2 point) {
        return isVisible(point.getX(), point.getY(), (GraphicsCanvas) null);
    }

    public boolean isVisible(FloatPoint point) {
        return isVisible(point.getX(), point.getY(), (GraphicsCanvas) null);
    }

    public boolean isVisible(int x, int y) {
        return isVisible(x, y, (GraphicsCanvas) null);
    }

    public boolean isVisible(float x, float y) {
        return isVisible(x, y, (GraphicsCanvas) null);
    }

    public boolean isVisible(IntPoint2 point, GraphicsCanvas pBGraphics) {
        return isVisible(point.getX(), point.getY(), pBGraphics);
    }

    public boolean isVisible(FloatPoint point, GraphicsCanvas pBGraphics) {
        return isVisible(point.getX(), point.getY(), pBGraphics);
    }

    /**
     * Forwards null rather than pBGraphics. The float overload does not read its canvas, so the
     * result is the same either way.
     */
    public boolean isVisible(int x, int y, GraphicsCanvas pBGraphics) {
        return isVisible((float) x, (float) y, (GraphicsCanvas) null);
    }

    /**
     * Rounds both coordinates to the nearest integer before the containment test, so (2.5, 3.4) is
     * tested as (3, 3).
     */
    public boolean isVisible(float x, float y, GraphicsCanvas pBGraphics) {
        return getPath().contains(Math.round(x), Math.round(y));
    }

    /**
     * Closes through closePath without touching newFigure, unlike closeLastFigure and finish.
     */
    public void close() {
        getPath().closePath();
    }

    /**
     * Uses the default tension 0.5, the same default the open-curve overloads use.
     */
    public void addClosedCurve(IntPoint2[] points) {
        addClosedCurve(points, 0.5f);
    }

    public void addClosedCurve(FloatPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    /**
     * Lays the points out as a ring of n + 3 pairs: the last point, all points, then the first two
     * again, so every point has neighbours on both sides for its tangent. For A, B, C the array is
     * C, A, B, C, A, B, and addBezierSegments draws A to B, B to C and C to A from a fresh move.
     */
    private void addClosedCurveImpl(PathPoint[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");

        if (points.length < 3)
            throw new ArgumentException("Value of 'points' is not valid");

        // The array is filled from its end backwards, and i reaches 0 exactly because n + 3 pairs
        // are written.
        float[] ilPoints = new float[(points.length + 3) * 2];

        int i = ilPoints.length;

        ilPoints[--i] = points[1].getY().floatValue();
        ilPoints[--i] = points[1].getX().floatValue();

        ilPoints[--i] = points[0].getY().floatValue();
        ilPoints[--i] = points[0].getX().floatValue();

        for (int j = points.length - 1; j >= 0; j--) {
            ilPoints[--i] = points[j].getY().floatValue();
            ilPoints[--i] = points[j].getX().floatValue();
        }

        ilPoints[--i] = points[points.length - 1].getY().floatValue();
        ilPoints[--i] = points[points.length - 1].getX().floatValue();

        // Never connects to an earlier figure. closeLastFigure then closes the ring and sets
        // newFigure.
        addBezierSegments(ilPoints, false, tension);
        closeLastFigure();
    }

    public void addClosedCurve(IntPoint2[] points, float tension) {
        addClosedCurveImpl(PathPoint.fromIntPoints(points), tension);
    }

    public void addClosedCurve(FloatPoint[] points, float tension) {
        addClosedCurveImpl(PathPoint.fromFloatPoints(points), tension);
    }

    public void addCurve(IntPoint2[] points) {
        addCurve(points, 0.5f);
    }

    public void addCurve(FloatPoint[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * Covers the whole array: offset 0 and n − 1 segments. An array with fewer than two points
     * fails the length check in the overload before the segment check.
     */
    private void addCurveImpl(PathPoint[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");

        addCurveImpl(points, 0, points.length - 1, tension);
    }

    public void addCurve(IntPoint2[] points, float tension) {
        addCurveImpl(PathPoint.fromIntPoints(points), tension);
    }

    public void addCurve(FloatPoint[] points, float tension) {
        addCurveImpl(PathPoint.fromFloatPoints(points), tension);
    }

    /**
     * Checks run in order: null, fewer than two points, no segments, negative offset, then a range
     * past the last point. With 4 points, offset 1 and 2 segments pass because 1 + 2 < 4, but
     * offset 2 and 2 segments fail.
     */
    private void addCurveImpl(PathPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");

        if (points.length < 2)
            throw new ArgumentException("Value of 'points' is not valid");

        if (numberOfSegments <= 0)
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");

        if (offset < 0)
            throw new ArgumentException("Value of 'offset' is not valid");

        if (offset + numberOfSegments >= points.length)
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");

        // Holds the points of the range plus one neighbour pair at each end, pointCount + 2 pairs
        // in all.
        int pointCount = numberOfSegments + 1;
        int i = pointCount * 2 + 4;
        float[] ilPoints = new float[i];

        // fill the coordinates backwards, with one neighbour point on each side where available
        int j = offset + pointCount;
        // With no point after the range, the last point is written twice so it serves as its own
        // following neighbour.
        if (j == points.length) {
            j--;
            ilPoints[--i] = points[j].getY().floatValue();
            ilPoints[--i] = points[j].getX().floatValue();
        }

        for (; i > 0 && j >= 0; j--) {
            ilPoints[--i] = points[j].getY().floatValue();
            ilPoints[--i] = points[j].getX().floatValue();
        }

        // Space left over means the range started at index 0, so the first point stands in for the
        // missing earlier neighbour. A, B, C with offset 0 and 2 segments give A, A, B, C, C; A,
        // B, C, D with offset 1 and 1 segment give A, B, C, D, and only B to C is drawn.
        if (i > 0) {
            ilPoints[1] = points[0].getY().floatValue();
            ilPoints[0] = points[0].getX().floatValue();
        }

        // Joins the current figure only when no new figure is pending and hasCurves() is false.
        // takeNewFigure is called first, so the flag is cleared either way.
        addBezierSegments(ilPoints, !takeNewFigure() && !getPath().hasCurves(), tension);
    }

    public void addCurve(IntPoint2[] points, int offset, int numberOfSegments, float tension) {
        addCurveImpl(PathPoint.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurve(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurveImpl(PathPoint.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    // coords holds x/y pairs; the first and last pair only serve as tangent neighbours
    private void addBezierSegments(float[] coords, boolean connect, float tension) {
        // Distance factor for the control points: a third of the tension, about 0.1667 for the
        // default 0.5.
        float scale = tension / 3.0f;

        // The first real point is joined by a line when connecting and it differs from the last
        // point, left as is when equal, and opened with a move when not connecting.
        if (connect) {
            if (coords[2] != getLastPoint().getX() || coords[3] != getLastPoint().getY()) {
                getPath().lineTo(coords[2], coords[3]);
            }
        } else {
            getPath().moveTo(coords[2], coords[3]);
        }

        // The tangent at each point is its next neighbour minus its previous one. The outgoing
        // control lies scale times that tangent after the point, and the incoming control of the
        // next point lies the same way before it. Example: neighbours (0,0) and (20,10) around
        // (10,0), tension 0.5, give an outgoing control near (13.33, 1.67).
        float tangentX = coords[4] - coords[0];
        float tangentY = coords[5] - coords[1];
        float control1X = coords[2] + scale * tangentX;
        float control1Y = coords[3] + scale * tangentY;

        // end stops the loop before the trailing neighbour pair, so one segment is drawn to each
        // real point after the first.
        int end = coords.length - 4;
        for (int i = 2; i < end; i += 2) {
            float nextTangentX = coords[i + 4] - coords[i];
            float nextTangentY = coords[i + 5] - coords[i + 1];
            float control2X = coords[i + 2] - scale * nextTangentX;
            float control2Y = coords[i + 3] - scale * nextTangentY;

            getPath().curveTo(control1X, control1Y, control2X, control2Y, coords[i + 2], coords[i + 3]);

            // Keeps this end point's outgoing control for the next segment, so both segments use
            // the same tangent at the joint.
            control1X = coords[i + 2] + scale * nextTangentX;
            control1Y = coords[i + 3] + scale * nextTangentY;
        }
    }

    /**
     * The origin overloads pass infinite width and height so the layout has no bounding box. All
     * overloads pass unit 2 and lead to addStringImpl.
     */
    public void addString(String s, FontFamily family, int style, float emSize, IntPoint2 origin, FontOptions format) {
        addStringImpl(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, FloatPoint origin, FontOptions format) {
        addStringImpl(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * The rectangle overloads pass the rectangle as the layout box.
     */
    public void addString(String s, FontFamily family, int style, float emSize, Rectangle2 layoutRect, FontOptions format) {
        addStringImpl(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, RectangleF2 layoutRect, FontOptions format) {
        addStringImpl(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, IntPoint2 origin, FontOptions format,
            boolean legacyLayout) {
        addStringImpl(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, legacyLayout);
    }

    public void addString(String s, FontFamily family, int style, float emSize, FloatPoint origin, FontOptions format,
            boolean legacyLayout) {
        addStringImpl(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, legacyLayout);
    }

    public void addString(String s, FontFamily family, int style, float emSize, Rectangle2 layoutRect, FontOptions format,
            boolean legacyLayout) {
        addStringImpl(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, legacyLayout);
    }

    public void addString(String s, FontFamily family, int style, float emSize, RectangleF2 layoutRect, FontOptions format,
            boolean legacyLayout) {
        addStringImpl(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, legacyLayout);
    }

    private void addStringImpl(String s, FontFamily family, float emSize, int style, int unit, float x, float y,
            float width, float height, FontOptions format) {
        addStringImpl(s, family, emSize, style, unit, x, y, width, height, format, false);
    }

    /**
     * Strips NUL characters, resolves a font for the text through FontHelper2 and builds the
     * outline. A size of zero or less uses a 0.0001 font and skips the enlarged route. Otherwise
     * emSize becomes the resolved font's size, and fonts 128 times larger are prepared.
     */
    private void addStringImpl(String s, FontFamily family, float emSize, int style, int unit, float x, float y,
            float width, float height, FontOptions format, boolean legacyLayout) {
        if (s == null) {
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        String text = s.replaceAll("\0", "");
        PortableFont scaledBaseFont = null;
        PortableFont scaledResolvedFont = null;
        int scale = 128;
        PortableFont baseFont;
        String preparedText;
        PortableFont resolvedFont;

        if (emSize <= 0) {
            PortableFont font = new PortableFont(family, 0.0001f, style, unit);
            baseFont = font;
            preparedText = FontHelper2.adaptText(font, FontHelper2.prepareText(font.getFontInfo(), text));
            resolvedFont = FontHelper2.resolveFont(font, preparedText);
        } else {
            PortableFont font = new PortableFont(family, emSize, style, unit);
            baseFont = font;
            preparedText = FontHelper2.adaptText(font, FontHelper2.prepareText(font.getFontInfo(), text));
            resolvedFont = FontHelper2.resolveFont(font, preparedText);
            emSize = resolvedFont.getSize();
            scaledResolvedFont = new PortableFont(resolvedFont.getFamily(), emSize * scale, style, unit);
            scaledBaseFont = new PortableFont(baseFont.getFamily(), baseFont.getSize() * scale, style, unit);
        }

        // small text is laid out enlarged and scaled back down afterwards
        if (scaledResolvedFont != null && emSize < 80.0f) {
            // Below 80, the outline is built at 128 times the size, with the layout box scaled the
            // same, and then shrunk by 1/128 (0.0078125). For example, size 10 is laid out at
            // 1280. Infinite widths and heights stay infinite under this scaling.
            GraphicsPath scaledPath = new GraphicsPath();
            scaledPath.addTextOutline(null, FontFormatter.adjustFont(scaledResolvedFont, format, 4), scaledBaseFont,
                    preparedText, x * scale, y * scale, width * scale, height * scale, format);
            scaledPath.transform(new Matrix2(1.0f / scale, 0.0f, 0.0f, 1.0f / scale, 0.0f, 0.0f));
            // appendPath adds the shrunk outline without connecting and then ends the figure.
            appendPath(scaledPath);
        } else {
            addTextOutline(null, FontFormatter.adjustFont(resolvedFont, format, 4), baseFont, preparedText,
                    x, y, width, height, format);
        }
    }

    private void addTextOutline(GraphicsPath source, PortableFont font, PortableFont baseFont, String text, float x,
            float y, float width, float height, FontOptions format) {
        buildTextOutline(false, source, font, baseFont, text, x, y, width, height, format);
    }

    /**
     * Appends glyph outlines to this path, or to a new one when newPath is true, and returns that
     * target. The layout's transform is applied afterwards only to coordinates added by this call.
     */
    private GraphicsPath buildTextOutline(boolean newPath, GraphicsPath source, PortableFont font, PortableFont baseFont,
            String text, float x, float y, float width, float height, FontOptions format) {
        GraphicsPath target = newPath ? new GraphicsPath() : this;
        // Identity transform with antialiasing and fractional metrics switched on, as the
        // FontRenderContext constructor arguments specify.
        FontRenderContext context = new FontRenderContext(null, true, true);
        LayoutContext layout = new LayoutContext(null, text, font, baseFont, context, format, width, height, false);

        int typeCount = target.getPath().getTypeCount();
        // coordOffset, typeCount * 2, is taken before anything is appended, so the later
        // transformCoords call starts right after the existing coordinates.
        int coordOffset = typeCount * 2;
        if (coordOffset > 0) {
            target.getPath().ensureCapacity(typeCount);
        }

        // With no source, each glyph run from the layout is appended unconnected until nextRun
        // returns null; with a source, that path is added instead.
        if (source == null) {
            // italic fonts without a slanted design get an oblique outline
            boolean synthesizeItalic = font.isItalic() && font.toAwtFont().getItalicAngle() == 0.0f;
            for (GlyphRun run = layout.nextRun(); run != null; run = layout.nextRun()) {
                Shape shape = synthesizeItalic ? run.getObliqueOutline(x, y, font) : run.getOutline(x, y);
                target.getPath().appendShape(shape, false);
            }
        } else {
            target.addPath(source, false);
        }

        target.endFigure();

        AffineTransform transform = layout.getTransform();
        // When the layout has no transform, the coordinates stay as laid out.
        if (transform != null) {
            target.getPath().transformCoords(transform, coordOffset, target.getPath().getCoordCount() - coordOffset);
        }

        return target;
    }

    /**
     * Copies the given path into an empty scratch path, then adds that copy and ends the figure.
     * Both addPath calls pass connect false, so the text does not join an earlier figure.
     */
    private void appendPath(GraphicsPath path) {
        GraphicsPath buffer = new GraphicsPath();

        int typeCount = getPath().getTypeCount();
        if (typeCount * 2 > 0) {
            getPath().ensureCapacity(typeCount);
        }

        buffer.addPath(path, false);
        addPath(buffer, false);
        endFigure();
    }

    public void clearFigures() {
        getPath().clearFigures();
    }

    /**
     * An empty path returns at once without setting newFigure. Otherwise the subpath is finished
     * before newFigure is set.
     */
    public void finish() {
        if (getPointCount() < 1)
            return;

        PathData path = getPath();
        path.finishSubpath();

        // Make sure that the figure is still closed
        if (!path.hasCurves())
            path.closeFigure();

        newFigure = true;
    }

    /**
     * Sets newFigure even when the path has no point types, so the next shape begins with a move.
     */
    public void closeLastFigure() {
        if (getPathData().getPointTypes().length > 0) {
            // Force the last figure to be closed
            getPath().closeFigure();
        }

        newFigure = true;
    }

    public void flatten() {
        flatten((Matrix2) null, 0.25f);
    }

    public void flatten(Matrix2 matrix) {
        flatten(matrix, 0.25f);
    }

    /**
     * The matrix is converted before the validity check, and an invalid path returns unchanged.
     * Otherwise the base is replaced by new PathData built from PathData's iterator for that
     * transform and flatness.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform at = null;
        if (matrix != null)
            at = matrix.toAffineTransform();

        if (!isValid())
            return;

        PathIterator2 iterator = (PathIterator2) getPath().getPathIterator(at, flatness);
        appendIterator(iterator);
    }

    /**
     * Builds new PathData from the iterator without connecting, with this path's winding rule,
     * then makes it the base of this path.
     */
    private void appendIterator(PathIterator2 iterator) {
        PathData data = new PathData();
        data.setWindingRule(getPath().getWindingRule());
        data.appendIterator(iterator, false);
        setBase(data);
    }

    public boolean isOutlineVisible(IntPoint2 point, StrokePen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(FloatPoint point, StrokePen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, null);
    }

    public boolean isOutlineVisible(int x, int y, StrokePen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(float x, float y, StrokePen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(IntPoint2 point, StrokePen pen, GraphicsCanvas pBGraphics) {
        return isOutlineVisible(point.getX(), point.getY(), pen, pBGraphics);
    }

    public boolean isOutlineVisible(FloatPoint point, StrokePen pen, GraphicsCanvas pBGraphics) {
        return isOutlineVisible(point.getX(), point.getY(), pen, pBGraphics);
    }

    public boolean isOutlineVisible(int x, int y, StrokePen pen, GraphicsCanvas pBGraphics) {
        return isOutlineVisible((float) x, (float) y, pen, pBGraphics);
    }

    /**
     * Strokes the path with the pen narrowed by 0.5 and tests the rounded point against that
     * stroked outline; a pen of width 3 is tested as width 2.5. The path is also drawn on the
     * caller's canvas, or on one over a 1×1 bitmap, with int state D set to 2.
     */
    private static boolean isOutlineVisibleImpl(GraphicsPath path, float x, float y, StrokePen pen, GraphicsCanvas pBGraphics) {
        if (path == null || pen == null)
            throw new ArgumentNullException();

        float fix = 0.5f;
        GraphicsCanvas g;
        GraphicsState oldPaint = null;
        int intStateD = 2;
        // With the caller's canvas, its back buffer and int state D are saved so they can be
        // restored after the draw.
        if (pBGraphics != null) {
            g = pBGraphics;
            oldPaint = pBGraphics.getBackBuffer();
            intStateD = g.getIntStateD();
        } else {
            g = GraphicsCanvas.forSurface(new Bitmap(1, 1));
        }

        g.setIntStateD(2);

        StrokePen clipPen = new StrokePen(pen.getBrush(), pen.getWidth() - fix);
        g.drawPath(clipPen, path);
        java.awt.Shape shape = clipPen.createStrokedShape(PathConverter.toShape(path.getPath()));
        // Rounds to the nearest integer point, so (4.5, 7.2) is tested as (5, 7).
        boolean result = shape.contains(Math.round(x), Math.round(y));

        // Only the caller's canvas is restored: its paint is set from the saved back buffer and
        // its int state D is put back.
        if (pBGraphics != null) {
            pBGraphics.setPaint3(oldPaint);
            g.setIntStateD(intStateD);
        }

        return result;
    }

    /**
     * Checks the pen here with its parameter name; the static helper checks it again together with
     * the path.
     */
    public boolean isOutlineVisible(float x, float y, StrokePen pen, GraphicsCanvas pBGraphics) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        GraphicsPath path = this;

        return isOutlineVisibleImpl(path, x, y, pen, pBGraphics);
    }

    public void endFigure() {
        getPath().endFigure();
    }

    /**
     * Makes the next arc, curve, line, polyline or path add start its own figure instead of
     * joining the current one.
     */
    public void markNewFigure() {
        newFigure = true;
    }

    /**
     * Read and clear: each connectable add calls it once, so a pending new figure affects only the
     * next such shape.
     */
    private boolean takeNewFigure() {
        boolean ret = newFigure;
        newFigure = false;
        return ret;
    }

    /**
     * These overloads default to warp mode 0 and flatness 0.25, and each passes a copy of srcRect.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode) {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    public boolean isValid() {
        return getPath().isValid();
    }

    /**
     * With hasCurves() false, the result is true at once. Otherwise a start type (0) whose
     * predecessor lacks the 0x80 bit reveals an open figure, so only a figure followed by another
     * start is found. Types 0, 1, 1, 0, 1 give true, while 0, 1, 1 give false.
     */
    public boolean hasOpenFigure() {
        if (!getPath().hasCurves())
            return true;

        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            if (types[i] == 0
                    && (types[i - 1] & 0x80) == 0)
                return true; // a figure start right after a figure that was not closed
        }

        return false;
    }

    /**
     * An empty path gives false and hasCurves() true gives true without scanning. Otherwise the
     * method looks for any type carrying the 0x80 close bit.
     */
    public boolean hasCloseMarkers() {
        if (getPointCount() == 0)
            return false;

        if (getPath().hasCurves())
            return true;

        byte[] types = getPointTypes();
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0)
                return true;
        }

        return false;
    }

    /**
     * Walks closed figures, meaning runs ending at a type with the 0x80 bit. It returns true when
     * any three consecutive points of one are not degenerate within 0.499. Figures under three
     * points are skipped, and a trailing run without the close bit is not examined.
     */
    boolean hasCurvedFigure() {
        if (!getPath().hasCurves())
            return false;

        byte[] pointTypes = getPointTypes();
        FloatPoint[] points = getPoints();

        int subpathLast;
        int subpathStart = 0;

        for (int i = 0; i < pointTypes.length; i++) {
            if ((pointTypes[i] & 0x80) != 0) {
                subpathLast = i;
                if (subpathLast - subpathStart < 2) {
                    subpathStart = i + 1;
                    continue;
                }
                // a closed figure counts as curved once three consecutive points are not near collinear
                for (int c = subpathStart; c + 2 <= subpathLast; c++) {
                    if (!PointGeometry.isDegenerateTriangle(points[c], points[c + 1], points[c + 2], 0.499f))
                        return true;
                }
                subpathStart = i + 1;
            }
        }

        return false;
    }

    /**
     * Early exits run in order: missing or empty destPoints throw, an empty path returns, and an
     * unknown mode or single point clears the path. A negative source size returns unchanged, an
     * empty source empties the path, and fewer than three destination points reset the figure and
     * only apply the matrix.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int warpMode, float flatness) {
        if (destPoints == null)
            throw new ArgumentNullException("destPoints");

        if (destPoints.length < 1)
            throw new ArgumentException("destPoints");

        int pointCount = getPointCount();
        if (pointCount == 0)
            return;

        if (warpMode != 0 && warpMode != 1 || pointCount == 1) {
            reset();
            return;
        }

        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0)
            return;

        if (srcRect.isEmpty()) {
            getPath().setEmpty();
            return;
        }

        if (destPoints.length < 3) {
            getPath().resetFigure();

            if (matrix != null)
                transform(matrix);

            return;
        }

        // At least three destination points exist here, so the quadrilateral always comes from
        // buildParallelogramRotated on the first three; further points are not read.
        FloatPoint[] points = destPoints;
        if (points.length >= 3) {
            points = PointGeometry.buildParallelogramRotated(
                    destPoints[0],
                    destPoints[1],
                    destPoints[2]);
        }

        points = PointGeometry.orderQuadrilateral(points[0], points[1], points[2], points[3]);

        // Width is the distance from corner 0 to corner 1 and height from corner 1 to corner 2,
        // after orderQuadrilateral has set the corner order. The two angles are taken from corner
        // 0 toward corners 1 and 3.
        double destWidth = PointGeometry.distance(points[0], points[1]);
        double destHeight = PointGeometry.distance(points[1], points[2]);
        double destAngle = PointGeometry.angleBetween(points[0], points[1]);
        double destSide = PointGeometry.angleBetween(points[0], points[3]);

        // The path's current bounds, with a zero width or height replaced by 1 so the scale ratios
        // below stay finite.
        RectangleF2 srcTargetRect = new RectangleF2(
                (float) getBase().getBounds2D().getX(),
                (float) getBase().getBounds2D().getY(),
                (float) getBase().getBounds2D().getWidth() == 0 ? 1 : (float) getBase().getBounds2D().getWidth(),
                (float) getBase().getBounds2D().getHeight() == 0 ? 1 : (float) getBase().getBounds2D().getHeight());

        // gp is a rectangle over the path bounds, scaled by srcRect's size over those bounds and
        // then shifted. Bounds (10,10,50,20) and srcRect (0,0,100,40) scale by 2 in both axes to
        // (20,20,100,40). The translations by (-20,-20) and (0,0) then bring it to (0,0,100,40).
        GraphicsPath gp = new GraphicsPath();
        gp.addRectangle(srcTargetRect);

        Matrix2 scaleMatrix = new Matrix2();
        double scaleWidth = srcTargetRect.getWidth() / srcRect.getWidth();
        double scaleHeight = srcTargetRect.getHeight() / srcRect.getHeight();
        scaleMatrix.scale((float) (1 / scaleWidth), (float) (1 / scaleHeight));
        gp.transform(scaleMatrix);

        Matrix2 translateMatrix = new Matrix2();
        translateMatrix.translate(-(float) (srcTargetRect.getX() * 1 / scaleWidth), -(float) (srcTargetRect.getY() * 1 / scaleHeight));
        translateMatrix.translate(-(-(float) srcRect.getX() * 1), -(-(float) srcRect.getY() * 1));
        gp.transform(translateMatrix);

        // Snapshot of the points to map. getPoints cannot throw here because an empty path already
        // returned.
        FloatPoint[] figurePoints = getPoints();

        // Mode 0 maps each point with PointTransform from gp's bounds into the quadrilateral given
        // by corner 0, the side lengths and the angles. The path is rebuilt with the old types,
        // then flattened with the caller's matrix, and a flatness outside 0..1 becomes 0.5.
        if (warpMode == 0) {
            for (int i = 0; i < figurePoints.length; i++) {
                figurePoints[i] = PointTransform.transformPoint(
                        gp.getBounds9(),
                        points[0],
                        destWidth,
                        destHeight,
                        destAngle,
                        destSide,
                        figurePoints[i]);
            }

            setPathData(figurePoints, getPointTypes());
            flatten(matrix, flatness < 0 || flatness > 1 ? 0.5f : flatness);
        } else {
            FloatPoint[] warpedPoints = getPoints();
            CurveTransform quadTransform = new CurveTransform(
                gp.getBounds9().getLeft(),
                gp.getBounds9().getTop(),
                gp.getBounds9().getRight(),
                gp.getBounds9().getBottom(),
                new float[]{
                    points[0].getX(), points[0].getY(),
                    points[1].getX(), points[1].getY(),
                    points[2].getX(), points[2].getY(),
                    points[3].getX(), points[3].getY(),
                }
            );

            for (int i = 0; i < warpedPoints.length; i++) {
                warpedPoints[i] = quadTransform.apply(warpedPoints[i]);
            }

            setPathData(warpedPoints, getPointTypes());

            if (matrix != null)
                transform(matrix);

            flatten(new Matrix2(), flatness < 0 || flatness > 1 ? 0.5f : flatness);
        }
    }

    /**
     * Uses no matrix and the default flatness 2/3, about 0.667.
     */
    public void widen(StrokePen pen) {
        widen(pen, null);
    }

    public void widen(StrokePen pen, Matrix2 matrix) {
        widen(pen, matrix, 2f / 3f);
    }

    /**
     * Cuts the path at every type that is exactly 0 and returns one new path per figure, built
     * from copied points with fill mode 0. Fewer than two points, or a single start, return one
     * deep clone; no zero type at all gives an empty array. Types 0, 1, 1, 0, 1 give paths of
     * three and two points.
     */
    public GraphicsPath[] split(boolean preserveCurves) {
        if (getPath().getPointCount() < 2) {
            return new GraphicsPath[]{(GraphicsPath) deepClone()};
        }

        byte[] pathPointType = getPointTypes();

        int[] figureStartIndexes = new int[pathPointType.length];
        int counter = 0;

        // Find all indexes where subpath start
        for (int i = 0; i < pathPointType.length; i++) {
            if (pathPointType[i] == 0)
                figureStartIndexes[counter++] = i;
        }

        if (counter == 1)
            return new GraphicsPath[]{(GraphicsPath) deepClone()}; // a single figure, same as the original

        FloatPoint[] pathPoints = getPoints();

        List<GraphicsPath> paths = new ArrayList<GraphicsPath>();

        for (int i = 0; i < counter; i++) {
            // A figure runs up to the next start index; the last figure runs to the end of the
            // types array.
            int length = (i == counter - 1) ? pathPointType.length - figureStartIndexes[i] : figureStartIndexes[i + 1] - figureStartIndexes[i];
            byte[] types = new byte[length];
            FloatPoint[] pts = new FloatPoint[length];

            for (int k = 0; k < length; k++) {
                pts[k] = pathPoints[figureStartIndexes[i] + k].copy();
                types[k] = pathPointType[figureStartIndexes[i] + k];
            }

            GraphicsPath gp = new GraphicsPath(pts, types);

            // preserveCurves true throws once the first figure is built, so only false returns
            // split paths when there are two or more figures.
            if (preserveCurves)
                throw new NotImplementedException();

            paths.add(gp);
        }

        return paths.toArray(new GraphicsPath[0]);
    }

    /**
     * An empty path is left as it is, and a single point throws OutOfMemoryException. Otherwise
     * PathRenderer.composePath widens this path with the pen, matrix and flatness.
     */
    public void widen(StrokePen pen, Matrix2 matrix, float flatness) {
        if (pen == null)
            throw new ArgumentNullException("pen");

        if (getPointCount() == 0)
            return;

        if (getPointCount() <= 1)
            throw new OutOfMemoryException("Path count must be greater than 1");

        PathRenderer.composePath(this, pen, matrix, flatness);
    }

    void setPathData(FloatPoint[] pts, byte[] types) {
        setPathDataImpl(PathPoint.fromFloatPoints(pts), types);
    }

    /**
     * Clears the base and replays the points by the low three bits of each type. 0 moves and 1
     * draws a line; 3 starts a cubic that needs two more type-3 points and consumes all three.
     * Values 2 and 4 to 7 add no point. Types 0, 1, 1, 0x81 give a closed four-point figure.
     */
    private void setPathDataImpl(PathPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        getPath().clear();

        // A first type that is not a move is rewritten to 0 in the caller's array, so a non-empty
        // replay always opens with a move.
        if (types.length > 0 && (types[0] & 0xff & 7) != 0)
            types[0] = 0;

        for (int i = 0; i < pts.length; i++) {

            switch (types[i] & 0xff & 7) {
                case 0:
                    getPath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case 1:
                    getPath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case 3:
                    if (i + 2 < pts.length && (types[i + 1] & 0xff & 7) == 3 && (types[i + 2] & 0xff & 7) == 3) {
                        getPath().curveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue(),
                                pts[++i].getX().floatValue(), pts[i].getY().floatValue(),
                                pts[++i].getX().floatValue(), pts[i].getY().floatValue());

                    } else {
                        // An incomplete cubic triple empties the whole path, including figures
                        // already replayed, because this call with empty arrays clears the base.
                        setPathData(new FloatPoint[0], new byte[0]);
                        return;
                    }
                    break;
            }

            // After a cubic, i points at its third point, so the close and end bits are read from
            // that point's type. When both 0x80 and 4 are set, closeFigure runs twice.
            if ((types[i] & 0xff & 0x80) != 0)
                getPath().closeFigure();

            if ((types[i] & 0xff & 4) != 0)
                getPath().closeFigure();

            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xff & 0x80) != 0)
                    getPath().closeFigure();

                if ((types[i + 1] & 0xff & 4) != 0)
                    getPath().closeFigure();
            }

            // The 0x20 bit ends the figure through endFigure after any close.
            if ((types[i] & 0xff & 0x20) != 0)
                endFigure();
        }
    }

    /**
     * A null path gives null; otherwise PathData builds the Shape.
     */
    public static Shape toShape(GraphicsPath pathData) {
        if (pathData == null)
            return null;
        return pathData.getPath().toShape();
    }

    /**
     * A GeneralPath goes through the private GeneralPath constructor; any other shape is converted
     * by PathData's Shape constructor. A null shape gives null.
     */
    public static GraphicsPath fromShape(Shape shape) {
        if (shape == null)
            return null;

        if (shape instanceof GeneralPath)
            return new GraphicsPath((GeneralPath) shape);
        else
            return new GraphicsPath(new PathData(shape));
    }

    /**
     * The values match the codes setPathDataImpl uses: 0 move, 1 line, 3 cubic, and 4 as a close
     * bit.
     */
    public static final class SegmentType extends EnumBase {
        public static final int MoveTo =
                0;
        public static final int LineTo =
                1;
        public static final int QuadTo =
                2;
        public static final int CubicTo =
                3;
        public static final int Close =
                4;

        static {
            // Registers the five constants with EnumBase under names prefixed with Seg. The
            // anonymous builder's instance initializer adds them in value order.
            register(
                    new EnumBase.EnumTypeBuilder(SegmentType.class, Integer.class) {
                        {
                            addConstant("SegMoveTo", 0L);
                            addConstant("SegLineTo", 1L);
                            addConstant("SegQuadTo", 2L);
                            addConstant("SegCubicTo", 3L);
                            addConstant("SegClose", 4L);
                        }
                    });
        }
    }
}
