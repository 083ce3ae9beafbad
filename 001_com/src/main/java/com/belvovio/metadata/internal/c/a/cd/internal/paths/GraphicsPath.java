package com.belvovio.metadata.internal.c.a.cd.internal.paths;

import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.PaintSettings;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.brush.PathStroker;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.brush.Pen;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.brush.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ShapeWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.util.FontUtils;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.AffineMapper;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.NativePath;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.NativePathIterator;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.PathPoint;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.PathPointTransform;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.geometry.PointGeometry;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.StrokeShapeFactory;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.layout.GlyphRun;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.layout.TextLayout2;
import com.belvovio.metadata.internal.vendor.graphics.drawing.internal.text.FontNames;
import com.belvovio.metadata.internal.conversion2.Ref;
import com.belvovio.metadata.internal.vendor.graphics.drawing.system.Enum;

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
 * Represents a series of connected lines and curves.
 */
@SuppressWarnings("unchecked")
public final class GraphicsPath extends ShapeWrapper implements IDeepCloneable {
    public NativePath getPath() {
        return (NativePath) getShape();
    }

    public static final class SegmentType extends Enum {

        public static final int MOVE_TO = 0;
        public static final int LINE_TO = 1;
        public static final int QUAD_TO = 2;
        public static final int CUBIC_TO = 3;
        public static final int CLOSE = 4;

        static {
            Enum.register(new SimpleEnum(SegmentType.class, Integer.class) {
                {
                    addConstant("SegMoveTo", MOVE_TO);
                    addConstant("SegLineTo", LINE_TO);
                    addConstant("SegQuadTo", QUAD_TO);
                    addConstant("SegCubicTo", CUBIC_TO);
                    addConstant("SegClose", CLOSE);
                }
            });
        }
    }

    private int fillMode = 0;

    private boolean needsRedraw = true;

    private GraphicsPath(NativePath shape) {
        super(shape);
    }

    private GraphicsPath(GeneralPath path) {
        super(new NativePath(path));
    }

    public GraphicsPath() {
        this(0);
    }

    public GraphicsPath(int fillMode) {
        this(new NativePath());

        if (fillMode == 0 || fillMode == 1) {
            getPath().setFillRule(NativePath.toFillRule(fillMode));
        }

        this.fillMode = fillMode;
    }

    public GraphicsPath(IntPoint[] pathPoint, byte[] pathTypes) {
        this(pathPoint, pathTypes, 0);
    }

    public GraphicsPath(FloatPoint[] pathPoint, byte[] pathTypes) {
        this(pathPoint, pathTypes, 0);
    }

    /* package */ GraphicsPath(PathPoint[] pathPoint, byte[] pathTypes, int fillMode) {
        this(new NativePath());

        getPath().setFillRule(NativePath.toFillRule(fillMode));
        this.fillMode = fillMode;

        setPathData(pathPoint, pathTypes);
    }

    public GraphicsPath(IntPoint[] pathPoint, byte[] pathTypes, int fillMode) {
        this(PathPoint.fromPoints(pathPoint), pathTypes, fillMode);
    }

