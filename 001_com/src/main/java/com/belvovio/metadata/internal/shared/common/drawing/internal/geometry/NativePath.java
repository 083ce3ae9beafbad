/*
 * Extends a path shape with a set of marker point indexes and converts between its segment form
 * and a per-point form: getCoords yields flat x,y values and encodeTypes one type byte per point,
 * flagged 0x80 on the point before a close and 0x20 at a marker. Most editing methods read the
 * current segment types and coordinates, clear the path, and replay the segments with changed
 * values or types. flattenWith swaps each cubic for line runs from recursive midpoint subdivision,
 * and getBounds runs it on a copy to measure a pen-widened box. Quadratics become cubics when a
 * path is built from another shape or appended to.
 */
package com.belvovio.metadata.internal.shared.common.drawing.internal.geometry;

import com.belvovio.metadata.internal.shared.common.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.common.drawing.internal.system.IDeepCloneable;
import com.belvovio.metadata.internal.shared.common.drawing.internal.LazyInstances.Pen;
import com.belvovio.metadata.internal.shared.common.drawing.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.shared.common.drawing.internal.LazyInstances.IntRectangle;
import com.belvovio.metadata.internal.shared.common.drawing.internal.LazyInstances.RectangleF2;
import com.belvovio.metadata.internal.shared.common.drawing.internal.graphics.Matrix;
import com.belvovio.metadata.internal.shared.common.drawing.internal.graphics.PathData;
import com.belvovio.metadata.internal.shared.common.drawing.internal.util.Ref;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Segment storage, the winding rule and the moveTo, lineTo, quadTo, cubicTo and closePath calls
 * are inherited; this class reads segments back through getPathIterator with a null transform.
 */
public class NativePath extends PathBase implements IDeepCloneable, Shape, Cloneable {

    /**
     * flattenWith uses KIND_ZERO and KIND_ONE as the move and line type codes of its rebuilt point
     * list.
     */
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;

    /**
     * These values match the segment codes of java.awt.geom.PathIterator, so they compare directly
     * with currentSegment results.
     */
    public static final byte SEG_MOVETO = 0;
    public static final byte SEG_LINETO = 1;
    public static final byte SEG_QUADTO = 2;
    public static final byte SEG_CUBICTO = 3;
    public static final byte SEG_CLOSE = 4;
    public static final byte SEG_MASK = 7;
    // indexes of points flagged with 0x20 in encodeTypes()
    HashSet<Integer> markers = new HashSet<Integer>();
    /**
     * Starting length of the type buffer in encodeTypes; that buffer grows by its own length, at
     * most 500 bytes per step.
     */
    private static final int INITIAL_CAPACITY = 20;
    private static final int MAX_GROWTH = 500;

    public NativePath() {
    }

    public NativePath(int windingRule) {
        super(windingRule);
    }

    public NativePath(int windingRule, int initialCapacity) {
        super(windingRule, initialCapacity);
    }

    public NativePath(GeneralPath path) {
        super(path);
        // Unlike the empty and winding-rule constructors, both shape constructors normalize,
        // turning quadratic segments into cubics.
        normalizeSegments();
    }

    public NativePath(Shape shape) {
        super(shape);

        // The markers are copied into a new HashSet, so later marker changes on either path do not
        // reach the other.
        if (shape instanceof NativePath) {
            markers = new HashSet<Integer>(((NativePath) shape).markers);
        }

        normalizeSegments();
    }

    /**
     * Emits one byte per point in path order: a move or line gives one, a quadratic two, a cubic
     * three, each holding the segment code; a close adds no byte. For moveTo, lineTo, cubicTo,
     * closePath the result is [0, 1, 3, 3, 0x83], the last stored as the signed byte -125. The
     * length equals getCoordinateCount, and byte i belongs to the point at values 2i and 2i+1 of
     * getCoords.
     */
    public byte[] encodeTypes() {
        byte[] types = new byte[INITIAL_CAPACITY];

        int count = 0;
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        float[] segmentCoords = new float[6];

        for (; !pathIterator.isDone(); pathIterator.next()) {
            byte segmentType = (byte) pathIterator.currentSegment(segmentCoords);
            // Grows before writing so at least three free bytes exist, the most one segment needs;
            // a 20-byte buffer becomes 40, and one of 600 grows only to 1100.
            if (count + 3 >= types.length) {
                int growth = types.length;
                if (growth > 500) {
                    growth = 500;
                }

                types = Arrays.copyOf(types, types.length + growth);
            }

            switch (segmentType) {
                case 0:
                case 1:
                    types[count++] = segmentType;
                    break;
                case 2:
                    types[count++] = segmentType;
                    types[count++] = segmentType;
                    break;
                case 3:
                    types[count++] = segmentType;
                    types[count++] = segmentType;
                    types[count++] = segmentType;
                    break;
                case 4:
                    // a close sets the 0x80 flag on the previous point
                    types[count - 1] = (byte) (types[count - 1] | -128);
            }
        }

        // Markers are point indexes in this same numbering, so each flag lands on the byte of the
        // marked point.
        for (Integer marker : markers) {
            types[marker] = (byte) (types[marker] | 0x20);
        }

        // Trims the spare capacity so the array length is the point count.
        return Arrays.copyOf(types, count);
    }

