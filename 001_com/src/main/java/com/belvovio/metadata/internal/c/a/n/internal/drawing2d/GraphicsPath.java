package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.ShapePathIterator;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.PathInfo;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.ShapeUtils;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.MatrixUtils;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.PathPoint;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.PointTransform;
import com.belvovio.metadata.internal.core.adapter.netport.internal.geometry.Atan2Function;
import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.core.adapter.netport.internal.textlayout.TextLayout2;
import com.belvovio.metadata.internal.core.adapter.netport.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.core.adapter.netport.internal.util.Holder;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ManagedFont;
import com.belvovio.metadata.internal.core.adapter.netport.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.core.adapter.netport.internal.drawing.NativeWrapper;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.core.adapter.netport.system.exceptions.OutOfMemoryException;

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

/**
 * Represents a series of connected lines and curves.
 */
public final class GraphicsPath extends NativeWrapper implements DeepCloneable {
    /**
     * Fill mode kept by this class. getFillMode returns it whenever it differs from the native
     * mode, and setFillMode updates it together with the native mode.
     */
    private int fillMode = 0;
    /**
     * Pending request that the next added shape start a new figure rather than connect to the last
     * one. It is cleared by takeNewFigure.
     */
    private boolean newFigure = true;

    public PathInfo getNativePath() {
        return (PathInfo) getNative();
    }

    private GraphicsPath(PathInfo nativePath) {
        super(nativePath);
    }

    private GraphicsPath(GeneralPath nativePath) {
        super(new PathInfo(nativePath));
    }

    /**
     * Initializes a new instance of the GraphicsPath class using the default fill mode.
     */
    public GraphicsPath() {
        this(0);
    }

    /**
     * Initializes a new instance of the GraphicsPath class with the specified fill mode.
     *
     * @param fillMode The fill mode of the new GraphicsPath.
     */
    public GraphicsPath(int fillMode) {
        this(new PathInfo());
        // verify that the value for this enumeration is within the valid range
        if (fillMode == 0 || fillMode == 1) {
            this.getNativePath().setFillMode(PathInfo.fillModeOf(fillMode));
        }

        this.fillMode = fillMode;
    }