    public GraphicsPath(FloatPoint[] pathPoint, byte[] pathTypes, int fillMode) {
        this(PathPoint.fromPoints(pathPoint), pathTypes, fillMode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object deepClone() {
        GraphicsPath gp = new GraphicsPath((NativePath) getPath().deepClone());
        gp.fillMode = this.fillMode;
        gp.needsRedraw = this.needsRedraw;
        return gp;
    }

    public int getFillMode() {
        int pathFillMode = getPath().getFillRule();
        if (pathFillMode != fillMode) {
            return fillMode;
        }
        switch (pathFillMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return pathFillMode;
        }
    }

    public void setFillMode(int value) {
        if (value < 0 || value > 1) {
            throw new InvalidEnumArgumentException("value");
        }
        getPath().setFillRule(NativePath.toFillRule(value));
        fillMode = value;
    }

    public PathData getPathData() {
        return new PathData(getPath());
    }

    public FloatPoint[] getPoints() {
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPathData().getPoints();
    }

    public byte[] getPointTypes() {
        if (getPathData().getTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPathData().getTypes();
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(IntRectangle rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(RectangleF rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double ratioSq = ratio * ratio;

        double arcStart = toParametricAngle(ratioSq, startAngle);
        double arcStop = toParametricAngle(ratioSq, startAngle + sweepAngle) - arcStart;

        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -arcStart, -arcStop, Arc2D.OPEN);

        getPath().append(arc, !consumeRedrawFlag());

        if (width != height) {
            if ((startAngle == 270 || startAngle == 90) && sweepAngle == 90) {
                FloatPoint ptsData = getPath().getCurrentPoint();
                if (ptsData != null) {
                    getPath().curveTo(ptsData.getX(), ptsData.getY(), ptsData.getX(), ptsData.getY(), ptsData.getX(),
                            ptsData.getY());
                }
            }
        }
    }

    static double toParametricAngle(double ratioSq, double angle) {
        double at = Math.tan(Math.toRadians(angle));
        double ae = Math.toDegrees(Math.acos(1 / Math.sqrt(ratioSq * (at * at) + 1)));
        switch (Math.abs((int) angle) / 90 & 3) {
            case 1: {
                ae = 180 - ae;
                break;
            }
            case 2: {
                ae = 180 + ae;
                break;
            }
            case 3: {
                ae = 360 - ae;
                break;
            }
        }

        if (angle < 0) {
            ae = -ae;
        }

        return ae + (int) angle / 360 * 360;
    }

    public void addBezier(IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);

        getPath().append(curve, !consumeRedrawFlag());
    }

    private void addBezierChain(PathPoint[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        if (points.length < 4 || points.length % 3 != 1)
            throw new ArgumentException("points");

        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(),
                points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(),
                points[3].getX().floatValue(), points[3].getY().floatValue());
        for (int i = 4; i < points.length; i += 3) {
            getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                    points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                    points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addBeziers(IntPoint[] points) {
        addBezierChain(PathPoint.fromPoints(points));
    }

    public void addBeziers(FloatPoint[] points) {
        addBezierChain(PathPoint.fromPoints(points));
    }

    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);

        getPath().append(ellipse, false);
        needsRedraw = true;
    }

    public void addEllipse(RectangleF rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(IntRectangle rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);

        getPath().append(line, !consumeRedrawFlag());
    }

    public void addLine(IntPoint pt1, IntPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addLines(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        if (consumeRedrawFlag() || getPath().isClosed()) {
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else {
            if (points[0].getX().floatValue() != getLastPoint().getX()
                    || points[0].getY().floatValue() != getLastPoint().getY()) {
                getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }
        for (int i = 1; i < points.length; i++) {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addLines(IntPoint[] points) {
        addLines(PathPoint.fromPoints(points));
    }

    public void addLines(FloatPoint[] points) {
        addLines(PathPoint.fromPoints(points));
    }

    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double ratioSq = ratio * ratio;

        double arcStart = toParametricAngle(ratioSq, startAngle);
        double arcStop = toParametricAngle(ratioSq, startAngle + sweepAngle) - arcStart;

        Arc2D.Double pie = new Arc2D.Double(x, y, width, height, -arcStart, -arcStop, Arc2D.PIE);

        GraphicsPath gp1 = new GraphicsPath();

        gp1.getPath().append(pie, false);

        FloatPoint[] points = gp1.getPoints();
        byte[] types = gp1.getPointTypes();

        FloatPoint p = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; i--) {
            points[i] = points[i - 1];
        }
        points[0] = p;
        types[1] = 1;
        // 0x83: bezier point that also closes the figure
        types[types.length - 1] = -125;

        if (startAngle == 0 && sweepAngle % 360 == 0) {
            points[0].setY((int) (y + height / 2));
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }

        gp1 = new GraphicsPath(points, types);

        getPath().append(gp1.getPath(), false);
        needsRedraw = true;
    }

    public void addPie(IntRectangle rect, float startAngle, float sweepAngle) {
        addPie(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    public void addRectangle(float x, float y, float width, float height) {
        if (width > 0 && height > 0) {
            getPath().moveTo(x, y);
            getPath().lineTo(x + width, y);
            getPath().lineTo(x + width, y + height);
            getPath().lineTo(x, y + height);

            getPath().closePath();

            needsRedraw = true;
        }
    }

    public void addRectangle(IntRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(RectangleF rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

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

    public void addRectangles(RectangleF[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectangleF rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }
        if (consumeRedrawFlag() || this.getPath().isClosed() || addingPath.getPath().isClosed()) {
            connect = false;
        }
        getPath().append(addingPath.getPath(), connect);
    }

    public FloatPoint getLastPoint() {
        return getPath().getCurrentPoint();
    }

    public void startFigure() {
        getPath().startFigure();
    }

    public RectangleF getBounds2() {
        return getBounds3(null, null);
    }

    public RectangleF getBounds4(TransformMatrix matrix) {
        return getBounds3(matrix, null);
    }

    private RectangleF computeBounds(TransformMatrix matrix, Pen pen) {
        Ref<RectangleF> bounds = new Ref<>(new RectangleF());
        if (getPath().computeBounds(bounds, matrix, pen)) {
            return bounds.value;
        }
        throw new ArgumentException();
    }

    public RectangleF getBounds3(TransformMatrix matrix, Pen pen) {
        RectangleF clipBounds = new RectangleF(new ClipPath().getBounds());
        RectangleF pathBounds = new RectangleF(getPath().getBounds2D());

        if ((pathBounds.getX() <= clipBounds.getX()) ||
                (pathBounds.getY() <= clipBounds.getY()) ||
                (pathBounds.getWidth() >= clipBounds.getWidth()) ||
                (pathBounds.getHeight() >= clipBounds.getHeight())) {
            return clipBounds.copy();
        }

        return computeBounds(matrix, pen);
    }

    public void transform(TransformMatrix matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        getPath().transform(matrix.toAffineTransform());
    }

    public boolean isVisiblePoint(IntPoint pt) {
        return isVisiblePoint(pt.getX(), pt.getY(), null);
    }

    public boolean isVisiblePoint(FloatPoint pt) {
        return isVisiblePoint(pt.getX(), pt.getY(), null);
    }

    public boolean isVisiblePoint(int x, int y) {
        return isVisiblePoint(x, y, null);
    }

    public boolean isVisiblePoint(float x, float y) {
        return isVisiblePoint(x, y, null);
    }

    public boolean isVisiblePoint(IntPoint pt, GraphicsContext g) {
        return isVisiblePoint(pt.getX(), pt.getY(), g);
    }

    public boolean isVisiblePoint(FloatPoint pt, GraphicsContext g) {
        return isVisiblePoint(pt.getX(), pt.getY(), g);
    }

    public boolean isVisiblePoint(int x, int y, GraphicsContext g) {
        return isVisiblePoint((float) x, (float) y, null);
    }

    public boolean isVisiblePoint(float x, float y, GraphicsContext g) {
        return getPath().contains(Math.round(x), Math.round(y));
    }

    public void reset() {
        getPath().reset();
    }

    public void addClosedCurve(IntPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    public void addClosedCurve(FloatPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    private void addClosedCurve(PathPoint[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");
        if (points.length < 3)
            throw new ArgumentException("Value of 'points' is not valid");

        // calculate points
        float[] curvePoints = new float[(points.length + 3) * 2];
        int index = curvePoints.length;
        curvePoints[--index] = points[1].getY().floatValue();
        curvePoints[--index] = points[1].getX().floatValue();
        curvePoints[--index] = points[0].getY().floatValue();
        curvePoints[--index] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--) {
            curvePoints[--index] = points[i].getY().floatValue();
            curvePoints[--index] = points[i].getX().floatValue();
        }
        curvePoints[--index] = points[points.length - 1].getY().floatValue();
        curvePoints[--index] = points[points.length - 1].getX().floatValue();

        addCurveSegments(curvePoints, false, tension);
        closeFigures();
    }

    public void addClosedCurve(IntPoint[] points, float tension) {
        addClosedCurve(PathPoint.fromPoints(points), tension);
    }

    public void addClosedCurve(FloatPoint[] points, float tension) {
        addClosedCurve(PathPoint.fromPoints(points), tension);
    }

    public void addCurve(IntPoint[] points) {
        addCurve(points, 0.5f);
    }

    public void addCurve(FloatPoint[] points) {
        addCurve(points, 0.5f);
    }

    private void addCurve(PathPoint[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");

        addCurve(points, 0, points.length - 1, tension);
    }

    public void addCurve(IntPoint[] points, float tension) {
        addCurve(PathPoint.fromPoints(points), tension);
    }

    public void addCurve(FloatPoint[] points, float tension) {
        addCurve(PathPoint.fromPoints(points), tension);
    }

    private void addCurve(PathPoint[] points, int offset, int numberOfSegments, float tension) {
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

        // calculate points
        float[] curvePoints = new float[(numberOfSegments + 1) * 2 + 4];
        int index = curvePoints.length;
        int ptr = offset + numberOfSegments + 1;
        if (ptr == points.length) {
            curvePoints[--index] = points[--ptr].getY().floatValue();
            curvePoints[--index] = points[ptr].getX().floatValue();
        }
        while (index > 0 && ptr >= 0) {
            curvePoints[--index] = points[ptr].getY().floatValue();
            curvePoints[--index] = points[ptr--].getX().floatValue();
        }
        if (index > 0) {
            curvePoints[1] = points[0].getY().floatValue();
            curvePoints[0] = points[0].getX().floatValue();
        }

        addCurveSegments(curvePoints, !consumeRedrawFlag() && !getPath().isClosed(), tension);
    }

    public void addCurve(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurve(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurve(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurve(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    private void addCurveSegments(float[] curvePoints, boolean connect, float tension) {
        float dx;
        float dy;
        float x1;
        float y1;
        float tens = tension / 3;

        if (connect) {
            if (curvePoints[2] != getLastPoint().getX() || curvePoints[3] != getLastPoint().getY()) {
                getPath().lineTo(curvePoints[2], curvePoints[3]);
            }
        } else {
            getPath().moveTo(curvePoints[2], curvePoints[3]);
        }
        //calculate the distance between the first and third points in the array
        dx = curvePoints[4] - curvePoints[0];
        dy = curvePoints[5] - curvePoints[1];
        //calculate first control point
        x1 = curvePoints[2] + (tens * dx);
        y1 = curvePoints[3] + (tens * dy);

        //calculate the remaining control points and add the curves
        for (int ptr = 2, ptrEnd = curvePoints.length - 4; ptr < ptrEnd; ptr += 2) {
            int p0 = ptr;
            int p1 = ptr + 1;
            int p2 = ptr + 2;
            int p3 = ptr + 3;
            int p4 = ptr + 4;
            int p5 = ptr + 5;
            dx = curvePoints[p4] - curvePoints[p0];
            dy = curvePoints[p5] - curvePoints[p1];
            float x2 = curvePoints[p2] - tens * dx;
            float y2 = curvePoints[p3] - tens * dy;
            getPath().curveTo(x1, y1, x2, y2, curvePoints[p2], curvePoints[p3]);
            x1 = curvePoints[p2] + tens * dx;
            y1 = curvePoints[p3] + tens * dy;
        }
    }

    public void addString(String text, FontFamily family, int style, float emSize, IntPoint origin, PaintSettings paintSettings) {
        addStringOutline(text, family, emSize, style, 2,
                origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, paintSettings);
    }

    public void addString(String text, FontFamily family, int style, float emSize, FloatPoint origin, PaintSettings paintSettings) {
        addStringOutline(text, family, emSize, style, 2,
                origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, paintSettings);
    }

    public void addString(String text, FontFamily family, int style, float emSize, IntRectangle layoutRect, PaintSettings paintSettings) {
        addStringOutline(text, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), paintSettings);
    }

    public void addString(String text, FontFamily family, int style, float emSize, RectangleF layoutRect, PaintSettings paintSettings) {
        addStringOutline(text, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), paintSettings);
    }

    public void addString(String text, FontFamily family, int style, float emSize, IntPoint origin, PaintSettings paintSettings, boolean isMarkDistance) {
        addStringOutline(text, family, emSize, style, 2,
                origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, paintSettings, isMarkDistance);
    }

    public void addString(String text, FontFamily family, int style, float emSize, FloatPoint origin, PaintSettings paintSettings, boolean isMarkDistance) {
        addStringOutline(text, family, emSize, style, 2,
                origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, paintSettings, isMarkDistance);
    }

    public void addString(String text, FontFamily family, int style, float emSize, IntRectangle layoutRect, PaintSettings paintSettings, boolean isMarkDistance) {
        addStringOutline(text, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), paintSettings, isMarkDistance);
    }

    public void addString(String text, FontFamily family, int style, float emSize, RectangleF layoutRect, PaintSettings paintSettings, boolean isMarkDistance) {
        addStringOutline(text, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), paintSettings, isMarkDistance);
    }

    private void addStringOutline(String s, FontFamily family, float emSize, int style, int unit,
                                  float x, float y, float width, float height,
                                  PaintSettings paintSettings) {
        addStringOutline(s, family, emSize, style, unit, x, y, width, height, paintSettings, false);
    }

    private void addStringOutline(String s, FontFamily family, float emSize, int style, int unit,
                                  float x, float y, float width, float height,
                                  PaintSettings paintSettings, boolean isMarkDistance) {
        if (s == null)
            throw new NullReferenceException("Value of 's' cannot be null");
        if (family == null)
            throw new ArgumentException("Value of 'family' cannot be null");

        s = s.replaceAll("\u0000", "");

        FontFace ef2 = null;
        FontFace ef3 = null;
        // text smaller than 80 is built at this scale and shrunk back afterwards
        int scale = 128;

        FontFace baseFont;
        FontFace ef;
        if (emSize <= 0) {
            baseFont = new FontFace(family, 0.0001F, style, unit);
            s = FontNames.mapText(baseFont, FontNames.normalizeText(baseFont.getName(), s));
            ef = FontNames.selectFont(baseFont, s);
        } else {
            baseFont = new FontFace(family, emSize, style, unit);
            s = FontNames.mapText(baseFont, FontNames.normalizeText(baseFont.getName(), s));
            ef = FontNames.selectFont(baseFont, s);
            emSize = ef.getSize();
            ef3 = new FontFace(ef.getFamily(), emSize * scale, style, unit);
            ef2 = new FontFace(baseFont.getFamily(), baseFont.getSize() * scale, style, unit);
        }

        if (ef3 != null && emSize < 80) {
            GraphicsPath gp = new GraphicsPath();
            gp.addStringPath(null, FontUtils.adjustSimSunFont(ef3, paintSettings, 4), ef2, s, x * scale, y * scale, width * scale, height * scale, paintSettings);

            gp.transform(new TransformMatrix(1.0F / scale, 0, 0, 1.0F / scale, 0, 0));

            appendPath(gp);
        } else {
            addStringPath(null, FontUtils.adjustSimSunFont(ef, paintSettings, 4), baseFont, s, x, y, width, height, paintSettings);
        }
    }

    private void addStringPath(GraphicsPath gp, FontFace fof, FontFace baseFont, String text, float x, float y, float width, float height, PaintSettings paintSettings) {
        buildStringPath(false, gp, fof, baseFont, text, x, y, width, height, paintSettings);
    }

    private GraphicsPath buildStringPath(boolean createNewPath, GraphicsPath gp, FontFace fof, FontFace baseFont, String text, float x, float y, float width, float height, PaintSettings paintSettings) {
        @SuppressWarnings("UnusedAssignment")
        GraphicsPath trgGp = createNewPath ? new GraphicsPath() : this;

        FontRenderContext frc = new FontRenderContext(null, true, true);

        TextLayout2 layout = new TextLayout2(null, text, fof, baseFont, frc, paintSettings, width, height, false);

        int existingPoints = trgGp.getPath().getPointCount();
        int existingCoords = existingPoints * 2;

        if (existingCoords > 0)
            trgGp.getPath().reserve(existingPoints);

        if (gp == null) {
            boolean synthesizeItalic = fof.isItalic() && fof.getAwtFont().getItalicAngle() == 0;
            GlyphRun run = layout.nextRun();
            while (run != null) {
                Shape shape;
                if (synthesizeItalic) {
                    shape = run.getOutline(x, y, fof);
                } else {
                    shape = run.getOutline(x, y);
                }

                trgGp.getPath().append(shape, false);
                run = layout.nextRun();
            }
        } else {
            trgGp.addPath(gp, false);
        }

        trgGp.finalizePath();

        AffineTransform transform = layout.getTransform();
        if (transform != null) {
            trgGp.getPath().transform(transform, existingCoords, trgGp.getPath().getCoordinateCount() - existingCoords);
        }

        return trgGp;
    }

    private void appendPath(GraphicsPath gp) {
        final GraphicsPath trgGp = new GraphicsPath();

        int existingPoints = getPath().getPointCount();

        if (existingPoints * 2 > 0)
            getPath().reserve(existingPoints);

        trgGp.addPath(gp, false);

        addPath(trgGp, false);

        finalizePath();
    }

    public void closeFigure() {
        getPath().closeFigure();
    }

    public void closePath() {
        if (getPointCount() < 1) {
            return;
        }

        final NativePath pathObject = getPath();

        pathObject.closeOpenFigures();
        boolean f = pathObject.isClosed();
        if (!f)
            pathObject.closePath();

        this.needsRedraw = true;
    }

    public void closeFigures() {
        if ((getPathData().getTypes()).length > 0) {
            getPath().closePath();
        }

        this.needsRedraw = true;
    }

    public void flatten() {
        flatten(null, 0.25f);
    }

    public void flatten(TransformMatrix matrix) {
        flatten(matrix, 0.25f);
    }

    public void flatten(TransformMatrix matrix, float flatness) {
        AffineTransform t = null;
        if (matrix != null) {
            t = matrix.toAffineTransform();
        }
        if (!isNonEmpty()) {
            return;
        }

        appendPathIterator((NativePathIterator) getPath().getPathIterator(t, flatness));
    }

    private void appendPathIterator(NativePathIterator pathIterator) {
        NativePath path = new NativePath();
        path.append(pathIterator, false);
        getPath().makeEmpty();

        appendPath(new GraphicsPath(path));
    }

    public boolean isStrokeHit(IntPoint pt, Pen pen) {
        return isStrokeHit(pt.getX(), pt.getY(), pen, null);
    }

    public boolean isStrokeHit(FloatPoint pt, Pen pen) {
        return isStrokeHit(pt.getX(), pt.getY(), pen, null);
    }

    public boolean isStrokeHit(IntPoint pt, Pen pen, GraphicsContext g) {
        return isStrokeHit(pt.getX(), pt.getY(), pen, g);
    }

    public boolean isStrokeHit(FloatPoint pt, Pen pen, GraphicsContext g) {
        return isStrokeHit(pt.getX(), pt.getY(), pen, g);
    }

    public boolean isStrokeHit(int x, int y, Pen pen) {
        return isStrokeHit(x, y, pen, null);
    }

    public boolean isStrokeHit(float x, float y, Pen pen) {
        return isStrokeHit(x, y, pen, null);
    }

    public boolean isStrokeHit(int x, int y, Pen pen, GraphicsContext g) {
        return isStrokeHit((float) x, (float) y, pen, g);
    }

    private static boolean isStrokeHit(GraphicsPath gpToCheck, float x, float y, Pen pen, GraphicsContext g) {
        float STROKE_DRAW_WIDTH_TO_MATCH_GDIPLUS_LINE_SIZE = 0.5f;
        if (gpToCheck == null || pen == null) {
            throw new ArgumentNullException();
        }

        BezierArcValuesCalculator bezierArcValuesCalculator = null;
        int strokeJoin = 2;

        GraphicsContext likeGDIGraphicsContext = null;
        if (g != null) {
            likeGDIGraphicsContext = g;
            bezierArcValuesCalculator = g.getBuffer();
            strokeJoin = g.getStrokeJoin();
        } else {
            likeGDIGraphicsContext = GraphicsContext.create(new BitmapImage2(1, 1));
        }

        likeGDIGraphicsContext.setStrokeJoin(2);

        Pen tempPen = new Pen(pen.getBrush(), pen.getWidth() - STROKE_DRAW_WIDTH_TO_MATCH_GDIPLUS_LINE_SIZE);

        likeGDIGraphicsContext.drawGeometry(tempPen, gpToCheck);

        Shape path = StrokeShapeFactory.createShape(gpToCheck.getPath());

        Shape strokedShape = tempPen.createStrokedShape(path);

        boolean res = strokedShape.contains(Math.round(x), Math.round(y));

        if (g != null) {
            g.setBuffer(bezierArcValuesCalculator);
            likeGDIGraphicsContext.setStrokeJoin(strokeJoin);
        }

        return res;
    }

    public boolean isStrokeHit(float x, float y, Pen pen, GraphicsContext g) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        return isStrokeHit(this, x, y, pen, g);
    }

    public void finalizePath() {
        getPath().finish();
    }

    public void markDirty() {
        needsRedraw = true;
    }

    private boolean consumeRedrawFlag() {
        boolean needsRedraw = this.needsRedraw;
        this.needsRedraw = false;
        return needsRedraw;
    }

    public void widen(FloatPoint[] destPoints, RectangleF destRect) {
        widen(destPoints, destRect.copy(), null, 0, 0.25f);
    }

    public void widen(FloatPoint[] destPoints, RectangleF destRect, TransformMatrix matrix) {
        widen(destPoints, destRect.copy(), matrix, 0, 0.25f);
    }

    public void widen(FloatPoint[] destPoints, RectangleF destRect, TransformMatrix matrix, int warpMode) {
        widen(destPoints, destRect.copy(), matrix, warpMode, 0.25f);
    }

    public boolean isNonEmpty() {
        return getPath().hasPoints();
    }

    public boolean hasOpenFigure() {
        if (!getPath().isClosed()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            // a figure start that does not follow a closing point
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasClosedFigure() {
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

    /* package */ boolean hasNonCollinearClosedFigure() {
        if (!getPath().isClosed()) {
            return false;
        }
        byte[] types = getPointTypes();
        FloatPoint[] pts = getPoints();
        int figureStart = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                if (i - figureStart >= 2) {
                    for (int k = figureStart; k + 2 <= i; k++) {
                        if (!PointGeometry.isCollinear(pts[k], pts[k + 1], pts[k + 2], 0.499F)) {
                            return true;
                        }
                    }
                }
                figureStart = i + 1;
            }
        }
        return false;
    }

    public void widen(FloatPoint[] destPoints, RectangleF destRect, TransformMatrix matrix, int warpMode, float flatness) {
        if (destPoints == null)
            throw new ArgumentNullException("destPoints");
        if (destPoints.length < 1)
            throw new ArgumentException("destPoints");

        int pointCount = getPointCount();

        if (pointCount == 0)
            return;
        if (warpMode != 0 && warpMode != 1 || pointCount == 1) {
            startFigure();
            return;
        }
        if (destRect.getWidth() < 0 || destRect.getHeight() < 0) {
            return;
        }
        if (destRect.isEmpty()) {
            getPath().makeEmpty();
            return;
        }
        if (destPoints.length < 3) {
            getPath().clearFigures();
            if (matrix != null) {
                transform(matrix);
            }
            return;
        }

        FloatPoint[] destQuad = destPoints;

        if (destPoints.length >= 3) {
            destQuad = PointGeometry.completeParallelogram(destPoints[0], destPoints[1], destPoints[2]);
        }

        destQuad = PointGeometry.normalizeQuad(destQuad[0], destQuad[1], destQuad[2], destQuad[3]);

        double dims1 = PointGeometry.distance(destQuad[0], destQuad[1]);
        double dims2 = PointGeometry.distance(destQuad[1], destQuad[2]);
        double angle1 = PointGeometry.angle(destQuad[0], destQuad[1]);
        double angle2 = PointGeometry.angle(destQuad[0], destQuad[3]);

        RectangleF rect = new RectangleF((float) getShape().getBounds2D().getX(),
                (float) getShape().getBounds2D().getY(),
                (float) getShape().getBounds2D().getWidth() == 0 ? 1f : (float) getShape().getBounds2D().getWidth(),
                (float) getShape().getBounds2D().getHeight() == 0 ? 1f : (float) getShape().getBounds2D().getHeight());
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(rect);

        TransformMatrix resMat = new TransformMatrix();
        double mulX = rect.getWidth() / destRect.getWidth();
        double mulY = rect.getHeight() / destRect.getHeight();
        resMat.scale((float) (1 / mulX), (float) (1 / mulY));

        path.transform(resMat);

        resMat = new TransformMatrix();
        resMat.translate((float) (-(rect.getX() * 1 / mulX)), (float) (-(rect.getY() * 1 / mulY)));
        resMat.translate(-(-destRect.getX() * 1), -(-destRect.getY() * 1));
        path.transform(resMat);

        if (warpMode == 0) {
            FloatPoint[] pts = getPoints();

            for (int i = 0; i < pts.length; i++) {
                pts[i] = PathPointTransform.warp(path.getBounds2(), destQuad[0], dims1, dims2, angle1, angle2, pts[i]);
            }

            setPathData(pts, getPointTypes());

            if (flatness < 0 || flatness > 1) {
                flatness = 0.5f;
            }

            flatten(matrix, flatness);
        } else {
            FloatPoint[] pts = getPoints();

            AffineMapper transformMatrix = new AffineMapper(path.getBounds2().getLeft(), path.getBounds2().getTop(),
                    path.getBounds2().getRight(), path.getBounds2().getBottom(),
                    new float[]{
                            destQuad[0].getX(), destQuad[0].getY(),
                            destQuad[1].getX(), destQuad[1].getY(),
                            destQuad[2].getX(), destQuad[2].getY(),
                            destQuad[3].getX(), destQuad[3].getY()
                    }
            );

            for (int i = 0; i < pts.length; i++) {
                pts[i] = transformMatrix.map(pts[i]);
            }
            setPathData(pts, getPointTypes());

            if (matrix != null) {
                transform(matrix);
            }

            if (flatness < 0 || flatness > 1) {
                flatness = 0.5f;
            }
            flatten(new TransformMatrix(), flatness);
        }
    }

    public void widen(Pen pen) {
        widen(pen, null, 0.6666667F);
    }

    public void widen(Pen pen, TransformMatrix matrix) {
        widen(pen, matrix, 0.6666667F);
    }

    public GraphicsPath[] release(boolean closeAll) {
        if (getPath().getSubpathCount() < 2) {
            return new GraphicsPath[]{(GraphicsPath) this.deepClone()};
        }

        byte[] ppts = getPointTypes();

        int[] figStPoint = new int[ppts.length];
        int currFig = 0;
        for (int i = 0; i < ppts.length; i++) {
            if (ppts[i] == 0) {
                figStPoint[currFig++] = i;
            }
        }
        if (currFig == 1) {
            return new GraphicsPath[]{(GraphicsPath) this.deepClone()};
        }

        FloatPoint[] pts = this.getPoints();

        List<GraphicsPath> paths = new ArrayList<>();

        for (int i = 0; i < currFig; i++) {
            byte[] newPtsTypes = new byte[i == currFig - 1 ? (ppts.length - figStPoint[i]) : (figStPoint[i + 1] - figStPoint[i])];
            FloatPoint[] newPtsArr = new FloatPoint[i == currFig - 1 ? (ppts.length - figStPoint[i]) : (figStPoint[i + 1] - figStPoint[i])];
            for (int k = 0; k < newPtsArr.length; k++) {
                newPtsArr[k] = pts[figStPoint[i] + k].copy();
                newPtsTypes[k] = ppts[figStPoint[i] + k];
            }

            GraphicsPath g = new GraphicsPath(newPtsArr, newPtsTypes);
            if (closeAll) {
                throw new NotImplementedException();
            }
            paths.add(g);
        }

        return paths.toArray(new GraphicsPath[0]);
    }

    public void widen(Pen pen, TransformMatrix matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (this.getPointCount() == 0) {
            return;
        }

        if (this.getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        PathStroker.applyStroke(this, pen, matrix, flatness);
    }

    /* package */ void setPathData(FloatPoint[] pts, byte[] types) {
        setPathData(PathPoint.fromPoints(pts), types);
    }

    private void setPathData(PathPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }

        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        getPath().makeEmpty();

        // the low three bits hold the point type: 0 = start, 1 = line, 3 = bezier
        if (types.length > 0 && (types[0] & 0xff & 7) != 0) {
            types[0] = 0;
        }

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
                        float x1 = pts[i].getX().floatValue(), y1 = pts[i].getY().floatValue();
                        float x2 = pts[++i].getX().floatValue(), y2 = pts[i].getY().floatValue();
                        float x3 = pts[++i].getX().floatValue(), y3 = pts[i].getY().floatValue();
                        getPath().curveTo(x1, y1, x2, y2, x3, y3);
                    } else {
                        setPathData(new FloatPoint[0], new byte[0]);
                        return;
                    }
                    break;
            }

            if ((types[i] & 0xff & 0x80) != 0) {
                getPath().closePath();
            }

            if ((types[i] & 0xff & 4) != 0) {
                getPath().closePath();
            }

            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xff & 0x80) != 0) {
                    getPath().closePath();
                }
                if ((types[i + 1] & 0xff & 4) != 0) {
                    getPath().closePath();
                }
            }

            if ((types[i] & 0xff & 0x20) != 0) {
                finalizePath();
            }
        }

    }

    public static Shape toShape(GraphicsPath gp) {
        if (gp == null)
            return null;

        return gp.getPath().toShape();
    }

    public static GraphicsPath fromShape(Shape shape) {
        if (shape == null)
            return null;

        if (shape instanceof GeneralPath) {
            return new GraphicsPath((GeneralPath) shape);
        }

        return new GraphicsPath(new NativePath(shape));
    }
}
