/*
 * Keeps a 2-D path in the PathBase storage and adds a set of marked point indices, plus helpers
 * that rewrite the geometry. Most rewriting helpers follow one pattern: walk getPathIterator(null)
 * to collect segment types, read the flat coordinate list from getCoordinates, reset the path,
 * then replay the types with new coordinates through moveTo, lineTo, quadTo, curveTo and
 * closePath. encodeTypes turns the path into one byte per point, with a close flag (0x80) and a
 * marker flag (0x20). applyOutline and the bounds methods use that encoding to replace cubic
 * curves by line segments through recursive subdivision. Quadratic segments become cubic ones when
 * a path is built from a shape or another shape is appended.
 */
package com.belvovio.metadata.internal.c.a.n.internal.graphics2;

import com.belvovio.metadata.internal.vendor.drawing.core.internal.cloning.DeepCloneable;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.primitives.FloatRectangle;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.primitives.IntRectangle;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.primitives.Pen;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.primitives.PointF2;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.paths.PathData;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.paths.TransformMatrix;
import com.belvovio.metadata.internal.vendor.drawing.core.internal.holders.Holder;
import com.belvovio.metadata.internal.vendor.drawing.core.system.exceptions.ArgumentException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Path with point markers and helper methods.
 */
public class PathInfo extends PathBase implements DeepCloneable, Shape, Cloneable {

    /**
     * Fill-mode values. reset restores FILL_MODE_ALTERNATE through normalizeMode.
     */
    public static final int FILL_MODE_ALTERNATE = 0;
    public static final int FILL_MODE_WINDING = 1;
    /**
     * These point-type codes have the same values as the PathIterator SEG_* constants, which is
     * why the switches below mix both names. In encodeTypes bytes, the flags 0x20 (marker) and
     * 0x80 (close) sit above the low three bits covered by TYPE_MASK.
     */
    public static final byte MOVE_TO = 0;
    public static final byte LINE_TO = 1;
    public static final byte QUAD_TO = 2;
    public static final byte CUBIC_TO = 3;
    public static final byte CLOSE = 4;
    public static final byte TYPE_MASK = 7;
    /**
     * encodeTypes starts with INITIAL_CAPACITY bytes and grows by its current length, capped at
     * MAX_GROW_CHUNK: 20, 40, 80, 160, 320, 640, then 1140.
     */
    private static final int INITIAL_CAPACITY = 20;
    private static final int MAX_GROW_CHUNK = 500;

    /*
     * Public Constructors
     */

    public PathInfo() {
        super();
    }

    public PathInfo(int capacity) {
        super(capacity);
    }

    public PathInfo(int rule, int capacity) {
        super(rule, capacity);
    }

    /**
     * normalizeCurves runs after the base constructor, so any quadratic segments copied from v
     * become cubic ones.
     */
    public PathInfo(GeneralPath v) {
        super(v);
        normalizeCurves();
    }

    public PathInfo(Shape path) {
        super(path);
        // Field initializers run only after super(path) returns, so markers is an empty set at
        // this point. Copying from another PathInfo gives this path its own set with the same
        // indices, which deepClone relies on.
        if (path instanceof PathInfo) {
            this.markers = new HashSet<Integer>(((PathInfo) path).markers);
        }
        normalizeCurves();
    }

    /**
     * Emits one byte per stored point: a move or line adds one byte, a quadratic two and a cubic
     * three, each holding its segment type. A close adds no byte but sets 0x80 on the previous
     * byte. Example: move, line, cubic, close yields 0, 1, 3, 3, 0x83. The array is trimmed to the
     * point count at the end, so its indices match point indices in getCoordinates.
     */
    public byte[] encodeTypes() {
        byte[] points = new byte[INITIAL_CAPACITY];
        int pointsSize = 0;
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            // Growth is checked before each segment, so there is always room for the three bytes a
            // cubic needs.
            if ((pointsSize + 3) >= points.length) {
                int c = points.length;
                if (c > MAX_GROW_CHUNK) {
                    c = MAX_GROW_CHUNK;
                }
                points = Arrays.copyOf(points, points.length + c);
            }
            switch (pointType) {
                case PathInfo.MOVE_TO:
                    points[pointsSize++] = pointType;
                    break;
                case PathInfo.LINE_TO:
                    points[pointsSize++] = pointType;
                    break;
                case PathIterator.SEG_QUADTO:
                    points[pointsSize++] = pointType;
                    points[pointsSize++] = pointType;
                    break;
                case PathIterator.SEG_CUBICTO:
                    points[pointsSize++] = pointType;
                    points[pointsSize++] = pointType;
                    points[pointsSize++] = pointType;
                    break;
                case PathIterator.SEG_CLOSE:
                    // Close flag on the last point
                    points[pointsSize - 1] |= 0x80;
                    break;
            }
            it.next();
        }

