package com.belvovio.metadata.internal.drawing.brush;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Shape2;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.geometry.path.ContourPath;
import com.belvovio.metadata.internal.geometry.path.PathGeometry;
import com.belvovio.metadata.internal.geometry.path.PathPoint;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.FontCache;
import com.belvovio.metadata.internal.core.api.shared.internal.shapes.RectangleD;
import com.belvovio.metadata.internal.core.api.shared.internal.stroking.PathStroker;
import com.belvovio.metadata.internal.c.a.s.internal.text.GlyphOutline;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.CloneableArray;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public final class GraphicsPath extends Shape2 implements CloneableArray
{
    private PathSnapshot snapshot;
    private boolean startNewFigure = true;
    private int fillMode = 0;

    public ContourPath getPathData() {
        return (ContourPath) getContour();
    }

    public GraphicsPath() {
        this(0);
    }

    public GraphicsPath(final int fillMode) {
        this(new ContourPath());
        if (fillMode == 0 || fillMode == 1) {
            this.getPathData().setFillMode(ContourPath.normalizeFlag(fillMode));
        }
        this.fillMode = fillMode;
        this.snapshot = new PathSnapshot(this.getPathData());
    }

    public GraphicsPath(final IntPoint[] pts, final byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(final PointF[] pts, final byte[] types) {
        this(pts, types, 0);
    }

    public GraphicsPath(final IntPoint[] pts, final byte[] types, final int fillMode) {
        this(PathPoint.fromIntPoints(pts), types, fillMode);
    }

    public GraphicsPath(final PointF[] pts, final byte[] types, final int fillMode) {
        this(PathPoint.fromPointFs(pts), types, fillMode);
    }

    GraphicsPath(final PathPoint[] pts, final byte[] types, final int fillMode) {
        this(new ContourPath());
        this.getPathData().setFillMode(ContourPath.normalizeFlag(fillMode));
        this.fillMode = fillMode;
        this.setPathData(pts, types);
        this.snapshot = new PathSnapshot(this.getPathData());
    }

    private GraphicsPath(final ContourPath contour) {
        super(contour);
        this.snapshot = new PathSnapshot(contour);
    }

    private GraphicsPath(final GeneralPath graphicsPathWrapper) {
        super(new ContourPath(graphicsPathWrapper));
        this.snapshot = new PathSnapshot(graphicsPathWrapper);
    }

    @Override
    public Object deepClone() {
        final GraphicsPath path = new GraphicsPath((ContourPath) this.getPathData().deepClone());
        path.snapshotDirty = this.snapshotDirty;
        path.fillMode = this.fillMode;
        path.startNewFigure = this.startNewFigure;
        return path;
    }

    public int getFillMode() {
        final int pathFillMode = this.getPathData().getFillMode();
        if (pathFillMode != this.fillMode) {
            return this.fillMode;
        }
        if (pathFillMode == 0) {
            return 0;
        }
        if (pathFillMode == 1) {
            return 1;
        }
        return pathFillMode;
    }

    public void setFillMode(final int value) {
        if (value < 0 || value > 1) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.getPathData().setFillMode(ContourPath.normalizeFlag(value));
        this.fillMode = value;
    }

    public PathSnapshot getSnapshot() {
        if (this.snapshotDirty) {
            this.snapshot = new PathSnapshot(this.getPathData());
            this.snapshotDirty = false;
        }
        return (PathSnapshot) this.snapshot.deepClone();
    }

    public PointF[] getPoints() {
        if (this.getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return this.getSnapshot().getPoints();
    }

    public byte[] getPointTypes() {
        if (this.getSnapshot().getPointTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return this.getSnapshot().getPointTypes();
    }

    public int getPointCount() {
        return this.getSnapshot().getPoints().length;
    }

    public void addArcAtRectI(final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.addArcAtBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArcAtRectF(final RectF rect, final float startAngle, final float sweepAngle) {
        this.addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void addArcAtBounds(final int x, final int y, final int width, final int height, final float startAngle, final float sweepAngle) {
        this.addArc(x, y, width, height, startAngle, sweepAngle);
    }

    public void addArc(final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath shape = createArcShape(x, y, width, height, startAngle, sweepAngle, false);
        this.getPathData().appendShape(shape, !this.consumeStartFlag());

        if (width != height && (startAngle == 270.0f || startAngle == 90.0f) && sweepAngle == 90.0f) {
            final PointF point = this.getPathData().getLastPoint();
            if (point != null) {
                this.getPathData().cubicTo(point.getX(), point.getY(), point.getX(), point.getY(), point.getX(), point.getY());
            }
        }
        this.snapshotDirty = true;
    }

    // Converts an angle on a circle into the matching angle on an ellipse with the given squared axis ratio.
    static double computeArcAngle(final double ratioSq, double angle) {
        final double trng = Math.tan(java.lang.Math.toRadians(angle));
        double rtnAngle = java.lang.Math.toDegrees(java.lang.Math.acos(1.0 / Math.sqrt(1.0 + ratioSq * (trng * trng))));
        switch (Math.abs((int) angle) / 90 & 0x3) {
            case 1: {
                rtnAngle = 180.0 - rtnAngle;
                break;
            }
            case 2: {
                rtnAngle = 180.0 + rtnAngle;
                break;
            }
            case 3: {
                rtnAngle = 360.0 - rtnAngle;
                break;
            }
        }
        if (angle < 0.0) {
            rtnAngle = -rtnAngle;
        }
        return rtnAngle + (int) angle / 360 * 360;
    }

    public void addBezierPoints(final PointF pt1, final PointF pt2, final PointF pt3, final PointF pt4) {
        this.addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final float x4, final float y4) {
        final CubicCurve2D.Float outline = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        this.getPathData().appendShape(outline, !this.consumeStartFlag());
        this.snapshotDirty = true;
    }

    private void addBeziersFromPoints(final PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 4 || points.length % 3 != 1) {
            throw new ArgumentException("points");
        }
        this.addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());
        for (int i = 4; i < points.length; i += 3) {
            this.getPathData().cubicTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(),
                    points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addLinesI(final IntPoint[] points) {
        this.addBeziersFromPoints(PathPoint.fromIntPoints(points));
    }

    public void addLinesF(final PointF[] points) {
        this.addBeziersFromPoints(PathPoint.fromPointFs(points));
    }

    public void addRectangleF(final float x, final float y, final float width, final float height) {
        final RectangleD shape = new RectangleD(x, y, width, height);
        this.getPathData().appendShape(shape, false);
        this.startNewFigure = true;
        this.snapshotDirty = true;
    }

    public void addRectangleRectF(final RectF rect) {
        this.addRectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangleRectI(final Rectangle2 rect) {
        this.addRectangleI(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangleI(final int x, final int y, final int width, final int height) {
        this.addRectangleF(x, y, width, height);
    }

    public void addLine(final float x1, final float y1, final float x2, final float y2) {
        final Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        this.getPathData().appendShape(line, !this.consumeStartFlag());
        this.snapshotDirty = true;
    }

    public void addLineI(final IntPoint lhs, final IntPoint rhs) {
        this.addLineInts(lhs.getX(), lhs.getY(), rhs.getX(), rhs.getY());
    }

    public void addLineF(final PointF lhs, final PointF rhs) {
        this.addLine(lhs.getX(), lhs.getY(), rhs.getX(), rhs.getY());
    }

    public void addLineInts(final int x1, final int y1, final int x2, final int y2) {
        this.addLine(x1, y1, x2, y2);
    }

    private void addPolyline(final PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }
        if (!this.consumeStartFlag() && !this.getPathData().isClosed()) {
            final PointF lastPoint = this.getLastPoint();
            if (points[0].getX().floatValue() != lastPoint.getX() || points[0].getY().floatValue() != lastPoint.getY()) {
                this.getPathData().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        } else {
            this.getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        for (int i = 1; i < points.length; ++i) {
            this.getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        this.snapshotDirty = true;
    }

    public void addPolylineI(final IntPoint[] points) {
        this.addPolyline(PathPoint.fromIntPoints(points));
    }

    public void addPolylineF(final PointF[] points) {
        this.addPolyline(PathPoint.fromPointFs(points));
    }

    public void addPie(final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath shape = createArcShape(x, y, width, height, startAngle, sweepAngle, true);
        final PointF[] pts = shape.getPoints();
        final byte[] types = shape.getPointTypes();
        // The pie starts at its centre point, which the arc shape emits last.
        final PointF lastPoint = pts[pts.length - 1];
        if (types.length - 1 >= 0) {
            java.lang.System.arraycopy(pts, 0, pts, 1, types.length - 1);
        }
        pts[0] = lastPoint;
        types[1] = 1;
        types[types.length - 1] = -125;
        if (startAngle == 0.0f && sweepAngle % 360.0f == 0.0f) {
            pts[0].setY((int) (y + height / 2.0f));
            pts[1].setY(pts[0].getY());
            pts[pts.length - 1].setY(pts[0].getY());
        }
        getPathData().appendContour(new GraphicsPath(pts, types).getPathData(), false);
        this.startNewFigure = true;
        this.snapshotDirty = true;
    }

    // Builds an elliptical arc in slices of at most 90 degrees.
    private static GraphicsPath createArcShape(final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle, final boolean isPie) {
        final GraphicsPath path = new GraphicsPath();
        final double ratio = width / height;
        final double ratioSq = ratio * ratio;
        double startArc = computeArcAngle(ratioSq, startAngle);
        final double endArc = computeArcAngle(ratioSq, startAngle + sweepAngle);
        double sweepArc = endArc - startArc;
        final boolean closePath = sweepArc >= 360.0;
        sweepArc = Math.min(sweepArc, 360.0);
        if (sweepArc <= 90.0) {
            final int arcType = isPie ? 2 : 0;
            final Arc2D.Double outline = new Arc2D.Double(x, y, width, height, -startArc, -sweepArc, arcType);
            path.getPathData().appendShape(outline, false);
        } else {
            final double sliceSweep = 90.0;
            boolean first = true;
            while (sweepArc > sliceSweep) {
                final Arc2D.Double slice = new Arc2D.Double(x, y, width, height, -startArc, -sliceSweep, 0);
                appendShape(path, slice, first);
                first = false;
                startArc += sliceSweep;
                sweepArc -= sliceSweep;
            }
            final int arcType2 = isPie ? 2 : 0;
            final Arc2D.Double slice2 = new Arc2D.Double(x, y, width, height, -startArc, -sweepArc, arcType2);
            appendShape(path, slice2, first);
        }
        if (closePath) {
            path.closeIfOpen();
        }
        path.snapshotDirty = true;
        return path;
    }

    private static void appendShape(final GraphicsPath path, final Shape shape, final boolean startNewFigure) {
        final PathIterator ppIter = shape.getPathIterator(null);
        final double[] coords = new double[6];
        while (!ppIter.isDone()) {
            final int segType = ppIter.currentSegment(coords);
            switch (segType) {
                case 0: {
                    if (startNewFigure) {
                        path.getPathData().moveTo(coords[0], coords[1]);
                        break;
                    }
                    break;
                }
                case 1: {
                    path.getPathData().lineTo(coords[0], coords[1]);
                    break;
                }
                case 2: {
                    path.getPathData().quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                }
                case 3: {
                    path.getPathData().cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                }
                case 4: {
                    path.getPathData().closeFigure();
                    break;
                }
            }
            ppIter.next();
        }
        path.snapshotDirty = true;
    }

    public void addPieRectI(final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.addPie(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    private void addPolygon(final PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }
        this.getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; ++i) {
            if (points.length <= 3 || i != points.length - 1 || !points[i].isSamePoint(points[0])) {
                this.getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            } else {
                break;
            }
        }
        this.getPathData().closeFigure();
        this.startNewFigure = true;
        this.snapshotDirty = true;
    }

    public void addPolygonI(final IntPoint[] points) {
        this.addPolygon(PathPoint.fromIntPoints(points));
    }

    public void addPolygonF(final PointF[] points) {
        this.addPolygon(PathPoint.fromPointFs(points));
    }

    public void addRectangleClosed(final float x, final float y, final float width, final float height) {
        if (width > 0.0f && height > 0.0f) {
            this.getPathData().moveTo(x, y);
            this.getPathData().lineTo(x + width, y);
            this.getPathData().lineTo(x + width, y + height);
            this.getPathData().lineTo(x, y + height);
            this.getPathData().closeFigure();
            this.startNewFigure = true;
            this.snapshotDirty = true;
        }
    }

    public void addRectangleClosedF(final RectF rect) {
        this.addRectangleClosed(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangleClosedI(final Rectangle2 rect) {
        this.addRectangleClosed(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addPath(final GraphicsPath addingPath, final boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }
        final boolean forceMove = this.consumeStartFlag() || this.getPathData().isClosed() || addingPath.getPathData().isClosed() || !connect;
        this.getPathData().appendContour(addingPath.getPathData(), !forceMove);
        this.snapshotDirty = true;
    }

    public PointF getLastPoint() {
        return this.getPathData().getLastPoint();
    }

    public void closeAll() {
        this.getPathData().reset();
        this.snapshotDirty = true;
    }

    public RectF getBounds() {
        return this.getBoundsWithPen(null, null);
    }

    public RectF getBoundsTransformed(final Matrix matrix) {
        return this.getBoundsWithPen(matrix, null);
    }

    public RectF getBoundsWithPen(final Matrix matrix, final Brush2 pen) {
        final PointF[] points = this.getSnapshot().getPoints();
        if (points.length > 0) {
            float xMin = points[0].getX();
            float yMin = points[0].getY();
            float xMax = xMin;
            float yMax = yMin;
            for (int i = 1; i < points.length; i++) {
                if (points[i].getX() < xMin) {
                    xMin = points[i].getX();
                }
                if (points[i].getY() < yMin) {
                    yMin = points[i].getY();
                }
                if (points[i].getX() > xMax) {
                    xMax = points[i].getX();
                }
                if (points[i].getY() > yMax) {
                    yMax = points[i].getY();
                }
            }
            if (pen != null) {
                final float width = Math.max(pen.getWidth(), 1.0f);
                final float offset = width / 2.0f;
                xMin -= offset;
                yMin -= offset;
                xMax += offset;
                yMax += offset;
            }
            if (matrix != null && !matrix.isIdentity()) {
                final Rectangle2D.Float rect = new Rectangle2D.Float(xMin, yMin, xMax - xMin, yMax - yMin);
                final Shape transformed = matrix.toAffineTransform().createTransformedShape(rect);
                final Rectangle2D bounds2D = transformed.getBounds2D();
                return new RectF((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight());
            }
            return RectF.of(xMin, yMin, xMax, yMax);
        } else {
            return RectF.EMPTY.copy();
        }
    }

    public void setTransform(final Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        getPathData().applyTransform(matrix.toAffineTransform());
        this.snapshotDirty = true;
    }

    public boolean isVisiblePoint(final PointF point) {
        return this.isVisibleAt(point.getX(), point.getY(), null);
    }

    public boolean isVisibleAt(final float x, final float y, final Canvas graphics) {
        return this.getPathData().contains(Math.round(x), Math.round(y));
    }

    private void addCurveClosed(final PathPoint[] points, final float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        // Wrap the point list around so the spline joins up smoothly at both ends.
        final float[] nPoints = new float[(points.length + 3) * 2];
        int nIndex = nPoints.length;
        nPoints[--nIndex] = points[1].getY().floatValue();
        nPoints[--nIndex] = points[1].getX().floatValue();
        nPoints[--nIndex] = points[0].getY().floatValue();
        nPoints[--nIndex] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; --i) {
            nPoints[--nIndex] = points[i].getY().floatValue();
            nPoints[--nIndex] = points[i].getX().floatValue();
        }
        nPoints[--nIndex] = points[points.length - 1].getY().floatValue();
        nPoints[--nIndex] = points[points.length - 1].getX().floatValue();
        this.appendCurveFloats(nPoints, false, tension);
        this.closeIfOpen();
        this.snapshotDirty = true;
    }

    public void addCurveClosedF(final PointF[] points, final float tension) {
        this.addCurveClosed(PathPoint.fromPointFs(points), tension);
    }

    public void addCurve(final PointF[] points) {
        this.addCurveTensionF(points, 0.5f);
    }

    private void addCurveTension(final PathPoint[] points, final float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        this.addCurveSegment(points, 0, points.length - 1, tension);
    }

    public void addCurveTensionF(final PointF[] points, final float tension) {
        this.addCurveTension(PathPoint.fromPointFs(points), tension);
    }

    private void addCurveSegment(final PathPoint[] points, final int offset, final int numberOfSegments, final float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }
        final float[] nPoints = new float[(numberOfSegments + 1) * 2 + 4];
        int nIndex = nPoints.length;
        int realIndex = offset + numberOfSegments + 1;
        if (realIndex == points.length) {
            --realIndex;
            nPoints[--nIndex] = points[realIndex].getY().floatValue();
            nPoints[--nIndex] = points[realIndex].getX().floatValue();
        }
        while (nIndex > 0 && realIndex >= 0) {
            nPoints[--nIndex] = points[realIndex].getY().floatValue();
            nPoints[--nIndex] = points[realIndex].getX().floatValue();
            --realIndex;
        }
        if (nIndex > 0) {
            nPoints[1] = points[0].getY().floatValue();
            nPoints[0] = points[0].getX().floatValue();
        }
        this.appendCurveFloats(nPoints, !this.consumeStartFlag() && !this.getPathData().isClosed(), tension);
    }

    public void addCurveSegmentI(final IntPoint[] points, final int offset, final int numberOfSegments, final float tension) {
        this.addCurveSegment(PathPoint.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void addCurveSegmentF(final PointF[] points, final int offset, final int numberOfSegments, final float tension) {
        this.addCurveSegment(PathPoint.fromPointFs(points), offset, numberOfSegments, tension);
    }

    // Turns interleaved x/y values into cardinal spline segments; the first and last pairs only act as tangent guides.
    private void appendCurveFloats(final float[] anPoints, final boolean connect, final float tension) {
        final float factor = tension / 3.0f;
        if (connect) {
            final PointF lastPoint = this.getLastPoint();
            if (anPoints[2] != lastPoint.getX() || anPoints[3] != lastPoint.getY()) {
                this.getPathData().lineTo(anPoints[2], anPoints[3]);
            }
        } else {
            this.getPathData().moveTo(anPoints[2], anPoints[3]);
        }
        final float dx19 = anPoints[4] - anPoints[0];
        final float dy19 = anPoints[5] - anPoints[1];
        float cx3 = anPoints[2] + factor * dx19;
        float cy3 = anPoints[3] + factor * dy19;
        for (int i = 2, toi = anPoints.length - 4; i < toi; i += 2) {
            int j = i;
            final int n = j++;
            final int n2 = j++;
            final int n3 = j++;
            final int n4 = j++;
            final int n5 = j++;
            final int n6 = j++;
            final float dx20 = anPoints[n5] - anPoints[n];
            final float dy20 = anPoints[n6] - anPoints[n2];
            final float cx4 = anPoints[n3] - factor * dx20;
            final float cy4 = anPoints[n4] - factor * dy20;
            this.getPathData().cubicTo(cx3, cy3, cx4, cy4, anPoints[n3], anPoints[n4]);
            cx3 = anPoints[n3] + factor * dx20;
            cy3 = anPoints[n4] + factor * dy20;
        }
        this.snapshotDirty = true;
    }

    public void drawString(final String s, final FontFamily family, final int style, final float emSize, final PointF pt, final Brush3 brush) {
        this.drawStringCore(s, family, emSize, style, 2, pt.getX(), pt.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, brush);
    }

    private void drawStringCore(final String s, final FontFamily family, final float emSize, final int style, final int unit, final float x, final float y, final float layoutWidth, final float layoutHeight, final Brush3 brush) {
        drawStringCore(s, family, emSize, style, unit, x, y, layoutWidth, layoutHeight, brush, false);
    }

    private void drawStringCore(String s, final FontFamily family, final float emSize, final int style, final int unit, final float x, final float y, final float layoutWidth, final float layoutHeight, final Brush3 brush, final boolean isVertical) {
        if (s == null) {
            throw new InvalidOperationException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }
        s = s.replaceAll("\u0000", "");
        final Font2 cFont;
        final Font2 pFont;
        if (emSize <= 0.0f) {
            cFont = new Font2(family, 0.0001f, style, unit);
            s = FontUtils.filterText(cFont, FontUtils.normalizeText(cFont.getSize(), s));
            pFont = FontUtils.selectFont(cFont, s);
        } else {
            cFont = new Font2(family, emSize, style, unit);
            s = FontUtils.filterText(cFont, FontUtils.normalizeText(cFont.getSize(), s));
            pFont = FontUtils.selectFont(cFont, s);
        }
        final Font2 cache = FontCache.getFont(pFont, brush, 4);
        final GraphicsPath gp = new GraphicsPath();
        gp.layoutInto(null, cache, cFont, s, x, y, layoutWidth, layoutHeight, brush);
        this.appendPath(gp);
    }

    private void layoutInto(final GraphicsPath shape, final Font2 cache, final Font2 cFont, final String s, final float x, final float y, final float layoutWidth, final float layoutHeight, final Brush3 brush) {
        this.buildLayout(false, shape, cache, cFont, s, x, y, layoutWidth, layoutHeight, brush);
    }

    private GraphicsPath buildLayout(final boolean isAdd, final GraphicsPath shape, final Font2 cache, final Font2 cFont, final String s, final float x, final float y, final float layoutWidth, final float layoutHeight, final Brush3 brush) {
        final GraphicsPath sp1 = isAdd ? new GraphicsPath() : this;
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final TextLayout2 layout = new TextLayout2(null, s, cache, cFont, frc, brush, layoutWidth, layoutHeight, false);
        int pointIndex = sp1.getPathData().getPointCount();
        final int numOfFloats = pointIndex * 2;
        if (numOfFloats > 0) {
            sp1.getPathData().markPoint(pointIndex);
        }
        if (shape == null) {
            final boolean useDirectOutline = cache.hasPostTable() && cache.getFontProgram().getItalicAngle() == 0.0f && !FontUtils.isSymbolFont(cache.getFlags());
            GlyphOutline gv;
            while ((gv = layout.nextLine()) != null) {
                final Shape gs = useDirectOutline ? gv.toShapeWithFont(x, y, cache) : gv.toShape(x, y);
                sp1.getPathData().appendShape(gs, false);
            }
        } else {
            sp1.addPath(shape, false);
        }
        sp1.closePath();
        // Only the coordinates added by this call are transformed.
        final AffineTransform textTransform = layout.getTranslation();
        if (textTransform != null) {
            sp1.getPathData().transform(textTransform, numOfFloats, sp1.getPathData().getCoordCount() - numOfFloats);
        }
        sp1.snapshotDirty = true;
        return sp1;
    }

    private void appendPath(final GraphicsPath path) {
        final GraphicsPath shape = new GraphicsPath();
        final int pointIndex = this.getPathData().getPointCount();
        if (pointIndex * 2 > 0) {
            this.getPathData().markPoint(pointIndex);
        }
        shape.addPath(path, false);
        this.addPath(shape, false);
        this.closePath();
    }

    public void normalize() {
        if (this.getPointCount() < 1) {
            return;
        }
        final ContourPath pathData = this.getPathData();
        pathData.closeSubpaths();
        if (!pathData.isClosed()) {
            pathData.closeFigure();
        }
        this.startNewFigure = true;
        this.snapshotDirty = true;
    }

    public void closeIfOpen() {
        final PathSnapshot pathSnapshot = new PathSnapshot(this.getPathData());
        if (pathSnapshot.getPointTypes().length > 0) {
            this.getPathData().closeFigure();
        }
        this.startNewFigure = true;
        this.snapshotDirty = true;
    }

    public void flatten() {
        this.flattenTransformed(null, 0.25f);
    }

    public void flattenTransformed(final Matrix matrix, final float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        if (!this.getPathData().hasCubicSegment() && transform == null) {
            return;
        }
        final PathIterator iterator = this.getPathData().getPathIterator(transform, flatness);
        this.appendIterator(iterator);
        this.snapshotDirty = true;
    }

    public void closePath() {
        this.getPathData().markLastPoint();
    }

    public void markDirty() {
        this.startNewFigure = true;
    }

    public void strokePen(final Brush2 pen) {
        this.strokePenTransform(pen, null);
    }

    public void strokePenTransform(final Brush2 pen, final Matrix transformation) {
        this.strokePenWidth(pen, transformation, 0.6666667f);
    }

    public void strokePenWidth(final Brush2 pen, final Matrix transformation, final float precision) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        if (this.getPointCount() == 0) {
            return;
        }
        if (this.getPointCount() <= 1) {
            throw new ImageTooLargeException("Path count must be greater than 1");
        }
        PathStroker.stroke(this, pen, transformation, precision);
        this.snapshotDirty = true;
    }

    // Returns whether a new figure was requested and clears the request.
    private boolean consumeStartFlag() {
        final boolean result = this.startNewFigure;
        this.startNewFigure = false;
        return result;
    }

    private void appendIterator(final PathIterator iterator) {
        final ContourPath helper = new ContourPath();
        helper.appendIterator(iterator, false);
        this.connectShape(helper);
    }

    void setPointsAndTypes(final PointF[] pts, final byte[] types) {
        this.setPathData(PathPoint.fromPointFs(pts), types);
    }

    // Point types: low 3 bits give the kind (0 start, 1 line, 3 bezier), 0x80 and 0x04 close the figure, 0x20 is a marker.
    private void setPathData(final PathPoint[] pts, final byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new InvalidOperationException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }
        this.getPathData().reset();
        if (types.length > 0 && (types[0] & 0xFF & 0x7) != 0x0) {
            types[0] = 0;
        }
        for (int i = 0; i < pts.length; ++i) {
            switch (types[i] & 0xFF & 0x7) {
                case 0: {
                    this.getPathData().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                }
                case 1: {
                    this.getPathData().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                }
                case 3: {
                    if (i + 2 < pts.length && (types[i + 1] & 0xFF & 0x7) == 0x3 && (types[i + 2] & 0xFF & 0x7) == 0x3) {
                        final float x1 = pts[i].getX().floatValue();
                        final float y1 = pts[i].getY().floatValue();
                        ++i;
                        final float x2 = pts[i].getX().floatValue();
                        final float y2 = pts[i].getY().floatValue();
                        ++i;
                        final float x3 = pts[i].getX().floatValue();
                        final float y3 = pts[i].getY().floatValue();
                        this.getPathData().cubicTo(x1, y1, x2, y2, x3, y3);
                        break;
                    }
                    this.setPointsAndTypes(new PointF[0], new byte[0]);
                    this.snapshotDirty = true;
                    return;
                }
            }
            if ((types[i] & 0xFF & 0x80) != 0x0) {
                this.getPathData().closeFigure();
            }
            if ((types[i] & 0xFF & 0x4) != 0x0) {
                this.getPathData().closeFigure();
            }
            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != 0x0) {
                    this.getPathData().closeFigure();
                }
                if ((types[i + 1] & 0xFF & 0x4) != 0x0) {
                    this.getPathData().closeFigure();
                }
            }
            if ((types[i] & 0xFF & 0x20) != 0x0) {
                this.closePath();
            }
        }
        this.snapshotDirty = true;
    }

    public GraphicsPath[] split(final boolean flatten) {
        if (getPathData().getVertexCount() < 2) {
            return new GraphicsPath[] { (GraphicsPath) this.deepClone() };
        }
        final byte[] types = this.getPointTypes();
        final int[] list = new int[types.length];
        int k = 0;
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == 0) {
                list[k++] = i;
            }
        }
        if (k == 1) {
            return new GraphicsPath[] { (GraphicsPath) this.deepClone() };
        }
        final PointF[] points = this.getPoints();
        final List<GraphicsPath> result = new ArrayList<>();
        for (int j = 0; j < k; ++j) {
            final int count = ((j != k - 1) ? list[j + 1] : types.length) - list[j];
            final byte[] subtypes = new byte[count];
            final PointF[] subpoints = new PointF[count];
            for (int p = 0; p < count; ++p) {
                subpoints[p] = points[list[j] + p].copy();
                subtypes[p] = types[list[j] + p];
            }
            final GraphicsPath path = new GraphicsPath(subpoints, subtypes);
            if (flatten) {
                throw new NotSupportedException();
            }
            result.add(path);
        }
        return result.toArray(new GraphicsPath[0]);
    }

    public boolean hasOpenFigure() {
        if (!this.getPathData().isClosed()) {
            return true;
        }
        final byte[] pt = this.getPointTypes();
        for (int i = 1; i < pt.length; ++i) {
            if (pt[i] == 0 && (pt[i - 1] & 0x80) == 0x0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCurves() {
        if (this.getPointCount() == 0) {
            return false;
        }
        if (this.getPathData().isClosed()) {
            return true;
        }
        final byte[] types = this.getPointTypes();
        for (final byte type : types) {
            if ((type & 0x80) != 0x0) {
                return true;
            }
        }
        return false;
    }

    boolean hasNonLinearSegment() {
        if (!this.getPathData().isClosed()) {
            return false;
        }
        final byte[] types = this.getPointTypes();
        final PointF[] pts = this.getPoints();
        int segStart = 0;
        for (int i = 0; i < types.length; ++i) {
            if ((types[i] & 0x80) != 0x0) {
                final int segEnd = i;
                if (segEnd - segStart >= 2) {
                    for (int j = segStart; j + 2 <= segEnd; ++j) {
                        if (!PathGeometry.isNearlyLinear(pts[j], pts[j + 1], pts[j + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                segStart = segEnd + 1;
            }
        }
        return false;
    }

    public static Shape toShape(final GraphicsPath path) {
        if (path == null) {
            return null;
        }
        return path.getPathData().asShape();
    }

    public static GraphicsPath fromObject(final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof GeneralPath) {
            return new GraphicsPath((GeneralPath) value);
        }
        if (value instanceof Shape) {
            return new GraphicsPath(new ContourPath((Shape) value));
        }
        return null;
    }
}
