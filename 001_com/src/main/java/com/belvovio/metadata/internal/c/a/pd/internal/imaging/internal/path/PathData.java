/*
 * Keeps a two-dimensional path made of move, line, quadratic, cubic and close segments, and
 * rewrites it in place. Most operations read the segment types through getPathIterator and the
 * flat coordinate list through getCoords, call reset or super.reset, then replay the segments
 * through moveTo, lineTo, quadTo, curveTo and closePath, consuming coordinates in the same order.
 * The markers field holds 0-based point indices that getPathTypes reports with bit 0x20; the
 * overriding reset clears it, while the replays that call super.reset keep it. The GeneralPath and
 * Shape constructors and append rewrite quadratic segments as cubics. outlineStroke splits cubics
 * into lines by recursive halving, and getBounds runs it on a clone to measure the path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SegmentEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.Holder;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Path that can list, rebuild and flatten its own segments.
 */
public class PathData extends PathBuilder implements DeepCloneable, Shape, Cloneable {

    /**
     * MOVE_TO and LINE_TO hold the same values as SEG_MOVE and SEG_LINE; clampSegmentType returns
     * them.
     */
    public static final int MOVE_TO = 0;
    public static final int LINE_TO = 1;
    /**
     * The segment codes equal the java.awt.geom.PathIterator constants, so bytes cast from
     * currentSegment compare directly with them.
     */
    public final static byte SEG_MOVE = 0;
    public final static byte SEG_LINE = 1;
    public final static byte SEG_QUAD = 2;
    public final static byte SEG_CUBIC = 3;
    public final static byte SEG_CLOSE = 4;
    /**
     * Covers the low three bits, enough for every segment code from 0 to 4.
     */
    public final static byte SEG_TYPE_MASK = 7;
    /**
     * Marked points as 0-based point indices, numbered as in getPathTypes: a move or line adds one
     * point, a quad two, a cubic three. addMarker fills it, getPathTypes turns each entry into bit
     * 0x20, reversePath remaps it, and the overriding reset clears it.
     */
    HashSet<Integer> markers = new HashSet<>();

    /**
     * Internal initial number of points and default increment.
     */
    private final static int INITIAL_CAPACITY = 20;
    /**
     * maximum increment.
     */
    private final static int MAX_GROWTH = 500;

    public PathData() {
        super();
    }

    public PathData(int rule, int initialCapacity) {
        super(rule, initialCapacity);
    }

    public PathData(int i) {
        super(i);
    }

    /**
     * Quadratic segments of the copied path are rewritten as cubics right after the copy.
     */
    public PathData(GeneralPath g) {
        super(g);
        convertQuadToCubic();
    }


    /**
     * Used by deepClone. When the source is a PathData, its markers are copied into a new set, so
     * later marker changes on either path do not reach the other.
     */
    public PathData(Shape s) {
        super(s);
        if (s instanceof PathData){
            markers=new HashSet(((PathData) s).markers);
        }
        convertQuadToCubic();
    }

    /**
     * Returns one type byte per path point. A point that closes its subpath
     * has bit 0x80 set, a marked point has bit 0x20 set.
     * @return the point types of this {@code Shape} object.
     */
    public byte[] getPathTypes() {
        // Starts with 20 slots and grows before each segment as needed.
        byte[] pointTypes = new byte[INITIAL_CAPACITY];
        int index = 0;
        PathIterator pi = getPathIterator(null);
        while (!pi.isDone() ){
            byte v = (byte) pi.currentSegment(new float[6]);

            // Growth keeps at least three free slots ahead, enough for a cubic. The array doubles
            // until its length passes 500 and then grows by 500 each time: 20, 40, 80, 160, 320,
            // 640, 1140.
            if (index + 3 /* Max obtained points*/ >= pointTypes.length) {
                int amnt = pointTypes.length > MAX_GROWTH ? MAX_GROWTH : pointTypes.length;
                pointTypes = Arrays.copyOf(pointTypes, pointTypes.length + amnt);
            }

            // Writes one byte per point, each carrying the segment code: a move or line adds one,
            // a quad two and a cubic three. A close adds no point; it sets 0x80 on the previous
            // point instead.
            switch (v) {
                case PathData.SEG_MOVE:
                case PathData.SEG_LINE:
                    pointTypes[index++] = v;
                    break;
                case PathData.SEG_QUAD:
                    pointTypes[index++] = v;
                    pointTypes[index++] = v;
                    break;
                case PathData.SEG_CUBIC:
                    pointTypes[index++] = v;
                    pointTypes[index++] = v;
                    pointTypes[index++] = v;
                    break;
                case PathData.SEG_CLOSE:
                    pointTypes[index - 1] |= 0x80;
            }

            pi.next();
        }

        // Marker bits are added after all segments are read; marker 2 sets 0x20 on the byte of the
        // third point.
        for (Integer marker : markers) {
            pointTypes[marker]|=0x20;
        }

        // Trims the spare capacity, so the length equals the point count, the same value
        // countPoints gives.
        return Arrays.copyOf(pointTypes, index);
    }