    /**
     * Initializes a new instance of the GraphicsPath class with the specified IntPoint array and byte type array.
     *
     * @param pts   An array of IntPoint that defines the coordinates of the path.
     * @param types A byte array that specifies the type of path to generate for the coordinates in the pts parameter.
     */
    public GraphicsPath(IntPoint[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * Initializes a new instance of the GraphicsPath class with the specified PointF2 array and byte type array.
     *
     * @param pts   An array of PointF2 that defines the coordinates of the path.
     * @param types A byte array that specifies the type of path to generate for the coordinates in the pts parameter.
     */
    public GraphicsPath(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    GraphicsPath(PathPoint[] pts, byte[] types, int fillMode) {
        this(new PathInfo());

        this.getNativePath().setFillMode(PathInfo.fillModeOf(fillMode));
        this.fillMode = fillMode;

        applyPathData(pts, types);
    }

    /**
     * Initializes a new instance of the GraphicsPath class with the specified IntPoint array, byte type
     * array, and fill mode.
     *
     * @param pts      An array of IntPoint that defines the coordinates of the path.
     * @param types    A byte array that specifies the type of path to generate for the coordinates in the pts parameter.
     * @param fillMode The fill mode that specifies how the interior of this path is filled.
     */
    public GraphicsPath(IntPoint[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromIntPoints(pts), types, fillMode);
    }

    /**
     * Initializes a new instance of the GraphicsPath class with the specified PointF2 array, byte type
     * array, and fill mode.
     *
     * @param pts      An array of PointF2 that defines the coordinates of the path.
     * @param types    A byte array that specifies the type of path to generate for the coordinates in the pts parameter.
     * @param fillMode The fill mode that specifies how the interior of this path is filled.
     */
    public GraphicsPath(PointF2[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromPointFs(pts), types, fillMode);
    }

    @Override
    public Object deepClone() {
        // A deep copy of the native path plus both flags, so the clone continues figures exactly
        // as the original would.
        GraphicsPath clonePath = new GraphicsPath((PathInfo) this.getNativePath().deepClone());
        clonePath.fillMode = this.fillMode;
        clonePath.newFigure = this.newFigure;
        return clonePath;
    }

    /**
     * Gets the fill mode that determines how holes are filled in this GraphicsPath.
     */
    public int getFillMode() {
        int nativeMode = this.getNativePath().getFillMode();
        if (nativeMode != this.fillMode) {
            return this.fillMode;
        } else {
            if (nativeMode == 0) // FillMode.EvenOdd
            {
                return 0;
            }

            if (nativeMode == 1) // FillMode.Winding
            {
                return 1;
            }
            return nativeMode;
        }
    }

    public void setFillMode(int value) {
        if (!(value >= 0 && value <= 1)) {
            throw new InvalidEnumArgumentException("value");
        }

        this.getNativePath().setFillMode(PathInfo.fillModeOf(value));
        this.fillMode = value;
    }

    /**
     * Gets a PathData object that encapsulates both the array of points and the array of point types for this path.
     *
     * @return The PathData object for this path.
     */
    public PathData getPathData() {
        return new PathData(getNativePath());
    }

    /**
     * Gets an array of PointF2 structures that contains the coordinates of the path.
     *
     * @return An array that contains coordinates of the path.
     */
    public PointF2[] getPoints() {
        // An empty path throws instead of returning an empty array.
        if (this.getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getPoints();
    }

    /**
     * Gets an array of Byte objects that specifies the type of the corresponding point in the path.
     *
     * @return A byte array that specifies the type of the corresponding point in the path.
     */
    public byte[] getPointTypes() {
        if (this.getPathData().getPointTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getPointTypes();
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    /**
     * Adds an elliptical arc to the path.
     *
     * @param rect       The bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param startAngle The angle, measured in degrees clockwise from the x-axis, at which the arc begins.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(IntRectangle rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the path.
     *
     * @param rect       A bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param startAngle The angle, measured in degrees clockwise from the x-axis, at which the arc begins.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(FloatRectangle rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the path.
     *
     * @param x          Left coordinate of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param y          Top coordinate of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param width      Width of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param height     Height of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param startAngle The angle, measured in degrees clockwise from the x-axis, at which the arc begins.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the path; a sweep of 360 degrees or more adds a full ellipse.
     *
     * @param x          Left coordinate of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param y          Top coordinate of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param width      Width of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param height     Height of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param startAngle The angle, measured in degrees clockwise from the x-axis, at which the arc begins.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        RectangularShape shape;

        // A sweep of 360 or more skips the angle mapping and adds a whole ellipse.
        if (sweepAngle >= 360) {
            shape = new Ellipse2D.Float(x, y, width, height);
        } else {
            // A zero height makes this ratio infinite or NaN, and that value flows into
            // computeArcAngle unchecked.
            double ratio = width / height;
            double sqRatio = ratio * ratio;

            double start = computeArcAngle(sqRatio, startAngle);
            double end = computeArcAngle(sqRatio, startAngle + sweepAngle);
            double extent = end - start;

            // Angles are negated because Arc2D measures counter-clockwise while this API measures
            // clockwise from the x-axis.
            shape = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.Double.OPEN);
        }

        // takeNewFigure clears the pending new-figure request, so only the first shape after a
        // request starts a separate figure. Later shapes connect to the previous one.
        getNativePath().addShape(shape, !takeNewFigure());
    }

    static double computeArcAngle(double sqRatio, double angle) {
        double avalue = Math.tan(Math.toRadians(angle));

        // Maps a circle angle onto the ellipse's parametric angle: acos(1/sqrt(r²·tan²θ+1)) gives
        // the first-quadrant value, where r is width/height. Example: r=2, θ=45 gives tan=1,
        // acos(1/sqrt(5)) ≈ 63.43 degrees.
        double value = Math.toDegrees(Math.acos(1.0 / Math.sqrt(sqRatio * (avalue * avalue) + 1)));

        // Picks the quadrant of |angle| (0..3) and mirrors the first-quadrant result into it. For
        // instance, 135 gives quadrant 1, so the result is 180 minus the base value.
        switch (Math.abs((int) angle) / 90 & 3) {
            case 1:
                value = 180.0 - value;
                break;
            case 2:
                value = 180.0 + value;
                break;
            case 3:
                value = 360.0 - value;
                break;
            default:
                break;
        }

        // The quadrant is taken from the absolute angle, so the sign is put back here. A negative
        // angle is mirrored about the x-axis.
        if (angle < 0) {
            value = -value;
        }

        // Adds back the whole turns that the quadrant logic dropped. For example, angle 450 adds
        // 360, and angle -450 adds -360.
        return value + ((int) angle / 360) * 360;
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param pt1 The starting point of the Bezier.
     * @param pt2 The first control point.
     * @param pt3 The second control point.
     * @param pt4 The ending point.
     */
    public void addBezier(IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param pt1 The starting point of the Bezier.
     * @param pt2 The first control point.
     * @param pt3 The second control point.
     * @param pt4 The ending point.
     */
    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param x1 x-coordinate of the starting point of the Bezier.
     * @param y1 y-coordinate of the starting point of the Bezier.
     * @param x2 x-coordinate of the first control point.
     * @param y2 y-coordinate of the first control point.
     * @param x3 x-coordinate of the second control point.
     * @param y3 y-coordinate of the second control point.
     * @param x4 x-coordinate of the ending point.
     * @param y4 y-coordinate of the ending point.
     */
    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param x1 x-coordinate of the starting point of the Bezier.
     * @param y1 y-coordinate of the starting point of the Bezier.
     * @param x2 x-coordinate of the first control point.
     * @param y2 y-coordinate of the first control point.
     * @param x3 x-coordinate of the second control point.
     * @param y3 y-coordinate of the second control point.
     * @param x4 x-coordinate of the ending point.
     * @param y4 y-coordinate of the ending point.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        Shape shape = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getNativePath().addShape(shape, !takeNewFigure());
    }

    private void addBezierChain(PathPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("points");
        }

        // The first curve needs 4 points and every later curve adds 3, so valid lengths are 4, 7,
        // 10 and so on (length % 3 == 1).
        if (pts.length < 4 || pts.length % 3 != 1) {
            throw new ArgumentException("points");
        }

        addBezier(pts[0].getX().floatValue(), pts[0].getY().floatValue(), pts[1].getX().floatValue(), pts[1].getY().floatValue(),
                pts[2].getX().floatValue(), pts[2].getY().floatValue(), pts[3].getX().floatValue(), pts[3].getY().floatValue());

        // Each later curve reuses the previous end point as its start and reads the next three
        // points as two control points and an end point.
        for (int i = 4; i < pts.length; i += 3) {
            getNativePath().curveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue(), pts[i + 1].getX().floatValue(),
                    pts[i + 1].getY().floatValue(), pts[i + 2].getX().floatValue(), pts[i + 2].getY().floatValue());
        }
    }

    /**
     * Adds a sequence of connected cubic Bezier curves to the current figure.
     *
     * @param pts An array of points that define the curves. The first curve is defined by four points; each
     *            subsequent curve needs an additional three points.
     */
    public void addBeziers(IntPoint[] pts) {
        addBezierChain(PathPoint.fromIntPoints(pts));
    }

    /**
     * Adds a sequence of connected cubic Bezier curves to the current figure.
     *
     * @param pts An array of points that define the curves. The first curve is defined by four points; each
     *            subsequent curve needs an additional three points.
     */
    public void addBeziers(PointF2[] pts) {
        addBezierChain(PathPoint.fromPointFs(pts));
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x      The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param y      The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param width  The width of the bounding rectangle that defines the ellipse.
     * @param height The height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Shape shape = new Ellipse2D.Float(x, y, width, height);
        // An ellipse never connects to the previous figure. It also forces the next shape to start
        // a new figure, because the ellipse is already closed.
        getNativePath().addShape(shape, false);
        newFigure = true;
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param rect A rectangle that specifies the bounds of the ellipse.
     */
    public void addEllipse(FloatRectangle rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param rect A rectangle that specifies the bounds of the ellipse.
     */
    public void addEllipse(IntRectangle rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x      The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param y      The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param width  The width of the bounding rectangle that defines the ellipse.
     * @param height The height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Shape shape = new Line2D.Float(x1, y1, x2, y2);
        getNativePath().addShape(shape, !takeNewFigure());
    }

    /**
     * Adds a line segment to this path.
     *
     * @param pt1 The starting point of the line.
     * @param pt2 The endpoint of the line.
     */
    public void addLine(IntPoint pt1, IntPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Adds a line segment to this path.
     *
     * @param pt1 The starting point of the line.
     * @param pt2 The endpoint of the line.
     */
    public void addLine(PointF2 pt1, PointF2 pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Adds a line segment to this path.
     *
     * @param x1 The x-coordinate of the starting point of the line.
     * @param y1 The y-coordinate of the starting point of the line.
     * @param x2 The x-coordinate of the endpoint of the line.
     * @param y2 The y-coordinate of the endpoint of the line.
     */
    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void appendLines(PathPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // Continue the current figure unless a new one was requested
        if (!takeNewFigure() && !getNativePath().hasCurves()) {
            // The first point is skipped when it equals the current last point, which avoids a
            // zero-length segment.
            if (pts[0].getX().floatValue() != getLastPoint().getX() || pts[0].getY().floatValue() != getLastPoint().getY()) {
                getNativePath().lineTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
            }
        } else {
            getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());
        }

        for (int i = 1; i < pts.length; i++) {
            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }
    }

    /**
     * Appends a series of connected line segments to the end of this path.
     *
     * @param pts The points that define the line segments.
     */
    public void addLines(IntPoint[] pts) {
        appendLines(PathPoint.fromIntPoints(pts));
    }

    /**
     * Appends a series of connected line segments to the end of this path.
     *
     * @param pts The points that define the line segments.
     */
    public void addLines(PointF2[] pts) {
        appendLines(PathPoint.fromPointFs(pts));
    }

    /**
     * Adds the outline of a pie shape to this path.
     *
     * @param x          The x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie shape comes.
     * @param y          The y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie shape comes.
     * @param width      The width of the rectangle that defines the ellipse from which the pie shape comes.
     * @param height     The height of the rectangle that defines the ellipse from which the pie shape comes.
     * @param startAngle The angle measured in degrees clockwise from the x-axis to the starting point of the arc that defines part of the pie.
     * @param sweepAngle The angle measured in degrees clockwise from the startAngle parameter to the endpoint of the arc that defines part of the pie.
     */
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        Shape shape = null;

        double ratio = width / height;
        double sqRatio = ratio * ratio;

        double start = computeArcAngle(sqRatio, startAngle);
        double end = computeArcAngle(sqRatio, startAngle + sweepAngle);
        double extent = end - start;

        shape = new Arc2D.Double(x, y, width, height, -start, -extent, Arc2D.Double.PIE);

        // The pie is built in a temporary path so its points can be reordered before they are
        // appended.
        GraphicsPath pieFigure = new GraphicsPath();
        pieFigure.getNativePath().addShape(shape, false);

        PointF2[] pointArray = pieFigure.getPoints();
        byte[] pathTypeArray = pieFigure.getPointTypes();

        // Rotates the pie's points right by one, so the figure begins with the last point, which
        // is the pie's centre.
        PointF2 last = pointArray[pointArray.length - 1];
        for (int i = pathTypeArray.length - 1; i >= 1; i--) {
            pointArray[i] = pointArray[i - 1];
        }

        pointArray[0] = last;
        // The second point becomes a line-to, joining the centre to the arc start. The last type,
        // 0x83, marks a cubic point with the close flag (0x80) set.
        pathTypeArray[1] = 1;
        pathTypeArray[pathTypeArray.length - 1] = (byte) (0x83);

        // Full circle: start is 0 and sweep is a multiple of 360
        if (startAngle == 0.0f && (sweepAngle % 360) == 0) {
            pointArray[0].setY((int) (y + (height / 2.0f)));
            pointArray[1].setY(pointArray[0].getY());

            pointArray[pointArray.length - 1].setY(pointArray[0].getY());
        }

        getNativePath().addPath(new GraphicsPath(pointArray, pathTypeArray).getNativePath(), false);

        newFigure = true;
    }

    /**
     * Adds the outline of a pie shape to this path.
     *
     * @param rect       A rectangle that defines the ellipse from which the pie shape comes.
     * @param startAngle The angle measured in degrees clockwise from the x-axis to the starting point of the arc that defines part of the pie.
     * @param sweepAngle The angle measured in degrees clockwise from the startAngle parameter to the endpoint of the arc that defines part of the pie.
     */
    public void addPie(IntRectangle rect, float startAngle, float sweepAngle) {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds the outline of a pie shape to this path.
     *
     * @param x          x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie shape comes.
     * @param y          y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie shape comes.
     * @param width      Width of the rectangle that defines the ellipse from which the pie shape comes.
     * @param height     Height of the rectangle that defines the ellipse from which the pie shape comes.
     * @param startAngle The angle measured in degrees clockwise from the x-axis to the starting point of the arc that defines part of the pie.
     * @param sweepAngle The angle measured in degrees clockwise from the startAngle parameter to the endpoint of the arc that defines part of the pie.
     */
    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    private void appendPolygon(PathPoint[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("points");
        }
        // A polygon needs at least three points. Fewer points throws.
        if (pts.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }

        getNativePath().moveTo(pts[0].getX().floatValue(), pts[0].getY().floatValue());

        // A last point equal to the first one is skipped; the figure is closed anyway
        for (int i = 1; i < pts.length && (pts.length <= 3 || i != pts.length - 1 || !pts[i].sameAs(pts[0])); i++) {
            getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
        }

        getNativePath().closeFigure();

        newFigure = true;
    }

    /**
     * Adds a polygon to this path.
     *
     * @param pts The points that define the polygon.
     */
    public void addPolygon(IntPoint[] pts) {
        appendPolygon(PathPoint.fromIntPoints(pts));
    }

    /**
     * Adds a polygon to this path.
     *
     * @param pts The points that define the polygon.
     */
    public void addPolygon(PointF2[] pts) {
        appendPolygon(PathPoint.fromPointFs(pts));
    }

    /**
     * Adds a rectangle to this path.
     *
     * @param x      The top-left x coordinate of the rectangle.
     * @param y      The top-left y coordinate of the rectangle.
     * @param width  The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public void addRectangle(float x, float y, float width, float height) {
        // A non-positive or NaN width or height adds nothing and leaves the new-figure request
        // untouched.
        if (!(width > 0) || !(height > 0)) {
            return;
        }

        this.getNativePath().moveTo(x, y);
        this.getNativePath().lineTo(x + width, y);
        this.getNativePath().lineTo(x + width, y + height);
        this.getNativePath().lineTo(x, y + height);
        this.getNativePath().closeFigure();

        newFigure = true;
    }

    /**
     * Adds a rectangle to this path.
     *
     * @param rect The rectangle to add to the path.
     */
    public void addRectangle(FloatRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a rectangle to this path.
     *
     * @param rect The rectangle to add to the path.
     */
    public void addRectangle(IntRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a series of rectangles to this path.
     *
     * @param rects The rectangles to add to the path.
     */
    public void addRectangles(IntRectangle[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (IntRectangle rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Adds a series of rectangles to this path.
     *
     * @param rects The rectangles to add to the path.
     */
    public void addRectangles(FloatRectangle[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (FloatRectangle rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Appends another path to this path.
     *
     * @param addingPath A GraphicsPath that is added to this path.
     * @param connect    true to connect two line start and end points, if needed; otherwise, false.
     */
    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        // Connecting is disabled when a new figure is pending or when either path contains curves.
        // In the first case, the pending request is consumed.
        if (takeNewFigure() || getNativePath().hasCurves() || addingPath.getNativePath().hasCurves()) {
            connect = false;
        }

        getNativePath().addPath(addingPath.getNativePath(), connect);
    }

    /**
     * Gets the last point of this path.
     *
     * @return The last point of this path.
     */
    public PointF2 getLastPoint() {
        return getNativePath().getLastPoint();
    }

    public void closeFigure() {
        closeFigures();
    }

    /**
     * Gets a rectangle that bounds this GraphicsPath.
     *
     * @return A rectangle that bounds this GraphicsPath.
     */
    public FloatRectangle getBounds() {
        return getBounds((TransformMatrix) null, (Pen) null);
    }

    /**
     * Gets a rectangle that bounds this GraphicsPath.
     *
     * @param matrix A transformation to apply to the path before the bounding rectangle is calculated.
     * @return A rectangle that bounds this GraphicsPath.
     */
    public FloatRectangle getBounds(TransformMatrix matrix) {
        return getBounds(matrix, null);
    }

    private FloatRectangle getOutlineBounds(TransformMatrix matrix, Pen pen) {
        Holder<FloatRectangle> result = new Holder<FloatRectangle>(new FloatRectangle());

        if (getNativePath().computeBounds(result, matrix, pen)) {
            return result.value;
        } else {
            // computeBounds returning false surfaces as an ArgumentException.
            throw new ArgumentException();
        }
    }

    /**
     * Gets a rectangle that bounds this GraphicsPath.
     *
     * @param matrix A transformation to apply to the path before the bounding rectangle is calculated.
     * @param pen    A pen whose outline is applied to the path before the bounds are calculated.
     * @return A rectangle that bounds this GraphicsPath.
     */
    public FloatRectangle getBounds(TransformMatrix matrix, Pen pen) {
        FloatRectangle globalBounds = new FloatRectangle(Region.defaultRegion.getBounds());

        FloatRectangle pathBounds = new FloatRectangle(getNativePath().getBounds2D());

        // If the path reaches or exceeds the default region's bounds in any direction, the default
        // region bounds are returned without applying the matrix or pen.
        if ((pathBounds.getX() <= globalBounds.getX()) ||
                (pathBounds.getY() <= globalBounds.getY()) ||
                (pathBounds.getWidth() >= globalBounds.getWidth()) ||
                (pathBounds.getHeight() >= globalBounds.getHeight())) {
            return globalBounds.copy();
        }

        return getOutlineBounds(matrix, pen);
    }

    /**
     * Applies the transform represented by the specified matrix to this path.
     *
     * @param matrix A matrix that represents the transformation to apply.
     */
    public void transform(TransformMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        getNativePath().transform(matrix.getTransform());
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param pt The point to test.
     * @return true if the point is contained in the path; otherwise, false.
     */
    public boolean isVisible(IntPoint pt) {
        return isVisible(pt.getX(), pt.getY(), (GraphicsContext) null);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param pt The point to test.
     * @return true if the point is contained in the path; otherwise, false.
     */
    public boolean isVisible(PointF2 pt) {
        return isVisible(pt.getX(), pt.getY(), (GraphicsContext) null);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return true if the point is contained in this path; otherwise, false.
     */
    public boolean isVisible(int x, int y) {
        return isVisible(x, y, (GraphicsContext) null);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return true if the point is contained in this path; otherwise, false.
     */
    public boolean isVisible(float x, float y) {
        return isVisible(x, y, (GraphicsContext) null);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param pt       The point to test.
     * @param graphics The graphics context for this particular drawing surface.
     * @return true if the point is contained in the path; otherwise, false.
     */
    public boolean isVisible(IntPoint pt, GraphicsContext graphics) {
        return isVisible(pt.getX(), pt.getY(), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param pt       The point to test.
     * @param graphics The graphics context for this particular drawing surface.
     * @return true if the point is contained in the path; otherwise, false.
     */
    public boolean isVisible(PointF2 pt, GraphicsContext graphics) {
        return isVisible(pt.getX(), pt.getY(), graphics);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param x        The x-coordinate of the point to test.
     * @param y        The y-coordinate of the point to test.
     * @param graphics The graphics context for this particular drawing surface.
     * @return true if the point is contained in this path; otherwise, false.
     */
    public boolean isVisible(int x, int y, GraphicsContext graphics) {
        // The graphics argument is dropped here; containment never depends on the context.
        return isVisible((float) x, (float) y, (GraphicsContext) null);
    }

    /**
     * Indicates whether the specified point is contained within this path.
     *
     * @param x        The x-coordinate of the point to test.
     * @param y        The y-coordinate of the point to test.
     * @param graphics The graphics context for this particular drawing surface.
     * @return true if the point is contained in this path; otherwise, false.
     */
    public boolean isVisible(float x, float y, GraphicsContext graphics) {
        // The point is rounded to integers before the containment test. For example, (2.5, 3.4) is
        // tested as (3, 3).
        return getNativePath().contains(Math.round(x), Math.round(y));
    }

    /**
     * Clears the native path.
     */
    public void reset() {
        this.getNativePath().clear();
        newFigure = true;
    }

    public void addClosedCurve(IntPoint[] pts) {
        addClosedCurve(pts, 0.5F);
    }

    public void addClosedCurve(PointF2[] pts) {
        addClosedCurve(pts, 0.5F);
    }

    private void appendClosedCurve(PathPoint[] pts, float tension) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // Coordinates are filled from the end: last point, all points, then the first two points again
        int pos = (pts.length + 3) * 2;
        float[] coords = new float[pos];
        coords[--pos] = pts[1].getY().floatValue();
        coords[--pos] = pts[1].getX().floatValue();
        coords[--pos] = pts[0].getY().floatValue();
        coords[--pos] = pts[0].getX().floatValue();
        for (int i = pts.length - 1; i >= 0; i--) {
            coords[--pos] = pts[i].getY().floatValue();
            coords[--pos] = pts[i].getX().floatValue();
        }
        coords[--pos] = pts[pts.length - 1].getY().floatValue();
        coords[--pos] = pts[pts.length - 1].getX().floatValue();

        appendCardinalSpline(coords, false, tension);
        // closeFigures also sets the new-figure request, so the next shape starts separately.
        closeFigures();
    }

    public void addClosedCurve(IntPoint[] pts, float tension) {
        appendClosedCurve(PathPoint.fromIntPoints(pts), tension);
    }

    public void addClosedCurve(PointF2[] pts, float tension) {
        appendClosedCurve(PathPoint.fromPointFs(pts), tension);
    }

    public void addCurve(IntPoint[] pts) {
        addCurve(pts, 0.5F);
    }

    public void addCurve(PointF2[] pts) {
        addCurve(pts, 0.5F);
    }

    private void appendCurve(PathPoint[] pts, float tension) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        appendCurve(pts, 0, pts.length - 1, tension);
    }

    public void addCurve(IntPoint[] pts, float tension) {
        appendCurve(PathPoint.fromIntPoints(pts), tension);
    }

    public void addCurve(PointF2[] pts, float tension) {
        appendCurve(PathPoint.fromPointFs(pts), tension);
    }

    private void appendCurve(PathPoint[] pts, int offset, int numberOfSegments, float tension) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        // offset + numberOfSegments must stay below the length. For example, with 5 points, offset
        // 1 and 3 segments reach index 4.
        if (offset + numberOfSegments >= pts.length) {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        int count = numberOfSegments + 1;
        // count points plus one neighbour on each side gives count*2+4 floats.
        int pos = count * 2 + 4;
        float[] coords = new float[pos];
        int index = offset + count;

        // Without a following point the last point is repeated as its own neighbour
        if (index == pts.length) {
            index--;
            coords[--pos] = pts[index].getY().floatValue();
            coords[--pos] = pts[index].getX().floatValue();
        }

        // Points are filled backwards from the following neighbour. If the array starts before the
        // leading neighbour slot is filled, the slot stays empty, and the next check fills it.
        for (; pos > 0 && index >= 0; index--) {
            coords[--pos] = pts[index].getY().floatValue();
            coords[--pos] = pts[index].getX().floatValue();
        }

        // At offset 0 there is no preceding point, so p0 serves as its own leading neighbour.
        if (pos > 0) {
            coords[1] = pts[0].getY().floatValue();
            coords[0] = pts[0].getX().floatValue();
        }

        appendCardinalSpline(coords, !takeNewFigure() && !getNativePath().hasCurves(), tension);
    }

    public void addCurve(IntPoint[] pts, int offset, int numberOfSegments, float tension) {
        appendCurve(PathPoint.fromIntPoints(pts), offset, numberOfSegments, tension);
    }

    public void addCurve(PointF2[] pts, int offset, int numberOfSegments, float tension) {
        appendCurve(PathPoint.fromPointFs(pts), offset, numberOfSegments, tension);
    }

    /**
     * Adds cubic segments through the coordinates; the first and last coordinate pairs only serve as neighbours.
     */
    private void appendCardinalSpline(float[] coords, boolean connect, float tension) {
        // Cardinal-spline control points sit one third of tension times the neighbour-to-neighbour
        // vector from each point. Tension 0.5 gives a scale of about 0.1667.
        float scale = tension / 3.0F;

        if (connect) {
            if (coords[2] != getLastPoint().getX() || coords[3] != getLastPoint().getY()) {
                getNativePath().lineTo(coords[2], coords[3]);
            }
        } else {
            getNativePath().moveTo(coords[2], coords[3]);
        }

        // The first control point uses the tangent from the leading neighbour at coords[0..1] to
        // the point after the start at coords[4..5].
        float dx = coords[4] - coords[0];
        float dy = coords[5] - coords[1];
        float controlX = coords[2] + scale * dx;
        float controlY = coords[3] + scale * dy;
        int end = coords.length - 4;

        // Each step emits the curve ending at the point k+2, using the tangent from point k to
        // point k+4. The last pair is never an end point, only a neighbour.
        for (int k = 2; k < end; k += 2) {
            int prevX = k;
            int prevY = k + 1;
            int curX = k + 2;
            int curY = k + 3;
            int nextX = k + 4;
            int nextY = k + 5;

            float tangentX = coords[nextX] - coords[prevX];
            float tangentY = coords[nextY] - coords[prevY];
            float control2X = coords[curX] - scale * tangentX;
            float control2Y = coords[curY] - scale * tangentY;

            getNativePath().curveTo(controlX, controlY, control2X, control2Y, coords[curX], coords[curY]);

            // The outgoing control point mirrors the incoming one about the current point, which
            // keeps the curve smooth at each joint.
            controlX = coords[curX] + scale * tangentX;
            controlY = coords[curY] + scale * tangentY;
        }
    }

    public void addString(String s, FontFamily family, int style, float emSize, IntPoint origin, StringFormat format) {
        addString(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, PointF2 origin, StringFormat format) {
        addString(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, IntRectangle layoutRect, StringFormat format) {
        addString(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    public void addString(String s, FontFamily family, int style, float emSize, FloatRectangle layoutRect, StringFormat format) {
        addString(s, family, emSize, style, 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    private void addString(String s, FontFamily family, float emSize, int style, int unit, float x, float y, float width,
            float height, StringFormat format) {
        if (s == null) {
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        // Embedded NUL characters are removed before the text is laid out.
        String text = s.replaceAll("\0", "");
        ManagedFont scaledFont = null;
        // Text is laid out at 128 times the em size and scaled back by 1/128 when emSize is below
        // 80.
        int scale = 128;
        ManagedFont font;
        if (emSize <= 0.0F) {
            // A non-positive em size gets a tiny positive size, and no scaled layout is done.
            font = FontFamily.resolveFont(new ManagedFont(family, 0.0001F, style, unit), text);
        } else {
            font = FontFamily.resolveFont(new ManagedFont(family, emSize, style, unit), text);
            scaledFont = new ManagedFont(font.getFontFamily(), emSize * scale, style, unit);
        }

        // Small sizes are laid out at a larger scale and then scaled back down
        if (scaledFont != null && emSize < 80.0F) {
            GraphicsPath scaledPath = new GraphicsPath();
            scaledPath.addStringLayout(null, scaledFont, text, 0.0F, 0.0F, width * scale, height * scale, format);
            // The scale-back matrix also moves the text to (x, y), since the scaled layout used
            // the origin.
            scaledPath.transform(new TransformMatrix(1.0F / scale, 0.0F, 0.0F, 1.0F / scale, x, y));
            // The scaled outline is appended through addPath, and the font is used only for its
            // layout transform.
            addStringLayout(scaledPath, font, text, x, y, width, height, format);
            return;
        }

        addStringLayout(null, font, text, x, y, width, height, format);
    }

    private void addStringLayout(GraphicsPath scaledPath, ManagedFont font, String text, float x, float y, float width,
            float height, StringFormat format) {
        TextLayout2 layout = new TextLayout2(null, text, font, new FontRenderContext(null, true, true), format, width, height);
        int pointCount = getNativePath().getPointCount();
        // coordStart records where this string's coordinates begin, so the layout transform
        // touches only the new text and not the earlier figures.
        int coordStart = pointCount * 2;
        if (coordStart > 0) {
            getNativePath().reservePoints(pointCount);
        }

        if (scaledPath == null) {
            // Italic without an italic face is drawn as a slanted outline
            boolean slanted = font.isItalic() && font.getAwtFont().getItalicAngle() == 0.0F;
            for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                Shape shape = slanted ? line.getOutline(x, y, font) : line.getOutline(x, y);
                getNativePath().addShape(shape, false);
            }
        } else {
            addPath(scaledPath, false);
        }

        finishFigure();

        AffineTransform transform = layout.getTransform();
        if (transform != null) {
            // The transform is applied to the coordinates from coordStart to the end only.
            getNativePath().transformCoordinates(transform, coordStart, getNativePath().getCoordinateCount() - coordStart);
        }
    }

    public void normalizeFigures() {
        getNativePath().normalize();
    }

    public void normalizePath() {
        if (this.getPointCount() < 1) {
            return; // Exit if Path contains no points
        }

        PathInfo p = getNativePath();

        // Ending the figure first ensures closeFigure applies to the last figure.
        p.endFigure();

        if (!p.hasCurves()) {
            p.closeFigure();
        }

        newFigure = true;
    }

    public void closeFigures() {
        // Closing is attempted only when points exist, but the new-figure request is set either
        // way.
        if (new PathData(getNativePath()).getPointTypes().length > 0) {
            getNativePath().closeFigure();
        }

        newFigure = true;
    }

    /**
     * Converts each curve in this path into a sequence of connected line segments.
     */
    public void flatten() {
        flatten((TransformMatrix) null, 0.25f);
    }

    /**
     * Converts each curve in this path into a sequence of connected line segments.
     *
     * @param matrix A transform to be applied to this path before it is flattened.
     */
    public void flatten(TransformMatrix matrix) {
        flatten(matrix, 0.25f);
    }

    /**
     * Converts each curve in this path into a sequence of connected line segments.
     *
     * @param matrix   A transform to be applied to this path before it is flattened.
     * @param flatness The flatness passed to the path iterator.
     */
    public void flatten(TransformMatrix matrix, float flatness) {
        AffineTransform at = null;

        if (matrix != null) {
            at = matrix.getTransform();
        }

        // Flattening proceeds when hasOpenFigure reports true or a matrix is to be applied.
        // Otherwise the path is left untouched.
        if (!isFlattened() && at == null) {
            return;
        }

        ShapePathIterator i = (ShapePathIterator) getNativePath().getPathIterator(at, flatness);

        appendIterator(i);
    }

    /**
     * The same iterator path as flatten, but starting from the given shape, which replaces this
     * path's contents.
     */
    private void flatten(GeneralPath shape, TransformMatrix matrix, float flatness) {
        AffineTransform at = null;
        if (matrix != null) {
            at = matrix.getTransform();
        }

        appendIterator((ShapePathIterator) ShapeUtils.toPathInfo(shape).getPathIterator(at, flatness));
    }

    private void flatten(PathInfo path, TransformMatrix matrix, float flatness) {
        AffineTransform at = null;

        if (matrix != null) {
            at = matrix.getTransform();
        }

        appendIterator((ShapePathIterator) path.getPathIterator(at, flatness));
    }

    private void appendIterator(ShapePathIterator pi) {
        PathInfo npath = new PathInfo();
        npath.setFillMode(this.getNativePath().getFillMode());
        npath.addIterator(pi, false);
        // Flattening replaces the native path with a new one built from the iterator, so any
        // earlier reference from getNativePath no longer reflects this path.
        this.setNative(npath);
    }

    public boolean isOutlineVisible(IntPoint pt, Pen pen) {
        return isOutlineVisible(pt.getX(), pt.getY(), pen, null);
    }

    public boolean isOutlineVisible(PointF2 pt, Pen pen) {
        return isOutlineVisible(pt.getX(), pt.getY(), pen, null);
    }

    public boolean isOutlineVisible(int x, int y, Pen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(float x, float y, Pen pen) {
        return isOutlineVisible(x, y, pen, null);
    }

    public boolean isOutlineVisible(IntPoint pt, Pen pen, GraphicsContext graphics) {
        return isOutlineVisible(pt.getX(), pt.getY(), pen, graphics);
    }

    public boolean isOutlineVisible(PointF2 pt, Pen pen, GraphicsContext graphics) {
        return isOutlineVisible(pt.getX(), pt.getY(), pen, graphics);
    }

    public boolean isOutlineVisible(int x, int y, Pen pen, GraphicsContext graphics) {
        return isOutlineVisible((float) x, (float) y, pen, graphics);
    }

    private static boolean hitTestOutline(GraphicsPath path, float x, float y, Pen pen, GraphicsContext graphics) {
        float halfPixel = 0.5F;
        int pageUnit = 2;
        if (path != null && pen != null) {
            GraphicsState state = null;
            GraphicsContext context;
            if (graphics != null) {
                context = graphics;
                // The caller's graphics state and page unit are saved and restored, because the
                // context is switched to unit 2 for the test.
                state = graphics.save();
                pageUnit = context.getPageUnit();
            } else {
                // Without a graphics context, a throwaway 1x1 bitmap context is used.
                context = GraphicsContext.fromImage(new RasterBitmap(1, 1));
            }

            context.setPageUnit(2);
            // The stroke is narrowed by half a pixel before the hit test. A pen of width 3 tests
            // with width 2.5.
            Pen narrowPen = new Pen(pen.getBrush(), pen.getWidth() - halfPixel);
            context.drawPath(narrowPen, path);
            boolean contains = narrowPen.createStrokedShape(ShapeUtils.toShape(path.getNativePath()))
                    .contains(Math.round(x), Math.round(y));

            if (graphics != null) {
                graphics.restore(state);
                context.setPageUnit(pageUnit);
            }
            return contains;
        }
        throw new ArgumentNullException();
    }

    private static boolean hitTestOutlineInClip(GraphicsPath path, float x, float y, Pen pen, GraphicsContext graphics) {
        int pageUnit = 2;
        if (path != null && pen != null) {
            GraphicsState state = null;
            GraphicsContext context;
            if (graphics != null) {
                context = graphics;
                state = graphics.save();
                pageUnit = context.getPageUnit();
            } else {
                context = GraphicsContext.fromImage(new RasterBitmap(1, 1));
            }

            context.setPageUnit(2);
            boolean hit = pen.createStrokedShape(ShapeUtils.toShape(path.getNativePath()))
                    .contains(Math.round(x), Math.round(y)) && context.isVisible(x, y);

            if (graphics != null) {
                graphics.restore(state);
                context.setPageUnit(pageUnit);
            }
            return hit;
        }
        throw new ArgumentNullException();
    }

    public boolean isOutlineVisible(float x, float y, Pen pen, GraphicsContext graphics) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        return hitTestOutline(this, x, y, pen, graphics);
    }

    public void finishFigure() {
        getNativePath().finishFigure();
    }

    /**
     * Makes the next added figure start a new figure.
     */
    public void markModified() {
        newFigure = true;
    }

    /**
     * Returns whether a new figure was requested and clears the request.
     */
    private boolean takeNewFigure() {
        // This reads and clears the flag in one step. Each call site consumes any pending request,
        // whether or not it then uses the result.
        boolean result = this.newFigure;
        this.newFigure = false;
        return result;
    }

    public void warp(PointF2[] destPoints, FloatRectangle srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    public void warp(PointF2[] destPoints, FloatRectangle srcRect, TransformMatrix matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    public void warp(PointF2[] destPoints, FloatRectangle srcRect, TransformMatrix matrix, int warpMode) {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    /**
     * Checks whether the native path has an open figure.
     *
     * @return The native path's open figure state.
     */
    public boolean isFlattened() {
        return getNativePath().hasOpenFigure();
    }

    /**
     * Checks whether this GraphicsPath object contains any open subpaths.
     *
     * @return Returns true if this GraphicsPath contains any open subpaths; otherwise false.
     */
    public boolean hasOpenSubpath() {
        // A path without curves is reported as open without checking the point types.
        if (!getNativePath().hasCurves()) {
            return true;
        }

        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            // A move-to whose previous point lacks the close flag 0x80 means the previous figure
            // was left open.
            if ((types[i] == PathSegmentType.SEG_MOVE_TO) && ((types[i - 1] & 0x80) == 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether this GraphicsPath object has any close marker.
     *
     * @return Returns true if this GraphicsPath has any close markers; otherwise false.
     */
    public boolean hasCloseMarkers() {
        if (this.getPointCount() == 0) {
            return false;
        }

        // A path with curves reports close markers without scanning the types.
        if (getNativePath().hasCurves()) {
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
     * Returns true when some closed figure with curves has three consecutive points that are not
     * nearly straight.
     */
    boolean hasNonFlatCurve() {
        if (!getNativePath().hasCurves()) {
            return false;
        }

        byte[] types = getPointTypes();
        PointF2[] pts = getPoints();

        int start = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                // Only figures with at least three points between close markers are checked for
                // straightness, using a tolerance of 0.499.
                if (i - start >= 2) {
                    for (int j = start; j + 2 <= i; j++) {
                        if (!GeometryUtils.isNearlyStraight(pts[j], pts[j + 1], pts[j + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                start = i + 1;
            }
        }
        return false;
    }

    /**
     * Open-figure paths are flattened with the matrix. Otherwise only a non-identity matrix is
     * applied.
     */
    private void flattenOrTransform(TransformMatrix matrix, float flatness) {
        if (isFlattened()) {
            flatten(matrix, flatness);
        } else if (!MatrixUtils.isIdentity(matrix)) {
            transform(matrix);
        }
    }

    public void warp(PointF2[] destPoints, FloatRectangle srcRect, TransformMatrix matrix, int warpMode, float flatness) {
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length < 1) {
            throw new ArgumentException("destPoints");
        }

        int count = this.getPointCount();
        if (count == 0) {
            return;
        }

        // An unknown warp mode or a single-point path only closes the figure.
        if ((warpMode != 0 && warpMode != 1) || count == 1) {
            this.closeFigure();
            return;
        }

        if ((srcRect.getWidth() < 0) || (srcRect.getHeight() < 0)) {
            return;
        }

        // An empty source rectangle with non-negative size removes all points.
        if (srcRect.isEmpty()) {
            this.getNativePath().clearPoints();
            return;
        }

        // With fewer than 3 destination points, no warp is done. The path is only flattened to
        // lines and transformed.
        if (destPoints.length < 3) {
            this.getNativePath().flattenToLines();

            if (matrix != null) {
                this.transform(matrix);
            }

            return;
        }

        PointF2[] pts = destPoints;

        // The three given corners are completed into four corners; any extra destination points
        // are ignored.
        if (destPoints.length >= 3) {
            pts = GeometryUtils.completeCorners(destPoints[0], destPoints[1], destPoints[2]);
        }

        PointF2[] quad = GeometryUtils.cubicFromPoints(pts[0], pts[1], pts[2], pts[3]);

        double s1 = GeometryUtils.distance(quad[0], quad[1]);
        double s2 = GeometryUtils.distance(quad[1], quad[2]);

        double alpha1 = GeometryUtils.angleBetween(quad[0], quad[1]);
        double alpha2 = GeometryUtils.angleBetween(quad[0], quad[3]);

        // Zero width or height is replaced by 1
        FloatRectangle splitRect = new FloatRectangle(
                (float) getNative().getBounds2D().getX(),
                (float) getNative().getBounds2D().getY(),
                (float) getNative().getBounds2D().getWidth() == 0f ? 1f : (float) getNative().getBounds2D().getWidth(),
                (float) getNative().getBounds2D().getHeight() == 0f ? 1f : (float) getNative().getBounds2D().getHeight()
        ).copy();

        GraphicsPath path = new GraphicsPath();
        path.addRectangle(splitRect);

        // This builds the source rectangle's bounds in path space, which serves as the frame for
        // the point mapping.
        TransformMatrix m = new TransformMatrix();
        double scaleX = splitRect.getWidth() / srcRect.getWidth();
        double scaleY = splitRect.getHeight() / srcRect.getHeight();

        m.scale((float) (1 / scaleX), (float) (1 / scaleY));
        path.transform(m);

        m = new TransformMatrix();
        m.translate3(-(float) (splitRect.getX() * 1f / scaleX), -(float) (splitRect.getY() * 1f / scaleY));
        m.translate3(-(-srcRect.getX() * 1f), -(-srcRect.getY() * 1f));

        path.transform(m);

        PointF2[] points = this.getPoints();
        if (warpMode == 0) {
            for (int i = 0; i < points.length; i++) {
                points[i] = PointTransform.apply(path.getBounds(), quad[0], s1, s2, alpha1, alpha2, points[i]);
            }

            setPathData(points, this.getPointTypes());

            float transformFlatness = flatness;
            // A flatness outside 0..1 falls back to 0.5.
            if (transformFlatness < 0f || transformFlatness > 1f) {
                transformFlatness = 0.5f;
            }

            this.flatten(matrix, transformFlatness);
        } else {
            points = this.getPoints();

            Atan2Function pixelFunc = new Atan2Function(
                    path.getBounds().getLeft(), path.getBounds().getTop(),
                    path.getBounds().getRight(), path.getBounds().getBottom(),
                    new float[]{
                            quad[0].getX(), quad[0].getY(), quad[1].getX(), quad[1].getY(),
                            quad[2].getX(), quad[2].getY(), quad[3].getX(), quad[3].getY()});

            for (int i = 0; i < points.length; i++) {
                points[i] = pixelFunc.apply(points[i]);
            }

            setPathData(points, this.getPointTypes());

            if (matrix != null) {
                this.transform(matrix);
            }

            float transformFlatness = flatness;
            if (transformFlatness < 0f || transformFlatness > 1f) {
                transformFlatness = 0.5f;
            }

            // The matrix was already applied above, so flattening here uses the identity.
            this.flatten(new TransformMatrix(), transformFlatness);
        }
    }

    public void widen(Pen pen) {
        widen(pen, null);
    }

    public void widen(Pen pen, TransformMatrix matrix) {
        widen(pen, matrix, 0.6666667F);
    }

    public GraphicsPath[] splitFigures(boolean copy) {
        // Fewer than two figures returns a single deep clone.
        if (this.getNativePath().getFigureCount() < 2) {
            return new GraphicsPath[]{(GraphicsPath) deepClone()};
        }

        byte[] types = getPointTypes();
        int[] starts = new int[types.length];
        int count = 0;

        for (int i = 0; i < types.length; i++) {
            // Figure starts are detected by exact type 0. A move-to byte that carries flags would
            // not split.
            if (types[i] == PathSegmentType.SEG_MOVE_TO) {
                starts[count++] = i;
            }
        }

        if (count == 1) {
            return new GraphicsPath[]{(GraphicsPath) deepClone()};
        }

        PointF2[] pts = getPoints();

        List<GraphicsPath> list = new ArrayList<GraphicsPath>();

        GraphicsPath cur;

        for (int i = 0; i < count; i++) {
            // Each figure runs from its start to the next start, and the final figure runs to the
            // end of the arrays.
            int len = (i == count - 1 ? types.length : starts[i + 1]) - starts[i];

            byte[] curTypes = new byte[len];
            PointF2[] curPts = new PointF2[len];

            for (int j = 0; j < len; j++) {
                curPts[j] = pts[starts[i] + j].copy();
                curTypes[j] = types[starts[i] + j];
            }

            cur = new GraphicsPath(curPts, curTypes);

            // Requesting copy=true throws after the first figure has been built.
            if (copy) {
                throw new NotImplementedException();
            }

            list.add(cur);
        }

        GraphicsPath[] arrayResult = list.toArray(new GraphicsPath[list.size()]);
        return arrayResult;
    }

    private static GraphicsPath widenFigure(GraphicsPath fig, Pen pen, TransformMatrix matrix, float flatness) {
        GraphicsPath widenFig = (GraphicsPath) fig.deepClone();
        GraphicsPath newFig = new GraphicsPath();

        // With a matrix, the figure is flattened in device space so the flatness applies there,
        // mapped back by the inverse, outlined, and then transformed again. The matrix must be
        // invertible.
        if (matrix != null) {
            widenFig.transform(matrix);
            widenFig.flatten((TransformMatrix) null, flatness);

            TransformMatrix revMatrix = matrix.copy();

            revMatrix.invert();
            widenFig.transform(revMatrix);

            newFig.setNative(ShapeUtils.toPathInfo(pen.createOutline(ShapeUtils.toShape(widenFig.getNativePath()))));
            newFig.transform(matrix);
        } else {
            widenFig.flatten((TransformMatrix) null, flatness);
            newFig.setNative(ShapeUtils.toPathInfo(pen.createOutline(ShapeUtils.toShape(widenFig.getNativePath()))));
        }

        return newFig;
    }

    public void widen(Pen pen, TransformMatrix matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (this.getPointCount() == 0) {
            return;
        }

        // A single point cannot be widened. The path's own rules surface this as
        // OutOfMemoryException.
        if (this.getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        // Custom caps are used only when the path reports an open subpath and has at least two
        // figures.
        boolean useCustomCap = hasOpenSubpath() && this.getNativePath().getFigureCount() >= 2;
        PathStyle[] caps = useCustomCap ? pen.getCustomCaps() : new PathStyle[]{null, null};
        boolean hasCustomCap = (caps[0] != null) || (caps[1] != null);

        GraphicsPath figPath = (GraphicsPath) deepClone();

        if (caps[0] != null) {
            figPath = PathStyle.buildOutline(figPath, pen.getEffectiveWidth(), caps[0], true)[1];
        }

        if (caps[1] != null) {
            figPath = PathStyle.buildOutline(figPath, pen.getEffectiveWidth(), caps[1], false)[1];
        }

        GraphicsPath[] subPaths = figPath.splitFigures(false);

        GraphicsPath finalPath = new GraphicsPath();

        for (GraphicsPath subPath : subPaths) {
            GraphicsPath newFig = widenFigure(subPath, pen, matrix, flatness);
            newFig.normalizePath();

            if (!subPath.getNativePath().hasCurves()) {
                // For subpaths without curves, the close flag on the last point is cleared.
                newFig.getPointTypes()[newFig.getPointCount() - 1] &= ~0x80;
            }

            finalPath.addPath(newFig, false);
        }

        Pen nPen = (Pen) pen.deepClone();

        // Cap and deco outlines are widened with a miter-free, cap-free copy of the pen, so the
        // pen's own caps are not doubled.
        nPen.setLineJoin(0);
        nPen.setCaps(0, 0, nPen.getDashCap());

        GraphicsPath newPath = new GraphicsPath();
        TransformMatrix[] decoMatrices = new TransformMatrix[]{new TransformMatrix(), new TransformMatrix()};
        if (hasCustomCap) {
            PathStyle.applyDecorationsDeferred(nPen, ShapeUtils.toShape(this.getNativePath()), caps[0], caps[1],
                    decoMatrices);
        }

        GraphicsPath path = null;
        float width = 1.0f;
        if (hasCustomCap) {
            for (int i = 0; i < 2; i++) {
                if (caps[i] != null) {
                    if (caps[i].strokePath != null) {
                        path = caps[i].strokePath;
                    } else if (caps[i].fillPath != null) {
                        path = caps[i].fillPath;
                    }
                    if (i == 0) {
                        if (caps[i].strokePath != null) {
                            path.transform(decoMatrices[0]);
                            path = widenFigure(path, nPen, matrix, flatness);
                        } else {
                            decoMatrices[0].scale(width, width);
                            path.transform(decoMatrices[0]);
                        }

                        // The start cap goes before the widened body and the end cap after it.
                        // When no cap was added, the body is added last with connect set to true.
                        newPath.addPath(path, false);
                        newPath.addPath(finalPath, false);
                    } else {
                        if (caps[i].strokePath != null) {
                            path.transform(decoMatrices[1]);
                            path = widenFigure(path, nPen, matrix, flatness);
                        } else {
                            decoMatrices[1].scale(width, width);
                            path.transform(decoMatrices[1]);
                        }

                        if (newPath.getPointCount() <= 0) {
                            newPath.addPath(finalPath, false);
                        }

                        newPath.addPath(path, false);
                    }
                }
            }
        }

        if (newPath.getPointCount() <= 0) {
            newPath.addPath(finalPath, true);
        }

        // Update The Path;
        this.setNative(newPath.getNativePath());
        // The widened outline is filled with winding mode, value 1.
        this.setFillMode(1);
    }

    private void widenLocal(Pen pen, TransformMatrix matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (this.getPointCount() == 0) {
            return;
        }

        if (this.getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        GraphicsPath newPath = new GraphicsPath();

        PathStyle[] caps = new PathStyle[]{null, null};

        try {
            caps[0] = pen.getCustomStartCap();
        } catch (Exception ignored) {
        }
        try {
            caps[1] = pen.getCustomEndCap();
        } catch (Exception ignored) {
        }

        TransformMatrix[] decoMatrices = new TransformMatrix[]{new TransformMatrix(), new TransformMatrix()};
        // Cap decorations are always computed here, but caps are only attached to paths with no
        // curves and at least two figures.
        PathStyle.applyDecorationsDeferred(pen, ShapeUtils.toShape(this.getNativePath()), caps[0], caps[1],
                decoMatrices);

        if (pen.getTransformMatrix() != null) {
        }

        GraphicsPath path = null;

        if (!this.getNativePath().hasCurves() && (this.getNativePath().getFigureCount() >= 2)) {
            for (int i = 0; i < 2; i++) {
                if (caps[i] != null) {
                    if (caps[i].strokePath != null) {
                        path = caps[i].strokePath;
                    } else if (caps[i].fillPath != null) {
                        path = caps[i].fillPath;
                    }

                    if (i == 0) {
                        path.transform(decoMatrices[0]);
                        newPath.addPath(path, false);
                        newPath.addPath(this, false);
                    } else {
                        path.transform(decoMatrices[1]);
                        if (newPath.getPointCount() <= 0) {
                            newPath.addPath(this, false);
                        }
                        newPath.addPath(path, false);
                    }
                }
            }
        }

        if (newPath.getPointCount() <= 0) {
            newPath.addPath(this, true);
        }

        if (matrix != null) {
            newPath.transform(matrix);
            newPath.flatten((TransformMatrix) null, flatness);

            TransformMatrix revMatrix = matrix.copy();

            revMatrix.invert();

            newPath.transform(revMatrix);

            this.setNative(ShapeUtils.toPathInfo(pen.createOutline(ShapeUtils.toShape(newPath.getNativePath()))));

            this.transform(matrix);
        } else {
            newPath.flatten((TransformMatrix) null, flatness);
            this.setNative(ShapeUtils.toPathInfo(pen.createOutline(ShapeUtils.toShape(newPath.getNativePath()))));
        }
    }

    private static boolean isCollinear(PointF2 a, PointF2 b, PointF2 c) {
        float baseY = b.getY() - a.getY();
        float baseX = b.getX() - a.getX();
        float deltaY = c.getY() - b.getY();
        float deltaX = c.getX() - b.getX();

        // A zero-length first or second step counts as collinear only when all three points
        // coincide.
        if ((baseX == 0 && baseY == 0) || (deltaX == 0 && deltaY == 0)) {
            return (a.equals(c) && b.equals(c));
        }

        // If vertical/horizontal collinearity is found just compare - it is faster solution.
        if (a.getX() == b.getX() && a.getX() == c.getX()) {
            return true;
        }
        if (a.getY() == b.getY() && a.getY() == c.getY()) {
            return true;
        }

        // Slopes are compared with a 0.01 tolerance. Vertical segments were handled above, so
        // deltaX is only zero when the step is zero, and that case returned earlier.
        float g1 = baseY / baseX;
        float g2 = deltaY / deltaX;

        return Math.abs(g1 - g2) < 0.01f;
    }

    private void removeRedundantPoints() {
        PointF2[] pts = getPoints();

        if (pts.length < 3) {
            return;
        }

        byte[] types = getPointTypes();

        LinkedList<PointF2> linkedPts = new LinkedList<PointF2>();
        LinkedList<Integer> pathTypes = new LinkedList<Integer>();

        for (PointF2 pt : pts) {
            linkedPts.add(pt);
        }
        for (byte type : types) {
            pathTypes.add(((int) type & 0xff));
        }

        // When a triple is collinear, one middle, first or last point is dropped if its type has
        // both 0x80 and 0x20 set and it is not a move-to. The loop does not step back after a
        // removal.
        for (int i = 2; i < linkedPts.size(); i++) {
            if (isCollinear(linkedPts.get(i), linkedPts.get(i - 1), linkedPts.get(i - 2))) {
                if ((pathTypes.get(i - 1) != PathSegmentType.SEG_MOVE_TO)
                        && ((((int) pathTypes.get(i - 1)) & 0x80) != 0)
                        && ((((int) pathTypes.get(i - 1)) & 0x20) != 0)) {
                    linkedPts.remove(i - 1);
                    pathTypes.remove(i - 1);
                } else if ((pathTypes.get(i - 2) != PathSegmentType.SEG_MOVE_TO)
                        && ((((int) pathTypes.get(i - 2)) & 0x80) != 0)
                        && ((((int) pathTypes.get(i - 2)) & 0x20) != 0)) {
                    linkedPts.remove(i - 2);
                    pathTypes.remove(i - 2);
                } else if ((pathTypes.get(i) != PathSegmentType.SEG_MOVE_TO)
                        && ((((int) pathTypes.get(i)) & 0x80) != 0)
                        && ((((int) pathTypes.get(i)) & 0x20) != 0)) {
                    linkedPts.remove(i);
                    pathTypes.remove(i);
                }
            }
        }

        PointF2[] newPts = new PointF2[linkedPts.size()];
        byte[] newTypes = new byte[pathTypes.size()];

        for (int i = 0; i < pathTypes.size(); i++) {
            newPts[i] = linkedPts.get(i);
            newTypes[i] = (byte) ((int) pathTypes.get(i));
        }

        setPathData(newPts, newTypes);
    }

    void setPathData(PointF2[] pts, byte[] types) {
        applyPathData(PathPoint.fromPointFs(pts), types);
    }

    private void applyPathData(PathPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        this.getNativePath().clearPoints();

        // A first point that is not a move-to is forced to a move-to, which writes into the
        // caller's types array.
        if ((types.length > 0) && ((((int) types[0] & 0xff) & 7) != PathSegmentType.SEG_MOVE_TO)) {
            types[0] = 0;
        }

        int i = 0;
        while (i < pts.length) {
            // The low three bits select the segment type, and the higher bits carry flags.
            switch (((int) types[i] & 0xff) & 7) {
                case PathSegmentType.SEG_MOVE_TO:
                    getNativePath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case PathSegmentType.SEG_LINE_TO:
                    getNativePath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case PathSegmentType.SEG_CUBIC_TO:
                    // A cubic needs three consecutive cubic-typed points. Otherwise the whole path
                    // is treated as bad and replaced by an empty one.
                    if ((i + 2 >= pts.length) || (((((int) types[i + 1] & 0xff) & 7) != PathSegmentType.SEG_CUBIC_TO))
                            || (((((int) types[i + 2] & 0xff) & 7) != PathSegmentType.SEG_CUBIC_TO))) {
                        // bad path
                        this.setPathData(new PointF2[0], new byte[0]);
                        return;
                    }

                    float x1 = pts[i].getX().floatValue();
                    // i advances over the two control points, so the flag checks below apply to
                    // the curve's end point.
                    float y1 = pts[i++].getY().floatValue();

                    float x2 = pts[i].getX().floatValue();
                    float y2 = pts[i++].getY().floatValue();

                    float x3 = pts[i].getX().floatValue();
                    float y3 = pts[i].getY().floatValue();

                    getNativePath().curveTo(x1, y1, x2, y2, x3, y3);
                    break;

                default:
                    break;
            }

            // Either the 0x80 flag or the 4 bit on a point closes the figure after it.
            if ((((int) types[i] & 0xff) & 0x80) != 0) {
                getNativePath().closeFigure();
            }

            if ((((int) types[i] & 0xff) & 4) != 0) {
                getNativePath().closeFigure();
            }

            if (i == pts.length - 1) {
                // This can only hold when there is one more type than points, which the length
                // check above already rules out.
                if ((pts.length == types.length - 1)) {
                    if ((((int) types[i + 1] & 0xff) & 0x80) != 0) {
                        getNativePath().closeFigure();
                    }

                    if ((((int) types[i + 1] & 0xff) & 4) != 0) {
                        getNativePath().closeFigure();
                    }
                }
            }

            // Flag 0x20 marks the end of a figure and finishes it.
            if ((((int) types[i] & 0xff) & 0x20) != 0) {
                finishFigure();
            }

            i++;
        }
    }

    public static java.awt.Shape toShape(GraphicsPath graphicsPath) {
        if (graphicsPath == null) {
            return null;
        }

        return graphicsPath.getNativePath().toShape();
    }

    public static GraphicsPath fromShape(java.awt.Shape shape) {
        if (shape == null) {
            return null;
        }

        // A GeneralPath is wrapped directly, and any other shape goes through PathInfo.
        if (shape instanceof GeneralPath) {
            return new GraphicsPath((GeneralPath) shape);
        }

        return new GraphicsPath(new PathInfo(shape));
    }

    /**
     * Specifies the type of path segment in the path data.
     */
    public static final class PathSegmentType {
        /**
         * Move to a point.
         */
        public static final int SEG_MOVE_TO = 0;

        /**
         * Line to a point.
         */
        public static final int SEG_LINE_TO = 1;

        /**
         * Quadratic curve segment.
         */
        public static final int SEG_QUAD_TO = 2;

        /**
         * Cubic curve segment.
         */
        public static final int SEG_CUBIC_TO = 3;

        /**
         * Close the figure.
         */
        public static final int SEG_CLOSE = 4;

        static {
            EnumUtils.register(new EnumUtils.EnumBuilder(PathSegmentType.class, Integer.class) {{
                addValue("SegMoveTo", SEG_MOVE_TO);
                addValue("SegLineTo", SEG_LINE_TO);
                addValue("SegQuadTo", SEG_QUAD_TO);
                addValue("SegCubicTo", SEG_CUBIC_TO);
                addValue("SegClose", SEG_CLOSE);
            }});
        }
    }
}