    /**
     * Keeps the segment sequence but sets every coordinate to 0. It calls this class's reset, so
     * the marker set is emptied and the winding rule is set to 0 as well.
     */
    public void zeroCoordinates() {
        List list = new ArrayList();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            list.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        reset();
        int collSize = list.size();
        for (int k = 0; k < collSize; k++) {
            switch ((Byte) list.get(k)) {
                case SEG_MOVETO: {
                    this.moveTo(0.0F, 0.0F);
                    break;
                }

                case SEG_LINETO: {
                    this.lineTo(0.0F, 0.0F);
                    break;
                }

                case SEG_QUADTO: {
                    this.quadTo(0.0F, 0.0F, 0.0F, 0.0F);
                    break;
                }

                case SEG_CUBICTO: {
                    this.cubicTo(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                    break;
                }

                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }

            }

        }
    }

    /**
     * Works like zeroCoordinates with Float.NaN in every coordinate; segment count and order are
     * kept, and the same reset empties the markers and sets the winding rule to 0.
     */
    public void nanCoordinates() {
        List list = new ArrayList();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            list.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        reset();
        int collSize = list.size();
        for (int k = 0; k < collSize; k++) {
            switch ((Byte) list.get(k)) {
                case SEG_MOVETO: {
                    this.moveTo(Float.NaN, Float.NaN);
                    break;
                }

                case SEG_LINETO: {
                    this.lineTo(Float.NaN, Float.NaN);
                    break;
                }

                case SEG_QUADTO: {
                    this.quadTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                }

                case SEG_CUBICTO: {
                    this.cubicTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                }

                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }

            }

        }
    }

    /**
     * Coordinates are read before reset clears the path and are consumed in order as the replayed
     * segments need them. Math.round on a float rounds half up, so 1.5 becomes 2 and -1.5 becomes
     * -1, and the int result is widened back to float. Markers and winding rule are reset as in
     * zeroCoordinates.
     */
    public void roundCoordinates() {
        List list = new ArrayList();
        float[] coords = getCoords();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            list.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        reset();
        int index = 0;
        int collSize = list.size();
        for (int k = 0; k < collSize; k++) {
            switch ((Byte) list.get(k)) {
                case SEG_MOVETO: {
                    this.moveTo(Math.round(coords[index++]), Math.round(coords[index++]));
                    break;
                }

                case SEG_LINETO: {
                    this.lineTo(Math.round(coords[index++]), Math.round(coords[index++]));
                    break;
                }

                case SEG_QUADTO: {
                    this.quadTo(Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]));
                    break;
                }

                case SEG_CUBICTO: {
                    this.cubicTo(Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]), Math.round(coords[index++]));
                    break;
                }

                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }

            }

        }
    }

    /**
     * Flattens the segments into x,y pairs in order: two values for a move or line, four for a
     * quadratic, six for a cubic, none for a close. moveTo(1,2), lineTo(3,4), closePath gives [1,
     * 2, 3, 4].
     */
    public float[] getCoords() {
        float[] segment = new float[6];

        float[] points = new float[20];
        int count = 0;

        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            byte segmentType = (byte) pathIterator.currentSegment(segment);
            // Keeps at least six free slots, enough for a cubic, before each segment is copied.
            if (count + 6 >= points.length) {
                int growth = points.length;
                if (growth > 500) {
                    growth = 500;
                }

                points = Arrays.copyOf(points, points.length + growth);
            }

            switch (segmentType) {
                case 0:
                case 1:
                    points[count++] = segment[0];
                    points[count++] = segment[1];
                    break;
                case 2:
                    points[count++] = segment[0];
                    points[count++] = segment[1];
                    points[count++] = segment[2];
                    points[count++] = segment[3];
                    break;
                case 3:
                    points[count++] = segment[0];
                    points[count++] = segment[1];
                    points[count++] = segment[2];
                    points[count++] = segment[3];
                    points[count++] = segment[4];
                    points[count++] = segment[5];
            }

            pathIterator.next();
        }

        return Arrays.copyOf(points, count);
    }

    /**
     * Counts points, not values: one per move or line, two per quadratic, three per cubic, none
     * per close; this is also the length of encodeTypes.
     */
    public int getCoordinateCount() {
        int coordinateCount = 0;
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);

        for (; !pathIterator.isDone(); pathIterator.next()) {
            switch ((byte) pathIterator.currentSegment(new float[6])) {
                case 0:
                    ++coordinateCount;
                    break;
                case 1:
                    ++coordinateCount;
                    break;
                case 2:
                    coordinateCount += 2;
                    break;
                case 3:
                    coordinateCount += 3;
            }
        }

        return coordinateCount;
    }

    /**
     * Number of float values, twice the point count.
     */
    public int getValueCount() {
        return getCoords().length;
    }

    /**
     * Only the last segment is checked: the path counts as closed when it ends with a close, and
     * an empty path also reports true because lastType stays -1.
     */
    public boolean isClosed() {
        byte lastType = -1;
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);

        while (!pathIterator.isDone()) {
            lastType = (byte) pathIterator.currentSegment(new float[6]);
            pathIterator.next();
        }

        if (lastType == -1) {
            return true;
        }
        return lastType == 4;
    }

    /**
     * getCoords always adds values in pairs, so this division is exact.
     */
    public int getPointCount() {
        return this.getValueCount() / 2;
    }

    public PathData getIterator() {
        return new PathData(this);
    }

    /**
     * Passes connect as true only when this path is not closed; since isClosed reports an empty
     * path as closed, an empty path always gets connect false.
     */
    public void appendShape(Shape shape) {
        append(shape, !isClosed());
    }

    @Override
    public void append(Shape shape, boolean connect) {
        // Runs the inherited append first, then normalizeSegments, so quadratics brought in by the
        // shape are turned into cubics.
        super.append(shape, connect);
        normalizeSegments();
    }

    @Override
    public Object deepClone() {
        // Builds the copy through the Shape constructor, which gives it its own marker set and
        // normalizes its segments.
        return new NativePath(this);
    }

    /**
     * Flattens the cubic from (x0,y0) to (x3,y3) by recursive midpoint splits, adding the end
     * point of each accepted piece to points; the start point is never added. Returns false once a
     * piece is still not flat at depth 15, and that false travels up through every caller level.
     * Pieces are accepted by squared-length tests, so a tolerance of 25 allows deviations of about
     * 5 units.
     */
    static boolean subdivideCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float tolerance, int depth, List<FloatPoint> points) {

        boolean flatEnough = false;
        boolean split = false;
        float dx1 = x1 - x0;
        float dy1 = y1 - y0;
        float dx2 = x2 - x0;
        float dy2 = y2 - y0;
        float dx3 = x3 - x0;
        float dy3 = y3 - y0;
        float tailDx = x3 - x2;
        float tailDy = y3 - y2;
        float limit = tolerance;
        float chordLengthSq = dx3 * dx3 + dy3 * dy3;
        // Tolerance is compared with squared lengths. A piece is emitted once its chord and both
        // control offsets from the start are shorter than sqrt(tolerance), or once it passes the
        // flatness tests below.
        if (chordLengthSq < limit) {
            flatEnough = (dx1 * dx1 + dy1 * dy1 < limit) && (dx2 * dx2 + dy2 * dy2 < limit);
            if (!flatEnough) {
                split = true;
            }
        }

        if (!flatEnough && !split) {
            // Multiplying by the squared chord keeps these tests free of square roots: cross1 is
            // control 1's distance from the chord line times the chord length, so cross1 squared
            // above scaledLimit means that distance exceeds sqrt(tolerance). dot1 below zero puts
            // control 1 behind the start, tailDot below zero puts control 2 past the end, and dot1
            // >= dot2 means the controls are out of order along the chord.
            float scaledLimit = limit * chordLengthSq;
            float dot1 = dx1 * dx3 + dy1 * dy3;
            float cross1 = dy1 * dx3 - dx1 * dy3;
            float dot2 = dx2 * dx3 + dy2 * dy3;
            float cross2 = dy2 * dx3 - dx2 * dy3;
            float tailDot = tailDx * dx3 + tailDy * dy3;

            if (cross1 * cross1 > scaledLimit) {
                split = true;
            } else if (cross2 * cross2 > scaledLimit) {
                split = true;
            } else if (dot1 < 0.0 && dot1 * dot1 > scaledLimit) {
                split = true;
            } else if (tailDot < 0.0 && tailDot * tailDot > scaledLimit) {
                split = true;
            } else if (dot1 >= dot2) {
                split = true;
            }
            flatEnough = !split;
        }

        if (flatEnough) {
            points.add(new FloatPoint(x3, y3));
            return true;
        } else if (depth >= 15) {
            return false;
        } else {
            // De Casteljau split at t = 0.5: mid equals (p0 + 3p1 + 3p2 + p3) / 8, the curve point
            // there; the left half uses p0, mx01, leftC, mid and the right half mid, rightC, mx23,
            // p3. The left half runs first, so points stay in path order, and the right half runs
            // only if the left succeeded.
            float mx01 = (x0 + x1) * 0.5F;
            float my01 = (y0 + y1) * 0.5F;
            float leftCx = (x0 + 2.0F * x1 + x2) * 0.25F;
            float leftCy = (y0 + 2.0F * y1 + y2) * 0.25F;
            float rightCx = (x1 + 2.0F * x2 + x3) * 0.25F;
            float rightCy = (y1 + 2.0F * y2 + y3) * 0.25F;
            float mx23 = (x2 + x3) * 0.5F;
            float my23 = (y2 + y3) * 0.5F;
            float midX = (leftCx + rightCx) * 0.5F;
            float midY = (leftCy + rightCy) * 0.5F;

            if (subdivideCubic(x0, y0, mx01, my01, leftCx, leftCy, midX, midY, tolerance, depth + 1, points)) {
                if (subdivideCubic(midX, midY, rightCx, rightCy, mx23, my23, x3, y3, tolerance, depth + 1, points)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * pointIndex is the encodeTypes index of the cubic's first control point, so the start is the
     * point before it and the end two after it; both must exist, or the call returns false without
     * touching the lists. On success every subdivision point is appended with the line code 1; on
     * failure nothing is appended, because the pieces collect in a local list first.
     */
    private static boolean flattenCurvePoint(float[] coords, int pointIndex, float tolerance, List<FloatPoint> points, List<Byte> types) {
        boolean flattened;
        if (pointIndex > 0 && pointIndex + 2 < coords.length / 2) {
            FloatPoint start = new FloatPoint(coords[(pointIndex - 1) * 2], coords[(pointIndex - 1) * 2 + 1]);
            FloatPoint control1 = new FloatPoint(coords[pointIndex * 2], coords[pointIndex * 2 + 1]);
            FloatPoint control2 = new FloatPoint(coords[(pointIndex + 1) * 2], coords[(pointIndex + 1) * 2 + 1]);
            FloatPoint end = new FloatPoint(coords[(pointIndex + 2) * 2], coords[(pointIndex + 2) * 2 + 1]);
            List<FloatPoint> segmentPoints = new ArrayList<FloatPoint>();
            if (subdivideCubic(start.getX(), start.getY(), control1.getX(), control1.getY(), control2.getX(), control2.getY(), end.getX(), end.getY(), tolerance, 0, segmentPoints)) {
                // The start is not re-added, since it is the previous point and already sits in
                // points; each entry here is a piece's end on the curve, the last being the
                // cubic's end point.
                if (segmentPoints.size() > 0) {
                    points.add(segmentPoints.get(0));
                    types.add(SEG_LINETO);
                }

                byte lineType = SEG_LINETO;
                int size = segmentPoints.size();

                for (int k = 1; k < size; ++k) {
                    points.add(segmentPoints.get(k));
                    types.add(lineType);
                }

                segmentPoints.clear();
                flattened = true;
            } else {
                segmentPoints.clear();
                flattened = false;
            }
        } else {
            flattened = false;
        }

        return flattened;
    }

    /**
     * Rewrites the path in place so each cubic becomes a run of lineTo points, keeps every other
     * point with its encoded type and flags, then rebuilds the segments from that point list. Both
     * exits return true; a failed subdivision shows instead as the four-point path at the origin.
     * The rebuild calls this class's reset, which empties the markers and sets the winding rule to
     * 0.
     */
    public boolean flattenWith(Matrix matrix, float tolerance) {


        List points = new ArrayList();
        List types = new ArrayList();
        // With a matrix, the path is transformed before its curves are flattened.
        if (matrix != null) {
            transformPoints(matrix.toAffineTransform(), 0, getValueCount());
        }

        // Without cubics the path is left as transformed, markers included, and the rebuild below
        // is skipped.
        if (!hasCubic()) {
            return true;
        } else {
            // coords and encodedTypes share point numbering, so one index gives a point's type and
            // its position.
            float[] coords = this.getCoords();
            byte[] encodedTypes = this.encodeTypes();
            int index = 0;

            byte type;
            scan:
            while (index < coords.length / 2) {
                FloatPoint point = new FloatPoint(coords[index * 2], coords[index * 2 + 1]);
                type = encodedTypes[index];
                boolean flattened;
                // type & 3 ignores the 0x20 and 0x80 flags, so a flagged cubic point still takes
                // the curve branch; index reaches a cubic at its first control point because the
                // points before it were already consumed.
                switch (type & 3) {
                    case 3:
                        flattened = flattenCurvePoint(coords, index, Math.abs(tolerance), points, types);
                        if (flattened) {
                            // The cubic's end point sits two after index; if it carried the close
                            // flag, the last emitted line takes the value 129, line plus close,
                            // which the rebuild turns into lineTo then closePath. index then skips
                            // two points and the shared ++index below steps past the end point.
                            if ((encodedTypes[index + 2] & 0x80) != 0) {
                                types.set(types.size() - 1, (byte) 129);
                            }
                            index += 2;
                            break;
                        } else {
                            // flattening failed: fall back to a degenerate path at the origin
                            byte moveType = KIND_ZERO;
                            FloatPoint origin = new FloatPoint(0.0F, 0.0F);
                            points = new ArrayList();
                            types = new ArrayList();
                            points.add(origin);
                            types.add(moveType);
                            byte lineType = KIND_ONE;
                            points.add(origin);
                            types.add(lineType);
                            points.add(origin);
                            types.add(lineType);
                            points.add(origin);
                            types.add(lineType);
                            // break scan leaves the point walk but still runs the rebuild below
                            // with the four origin points.
                            break scan;
                        }
                    default:
                        // Copies the point with its full flagged byte, so a marker or close flag
                        // reaches the rebuild unchanged.
                        points.add(point);
                        types.add(type);
                        break;
                }

                ++index;
            }

            this.reset();
            int count = types.size();
            index = 0;

            // The outer loop runs once: the inner walk replays each recorded point and the method
            // returns true after it.
            while (true) {
                while (index < count) {
                    type = (Byte) types.get(index);
                    // Masks to 0-255 because the stored byte is signed, so 129 is read back from
                    // -127. 32 and 33 are a move and a line with the marker flag; 129 and 161 are
                    // a line that ends a closed subpath, without and with the marker flag.
                    int typeValue = type & 255;
                    switch (typeValue) {
                        case KIND_ZERO:
                        case 32:
                            this.moveTo(((FloatPoint) points.get(index)).getX(), ((FloatPoint) points.get(index)).getY());
                            break;
                        case KIND_ONE:
                        case 33:
                            this.lineTo(((FloatPoint) points.get(index)).getX(), ((FloatPoint) points.get(index)).getY());
                            break;
                        case 4:
                        case 129:
                        case 161:
                            if (typeValue == 129 || typeValue == 161) {
                                this.lineTo(((FloatPoint) points.get(index)).getX(), ((FloatPoint) points.get(index)).getY());
                            }

                            this.closePath();
                            break;
                        // Any other combination, such as a move with the close flag, ends here.
                        default:
                            throw new IllegalStateException("Invalid path point type=" + typeValue);
                    }

                    ++index;
                }

                return true;
            }
        }
    }

    /**
     * Stops at the first cubic; quadratic segments do not count.
     */
    public boolean hasCubic() {
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            byte segmentType = (byte) pathIterator.currentSegment(new float[6]);
            if (segmentType == 3) {
                return true;
            }
            pathIterator.next();
        }

        return false;
    }

    /**
     * Writes into the rectangle already held by bounds and returns false only when that is null.
     * The box comes from a flattened, optionally transformed copy, so this path and its markers
     * are untouched and curves contribute points on the curve rather than their control points.
     */
    public boolean getBounds(Ref<RectangleF2> bounds, Matrix matrix, Pen pen) {
        RectangleF2 rectangleF2 = bounds.value;
        Object placeholder = null;
        if (rectangleF2 == null) {
            return false;
        } else if (this.getPathIterator((AffineTransform) null).isDone()) {
            rectangleF2.setX(0.0F);
            rectangleF2.setY(0.0F);
            rectangleF2.setWidth(0.0F);
            rectangleF2.setHeight(0.0F);
            return true;
        } else {
            NativePath copy = (NativePath) this.deepClone();
            if (copy.flattenWith(matrix, 25.0F)) {
                float[] coords = copy.getCoords();
                FloatPoint first = new FloatPoint(coords[0], coords[1]);
                rectangleF2.setX(first.getX());
                rectangleF2.setY(first.getY());
                // A single point gives zero width and height at that point.
                if (copy.getPointCount() == 1) {
                    rectangleF2.setWidth(0.0F);
                    rectangleF2.setHeight(0.0F);
                    return true;
                }

                // width and height hold the maximum corner until the loop ends
                rectangleF2.setWidth(first.getX());
                rectangleF2.setHeight(first.getY());

                for (int k = 1; k < coords.length / 2; ++k) {
                    FloatPoint point = new FloatPoint(coords[k * 2], coords[k * 2 + 1]);
                    if (point.getX() < rectangleF2.getX()) {
                        rectangleF2.setX(point.getX());
                    }

                    if (point.getY() < rectangleF2.getY()) {
                        rectangleF2.setY(point.getY());
                    }

                    if (point.getX() > rectangleF2.getWidth()) {
                        rectangleF2.setWidth(point.getX());
                    }

                    if (point.getY() > rectangleF2.getHeight()) {
                        rectangleF2.setHeight(point.getY());
                    }
                }

                // Turns the stored maximum corner back into a size: minimum (2,3) and maximum
                // (10,7) give x 2, y 3, width 8, height 4.
                rectangleF2.setWidth(rectangleF2.getWidth() - rectangleF2.getX());
                rectangleF2.setHeight(rectangleF2.getHeight() - rectangleF2.getY());
                // The pen widens the box by half its width on every side, with widths below 1
                // treated as 1; a pen of width 4 turns the box above into x 0, y 1, width 12,
                // height 8.
                if (pen != null) {
                    float penWidth = pen.getWidth() < 1.0F ? 1.0F : pen.getWidth();
                    float halfWidth = penWidth / 2.0F;
                    rectangleF2.setX(rectangleF2.getX() - halfWidth);
                    rectangleF2.setY(rectangleF2.getY() - halfWidth);
                    rectangleF2.setWidth(rectangleF2.getWidth() + penWidth);
                    rectangleF2.setHeight(rectangleF2.getHeight() + penWidth);
                }
            }

            return true;
        }
    }

    /**
     * Computes float bounds into a fresh rectangle and casts each field to int, which truncates
     * toward zero: x -1.7 becomes -1 and width 3.9 becomes 3. Returns false when bounds holds no
     * rectangle or getBounds fails.
     */
    public boolean getBoundsInt(Ref<IntRectangle> bounds, Matrix matrix, Pen pen) {
        RectangleF2 floatBounds = new RectangleF2();
        NativePath path = this;
        IntRectangle intRectangle = bounds.value;
        if (path == null) {
            return false;
        } else if (intRectangle == null) {
            return false;
        } else if (!path.getBounds(new Ref<RectangleF2>(floatBounds), matrix, pen)) {
            return false;
        } else {
            intRectangle.setX((int) floatBounds.getX());
            intRectangle.setY((int) floatBounds.getY());
            intRectangle.setWidth((int) floatBounds.getWidth());
            intRectangle.setHeight((int) floatBounds.getHeight());
            return true;
        }
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // Hands the iterator from the one-argument overload, already carrying the transform, and
        // the flatness value to NativePathIterator.
        return new NativePathIterator(getPathIterator(at), flatness);
    }

    @Override
    public void reset() {
        // After the inherited reset, sets the winding rule to 0, the value of
        // PathIterator.WIND_EVEN_ODD, and empties the markers; transformPoints, insertMoveTos,
        // reverse and normalizeSegments call super.reset() and skip these two steps.
        super.reset();
        setWindingRule(NativePath.clampFlag(0));
        markers.clear();
    }

    /**
     * Returns its argument unchanged for every input: 0 and 1 map to themselves and any other
     * value passes through.
     */
    public static int clampFlag(int value) {
        return value == 0 ? 0 : (value == 1 ? 1 : value);
    }

    /**
     * Transforms a deep copy and leaves this path as it is; a null transform returns an
     * untransformed copy.
     */
    @Override
    public Shape copyTransformed(AffineTransform transform) {
        NativePath copy = (NativePath) this.deepClone();
        if (transform != null) {
            copy.transform(transform);
        }

        return copy;
    }

    /**
     * offset is an index into the getCoords array and length a number of float values, so length /
     * 2 points are transformed in place from that value on; offset 0 with getValueCount() covers
     * the whole path. Segment types are recorded before super.reset() and replayed with the new
     * coordinates, and this method does not clear the marker set.
     */
    public void transformPoints(AffineTransform transform, int offset, int length) {
        int index = 0;

        float[] coords = getCoords();

        List list = new ArrayList();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            list.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        transform.transform(coords, offset, coords, offset, length / 2);
        super.reset();
        for (Byte segmentType : (List<Byte>) list) {
            switch (segmentType) {
                case SEG_MOVETO: {
                    this.moveTo(coords[index++], coords[index++]);
                    break;
                }

                case SEG_LINETO: {
                    this.lineTo(coords[index++], coords[index++]);
                    break;
                }

                case SEG_QUADTO: {
                    this.quadTo(coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }

                case SEG_CUBICTO: {
                    this.cubicTo(coords[index++], coords[index++], coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }

                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }

                default: {
                    throw new IllegalStateException("Invalid path point type=" + segmentType);
                }

            }

        }
    }

    /**
     * Marks the current last point: after moveTo plus cubicTo there are four points, so index 3 is
     * added and encodeTypes sets 0x20 on its byte.
     */
    public void markEnd() {
        this.addMarker(this.getCoordinateCount());
    }

    /**
     * Takes a point count and stores the index of the last of those points; counts of zero or less
     * add nothing, and a repeated count adds nothing new because markers is a set.
     */
    public void addMarker(int pointCount) {
        if (pointCount > 0) {
            this.markers.add(pointCount - 1);
        }
    }

    public void clearMarkers() {
        markers.clear();
    }

    public boolean hasCloseFlag() {
        // Reads the close flag from the last encoded byte; like isClosed, an empty path reports
        // true.
        byte[] types = this.encodeTypes();
        return types.length == 0 ? true : (((types[types.length - 1] & 255) & 128) == 128);
    }

    /**
     * Adds a close before each moveTo after the first whose preceding segment is not a close, so M
     * L M L becomes M L Z M L and the last subpath stays open. After an insert at k the moveTo
     * shifts to k + 1 and now follows the new close, so it is not closed twice; the loop re-reads
     * the list size to see inserted entries. Closes take no coordinates, so the replay consumes
     * coords as before.
     */
    public void insertMoveTos() {
        float[] coords = getCoords();
        List types = new ArrayList();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            types.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        int collSize = types.size();
        for (int k = 1; k < types.size(); ++k) {
            if ((byte) types.get(k) == SEG_MOVETO && (byte) types.get(k - 1) != 4) {
                types.add(k, SEG_CLOSE);
            }
        }

        super.reset();
        int index = 0;
        for (int k = 0; k < types.size(); k++) {
            switch ((byte) types.get(k)) {
                case SEG_MOVETO: {
                    this.moveTo(coords[index++], coords[index++]);
                    break;
                }
                case SEG_LINETO: {
                    this.lineTo(coords[index++], coords[index++]);
                    break;
                }
                case SEG_QUADTO: {
                    this.quadTo(coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }
                case SEG_CUBICTO: {
                    this.cubicTo(coords[index++], coords[index++], coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }
                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }
            }
        }
    }

    public void resetAll() {
        // Ends in the same state as reset, which empties the markers too.
        markers.clear();
        reset();
    }

    /**
     * Reverses the point order and rebuilds the segment types so each subpath is drawn backwards;
     * both coordinates and types are read from the path before super.reset().
     */
    public void reverse() {
        float[] coords = getCoords();
        int i = 0;
        int k = coords.length / 2;
        // i counts values and k points, so the loop swaps point p with point n-1-p for each p
        // below n/2: with four points it swaps 0 with 3 and 1 with 2, and with three the middle
        // point swaps with itself.
        while (i < k) {
            int i0 = i++;
            int i1 = i++;
            int i2 = coords.length - i;
            int i3 = i2 + 1;
            float tmp = coords[i0];
            coords[i0] = coords[i2];
            coords[i2] = tmp;
            tmp = coords[i1];
            coords[i1] = coords[i3];
            coords[i3] = tmp;
        }

        // encodedTypes is read from the path as it was, so its length is the original point count
        // used by the marker remap below.
        byte[] encodedTypes = this.encodeTypes();
        List types = new ArrayList();
        PathIterator pathIterator = this.getPathIterator((AffineTransform) null);

        while (!pathIterator.isDone()) {
            types.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }

        super.reset();
        List reversedTypes = new ArrayList(types.size());
        boolean closePending = false;
        boolean started = false;
        int size = types.size();

        // Types are walked from the end. A close turns into the moveTo of the reversed subpath,
        // and that subpath's moveTo turns into its close. Open subpaths gain a moveTo at their
        // first drawing segment; a lone moveTo stays a moveTo.
        for (int index = size - 1; index >= 0; --index) {
            byte type = (byte) types.get(index);
            if (type == SEG_CLOSE) {
                reversedTypes.add(SEG_MOVETO);
                started = true;
                closePending = true;
            } else if (type != SEG_LINETO && type != SEG_CUBICTO && type != SEG_QUADTO) {
                if (type == SEG_MOVETO) {
                    if (closePending) {
                        reversedTypes.add(SEG_CLOSE);
                        closePending = false;
                        started = false;
                    } else if (started) {
                        started = false;
                    } else {
                        reversedTypes.add(SEG_MOVETO);
                    }
                }
            } else if (!started) {
                reversedTypes.add(SEG_MOVETO);
                started = true;
                reversedTypes.add(type);
            } else {
                reversedTypes.add(type);
            }
        }

        // For M L C, with points m0, l1, c2, c3, c4, the walk above yields M C L, replayed here as
        // moveTo c4, cubicTo c3, c2, l1, lineTo m0; M L L Z stays M L L Z, drawn from the last
        // point back to the first.
        int index = 0;
        for (int j = 0; j < reversedTypes.size(); j++) {
            switch ((byte) reversedTypes.get(j)) {
                case SEG_MOVETO: {
                    this.moveTo(coords[index++], coords[index++]);
                    break;
                }
                case SEG_LINETO: {
                    this.lineTo(coords[index++], coords[index++]);
                    break;
                }
                case SEG_QUADTO: {
                    this.quadTo(coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }
                case SEG_CUBICTO: {
                    this.cubicTo(coords[index++], coords[index++], coords[index++], coords[index++], coords[index++], coords[index++]);
                    break;
                }
                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }
            }
        }

        HashSet reversedMarkers = new HashSet();
        Iterator iterator = this.markers.iterator();

        while (iterator.hasNext()) {
            Integer marker = (Integer) iterator.next();
            // Maps each marker to len - 2 - marker over the original point count and keeps results
            // from 1 to len - 1: with five points a marker at 1 becomes 2, and one at 4 gives -1
            // and is dropped.
            int reversedIndex = encodedTypes.length - 1 - (marker + 1);
            if (reversedIndex <= encodedTypes.length - 1 && reversedIndex > 0) {
                reversedMarkers.add(reversedIndex);
            }
        }

        // Replaces the set object itself, so a set obtained earlier from getMarkers no longer
        // tracks this path.
        this.markers = reversedMarkers;
    }

    /**
     * Returns the last coordinate pair, so for a path ending in a close this is the last drawn
     * point, not the subpath start; an empty path throws ArgumentException.
     */
    public FloatPoint getLastPoint() {
        float[] range = getCoords();
        if (range.length == 0) {
            throw new ArgumentException("Invalid parameter used.");
        }
        return new FloatPoint(range[range.length - 2], range[range.length - 1]);
    }

    /**
     * Delegates to clone(), while deepClone builds its copy through the Shape constructor.
     */
    protected Object cloneInstance() {
        return this.clone();
    }

    /**
     * Records only the segment codes of any shape, in order, without coordinates or markers.
     */
    public static List<Byte> collectTypes(Shape shape) {
        List<Byte> list = new ArrayList<Byte>();
        PathIterator pathIterator = shape.getPathIterator((AffineTransform) null);
        while (!pathIterator.isDone()) {
            list.add((byte) pathIterator.currentSegment(new float[6]));
            pathIterator.next();
        }
        return list;
    }

    // converts quadratic segments to cubic ones and closes lines that return to the subpath start
    private void normalizeSegments() {
        // Nothing is rebuilt unless at least one quadratic segment exists.
        List<Byte> list = new ArrayList<Byte>();
        boolean line = true;
        PathIterator pathIterator = this.getPathIterator(null);
        while (!pathIterator.isDone()) {
            byte segT = (byte) pathIterator.currentSegment(new float[6]);
            list.add(segT);
            if (segT == SEG_QUADTO) {
                line = false;
            }
            pathIterator.next();
        }

        if (line) {
            return;
        }

        float[] coord = getCoords();
        super.reset();

        // x and y hold the start of the current subpath, set at each moveTo, for the
        // return-to-start test.
        float x = 0;
        float y = 0;
        int posC = 0;

        for (int k = 0; k < list.size(); k++) {
            switch ((byte) list.get(k)) {
                case SEG_MOVETO: {
                    x = coord[posC++];
                    y = coord[posC++];
                    this.moveTo(x, y);
                    break;
                }
                case SEG_LINETO: {
                    float x0 = coord[posC++];
                    float y0 = coord[posC++];
                    // A lineTo that ends exactly on the subpath start becomes closePath, unless
                    // the next segment is already a close, in which case the line is dropped;
                    // directly after the moveTo such a zero-length line is dropped with nothing
                    // added.
                    if (x0 == x && y0 == y) {
                        if (k > 0 && (byte) list.get(k - 1) != SEG_MOVETO) {
                            if (k + 1 < list.size() && (byte) list.get(k + 1) == SEG_CLOSE) {
                                break;
                            }
                            this.closePath();
                        }
                    } else {
                        this.lineTo(x0, y0);
                    }

                    break;
                }
                case SEG_QUADTO: {
                    // The quadratic starts at the last two values read, the end of the previous
                    // segment. Degree elevation puts the cubic controls at p0 + 2/3 (c - p0) and
                    // cx1 + 1/3 (n - p0), which equals n + 2/3 (c - n): p0 (0,0), c (3,6), n (6,0)
                    // give controls (2,4) and (4,4).
                    float x0 = coord[posC - 2];
                    float y0 = coord[posC - 1];
                    float cx = coord[posC++];
                    float cy = coord[posC++];
                    float nx = coord[posC++];
                    float ny = coord[posC++];
                    float cx1 = x0 + (2f / 3f) * (cx - x0);
                    float cy1 = y0 + (2f / 3f) * (cy - y0);
                    float cx2 = cx1 + (1f / 3f) * (nx - x0);
                    float cy2 = cy1 + (1f / 3f) * (ny - y0);
                    this.cubicTo(cx1, cy1, cx2, cy2, nx, ny);
                    break;
                }
                case SEG_CUBICTO: {
                    this.cubicTo(coord[posC++], coord[posC++], coord[posC++], coord[posC++], coord[posC++], coord[posC++]);
                    break;
                }
                case SEG_CLOSE: {
                    this.closePath();
                    break;
                }
            }
        }
    }

    /**
     * Returns the live set, not a copy, so changes through it reach encodeTypes and the other
     * marker users until reverse replaces the set.
     */
    public HashSet<Integer> getMarkers() {
        return markers;
    }
}