        // Set marker flags
        for (Iterator<Integer> iterator = markers.iterator(); iterator.hasNext(); ) {
            Integer pointIndex = (Integer) iterator.next();
            points[pointIndex] |= 0x20;
        }

        points = Arrays.copyOf(points, pointsSize);
        return points;
    }

    /**
     * Keeps the segment sequence but sets every coordinate to 0. Because reset() is this class's
     * override, markers are cleared and the fill mode returns to alternate.
     */
    public void zeroCoordinates() {
        List<Byte> types = new ArrayList<>();
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            types.add(pointType);
            it.next();
        }

        reset();

        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case PathInfo.MOVE_TO:
                    moveTo(0, 0);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(0, 0);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(0, 0, 0, 0);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(0, 0, 0, 0, 0, 0);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }
    
    /**
     * Same rebuild as zeroCoordinates, but every coordinate becomes NaN; close segments are kept
     * and markers are cleared by reset().
     */
    public void fillNaNCoordinates() {
        List<Byte> types = new ArrayList<>();
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            types.add(pointType);
            it.next();
        }

        reset();

        for (int i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case PathInfo.MOVE_TO:
                    moveTo(Float.NaN, Float.NaN);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }

    /**
     * The coordinates are read before the reset and consumed in segment order. The index i
     * advances by the 2, 4 or 6 floats each type stores, and a close consumes none. Math.round
     * rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
     */
    public void roundCoordinates() {
        List<Byte> types = new ArrayList<>();
        float[] points = getCoordinates();
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            types.add(pointType);
            it.next();
        }

        reset();

        int i = 0;
        for (int ti = 0; ti < types.size(); ti++) {
            switch (types.get(ti)) {
                case PathInfo.MOVE_TO:
                    moveTo(Math.round(points[i++]), Math.round(points[i++]));
                    break;
                case PathInfo.LINE_TO:
                    lineTo(Math.round(points[i++]), Math.round(points[i++]));
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]), Math.round(points[i++]));
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }
    
    /**
     * The first pass counts segments and reserves six floats for each, enough for a cubic. The
     * second pass copies only the floats each type uses, and copyOf trims to the used length.
     * Example: move, line, close reserves 18 floats and returns 4.
     */
    public float[] getCoordinates() {
        float[] pts = {0, 0, 0, 0, 0, 0};
        int result = 0;
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            result += 3 * 2;
            it.next();
        }
        // An empty path gives a zero-length array; getLastPoint turns that case into an exception.
        if (result == 0) {
            return new float[0];
        }
        int i = 0;
        float[] points = new float[result];
        for (it = this.getPathIterator(null); !it.isDone(); it.next()) {
            byte pointType = (byte) it.currentSegment(pts);
            switch (pointType) {
                case PathInfo.MOVE_TO:
                    points[i++] = pts[0];
                    points[i++] = pts[1];
                    break;
                case PathInfo.LINE_TO:
                    points[i++] = pts[0];
                    points[i++] = pts[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    points[i++] = pts[0];
                    points[i++] = pts[1];
                    points[i++] = pts[2];
                    points[i++] = pts[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    points[i++] = pts[0];
                    points[i++] = pts[1];
                    points[i++] = pts[2];
                    points[i++] = pts[3];
                    points[i++] = pts[4];
                    points[i++] = pts[5];
                    break;
            }
        }
        return Arrays.copyOf(points, i);
    }

    /**
     * Gives the same count as getPointCount without building the coordinate array: 1 per move or
     * line, 2 per quadratic, 3 per cubic, 0 per close.
     */
    public int countPoints() {
        int count = 0;
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            switch (pointType) {
                case PathInfo.MOVE_TO:
                    count += 1;
                    break;
                case PathInfo.LINE_TO:
                    count += 1;
                    break;
                case PathIterator.SEG_QUADTO:
                    count += 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    count += 3;
                    break;
            }
            it.next();
        }

        return count;
    }

    public int getCoordinateCount() {
        return getCoordinates().length;
    }

    /**
     * Only the final segment decides the result. An empty path is reported as closed, so
     * appendShape(shape) on an empty path does not connect.
     */
    public boolean isClosed() {
        boolean ret = true;
        byte lastSegType = -1;
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            lastSegType = pointType;
            it.next();
        }
        if (lastSegType == -1) {
            return true;
        }
        ret = lastSegType == PathIterator.SEG_CLOSE;
        return ret;
    }

    /**
     * Halves the coordinate count; a move plus one cubic gives 8 floats, so 4 points.
     */
    public int getPointCount() {
        return getCoordinateCount() / 2;
    }

    public PathData createIterator() {
        return new PathData(this);
    }

    /**
     * Connects the new shape to the current figure only when the last segment is not a close.
     */
    public void appendShape(Shape shape) {
        appendShape(shape, !isClosed());
    }

    @Override
    public void appendShape(Shape shape, boolean connect) {
        // Appended shapes may bring quadratic segments, so curves are normalized again afterwards.
        super.appendShape(shape, connect);
        normalizeCurves();
    }

    @Override
    public Object deepClone() {
        // The copy constructor copies the geometry and gives the clone its own marker set.
        return new PathInfo(this);
    }

    /**
     * Approximates the cubic from (x0,y0) through two control points to (x1,y1) by line end points
     * appended to points. The start point is never added; each flat piece adds only its own end.
     * tolerance is compared with squared lengths, so 25 allows distances below 5. Returns false
     * when a piece is still not flat at level 15, leaving partial points in the list.
     */
    static boolean flattenCurve(float x0, float y0, float xc1, float yc1, float xc2, float yc2, float x1, float y1, float tolerance, int level, List<PointF2> points) {
        boolean flatEnough = false;
        boolean abort = false;

        final float xa = (x0);
        final float ya = (y0);
        final float xb = (xc1);
        final float yb = (yc1);
        final float xd = (xc2);
        final float yd = (yc2);
        final float xc = (x1);
        final float yc = (y1);

        final float vx1 = xb - xa;
        final float vy1 = yb - ya;
        final float vx2 = xd - xa;
        final float vy2 = yd - ya;
        final float vx3 = xc - xa;
        final float vy3 = yc - ya;
        final float vx4 = xc - xd;
        final float vy4 = yc - yd;

        final float toleranceSq = tolerance;
        // lengthSq3 is the squared chord length from start to end.
        float lengthSq3 = vx3 * vx3 + vy3 * vy3;
        // A piece is flat when its chord and both control points lie within the tolerance of its
        // start point, or when it passes the flatness tests below.
        if (lengthSq3 < toleranceSq) {
            if ((vx1 * vx1 + vy1 * vy1) < toleranceSq && (vx2 * vx2 + vy2 * vy2) < toleranceSq) {
                flatEnough = true;
            } else {
                abort = true;
            }
        }
        if (!flatEnough && !abort) {
            // Dot products with the chord give each control's position along it; cross products
            // give its perpendicular offset times the chord length. Squaring them and comparing
            // with tolerance times lengthSq3 is the same as comparing the squared distance with
            // tolerance, without a division or square root.
            float scalarProduct1 = vx1 * vx3 + vy1 * vy3;
            float crossProduct1 = vy1 * vx3 - vx1 * vy3;
            float scalarProduct2 = vx2 * vx3 + vy2 * vy3;
            float crossProduct2 = vy2 * vx3 - vx2 * vy3;
            float scalarProduct3 = vx4 * vx3 + vy4 * vy3;

            float maxDeviation = toleranceSq * lengthSq3;
            // Rejects a first control lying behind the start by more than the tolerance, a second
            // control beyond the end, controls out of order along the chord, or controls too far
            // off the chord. Example: chord (10,0) and c1 (2,1) give cross1 = 10. Its square, 100,
            // is below 25 × 100 = 2500, so the offset of 1 passes.
            if (scalarProduct1 < 0d && scalarProduct1 * scalarProduct1 > maxDeviation) {
                abort = true;
            } else if (scalarProduct3 < 0d && scalarProduct3 * scalarProduct3 > maxDeviation) {
                abort = true;
            } else if (scalarProduct1 >= scalarProduct2) {
                abort = true;
            } else if (crossProduct1 * crossProduct1 > maxDeviation) {
                abort = true;
            } else if (crossProduct2 * crossProduct2 > maxDeviation) {
                abort = true;
            }
            flatEnough = !abort;
        }

        if (flatEnough) {
            points.add(new PointF2(x1, y1));
            return true;
        }
        // Recursion stops 15 halvings deep, which bounds the output at 32768 pieces per curve.
        if (level >= 15) {
            return false;
        }
        // Splits the curve at t = 0.5. f1 and f2 are midpoints of the outer control legs, g1 and
        // g2 are the inner points, and c2x1/c2y1 is the curve point (x0 + 3·xc1 + 3·xc2 + x1) / 8.
        // The left half is start, f1, g1, mid; the right half is mid, g2, f2, end.
        final float fx1 = (x0 + xc1) * 0.5f;
        final float fy1 = (y0 + yc1) * 0.5f;

        final float gx1 = (x0 + 2 * xc1 + xc2) * 0.25f;
        final float gy1 = (y0 + 2 * yc1 + yc2) * 0.25f;

        final float gx2 = (xc1 + 2 * xc2 + x1) * 0.25f;
        final float gy2 = (yc1 + 2 * yc2 + y1) * 0.25f;

        final float fx2 = (xc2 + x1) * 0.5f;
        final float fy2 = (yc2 + y1) * 0.5f;

        final float c2x1 = (gx1 + gx2) * 0.5f;
        final float c2y1 = (gy1 + gy2) * 0.5f;

        // The left half is processed first so the points stay in curve order.
        if (!flattenCurve(x0, y0, fx1, fy1, gx1, gy1, c2x1, c2y1, tolerance, level + 1, points)) {
            return false;
        }
        if (!flattenCurve(c2x1, c2y1, gx2, gy2, fx2, fy2, x1, y1, tolerance, level + 1, points)) {
            return false;
        }
        return true;
    }

    /**
     * segmentIndex is the point index of the first control in the flat coordinate array. The start
     * is the point before it, and the second control and end follow at +1 and +2. Returns false
     * for index 0, or when the end index would fall outside the array. On success, each
     * approximating point is appended as a line-to.
     */
    private static boolean flattenSegment(float[] pathData, int segmentIndex, float tolerance, List<PointF2> dataPoints, List<Byte> typeData) {
        if (segmentIndex <= 0 || ((segmentIndex + 2) >= (pathData.length / 2))) {
            return false;
        }
        PointF2 firstPoint = new PointF2(pathData[(segmentIndex - 1) * 2], pathData[((segmentIndex - 1) * 2) + 1]);
        PointF2 controlPoint1 = new PointF2(pathData[segmentIndex * 2], pathData[(segmentIndex * 2) + 1]);
        PointF2 controlPoint2 = new PointF2(pathData[(segmentIndex + 1) * 2], pathData[((segmentIndex + 1) * 2) + 1]);
        PointF2 endPoint = new PointF2(pathData[(segmentIndex + 2) * 2], pathData[((segmentIndex + 2) * 2) + 1]);
        List<PointF2> divTempPoints = new ArrayList<PointF2>();
        if (!PathInfo.flattenCurve(
                firstPoint.getX(), firstPoint.getY(),
                controlPoint1.getX(), controlPoint1.getY(),
                controlPoint2.getX(), controlPoint2.getY(),
                endPoint.getX(), endPoint.getY(),
                tolerance, 0, divTempPoints)) {
            // The curve could not be flattened within the subdivision limit
            divTempPoints.clear();
            return false;
        } else {
            // Add the approximating points as line segments
            if (divTempPoints.size() > 0) {
                dataPoints.add(divTempPoints.get(0));
                typeData.add((byte) PathIterator.SEG_LINETO);
            }
            for (int i = 1; i < divTempPoints.size(); i++) {
                dataPoints.add(divTempPoints.get(i));
                typeData.add((byte) PathIterator.SEG_LINETO);
            }

            divTempPoints.clear();
            return true;
        }
    }

    /**
     * With a matrix, the path is first replaced by the transformed bounding rectangle, not by the
     * transformed curves. A path without cubic segments is then left as is. Otherwise each cubic
     * is replaced by lines with tolerance |penWidth|, other points keep their encoded type bytes
     * including flags, and the path is rebuilt. reset() clears markers in the process. Each return
     * statement returns true.
     */
    public boolean applyOutline(TransformMatrix transformMatrix, float penWidth) {
        List<PointF2> dataPoints = new ArrayList<PointF2>(); // Collected point coordinates.
        List<Byte> typeData = new ArrayList<Byte>(); // Collected point types.
        if (transformMatrix != null) {
            // Replace the path by its transformed bounding rectangle.
            Rectangle2D boundFrame = this.getBounds2D();
            reset();
            // After reset the path is empty and therefore counts as closed, so the rectangle is
            // appended without connecting.
            this.appendShape(transformMatrix.getTransform().createTransformedShape(boundFrame));
        }

        if (!hasCloseSegment()) {
            // Nothing to flatten
            return true;
        }
        float[] srcDataPoints = getCoordinates();
        byte[] srcTypeData = this.encodeTypes();
        // i walks point indices; srcTypeData[i] belongs to the same point because encodeTypes
        // emits exactly one byte per point.
        for (int i = 0; i <= ((srcDataPoints.length / 2) - 1); i++) {
            // Each point is stored as two coordinates
            PointF2 pt = new PointF2(srcDataPoints[i * 2], srcDataPoints[(i * 2) + 1]);
            final byte pathType = srcTypeData[i];

            // Replace each cubic Bézier curve by line segments
            if ((pathType & PathInfo.CUBIC_TO) == PathInfo.CUBIC_TO) {
                if (flattenSegment(srcDataPoints, i, Math.abs(penWidth), dataPoints, typeData)) {
                    // srcTypeData[i + 2] is the curve's end point. Its close flag is moved onto
                    // the last line added: 129 is LINE_TO with 0x80.
                    if ((srcTypeData[i + 2] & 0x80) != 0) {
                        typeData.set(typeData.size() - 1, (byte) 129);
                    }
                    // Skip the remaining two points of the curve
                    i++;
                    i++;
                } else {
                    // Flattening failed: replace the whole path by four points at the origin
                    PointF2 sentPoint = new PointF2(0, 0);
                    dataPoints = new ArrayList<PointF2>();
                    typeData = new ArrayList<Byte>();
                    dataPoints.add(sentPoint);
                    typeData.add(PathInfo.MOVE_TO);
                    dataPoints.add(sentPoint);
                    typeData.add(PathInfo.LINE_TO);
                    dataPoints.add(sentPoint);
                    typeData.add(PathInfo.LINE_TO);
                    dataPoints.add(sentPoint);
                    typeData.add(PathInfo.LINE_TO);
                    break;
                }
            } else {
                dataPoints.add(pt);
                typeData.add(pathType);
            }
        }
        // Rebuild the path from the collected points
        reset();
        for (int i = 0; i <= (typeData.size() - 1); i++) {
            // Masking gives the unsigned byte value, so a flagged line reads 129 rather than -127.
            int pathType = 0x000000FF & ((int) typeData.get(i));
            switch (pathType) {
                case PathInfo.MOVE_TO:
                case 32: // move point with marker flag
                    moveTo(dataPoints.get(i).getX(), dataPoints.get(i).getY());
                    break;
                case PathInfo.LINE_TO:
                case 33: // line point with marker flag
                    lineTo(dataPoints.get(i).getX(), dataPoints.get(i).getY());
                    break;
                case PathInfo.CLOSE:
                    closePath();
                    break;
                case 129: // line point with close flag
                case 161: // line point with close and marker flags
                    lineTo(dataPoints.get(i).getX(), dataPoints.get(i).getY());
                    closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + pathType);
            }
        }
        return true;
    }

    /**
     * Returns whether the path contains a cubic Bézier segment.
     *
     * @return true if a cubic segment is present
     */
    public boolean hasCloseSegment() {
        // Stops at the first cubic segment. An empty path or one without cubics gives false, which
        // makes applyOutline return early.
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            if (pointType == PathInfo.CUBIC_TO) {
                return true;
            }
            it.next();
        }

        return false;
    }

    /**
     * Computes the bounding rectangle of the path points after applying the matrix
     * and flattening curves, widened by the pen width when a pen is given.
     *
     * @param frame receives the bounding rectangle
     * @param m transformation matrix, may be null
     * @param p pen, may be null
     * @return false if the holder has no rectangle
     */
    public boolean getBounds(Holder<FloatRectangle> frame, TransformMatrix m, Pen p) {
        // Results are written into the rectangle object already held by frame.
        if (frame.value == null) {
            return false;
        }
        FloatRectangle bounds = frame.value;
        PathInfo tmp = null;

        // An empty path yields a zero rectangle at the origin.
        PathIterator iter = getPathIterator(null);
        if (iter.isDone()) {
            bounds.setX(0);
            bounds.setY(0);
            bounds.setWidth(0);
            bounds.setHeight(0);
            return true;
        }

        // Apply matrix and outline
        tmp = (PathInfo) this.deepClone();
        if (!tmp.applyOutline(m, 25)) {
            return true;
        }

        // Start from the first point
        float[] srcDataPoints = tmp.getCoordinates();
        // The first point seeds both the minimum (x, y) and the maximum kept in width and height.
        PointF2 coord0 = new PointF2(srcDataPoints[0], srcDataPoints[1]);

        bounds.setX(coord0.getX());
        bounds.setY(coord0.getY());

        // A single point has no extent
        if (tmp.getPointCount() == 1) {
            bounds.setWidth(0f);
            bounds.setHeight(0f);
            return true;
        } else {
            // Width and height hold the maximum corner until the end
            bounds.setWidth(coord0.getX());
            bounds.setHeight(coord0.getY());
        }
        for (int i = 1; i <= ((srcDataPoints.length / 2) - 1); i++) {

            PointF2 coord_i = new PointF2(srcDataPoints[i * 2],
                    srcDataPoints[(i * 2) + 1]);

            if (coord_i.getX() < bounds.getX()) {
                bounds.setX(coord_i.getX());
            }
            if (coord_i.getY() < bounds.getY()) {
                bounds.setY(coord_i.getY());
            }
        
            if (coord_i.getX() > bounds.getWidth()) {
                bounds.setWidth(coord_i.getX());
            }
            if (coord_i.getY() > bounds.getHeight()) {
                bounds.setHeight(coord_i.getY());
            }
        }
        // Max minus min gives the extent. Example: points (1,2) and (4,6) give x 1, y 2, width 3,
        // height 4.
        bounds.setWidth(bounds.getWidth() - bounds.getX());
        bounds.setHeight(bounds.getHeight() - bounds.getY());

        if (p != null) {
            // Pen widths below 1 count as 1, and half the width is added on each side. For the
            // example above, width 2 gives x 0, y 1, width 5, height 6.
            float width = p.getWidth() < 1 ? 1 : p.getWidth();
            float halfWidth = width / 2f;
            bounds.setX(bounds.getX() - halfWidth);
            bounds.setY(bounds.getY() - halfWidth);
            bounds.setWidth(bounds.getWidth() + width);
            bounds.setHeight(bounds.getHeight() + width);
        }
        return true;
    }

    /**
     * Computes the bounding rectangle rounded up to integers.
     *
     * @return false if the holder has no rectangle or the bounds could not be computed
     */
    public boolean getIntBounds(Holder<IntRectangle> frame, TransformMatrix m, Pen p) {
        // Each of x, y, width and height is rounded up independently, so x -1.5 becomes -1 and
        // width 3.1 becomes 4. The float result goes through a temporary rectangle before the
        // holder's rectangle is updated.
        FloatRectangle frameF = new FloatRectangle();
        PathInfo tmp = this;

        if (tmp == null || frame.value == null) {
            return false;
        }

        if (!tmp.getBounds(new Holder<FloatRectangle>(frameF), m, p)) {
            return false;
        }

        frame.value.setX((int) Math.ceil(frameF.getX()));
        frame.value.setY((int) Math.ceil(frameF.getY()));
        frame.value.setWidth((int) Math.ceil(frameF.getWidth()));
        frame.value.setHeight((int) Math.ceil(frameF.getHeight()));
        return true;
    }

    /**
     * Wraps the unflattened iterator for the given transform in a FlatPathIterator with the
     * requested flatness.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform transform, double flatness) {
        return new FlatPathIterator(getPathIterator(transform), flatness);
    }

    @Override
    public void reset() {
        // Besides the base reset, restores the alternate fill mode and clears markers. Methods
        // here that call reset() rather than super.reset() therefore drop markers.
        super.reset();
        setFillMode(normalizeMode(PathInfo.FILL_MODE_ALTERNATE));
        markers.clear();
    }

    /**
     * Used by {@link #reset()} to normalize the fill mode.
     *
     * @param rule fill mode
     * @return normalized fill mode
     */
    public static int normalizeMode(int rule) {
        // Every branch returns its argument, so 0 and 1 map to the named constants and other
        // values pass through.
        switch (rule) {
            case PathInfo.FILL_MODE_ALTERNATE:
                return PathInfo.FILL_MODE_ALTERNATE;
            case PathInfo.FILL_MODE_WINDING:
                return PathInfo.FILL_MODE_WINDING;
            default:
                return rule;
        }
    }

    @Override
    public Shape createTransformed(AffineTransform at) {
        // The original is left untouched; a null transform returns a plain copy.
        PathInfo path = (PathInfo) this.deepClone();
        if (at != null) {
            path.transform(at);
        }
        return (Shape) path;
    }

    /**
     * srcOff is an offset into the flat coordinate array, and numPts is a float count that is
     * halved into points. Example: srcOff 2 and numPts 4 transform the second and third points.
     * super.reset() is used, so this class's reset override, which clears markers and the fill
     * mode, does not run.
     */
    public void transformInPlace(AffineTransform at, int srcOff, int numPts) {
        float[] dst = getCoordinates();
        List<Byte> types = new ArrayList<Byte>();

        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            types.add(Byte.valueOf(pointType));
            it.next();
        }

        at.transform(dst, srcOff, dst, srcOff, numPts / 2);

        super.reset();
        
        int di = 0;
        for (Byte b : types) {
            switch (b) {
                case PathInfo.MOVE_TO:
                    moveTo(dst[di++], dst[di++]);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(dst[di++], dst[di++],
                            dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(dst[di++], dst[di++],
                            dst[di++], dst[di++],
                            dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + b);
            }
        }
    }

    /**
     * countPoints is the 1-based position of the last point, and addMarker stores position minus
     * one. A move plus one cubic has 4 points, so marker 3 is stored.
     */
    public void markLastPoint() {
        addMarker(this.countPoints());
    }

    public void addMarker(int index) {
        // Positions of zero or below are ignored, and the set ignores duplicates.
        if (index > 0) this.markers.add(index - 1);
    }

    public void clearMarkers() {
        markers.clear();
    }

    /**
     * True when the last encoded byte carries 0x80, meaning the path ends with a close directly
     * after a point. An empty path gives true.
     */
    public boolean hasCloseFlag() {
        byte[] types = this.encodeTypes();
        if (types.length == 0)
            return true;
        return (types[types.length - 1] & 0xff & 0x80) == 0x80;
    }

    /**
     * Inserts a close before every move-to after the first unless a close already precedes it; the
     * last figure is not closed. A close carries no coordinates, so the dst indices stay aligned.
     */
    public void insertCloseSegments() {
        float[] dst = getCoordinates();
        List<Byte> types = new ArrayList<Byte>();

        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            types.add(Byte.valueOf(pointType));
            it.next();
        }

        int i = 1;
        while (i < types.size()) {
            if (types.get(i).byteValue() == PathIterator.SEG_MOVETO && types.get(i - 1).byteValue() != PathIterator.SEG_CLOSE) {
                // After insertion the move shifts to i + 1, and i++ lands on it again, now
                // preceded by a close, so it is not inserted twice. Example: M L M L becomes M L Z
                // M L.
                types.add(i, PathInfo.CLOSE);
            }
            i++;
        }

        // reset() here also clears markers and the fill mode.
        reset();

        int di = 0;
        for (i = 0; i < types.size(); i++) {
            switch (types.get(i)) {
                case PathInfo.MOVE_TO:
                    moveTo(dst[di++], dst[di++]);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(dst[di++], dst[di++],
                            dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(dst[di++], dst[di++],
                            dst[di++], dst[di++],
                            dst[di++], dst[di++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }

    /**
     * reset() clears markers too, and it also empties the path.
     */
    public void resetMarkers() {
        markers.clear();
        this.reset();
    }

    /**
     * Reverses the point order and rebuilds the types by walking the segments backwards. Example:
     * M p0 L p1 L p2 Z becomes M p2 L p1 L p0 Z, and an open M p0 L p1 L p2 becomes M p2 L p1 L
     * p0.
     */
    public void reverse() {
        // Reverse the order of the coordinate pairs.
        float[] points = getCoordinates();
        // i is a float index stepping by 2, and the pair at i - 2 swaps with the pair at length -
        // i. For 6 floats, j is 3: the first step swaps point 0 with point 2, and the second swaps
        // point 1 with itself.
        for (int i = 0, j = points.length / 2; i < j;) {
            final float rootNodeX = points[i++];
            final float rootNodeY = points[i++];
            points[i - 2] = points[points.length - i];
            points[i - 1] = points[points.length - i + 1];
            points[points.length - i] = rootNodeX;
            points[points.length - i + 1] = rootNodeY;
        }
        // The types are encoded before the reset; their length, the point count, is used to remap
        // markers at the end.
        byte[] types = encodeTypes();

        List<Byte> srcTypes = new ArrayList<Byte>();
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            srcTypes.add(pointType);
            it.next();
        }

        super.reset();
        
        List<Byte> dstTypes = new ArrayList<>(srcTypes.size());

        boolean startPoint = false;
        boolean figureClosed = false;

        for (int i = srcTypes.size() - 1; i >= 0; i--) {
            Byte type = srcTypes.get(i);
            // Seen first in reverse, a close starts the new figure with a move at its last point.
            // figureClosed makes the figure's original move emit the close.
            if (type == PathIterator.SEG_CLOSE) {
                startPoint = true;
                figureClosed = true;
                dstTypes.add(Byte.valueOf(PathInfo.MOVE_TO));
            } else if (type == PathInfo.LINE_TO ||
                    type == PathIterator.SEG_CUBICTO ||
                    type == PathIterator.SEG_QUADTO) {
                // For an open figure, the last segment's end point becomes the new move, followed
                // by the segment type.
                if (!startPoint) {
                    // An open figure starts at its last point
                    dstTypes.add(Byte.valueOf(PathInfo.MOVE_TO));
                    startPoint = true;
                    dstTypes.add(Byte.valueOf(type));
                } else {
                    dstTypes.add(Byte.valueOf(type));
                }
            } else if (type == PathInfo.MOVE_TO) {
                // The original move ends the figure in reversed order and emits a close if the
                // figure was closed. A move with no segments after it is kept as a move.
                if (figureClosed) {
                    dstTypes.add(Byte.valueOf(PathInfo.CLOSE));
                    figureClosed = false;
                    startPoint = false;
                } else if (startPoint) {
                    startPoint = false;
                } else {
                    dstTypes.add(Byte.valueOf(PathInfo.MOVE_TO));
                }
            }
        }
        // k consumes the reversed coordinates in the new segment order.
        int k = 0;
        for (int i = 0; i < dstTypes.size(); i++) {
            switch (dstTypes.get(i)) {
                case PathInfo.MOVE_TO:
                    moveTo(points[k++], points[k++]);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(points[k++], points[k++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(points[k++], points[k++],
                            points[k++], points[k++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(points[k++], points[k++],
                            points[k++], points[k++],
                            points[k++], points[k++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }

        HashSet<Integer> newMarkers = new HashSet<Integer>();

        for (Integer marker : markers) {
            // Each marker m maps to types.length - 2 - m and is kept only when that value is above
            // 0 and at most types.length - 1.
            int newMarkerIndex = types.length - 1 - (marker.intValue() + 1);
            if ((newMarkerIndex <= (types.length - 1)) && (newMarkerIndex > 0)) {
                newMarkers.add(newMarkerIndex);
            }
        }
        markers = newMarkers;
    }

    /**
     * Uses the PathBase cached coordinates when they are non-null, otherwise builds them. An empty
     * path throws ArgumentException.
     */
    public PointF2 getLastPoint() {
        float[] c = super.getCachedCoordinates();
        if (c == null) {
            c = getCoordinates();
        }
        if (c.length == 0) {
            throw new ArgumentException("Invalid parameter used.");
        }
        return new PointF2(c[c.length - 2], c[c.length - 1]);
    }

    protected Object shallowClone() {
        return clone();
    }

    /**
     * Works on any Shape, and its list includes close entries.
     */
    public static List<Byte> getSegmentTypes(Shape path) {
        List<Byte> segTypes = new ArrayList<Byte>();

        PathIterator it = path.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            segTypes.add(pointType);
            it.next();
        }
        return segTypes;
    }

    // Converts quadratic segments into cubic ones.
    private void normalizeCurves() {
        // The first pass only checks for a quadratic segment, returning early so paths without one
        // are not rebuilt.
        List<Byte> segTypes = new ArrayList<Byte>();
        boolean isLineOrMove = true;
        PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            float[] pts = {0, 0, 0, 0, 0, 0};
            byte pointType = (byte) it.currentSegment(pts);
            segTypes.add(pointType);
            if (pointType == PathIterator.SEG_QUADTO) {
                isLineOrMove = false;
            }
            it.next();
        }
        if (isLineOrMove) {
            return;
        }
        float[] points = this.getCoordinates();
        // super.reset() is used, so this class's reset override, which clears markers and the fill
        // mode, does not run.
        super.reset();
        int idx = 0;
        for (byte segType : segTypes) {
            switch (segType) {
                case PathInfo.MOVE_TO:
                    moveTo(points[idx++], points[idx++]);
                    break;
                case PathInfo.LINE_TO:
                    lineTo(points[idx++], points[idx++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    // A quadratic starts at the previous segment's end, which is the last two
                    // floats already consumed.
                    float startX = points[idx - 2];
                    float startY = points[idx - 1];
                    float c1x = points[idx++];
                    float c1y = points[idx++];
                    float qx = points[idx++];
                    float qy = points[idx++];
                    // Degree elevation: c1 lies two thirds of the way from start to the control
                    // point, and c2 = c1 + (end − start) / 3. Example: start (0,0), control (3,3),
                    // end (6,0) give c1 (2,2) and c2 (4,2).
                    float coef = 2.0f / 3.0f;
                    c1x = startX + coef * (c1x - startX);
                    c1y = startY + coef * (c1y - startY);
                    float c2x = c1x + (qx - startX) * (1.0f / 3.0f);
                    float c2y = c1y + (qy - startY) * (1.0f / 3.0f);
                    curveTo(c1x, c1y, c2x, c2y, qx, qy);
                    break;
                case PathIterator.SEG_CUBICTO:
                    float cX1 = points[idx++];
                    float cY1 = points[idx++];
                    float cX2 = points[idx++];
                    float cY2 = points[idx++];
                    float wX = points[idx++];
                    float wY = points[idx++];
                    curveTo(cX1, cY1, cX2, cY2, wX, wY);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }

    /**
     * Returns the live set, so changes to it directly affect encodeTypes and reverse.
     */
    public HashSet<Integer> getMarkers() {
        return markers;
    }

    // Indices of points that carry the marker flag.
    HashSet<Integer> markers = new HashSet<Integer>();
}