    /**
     * Keeps every segment type and its order but replaces each coordinate with 0.
     */
    public void zeroPoints() {
        // read ops and values
        List<Byte> ops = new ArrayList<>();

        // The buffer only satisfies currentSegment; its coordinates are discarded.
        float[] coords = new float[6];
        PathIterator pi =  getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(coords));
            pi.next();
        }

        // set ops and values
        reset();

        byte op;
        // The reset above is this class's override, so the markers are cleared and the winding
        // rule is set to even-odd before the segments are replayed.
        for (int i = 0, size = ops.size(); i < size; i++) {
            op = ops.get(i);
            switch (op) {
                case PathData.SEG_MOVE:
                    moveTo(0, 0);
                    break;
                case PathData.SEG_LINE:
                    lineTo(0, 0);
                    break;
                case PathData.SEG_QUAD:
                    quadTo(0, 0, 0, 0);
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(0, 0, 0, 0, 0, 0);
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
            }

        }
    }

    /**
     * Same replay as zeroPoints, writing Float.NaN for every coordinate.
     */
    public void nanPoints() {
        // read ops and values
        List<Byte> ops = new ArrayList<>();

        float[] coords = new float[6];
        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(coords));
            pi.next();
        }

        // set ops and values
        reset();

        byte op;
        for (int i = 0, size = ops.size(); i < size; i++) {
            op = ops.get(i);
            switch (op) {
                case PathData.SEG_MOVE:
                    moveTo(Float.NaN, Float.NaN);
                    break;
                case PathData.SEG_LINE:
                    lineTo(Float.NaN, Float.NaN);
                    break;
                case PathData.SEG_QUAD:
                    quadTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
            }

        }
    }

    /**
     * Replays the path with every coordinate rounded by Math.round, which rounds halves upward:
     * 2.5 becomes 3 and -2.5 becomes -2.
     */
    public void roundPoints() {
        int coordPos = 0;

        // read ops and values
        List<Byte> ops = new ArrayList<>();

        // Coordinates are captured before reset empties the path. coordPos then walks them in the
        // order getCoords produced, and Java's left-to-right argument evaluation keeps each x
        // before its y.
        float[] coords = getCoords();
        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(new float[6]));
            pi.next();
        }

        // set ops and values
        reset();

        byte op;
        for (int i = 0, size = ops.size(); i < size; i++) {
            op = ops.get(i);
            switch (op) {
                case PathData.SEG_MOVE:
                    moveTo(Math.round(coords[coordPos++]), Math.round(coords[coordPos++]));
                    break;
                case PathData.SEG_LINE:
                    lineTo(Math.round(coords[coordPos++]), Math.round(coords[coordPos++]));
                    break;
                case PathData.SEG_QUAD:
                    quadTo(Math.round(coords[coordPos++]), Math.round(coords[coordPos++]),
                            Math.round(coords[coordPos++]), Math.round(coords[coordPos++]));
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(Math.round(coords[coordPos++]), Math.round(coords[coordPos++]),
                            Math.round(coords[coordPos++]), Math.round(coords[coordPos++]),
                            Math.round(coords[coordPos++]), Math.round(coords[coordPos++]));
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
            }

        }
    }

    /**
     * Flattens all segment coordinates into one array x0, y0, x1, y1 and so on. A move or line
     * adds its end point, a quad its control and end point, and a cubic two controls and an end
     * point; a close adds nothing. The start point of a segment is therefore never repeated.
     */
    public float[] getCoords() {
        float a[] = new float[6];
        float[] cs = new float[INITIAL_CAPACITY];
        int index=0;
        PathIterator pi=getPathIterator(null);
        while (!pi.isDone() ) {
            byte v = (byte) pi.currentSegment(a);

            // Keeps room for the six values of a cubic, growing on the same schedule as
            // getPathTypes.
            if (index + 6 /* Max obtained points*/ >= cs.length) {
                int amnt = cs.length > MAX_GROWTH ? MAX_GROWTH : cs.length;
                cs = Arrays.copyOf(cs, cs.length + amnt);
            }

            switch (v) {
                case PathData.SEG_MOVE:
                    cs[index++] = a[0];
                    cs[index++] = a[1];
                    break;
                case PathData.SEG_LINE:
                    cs[index++] = a[0];
                    cs[index++] = a[1];
                    break;
                case PathData.SEG_QUAD:
                    cs[index++] = a[0];
                    cs[index++] = a[1];
                    cs[index++] = a[2];
                    cs[index++] = a[3];
                    break;
                case PathData.SEG_CUBIC:
                    cs[index++] = a[0];
                    cs[index++] = a[1];
                    cs[index++] = a[2];
                    cs[index++] = a[3];
                    cs[index++] = a[4];
                    cs[index++] = a[5];
                    break;
            }
            pi.next();
        }
        // The trimmed length is twice what countPoints returns, since both count the same points
        // per segment.
        return Arrays.copyOf(cs, index);
    }

    /**
     * Counts points with the same weights as getPathTypes and getCoords: 1 per move or line, 2 per
     * quad, 3 per cubic and 0 per close.
     */
    public int countPoints() {
        int pointsCount = 0;
        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {

            byte v = (byte) pi.currentSegment(new float[6]);

            switch (v) {
                case PathData.SEG_MOVE:
                    pointsCount++;
                    break;
                case PathData.SEG_LINE:
                    pointsCount++;
                    break;
                case PathData.SEG_QUAD:
                    pointsCount+=2;
                    break;
                case PathData.SEG_CUBIC:
                    pointsCount += 3;
                    break;
            }
            pi.next();
        }

        return pointsCount;
    }

    /**
     * Builds the whole coordinate array just to take its length.
     */
    public int getCoordCount() {
        return getCoords().length;
    }

    /**
     * Reports whether the last segment is a close; an empty path counts as closed.
     */
    public boolean isClosed(){
        byte cur = -1;
        PathIterator pi=getPathIterator(null);
        while (!pi.isDone() ) {
            cur = (byte) pi.currentSegment(new float[6]);
            pi.next();
        }
        // -1 is not a segment code, so if it is still set, the iterator gave no segments.
        if (cur == -1){
            return true;
        }
        return cur == SEG_CLOSE;
    }

    public int getPointCount() {
        // A point consists of 2 coords; so divide by 2 the result ...
        return (getCoordCount() / 2);
    }

    public SegmentEnumerator getSegmentEnumerator() {
        return new SegmentEnumerator(this);
    }

    /**
     * Passes connect as true only when the path does not end with a close. An empty path counts as
     * closed, so it gets false.
     */
    public void addShape(Shape s) {
        append(s, !isClosed());
    }


    /**
     * Quads brought in by the appended shape are rewritten as cubics straight after the append.
     */
    @Override
    public void append(Shape s, boolean b) {
        super.append(s,b);
        convertQuadToCubic();

    }

    /**
     * Copies through the Shape constructor, which copies the markers into a new set and converts
     * quads.
     */
    @Override
    public Object deepClone() {
        return new PathData(this);
    }

    /**
     * Splits a cubic at t = 0.5 until each piece passes the flatness test, adding the end point of
     * each flat piece to result in order from start to end; the caller supplies the start point.
     * Returns false once level reaches 15 without a flat piece, leaving in result any points
     * already added.
     */
    static boolean flattenCurve(float x0, float y0, float c0x, float c0y, float c1x, float c1y,
                                float x1, float y1, float flatness, int level, List<FloatPoint> result){

        boolean firstEq = false;
        boolean lastEq = false;

        float dx = c0x - x0;
        float dy = c0y - y0;
        float dx2 = c1x - x0;
        float dy2 = c1y - y0;
        float dx3 = x1 - x0;
        float dy3 = y1 - y0;

        float dx4 = x1 - c1x;
        float dy4 = y1 - c1y;

        // flatness is compared with squared distances as given, so a flatness of 25 allows gaps of
        // about 5 units.
        float squareFlatness = flatness;
        // Squared length of the chord from start to end.
        float dl3 = dx3 * dx3 + dy3 * dy3;

        // Check if the end point is coincident with the start point.
        if (dl3 < squareFlatness) {
            // check if all three control points are coincident.
            if (dx * dx + dy * dy < squareFlatness &&
                    (dx2 * dx2 + dy2 * dy2 < squareFlatness)) {
                // Start, end and both controls lie within tolerance of each other, so the curve is
                // taken as a single flat piece.
                firstEq = true;
            } else {
                // The ends meet but a control point lies away from them. The chord tests below
                // need a real chord, so the curve is split instead.
                lastEq = true;
            }
        }

        // If none of the points are coincident then check the flatness
        if (!(firstEq || lastEq)) {
            // A cross product squared and divided by dl3 gives the squared distance of a control
            // point from the chord, so comparing it with dl3 times flatness avoids dividing. The
            // dot products place each control along the chord: d0 below 0 puts c0 before the
            // start, and d2 below 0 puts c1 beyond the end.
            float dl3flatness = dl3 * squareFlatness;
            float d0 = dx * dx3 + dy * dy3;
            float d0cprod = dy * dx3 - dx * dy3;
            float d1 = dx2 * dx3 + dy2 * dy3;
            float d1cprod = dy2 * dx3 - dx2 * dy3;
            float d2 = dx4 * dx3 + dy4 * dy3;

            // Each empty branch leaves firstEq false, so a failed test falls through to
            // subdivision; the last test also rejects a c0 that projects at or past c1.
            if (d0cprod * d0cprod > dl3flatness) {
                // c0 is not in range.
            } else if (d1cprod * d1cprod > dl3flatness) {
                // c2 is not in range.
            } else if (d0 < 0.0 && d0 * d0 > dl3flatness) {
                // c0 is not between start and end.
            } else if (d2 < 0.0 && d2 * d2 > dl3flatness) {
                // c2 is not between start and end.
            } else if (d0 >= d1) {
                // c0 projects beyond c1
            } else {
                firstEq = true;
            }
        }

        // All done.
        if (firstEq) {
            // Only the end point is added, because the start was added by the previous piece or by
            // the caller.
            result.add(new FloatPoint(x1, y1));
            return true;
        } else if (level >= 15) {
            return false;
        }

        // Create the subcurves and subdivide further if necessary.
        float c0xL = (x0 + c0x) * 0.5f;
        // De Casteljau split at the midpoint. For x with x0 = 0, c0x = 4, c1x = 8 and x1 = 12, the
        // left controls are 2 and 4, the midpoint is 6, and the right controls are 8 and 10.
        float c0yL = (y0 + c0y) * 0.5f;
        float c0xR = (x0 + ((float) 2.0) * c0x + c1x) * 0.25f;
        float c0yR = (y0 + ((float) 2.0) * c0y + c1y) * 0.25f;
        float c1xR = (c0x + ((float) 2.0) * c1x + x1) * 0.25f;
        float c1yR = (c0y + ((float) 2.0) * c1y + y1) * 0.25f;
        float c2xR = (c1x + x1) * 0.5f;
        float c2yR = (c1y + y1) * 0.5f;
        float xAvg = (c0xR + c1xR) * 0.5f;
        float yAvg = (c0yR + c1yR) * 0.5f;

        // The left half goes first, so points are appended in path order; a false from either half
        // stops at once.
        if (!flattenCurve(x0, y0, c0xL, c0yL, c0xR, c0yR, xAvg, yAvg, flatness, level + 1, result)) {
            return false;
        }


        if (!flattenCurve(xAvg, yAvg, c1xR, c1yR, c2xR, c2yR, x1, y1, flatness, level + 1, result)) {
            return false;
        }

        return true;
    }



    /**
     * Tries to flatten the cubic bezier curve whose start point is at point index i - 1
     * and whose control and end points are at point indexes i, i + 1 and i + 2.
     * @param f path coordinates {x0, y0, x1, y1, ...}
     * @param i index of the first control point
     * @param flatness the maximum allowed gap between the curve and its flattened approximation.
     * @param pointSet receives the flattened points
     * @param pointTypes receives a line type for each flattened point
     * @return true if the curve was successfully flattened into the result
     */
    private static boolean flattenSegment(float[] f, int i, float flatness,
                                          List<FloatPoint> pointSet, List<Byte> pointTypes) {
        // Works on point indices, so point k sits at f[2k] and f[2k + 1].
        boolean result = false;
        // Needs a start point before i and both remaining points. With 4 points (8 floats), only i
        // = 1 passes, since i + 2 must be below 4.
        if (i > 0 && i + 2 < f.length / 2) {
            FloatPoint p1 = new FloatPoint(f[(i - 1) * 2], f[(i - 1) * 2 + 1]);
            FloatPoint c1 = new FloatPoint(f[i * 2], f[i * 2 + 1]);
            FloatPoint c2 = new FloatPoint(f[(i + 1) * 2], f[(i + 1) * 2 + 1]);
            FloatPoint p2 = new FloatPoint(f[(i + 2) * 2], f[(i + 2) * 2 + 1]);
            List<FloatPoint> points = new ArrayList<>();
            // Flattens into a private list, so a failed attempt leaves pointSet and pointTypes
            // untouched.
            if (flattenCurve(p1.getX(), p1.getY(), c1.getX(), c1.getY(), c2.getX(), c2.getY(), p2.getX(), p2.getY(), flatness, 0, points)) {
                // Every flattened point, the first and the rest alike, is stored as a plain line
                // point.
                if (points.size() > 0) {
                    pointSet.add(points.get(0));
                    pointTypes.add(SEG_LINE);
                }
                for (int l = 1, ss = points.size(); l < ss; l++) {
                    pointSet.add(points.get(l));
                    pointTypes.add(SEG_LINE);
                }
                points.clear();
                result = true;
            }
        }

        return result;
    }

    /**
     * Replaces cubic segments with runs of lines in place, keeping moves and lines with their
     * close bits. Every return in the method gives true.
     */
    public boolean outlineStroke(Matrix2 transform, float flatness) {
        List<FloatPoint> points = new ArrayList<>();
        List<Byte> ptypes = new ArrayList<>();

        // With a transform, the path is first replaced by the shape that transform builds from the
        // current bounding rectangle, so later steps act on that outline rather than the original
        // segments.
        if (transform != null) {
            Rectangle2D r2d = getBounds2D();
            reset();
            addShape(transform.getTransform().createTransformedShape(r2d));
        }

        // A path without cubics is left as it stands.
        if (!containsCubic()) { // No need to do extra work for paths without curves
            return true;
        }

        // Point i has coordinates p[2i] and p[2i + 1] and type t[i]. The two arrays stay aligned
        // because both count 1, 2 or 3 points per segment.
        float[] p = getCoords();
        byte[] t = getPathTypes();

        for (int i = 0; i < p.length / 2; i++) {
            FloatPoint pt = new FloatPoint(p[i * 2], p[i * 2 + 1]);

            // Masking with 3 drops the 0x80 and 0x20 flags; only a cubic point has both low bits
            // set.
            switch ((t[i] & SEG_CUBIC)) {
                case SEG_CUBIC:
                    // i is the first control point; its start point, i - 1, was already added as a
                    // move or line.
                    if (flattenSegment(p, i, Math.abs(flatness), points, ptypes)) {
                        // A close flag on the cubic's end point moves onto the last flattened
                        // point. Marker bits on the cubic's points are not carried over.
                        if ((t[i + 2] & 0x80) != 0) {
                            int last = ptypes.size() - 1;
                            ptypes.set(last, (byte) (ptypes.get(last) | 0x80));
                        }
                        // Skips the second control and the end point; the loop's own i++ then
                        // steps past the end.
                        i += 2;
                    } else { // replace the whole path by a single point (0, 0)
                        // When flattening fails, including a cubic with no point before it, the
                        // whole path becomes a move and three lines, all at (0, 0).
                        FloatPoint pt0 = new FloatPoint(0, 0);
                        points = new ArrayList<>(); // Empty old arrays
                        ptypes = new ArrayList<>();
                        points.add(pt0);
                        ptypes.add(SEG_MOVE);
                        points.add(pt0);
                        ptypes.add(SEG_LINE);
                        points.add(pt0);
                        ptypes.add(SEG_LINE);
                        points.add(pt0);
                        ptypes.add(SEG_LINE);

                        // Ends the loop, so no later point is appended to the replacement.
                        i = p.length / 2;
                    }
                    break;
                default:
                    points.add(pt);
                    // Other points keep their full type byte, flags included.
                    ptypes.add(t[i]);
                    break;
            }
        }

        // This reset also clears the markers, so the 0x20 bits below only select the same case as
        // the plain type.
        reset();
        for (int i = 0, size = ptypes.size(); i < size; i++) {
            // Masking with 0xff makes the signed byte positive. A closing line, stored as (byte)
            // 0x81, reads 129 and matches SEG_LINE | 0x80.
            int op = ptypes.get(i) & 0xff;
            switch (op) {
                case PathData.SEG_MOVE:
                case (PathData.SEG_MOVE | 0x20):
                    moveTo(points.get(i).getX(), points.get(i).getY());
                    break;
                case PathData.SEG_LINE:
                case (PathData.SEG_LINE | 0x20):
                    lineTo(points.get(i).getX(), points.get(i).getY());
                    break;
                // line point that closes its subpath, with or without marker bit
                case (PathData.SEG_LINE | 0x80):
                case (PathData.SEG_LINE | 0x80 | 0x20):
                    // There is no break here: a closing line point draws its line and then falls
                    // through to closePath.
                    lineTo(points.get(i).getX(), points.get(i).getY());
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
                // Any other byte throws, e.g. a move carrying the close flag.
                default:
                    throw new IllegalStateException("Invalid path point type=" + op);
            }
        }

        return true;
    }

    /**
     * Stops at the first cubic found.
     */
    public boolean containsCubic() {
        PathIterator iter = getPathIterator(null);
        while (!iter.isDone()) {
            byte b = (byte) iter.currentSegment(new float[6]);
            if (b == SEG_CUBIC) {
                return true;
            }
            iter.next();
        }
        return false;
    }

    /**
     * Obtains the bounds of the path even if the path contains cubic points
     * @param bounds - receives x, y, width and height
     * @param transform
     * @param strPen - may be null
     * @return true if successful
     */
    public boolean getBounds(Holder<RectangleF2> bounds, Matrix2 transform, StrokePen strPen) {
        // The caller's rectangle is filled in place; without one, false is returned and nothing is
        // measured.
        RectangleF2 r = bounds.value;
        FloatPoint p1;
        if (r == null) {
            return false;
        }

        // An empty path yields a zero rectangle at the origin.
        if (getPathIterator(null).isDone()) {
            r.setX(0);
            r.setY(0);
            r.setWidth(0);
            r.setHeight(0);

            return true;
        } else {
            // Flattens a clone so this path is not changed; flatness 25 lets the line pieces stray
            // about 5 units from the curve. With a transform, the clone becomes the transformed
            // bounding outline.
            PathData toFlatten = (PathData) this.deepClone();
            if (toFlatten.outlineStroke(transform, 25f)) {
                float[] p = toFlatten.getCoords();
                p1 = new FloatPoint(p[0], p[1]);
                r.setX(p1.getX());
                r.setY(p1.getY());
                // A single point gives an empty rectangle at that point, before any pen widening.
                if (toFlatten.getPointCount() == 1) {
                    r.setWidth(0);
                    r.setHeight(0);
                    return true;
                } else {
                    // Until the loop ends, width and height hold the largest x and y seen, not
                    // sizes.
                    r.setWidth(p1.getX());
                    r.setHeight(p1.getY());
                }

                for (int i = 1; i < p.length / 2; i++) {
                    p1 = new FloatPoint(p[i * 2], p[i * 2 + 1]);
                    if (p1.getX() < r.getX()) {
                        r.setX(p1.getX());
                    }

                    if (p1.getY() < r.getY()) {
                        r.setY(p1.getY());
                    }

                    if (p1.getX() > r.getWidth()) {
                        r.setWidth(p1.getX());
                    }

                    if (p1.getY() > r.getHeight()) {
                        r.setHeight(p1.getY());
                    }
                }
                // Turns the maxima into sizes: points (2, 3), (10, 1) and (4, 7) give x 2, y 1,
                // width 8 and height 6.
                r.setWidth(r.getWidth() - r.getX());
                r.setHeight(r.getHeight() - r.getY());

                if (strPen != null) {
                    // A pen width under 1 counts as 1, and half of it is added on each side: a pen
                    // of 4 moves x and y back by 2 and adds 4 to the width and height.
                    float w = strPen.getWidth() < 1.0f ? 1.0f : strPen.getWidth();
                    float halfW = w / 2.0f;
                    r.setX(r.getX() - halfW);
                    r.setY(r.getY() - halfW);
                    r.setWidth(r.getWidth() + w);
                    r.setHeight(r.getHeight() + w);
                }
            }
        }
        return true;
    }

    /**
     * Measures with getBounds and truncates each value toward zero, so -1.7 becomes -1 and 3.9
     * becomes 3. Width and height are truncated separately from x and y.
     */
    public boolean getIntBounds(Holder<Rectangle2> bounds, Matrix2 transform, StrokePen strPen) {
        Rectangle2 r = bounds.value ;

        if (this == null || r == null) {
            return false;
        }
        RectangleF2 dr = new RectangleF2();
        if (!getBounds(new Holder<RectangleF2>(dr), transform, strPen)) {
            return false;
        }

        r.setX((int) dr.getX());
        r.setY((int) dr.getY());
        r.setWidth((int) dr.getWidth());
        r.setHeight((int) dr.getHeight());

        return true;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // Hands the iterator for the transform, along with flatness, to PathIterator2 rather than
        // flattening here.
        return new PathIterator2(getPathIterator(at), flatness);
    }

    @Override
    public void reset() {
        super.reset();
        // WIND_EVEN_ODD is 0, which clampSegmentType maps to MOVE_TO, also 0, so the rule set is
        // even-odd. Markers are cleared as well; the replays that call super.reset keep them
        // instead.
        setWindingRule(clampSegmentType(PathIterator.WIND_EVEN_ODD));
        markers.clear();
    }

    /**
     * Returns MOVE_TO for 0 and LINE_TO for 1. Since those equal 0 and 1, every input comes back
     * unchanged.
     */
    public static int clampSegmentType(int iter){
        if (iter == SEG_MOVE){
            return MOVE_TO;
        }else{
            if (iter == SEG_LINE){
                return LINE_TO;
            }
        }
        return iter;
    }

    @Override
    public Shape createTransformedShape(AffineTransform tx) {
        // Transforms a deep copy, which keeps the markers; with a null transform, the copy is
        // returned as is.
        PathData res = (PathData) this.deepClone();
        if (tx != null)
            res.transform(tx);
        return res;
    }

    /**
     * offset and length count floats in the getCoords array, and length / 2 points starting at
     * float offset are transformed. With offset 2 and length 4, points 1 and 2 move and the rest
     * keep their places.
     */
    public void transformCoords(AffineTransform at, int offset, int length) {
        int coordPos = 0;

       float[] coords = getCoords();

        // read ops and values
        List<Byte> ops = new ArrayList<>();

        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(new float[6]));
            pi.next();
        }

        // Transforms the array in place, since source and destination are the same array at the
        // same offset.
        at.transform(coords, offset, coords, offset, length / 2);

        // set ops and values
        super.reset();

        // The super.reset above keeps the markers, which still line up because the point count
        // does not change.
        for (byte op : ops)
            switch (op) {
                case PathData.SEG_MOVE:
                    moveTo(coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_LINE:
                    lineTo(coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_QUAD:
                    quadTo(coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
                default:
                    // Any segment code other than the five known ones stops the rebuild with an
                    // exception.
                    throw new IllegalStateException("Invalid path point type=" + op);
            }
    }

    /**
     * countPoints returns the count n and addMarker stores n - 1, the index of the last point; an
     * empty path gets no marker.
     */
    public void markLastSegment() {
        addMarker(countPoints());
    }

    /**
     * Takes a 1-based position. Zero and negative values are ignored, and repeats collapse in the
     * set.
     */
    public void addMarker(int i) {
        if (i > 0) {
            markers.add(i - 1); // markers are stored 0 based
        }
    }

    public void clearMarkers() {
        markers.clear();
    }

    /**
     * Returns the live set, so changes made through it change this path's markers.
     */
    public HashSet<Integer> getMarkers() {
        return markers;
    }

    /**
     * Checks if last segment of shape is closed
     * @return true if last segment is closed, false otherwise
     */
    public boolean isLastSegmentClosed() {
        byte[] pointTypes = getPathTypes();
        if (pointTypes.length == 0)
            return true;

        return (pointTypes[pointTypes.length - 1] & 0xff & 0x80) == 0x80;
    }

    /**
     * Fixes subpaths such that they would be rendered correctly (i.e. filled).
     * Works by putting SEG_CLOSE before SEG_MOVE. First subpath will not be closed.
     */
    public void closeSubpaths(){
        // Read before the rebuild. Closes use no coordinates, so inserting them keeps p aligned
        // with the ops.
        float p[] = getCoords();

        // read ops and values
        List<Byte> ops = new ArrayList<>();

        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(new float[6]));
            pi.next();
        }


        // Inserting at i shifts the move to i + 1, where the next pass finds a close before it and
        // adds nothing. [M, L, L, M, L] becomes [M, L, L, C, M, L]: every subpath followed by
        // another move gets closed, and the last one is left as it is.
        for (int i = 1; i < ops.size(); i++) {
            if (ops.get(i) == PathData.SEG_MOVE && ops.get(i - 1) != PathData.SEG_CLOSE){
                ops.add(i, SEG_CLOSE);
            }
        }

        // set ops and values
        super.reset();

        int coordPos = 0;

        // The super.reset above keeps the markers.
        for (int i = 0, size = ops.size(); i < size; i++)
            switch (ops.get(i)) {
                case PathData.SEG_MOVE:
                    moveTo(p[coordPos++], p[coordPos++]);
                    break;
                case PathData.SEG_LINE:
                    lineTo(p[coordPos++], p[coordPos++]);
                    break;
                case PathData.SEG_QUAD:
                    quadTo(p[coordPos++], p[coordPos++],
                            p[coordPos++], p[coordPos++]);
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(p[coordPos++], p[coordPos++],
                            p[coordPos++], p[coordPos++],
                            p[coordPos++], p[coordPos++]);
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
            }
    }

    /**
     * Empties the path and its markers, and reset also sets the even-odd winding rule.
     */
    public void resetMarkers() {
        markers.clear();
        reset();
    }


    /**
     * Reverses the direction of each subpath. The coordinates are reversed as one array first and
     * the segment types are rebuilt from the end, so the replay consumes coordinates in reversed
     * order.
     */
    public void reversePath() {
       int coordPos = 0;

       float[] coords = getCoords();

        int pointStartPos = 0;
        int pointEndPos = coords.length / 2;

        // swap points (x, y pairs) from both ends
        float tmp;
        // pointStartPos counts floats and pointEndPos is half the float count, so swapping stops
        // at the middle. With 4 points (8 floats), points 0 and 3 swap, then points 1 and 2.
        while (pointStartPos < pointEndPos) {
            int xPos = pointStartPos++;
            int yPos = pointStartPos++;
            int xEndPos = coords.length - pointStartPos;
            int yEndPos = xEndPos + 1;

            tmp = coords[xPos];
            coords[xPos] = coords[xEndPos];
            coords[xEndPos] = tmp;

            tmp = coords[yPos];
            coords[yPos] = coords[yEndPos];
            coords[yEndPos] = tmp;
        }

        // Read while the path still holds its old segments; only its length is used, to remap
        // markers.
        byte[] pathTypes = getPathTypes();



        // read ops and values
        List<Byte> ops = new ArrayList<>();

        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()) {
            ops.add((byte) pi.currentSegment(new float[6]));
            pi.next();
        }

        // super.reset keeps the markers, so they can be remapped below.
        super.reset();

        List<Byte> newSegments = new ArrayList<>(ops.size());
        boolean starting = false;
        boolean waitingClosingSeg = false;
        // Ops are walked from the end. Each close starts a reversed subpath with a move, and the
        // matching original move then closes it. An open subpath gets a move before its last
        // drawing segment, and its original move ends it; a lone move stays a move.
        for (int i = ops.size() - 1 ; i >= 0; i--) {
            // A closed triangle [M, L, L, C] on A, B, C becomes [M, L, L, C] on C, B, A, and an
            // open [M, L, L] on A, B, C becomes [M, L, L] on C, B, A.
            byte pt = ops.get(i);

            if (pt == SEG_CLOSE){
                newSegments.add(SEG_MOVE);
                starting = true;
                waitingClosingSeg = true;
                continue;
            }

            if (pt == SEG_LINE || pt == SEG_CUBIC || pt == SEG_QUAD ){
                if (!waitingClosingSeg) {
                    newSegments.add(SEG_MOVE);
                    waitingClosingSeg = true;
                    newSegments.add(pt);
                }else {
                    newSegments.add(pt);
                }
            }else if (pt == SEG_MOVE){
                if (starting){
                    newSegments.add(SEG_CLOSE);
                    waitingClosingSeg = false;
                    starting = false;
                }else if (waitingClosingSeg) {
                    waitingClosingSeg = false;
                }else {
                    newSegments.add(SEG_MOVE);
                }
            }
        }


        // Because the coordinates are reversed, a cubic needs no special handling: [M, cubic] on
        // A, c1, c2, B replays as a move to B and a cubic through c2 and c1 to A.
        for (int i = 0, size = newSegments.size(); i < size; i++)
            switch (newSegments.get(i)) {
                case PathData.SEG_MOVE:
                    moveTo(coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_LINE:
                    lineTo(coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_QUAD:
                    quadTo(coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_CUBIC:
                    curveTo(coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++],
                            coords[coordPos++], coords[coordPos++]);
                    break;
                case PathData.SEG_CLOSE:
                    closePath();
                    break;
            }

        HashSet<Integer> newMarkers = new HashSet<Integer>();
        for (Integer marker : markers) {
            // Marker m maps to index pathTypes.length - 2 - m, and results at 0 or below are
            // dropped: with 5 points, marker 0 becomes 3 and marker 3 is dropped.
            int i2 = pathTypes.length - 1 - (1 + marker);
            if (i2 > pathTypes.length - 1 || i2 <= 0){
                continue;
            }
            newMarkers.add(i2);
        }
        // Replaces the set object itself, so a set obtained earlier from getMarkers no longer
        // belongs to this path.
        markers = newMarkers;
    }

    /**
     * Returns the last stored coordinate pair. A close adds none, so this is the end point of the
     * last drawing segment or move; an empty path throws ArgumentException.
     */
    public FloatPoint getLastPoint() {
        float[] coords = getCoords();
        if (coords.length == 0){
            throw new ArgumentException("Invalid parameter used.");
        }
        return new FloatPoint(coords[coords.length - 2], coords[coords.length - 1]);
    }

    protected Object cloneShallow() {
        return clone();

    }
    /**
     * Lists one byte per segment of any Shape, closes included, whereas getPathTypes lists one
     * byte per point.
     */
    public static java.util.List<Byte> getSegmentTypes(Shape shape) {
        java.util.List<Byte> list = new ArrayList<Byte>();
        java.awt.geom.PathIterator iter = shape.getPathIterator(null);
        float[] coords = new float[6];
        while (!iter.isDone()) {
            list.add((byte) iter.currentSegment(coords));
            iter.next();
        }
        return list;
    }

    /**
     * Rewrites every quad as a cubic and leaves a path with no quads untouched.
     */
    private void convertQuadToCubic()  {

        List<Byte> ops = new ArrayList<Byte>();
        boolean hasQuads = false;

        PathIterator pi = getPathIterator(null);
        while (!pi.isDone()){
            byte iterType = (byte) pi.currentSegment(new float[6]);
            ops.add(iterType);
            if (iterType == SEG_QUAD){
                hasQuads = true;
            }
            pi.next();
        }

        if (hasQuads == false){
            return;
        }

        // Coordinates are captured before super.reset, which keeps the markers.
        float[] coords = getCoords();

        super.reset();

        // curx and cury are set only by moves, so the check below compares a line's end with the
        // start of its subpath.
        float curx = 0, cury = 0;

        int coordCount = 0;
        for (int i = 0; i < ops.size(); i++) {
            switch (ops.get(i)) {
                default:
                    break;
                case SEG_MOVE:
                    curx = coords[coordCount++];
                    cury = coords[coordCount++];
                    moveTo(curx, cury);
                    break;
                case SEG_LINE:
                    float x = coords[coordCount++];
                    float y = coords[coordCount++];
                    // A line back to the subpath's start point is dropped. When the previous op is
                    // not a move and no close follows, closePath takes its place: M(0,0) L(5,0)
                    // L(5,5) L(0,0) becomes M, L, L, close. If a close follows, that close is kept
                    // alone; right after a move, the line simply disappears.
                    if (x == curx && y == cury) {
                        // If the lineto is a point on the same place, then the last segment shall be connected
                        if (i>0 && ops.get(i-1) != SEG_MOVE && (i + 1 >= ops.size() || ops.get(i+1) != SEG_CLOSE)){
                            closePath();
                        }
                    } else {
                        lineTo(x, y);
                    }
                    break;
                case SEG_QUAD:
                    // The two values just before the quad's coordinates are the end of the
                    // previous segment, which is the quad's start.
                    float prevx = coords[coordCount - 2];
                    float prevy = coords[coordCount - 1];

                    float quadx = coords[coordCount++];
                    float quady = coords[coordCount++];
                    float endx = coords[coordCount++];
                    float endy = coords[coordCount++];

                    // Raises the quad to a cubic. The first control lies two thirds of the way
                    // from the start to the quad control, and the second equals two thirds of the
                    // quad control plus one third of the end. Start (0, 0), control (3, 6) and end
                    // (6, 0) give controls (2, 4) and (4, 4).
                    float cx1 = prevx + 2 / 3f * (quadx - prevx);
                    float cy1 = prevy + 2 / 3f * (quady - prevy);
                    float cx2 = cx1 + 1 / 3f * (endx - prevx);
                    float cy2 = cy1 + 1 / 3f * (endy - prevy);

                    curveTo(cx1, cy1, cx2, cy2, endx, endy);
                    break;
                case SEG_CUBIC:
                    float cx = coords[coordCount++];
                    float cy = coords[coordCount++];
                    float cx0 = coords[coordCount++];
                    float cy0 = coords[coordCount++];
                    float x1 = coords[coordCount++];
                    float y1 = coords[coordCount++];

                    curveTo(cx, cy, cx0, cy0, x1, y1);
                    break;

                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
        ops.clear();
    }
}
