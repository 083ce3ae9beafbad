/*
 * Holds a float path of move, line, quadratic, cubic and close segments, and keeps a set of marked
 * point indices alongside it. The path can be read back as a flat x,y coordinate array and as one
 * type byte per point. Both use the same point numbering: move and line give one point, quad two,
 * cubic three, close none. Most editing methods record the segment codes through a path iterator,
 * read the coordinates, empty the path and replay the segments with new values. reset() also
 * clears the marks and sets winding rule 0, while rebuilds that call super.reset() keep them. The
 * GeneralPath and Shape constructors and appendShape turn quadratic segments into cubics, and
 * flatten replaces cubics with line points so that computeBounds can take the extremes of plain
 * points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;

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
 * Implements java.awt.Shape so that any code taking a Shape can walk it with a PathIterator; the
 * mark set lives only in this subclass.
 */
public class MarkedPath extends ShapePath implements DeepCloneable, Shape, Cloneable {

    /**
     * Integer forms of the move and line codes, equal in value to SEG_MOVE and SEG_LINE.
     */
    public static final int MOVE_INT = 0;
    public static final int LINE_INT = 1;

    /**
     * Segment codes with the same values as the java.awt.geom.PathIterator SEG_* constants, so the
     * int from currentSegment can be cast to byte and switched on directly. Point type bytes carry
     * these codes in their low bits, with 0x20 (marked) and 0x80 (followed by close) above
     * SEG_MASK.
     */
    public static final byte SEG_MOVE = 0x00;
    public static final byte SEG_LINE = 0x01;
    public static final byte SEG_QUAD = 0x02;
    public static final byte SEG_CUBIC = 0x03;
    public static final byte SEG_CLOSE = 0x04;
    public static final byte SEG_MASK = 0x07;

    /** Indices of the points that are marked. */
    HashSet<Integer> markedIndices = new HashSet<>();

    /**
     * Growth policy for getPointTypes: the buffer starts at 20 bytes and doubles, but never grows
     * by more than 500 at once (20, 40, 80, 160, 320, 640, 1140, ...).
     */
    private static final int INITIAL_TYPES_CAPACITY = 20;
    private static final int MAX_TYPES_GROWTH = 500;

    public MarkedPath() {
    }

    public MarkedPath(int rule) {
        super(rule);
    }

    public MarkedPath(int rule, int initialCapacity) {
        super(rule, initialCapacity);
    }

    /**
     * Quadratic segments copied in are rebuilt as cubics at once, so a path built this way holds
     * no quad until quadTo is called on it.
     */
    public MarkedPath(GeneralPath path) {
        super(path);
        convertQuadsToCubics();
    }

    public MarkedPath(Shape path) {
        super(path);
        // The marks are copied into a new set, so later marking on either path does not affect the
        // other.
        if (path instanceof MarkedPath) {
            this.markedIndices = new HashSet<>(((MarkedPath) path).markedIndices);
        }
        convertQuadsToCubics();
    }

    /**
     * Returns one type byte per coordinate pair of the path. The point that is
     * followed by a close gets bit 0x80, marked points get bit 0x20.
     */
    public byte[] getPointTypes() {
        // N counts the bytes written so far and ends as the number of points.
        byte[] newTypes = new byte[INITIAL_TYPES_CAPACITY];
        int N = 0;
        PathIterator iteratorFirst = getPathIterator(null);
        while (!iteratorFirst.isDone()) {
            byte pathSegType = (byte) iteratorFirst.currentSegment(new float[6]);
            // Makes room for the three bytes of a cubic before any are written, so no case in the
            // switch can run past the end.
            if (N + 3 >= newTypes.length) {
                int incr = newTypes.length;
                if (incr > MAX_TYPES_GROWTH) {
                    incr = MAX_TYPES_GROWTH;
                }
                newTypes = Arrays.copyOf(newTypes, newTypes.length + incr);
            }

            // Writes one byte per point, in the same order that getCoordinates writes coordinate
            // pairs, so byte i describes pair i.
            switch (pathSegType) {
                case SEG_MOVE:
                    newTypes[N++] = pathSegType;
                    break;
                case SEG_LINE:
                    newTypes[N++] = pathSegType;
                    break;
                case SEG_QUAD:
                    newTypes[N++] = pathSegType;
                    newTypes[N++] = pathSegType;
                    break;
                case SEG_CUBIC:
                    newTypes[N++] = pathSegType;
                    newTypes[N++] = pathSegType;
                    newTypes[N++] = pathSegType;
                    break;
                // A close adds no point, so it flags the byte of the point before it. For example,
                // MOVE, LINE, LINE, CLOSE gives {0x00, 0x01, 0x81}.
                case SEG_CLOSE:
                    // Mark the last point as closing
                    newTypes[N - 1] |= (byte) 0x80;
                    break;
            }

            iteratorFirst.next();
        }
        // Mark the marked points
        for (Iterator<Integer> it = markedIndices.iterator(); it.hasNext(); ) {
            int markedIndex = it.next();
            newTypes[markedIndex] |= (byte) 0x20;
        }

        // Trims the spare capacity so the array length equals the point count.
        return Arrays.copyOf(newTypes, N);
    }

    public void zeroCoordinates() {
        // The segment codes must be saved first because reset() empties the path, and it also
        // clears the marks and sets winding rule 0.
        List<Byte> seqTypes = new ArrayList<>();
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            iSrc.next();
        }
        reset();

        for (int s = 0; s < seqTypes.size(); s++) {
            switch (seqTypes.get(s)) {
                case SEG_MOVE:
                    // Each segment is replayed with the same number of points, all at the origin,
                    // so point count and point types stay the same.
                    this.moveTo(0, 0);
                    break;
                case SEG_LINE:
                    this.lineTo(0, 0);
                    break;
                case SEG_QUAD:
                    this.quadTo(0, 0, 0, 0);
                    break;
                case SEG_CUBIC:
                    this.curveTo(0, 0, 0, 0, 0, 0);
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    public void nanCoordinates() {
        // Same replay as zeroCoordinates, but every coordinate becomes NaN; marks are cleared by
        // reset() here as well.
        List<Byte> seqTypes = new ArrayList<>();
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            iSrc.next();
        }
        reset();

        for (int s = 0; s < seqTypes.size(); s++) {
            switch (seqTypes.get(s)) {
                case SEG_MOVE:
                    this.moveTo(Float.NaN, Float.NaN);
                    break;
                case SEG_LINE:
                    this.lineTo(Float.NaN, Float.NaN);
                    break;
                case SEG_QUAD:
                    this.quadTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case SEG_CUBIC:
                    this.curveTo(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    public void roundCoordinates() {
        List<Byte> seqTypes = new ArrayList<>();
        // Coordinates are read before reset(), which would discard them.
        float[] ptsOrig = this.getCoordinates();
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            iSrc.next();
        }
        reset();

        // n walks the flat x,y array in step with the replayed segments. Java evaluates arguments
        // left to right, so each x is read before its y.
        int n = 0;
        for (int s = 0; s < seqTypes.size(); s++) {
            switch (seqTypes.get(s)) {
                case SEG_MOVE:
                    // Math.round(float) rounds halves up to an int, which is then widened back to
                    // a coordinate: 2.5 becomes 3 and -2.5 becomes -2.
                    this.moveTo(Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]));
                    break;
                case SEG_LINE:
                    this.lineTo(Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]));
                    break;
                case SEG_QUAD:
                    this.quadTo(Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]));
                    break;
                case SEG_CUBIC:
                    this.curveTo(Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]), Math.round(ptsOrig[n++]));
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    public float[] getCoordinates() {
        // Reused buffer for currentSegment; only as many values as the segment uses are read from
        // it.
        float[] totalCoords = new float[6];
        int N = 0;
        PathIterator iteratorFirst = getPathIterator(null);
        while (!iteratorFirst.isDone()) {
            // The first pass only sizes the array, at six slots per segment including closes.
            // MOVE, CUBIC, CLOSE reserves 18 slots and fills 8.
            N += 6;
            iteratorFirst.next();
        }
        // An empty path gives a zero-length array; getLastPoint2 depends on this to raise its
        // error.
        if (N == 0) {
            return new float[0];
        }

        float[] newPoints = new float[N];
        N = 0;
        PathIterator iteratorSecond = getPathIterator(null);
        while (!iteratorSecond.isDone()) {
            byte pathSegType = (byte) iteratorSecond.currentSegment(totalCoords);
            switch (pathSegType) {
                case SEG_MOVE:
                    newPoints[N++] = totalCoords[0];
                    newPoints[N++] = totalCoords[1];
                    break;
                case SEG_LINE:
                    newPoints[N++] = totalCoords[0];
                    newPoints[N++] = totalCoords[1];
                    break;
                case SEG_QUAD:
                    newPoints[N++] = totalCoords[0];
                    newPoints[N++] = totalCoords[1];
                    newPoints[N++] = totalCoords[2];
                    newPoints[N++] = totalCoords[3];
                    break;
                case SEG_CUBIC:
                    newPoints[N++] = totalCoords[0];
                    newPoints[N++] = totalCoords[1];
                    newPoints[N++] = totalCoords[2];
                    newPoints[N++] = totalCoords[3];
                    newPoints[N++] = totalCoords[4];
                    newPoints[N++] = totalCoords[5];
                    break;
            }
            iteratorSecond.next();
        }

        // Trims the upper-bound array to the values actually written.
        return Arrays.copyOf(newPoints, N);
    }

    /**
     * Counts points with the same 1/1/2/3 rule as getPointTypes, without building an array; closes
     * add nothing.
     */
    public int getPointCount() {
        int N = 0;
        PathIterator iteratorFirst = getPathIterator(null);
        while (!iteratorFirst.isDone()) {
            byte pathSegType = (byte) iteratorFirst.currentSegment(new float[6]);
            switch (pathSegType) {
                case SEG_MOVE:
                    N += 1;
                    break;
                case SEG_LINE:
                    N += 1;
                    break;
                case SEG_QUAD:
                    N += 2;
                    break;
                case SEG_CUBIC:
                    N += 3;
                    break;
            }
            iteratorFirst.next();
        }
        return N;
    }

    public int getCoordinateCount() {
        // Always twice the point count, since each point is one x,y pair, but it builds the full
        // coordinate array to find this.
        return getCoordinates().length;
    }

    public boolean isClosed() {
        // Only the final segment is checked; an empty path counts as closed, so appendShape(Shape)
        // on an empty path passes connect as false.
        byte pathSegType = -1;
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            pathSegType = (byte) iSrc.currentSegment(new float[6]);
            iSrc.next();
        }
        if (pathSegType == -1) {
            return true;
        }
        return pathSegType == SEG_CLOSE;
    }

    public int getPairCount() {
        // Equal to getPointCount, but reached through the coordinate array.
        return getCoordinateCount() / 2;
    }

    public PathWrapper wrap() {
        return new PathWrapper(this);
    }

    public void appendShape(Shape pathSrc) {
        // Connects to the appended shape only while the last segment is not a close.
        appendShape(pathSrc, !isClosed());
    }

    @Override
    public void appendShape(Shape pathSrc, boolean connect) {
        super.appendShape(pathSrc, connect);
        // Runs after the append so quadratic segments brought in by the appended shape also become
        // cubics.
        convertQuadsToCubics();
    }

    @Override
    public Object deepClone() {
        // Goes through the copy constructor, so the clone gets its own copy of the mark set.
        return new MarkedPath(this);
    }

    /**
     * Recursively subdivides a cubic curve and adds the end points of the flat
     * pieces to the list; gives up after 15 levels.
     */
    static boolean flattenCubic(float xa, float ya, float x1, float y1, float x2, float y2, float xb, float yb, float flatness, int level, List<PointF2> o) {
        // The curve runs from (xa, ya) through controls (x1, y1) and (x2, y2) to (xb, yb); c*
        // values are offsets from the start point.
        boolean shouldSubdivide = false;
        boolean nearlyCoincident = false;
        float cax = x1 - xa;
        float cay = y1 - ya;
        float cbx = x2 - xa;
        float cby = y2 - ya;
        float cdx = xb - xa;
        float cdy = yb - ya;
        float cdu = xb - x2;
        float cdv = yb - y2;
        float squareLen = 0;
        float work = flatness;
        // flatness is compared against squared lengths, so it acts as a squared tolerance: 25
        // allows distances of about 5 units.
        squareLen = cdx * cdx + cdy * cdy;
        // With a very short chord the curve counts as a single point only if both controls also
        // lie near the start; otherwise it is split.
        if (squareLen < work) {
            if (cax * cax + cay * cay < work && cbx * cbx + cby * cby < work) {
                nearlyCoincident = true;
            } else {
                shouldSubdivide = true;
            }
        }
        if (!nearlyCoincident && !shouldSubdivide) {
            // Scaling the tolerance by the squared chord length lets the cross products be
            // compared without division, because cross squared divided by chord length squared is
            // the squared distance of a control point from the chord line.
            work *= squareLen;
            float dotC = cax * cdx + cay * cdy;
            float dotCC = cax * cdy - cay * cdx;
            float dotD = cbx * cdx + cby * cdy;
            float dotDD = cbx * cdy - cby * cdx;
            float dotE = cdu * cdx + cdv * cdy;
            // dotCC and dotDD measure how far the first and second control point lie off the chord
            // line.
            if (dotCC * dotCC > work) {
                shouldSubdivide = true;
            } else if (dotDD * dotDD > work) {
                shouldSubdivide = true;
            } else if (dotC < 0 && (dotC * dotC) > work) {
                shouldSubdivide = true;
            } else if (dotE < 0 && (dotE * dotE) > work) {
                shouldSubdivide = true;
            } else if (dotC >= dotD) {
                shouldSubdivide = true;
            }
            nearlyCoincident = !shouldSubdivide;
        }

        // A flat piece adds only its end point; the start comes from the caller or from the
        // previous piece, so shared points appear once.
        if (nearlyCoincident) {
            o.add(new PointF2(xb, yb));
            return true;
        }

        // Stops after 15 halvings. Points already added by earlier flat pieces stay in o, and
        // callers discard them on a false result.
        if (level >= 15) {
            return false;
        }

        // Splits at t = 0.5 by repeated midpoints. xm = (xa + 3*x1 + 3*x2 + xb) / 8 lies on the
        // curve: x values 0, 0, 8, 8 give 4.
        float x12 = (xa + x1) * 0.5f;
        float y12 = (ya + y1) * 0.5f;
        float xc1 = (xa + x1 * 2.0f + x2) * 0.25f;
        float yc1 = (ya + y1 * 2.0f + y2) * 0.25f;
        float xc2 = (x1 + x2 * 2.0f + xb) * 0.25f;
        float yc2 = (y1 + y2 * 2.0f + yb) * 0.25f;
        float x34 = (x2 + xb) * 0.5f;
        float y34 = (y2 + yb) * 0.5f;
        float xm = (xc1 + xc2) * 0.5f;
        float ym = (yc1 + yc2) * 0.5f;
        // The left half is done first so points land in o in path order, and any failure stops the
        // whole flattening.
        if (!flattenCubic(xa, ya, x12, y12, xc1, yc1, xm, ym, flatness, level + 1, o)) {
            return false;
        }
        if (!flattenCubic(xm, ym, xc2, yc2, x34, y34, xb, yb, flatness, level + 1, o)) {
            return false;
        }
        return true;
    }

    /**
     * splineIndex is the pair index of the cubic's first control point, and the pair before it is
     * the start. For MOVE p0, CUBIC c1 c2 p3 there are four pairs and splineIndex is 1; 1 + 2 = 3
     * is still inside.
     */
    private static boolean flattenSpline(float[] ptsSrc, int splineIndex, float flatness, List<PointF2> o, List<Byte> ot) {
        // Requires a start point before the index and the end point two pairs after it; without
        // both, nothing is added.
        if (splineIndex <= 0 || splineIndex + 2 >= ptsSrc.length / 2) {
            return false;
        }
        PointF2 pt0 = new PointF2(ptsSrc[(splineIndex - 1) * 2], ptsSrc[(splineIndex - 1) * 2 + 1]);
        PointF2 pt1 = new PointF2(ptsSrc[(splineIndex) * 2], ptsSrc[(splineIndex) * 2 + 1]);
        PointF2 pt2 = new PointF2(ptsSrc[(splineIndex + 1) * 2], ptsSrc[(splineIndex + 1) * 2 + 1]);
        PointF2 pt3 = new PointF2(ptsSrc[(splineIndex + 2) * 2], ptsSrc[(splineIndex + 2) * 2 + 1]);
        List<PointF2> newPoints = new ArrayList<>();
        if (!flattenCubic(pt0.getX(), pt0.getY(), pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), flatness, 0, newPoints)) {
            // Partial points from a failed subdivision are dropped, so o and ot are left as they
            // were.
            newPoints.clear();
            return false;
        }

        // Every flattened point is added as a line point (type 1), so the output holds no curve
        // codes for this segment.
        int type = 1;
        if (newPoints.size() > 0) {
            o.add(newPoints.get(0));
            ot.add((byte) type);
        }
        for (int j = 1; j < newPoints.size(); j++) {
            o.add(newPoints.get(j));
            ot.add((byte) type);
        }
        newPoints.clear();
        return true;
    }

    /**
     * When mtx is given, the path is first transformed by it. Only after that are any curves
     * flattened.
     */
    public boolean flatten(Matrix2 mtx, float flatness) {
        // o and ot are parallel lists of output points and their type bytes, rebuilt into the path
        // at the end.
        List<PointF2> o = new ArrayList<>();
        List<Byte> ot = new ArrayList<>();

        if (mtx != null) {
            // This transforms the path itself, not a copy. It happens even when the early return
            // below follows, and it keeps the marks.
            transformPoints(mtx.toAffineTransform(), 0, getCoordinateCount());
        }

        // Only cubic segments count as curves here, so a path with just lines returns at once,
        // transformed.
        if (!containsCurves()) {
            return true;
        }

        // Coordinates and types are read together so that pair i and byte i describe the same
        // point.
        float[] ptsOrig = getCoordinates();
        byte[] ptsOrigTypes = getPointTypes();

        PointF2 pOut = null;
        byte pOutType = 0;
        int i = 0;
        for (i = 0; i < ptsOrig.length / 2; i++) {
            pOut = new PointF2(ptsOrig[i * 2], ptsOrig[i * 2 + 1]);
            pOutType = ptsOrigTypes[i];
            // This tests the low bits for code 3 whatever the flag bits are. The first of the
            // three cubic points triggers it, and the two after it are skipped below.
            if ((pOutType & MarkedPath.SEG_CUBIC) == MarkedPath.SEG_CUBIC) {
                // Negative flatness is treated as its magnitude.
                boolean converted = flattenSpline(ptsOrig, i, Math.abs(flatness), o, ot);
                if (!converted) {
                    // If any cubic cannot be flattened within the depth limit, all output so far
                    // is replaced by a move and three lines at the origin, and the loop stops.
                    PointF2 pzero = new PointF2(0, 0);
                    o = new ArrayList<>();
                    ot = new ArrayList<>();
                    o.add(pzero);
                    ot.add((byte) 0);
                    o.add(pzero);
                    ot.add((byte) 1);
                    o.add(pzero);
                    ot.add((byte) 1);
                    o.add(pzero);
                    ot.add((byte) 1);
                    break;
                }
                // A close flag on the cubic's end point moves to the last flattened point, so the
                // subpath still closes after the rebuild.
                if ((ptsOrigTypes[i + 2] & 0x80) != 0) {
                    ot.set(ot.size() - 1, (byte) (0x80 | MarkedPath.SEG_LINE));
                }
                // Together with the loop's own increment, this moves past the cubic's second
                // control point and end point, which flattenSpline has already replaced.
                i += 2;
            } else {
                // Non-curve points are copied with their flag bits, so marked and closing bytes
                // reach the switch below.
                o.add(pOut);
                ot.add(pOutType);
            }
        }

        // reset() clears the marks. The 0x20 bits in ot are read only as point types, so the
        // flattened path has no marks.
        reset();
        for (i = 0; i < ot.size(); i++) {
            // Masking gives 0 to 255, so flag bytes match the int cases: byte 0x81 is -127 as a
            // signed value.
            int type = ot.get(i) & 0xFF;
            switch (type) {
                case MarkedPath.SEG_MOVE:
                case 0x20 | MarkedPath.SEG_MOVE:
                    this.moveTo(o.get(i).getX(), o.get(i).getY());
                    break;
                case MarkedPath.SEG_LINE:
                case 0x20 | MarkedPath.SEG_LINE:
                    this.lineTo(o.get(i).getX(), o.get(i).getY());
                    break;
                case MarkedPath.SEG_CLOSE:
                    this.closePath();
                    break;
                // line point followed by a close, optionally also marked
                case 0x80 | MarkedPath.SEG_LINE:
                case 0x80 | 0x20 | MarkedPath.SEG_LINE:
                    this.lineTo(o.get(i).getX(), o.get(i).getY());
                    this.closePath();
                    break;
                // Any other flag combination, such as a move with the close flag, throws.
                default:
                    throw new IllegalStateException("Invalid path point type=" + type);
            }
        }

        return true;
    }

    public boolean containsCurves() {
        // Reports only cubic segments; a quadratic one added with quadTo is not counted.
        PathIterator iteratorFirst = getPathIterator(null);
        while (!iteratorFirst.isDone()) {
            byte pathSegType = (byte) iteratorFirst.currentSegment(new float[6]);
            if (pathSegType == MarkedPath.SEG_CUBIC) {
                return true;
            }
            iteratorFirst.next();
        }
        return false;
    }

    public boolean computeBounds(Ref<RectangleF2> ref, Matrix2 transform, Pen pen) {
        // The caller's rectangle is filled in place; without one there is nothing to fill, and the
        // method returns false.
        RectangleF2 o = ref.value;
        Object unused = null;
        if (o == null) {
            return false;
        } else {
            // An empty path gives a zero rectangle at the origin and still returns true.
            if (this.getPathIterator(null).isDone()) {
                o.setX(0.0F);
                o.setY(0.0F);
                o.setWidth(0.0F);
                o.setHeight(0.0F);
            } else {
                // Flattens a copy so this path keeps its curves and coordinates. The transform is
                // applied to that copy, with squared tolerance 25.
                MarkedPath flat = (MarkedPath) this.deepClone();
                if (flat.flatten(transform, 25.0F)) {
                    float[] resultCoords = flat.getCoordinates();
                    PointF2 pt0 = new PointF2(resultCoords[0], resultCoords[1]);
                    o.setX(pt0.getX());
                    o.setY(pt0.getY());
                    // A single point gives a zero-size rectangle at that point.
                    if (flat.getPairCount() == 1) {
                        o.setWidth(0.0F);
                        o.setHeight(0.0F);
                        return true;
                    } else {
                        // width and height hold the right and bottom edges until the loop ends
                        o.setWidth(pt0.getX());
                        o.setHeight(pt0.getY());

                        for (int i = 1; i < resultCoords.length / 2; i++) {
                            PointF2 pt = new PointF2(resultCoords[i * 2], resultCoords[i * 2 + 1]);
                            if (pt.getX() < o.getX()) {
                                o.setX(pt.getX());
                            }

                            if (pt.getY() < o.getY()) {
                                o.setY(pt.getY());
                            }

                            if (pt.getX() > o.getWidth()) {
                                o.setWidth(pt.getX());
                            }

                            if (pt.getY() > o.getHeight()) {
                                o.setHeight(pt.getY());
                            }
                        }

                        // Converts the right and bottom edges to sizes: points (1, 2) and (5, 8)
                        // give x 1, y 2, width 4, height 6.
                        o.setWidth(o.getWidth() - o.getX());
                        o.setHeight(o.getHeight() - o.getY());
                        if (pen != null) {
                            // Pen widths under 1 count as 1, and the box grows by half on each
                            // side. With width 0.5 the example becomes x 0.5, y 1.5, width 5,
                            // height 7.
                            float thick = pen.getWidth() < 1.0F ? 1.0F : pen.getWidth();
                            float halfThick = thick / 2.0F;
                            o.setX(o.getX() - halfThick);
                            o.setY(o.getY() - halfThick);
                            o.setWidth(o.getWidth() + thick);
                            o.setHeight(o.getHeight() + thick);
                        }
                    }
                }
            }

            return true;
        }
    }

    public boolean computeIntBounds(Ref<Rectangle2> ref, Matrix2 transform, Pen pen) {
        RectangleF2 recf = new RectangleF2();
        MarkedPath path = this;
        Rectangle2 o = ref.value;
        if (path != null && o != null) {
            // Float bounds are worked out in a temporary rectangle and copied over only on
            // success.
            if (!path.computeBounds(new Ref<>(recf), transform, pen)) {
                return false;
            } else {
                // Each value is rounded up separately, so the right edge is not recomputed: x 0.5
                // and width 5.2 become 1 and 6, and -0.5 becomes 0.
                o.setX((int) Math.ceil(recf.getX()));
                o.setY((int) Math.ceil(recf.getY()));
                o.setWidth((int) Math.ceil(recf.getWidth()));
                o.setHeight((int) Math.ceil(recf.getHeight()));
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // The iterator is built from the one-argument getPathIterator with at, and flatness is
        // handed to PathIterator2 alongside it.
        return new PathIterator2(this.getPathIterator(at), flatness);
    }

    @Override
    public void reset() {
        super.reset();
        // Winding rule 0, which is PathIterator.WIND_EVEN_ODD in java.awt.geom, is set on every
        // reset() call.
        this.setWindingRule(normalizeFlag(0));
        // Every method that empties the path through reset() also drops all marks, while those
        // using super.reset() keep them.
        this.markedIndices.clear();
    }

    public static int normalizeFlag(int flag) {
        // Returns its argument unchanged for every input: 0 and 1 through their branches, anything
        // else through the last return.
        if (flag == 0) {
            return 0;
        } else if (flag == 1) {
            return 1;
        }
        return flag;
    }

    @Override
    public Shape createTransformedShape2(AffineTransform at) {
        // The copy keeps this path unchanged; a null transform gives a plain deep copy, marks
        // included.
        MarkedPath path = (MarkedPath) this.deepClone();
        if (at != null) {
            path.transform(at);
        }
        return path;
    }

    /**
     * Transforms <code>count</code> coordinates starting at <code>start</code>
     * with the given <code>AffineTransform</code> and rebuilds the path with
     * the same segment types.
     *
     * @param xform
     * @param start
     * @param count
     */
    public void transformPoints(AffineTransform xform, int start, int count) {
        int n = 0;
        // Coordinates are read before super.reset() empties the path.
        float[] ptsOrig = this.getCoordinates();
        List<Byte> seqTypes = new ArrayList<>();
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            iSrc.next();
        }

        // start and count are offsets into the flat x,y array, and count / 2 points are
        // transformed in place. start 2 with count 4 moves points 1 and 2 and leaves the others as
        // they were.
        xform.transform(ptsOrig, start, ptsOrig, start, count / 2);
        // super.reset() keeps the mark set and winding rule; no points are added or removed, so
        // mark indices still match.
        super.reset();

        for (Byte segType : seqTypes) {
            switch (segType) {
                case SEG_MOVE:
                    this.moveTo(ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_LINE:
                    this.lineTo(ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_QUAD:
                    this.quadTo(ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_CUBIC:
                    this.curveTo(ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    // Any code outside 0 to 4 throws IllegalStateException.
                    throw new IllegalStateException("Invalid path point type=" + segType);
            }
        }
    }

    public void markLastPoint() {
        // The point count works as a 1-based position, so after three points, index 2 is marked;
        // on an empty path nothing is marked.
        int ind = getPointCount();
        markPoint(ind);
    }

    public void markPoint(int i) {
        // i is 1-based and stored as i - 1; zero and negative values are ignored, and the set
        // collapses duplicate marks.
        if (i > 0) {
            markedIndices.add(i - 1);
        }
    }

    public void clearMarks() {
        // Removes marks only; the geometry is untouched.
        markedIndices.clear();
    }

    public boolean endsWithClose() {
        byte[] ptsOrigTypes = getPointTypes();
        if (ptsOrigTypes.length == 0) {
            // An empty path reports true, matching isClosed.
            return true;
        }
        // Masking keeps the test on the unsigned byte; the 0x80 bit is set only on a point
        // followed by a close.
        int b = ptsOrigTypes[ptsOrigTypes.length - 1] & 0xFF;
        return (b & 0x80) == 0x80;
    }

    public void closeSubpaths() {
        float[] ptsOrig = this.getCoordinates();
        List<Byte> seqTypes = new ArrayList<>();
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            iSrc.next();
        }

        // Inserts a close before each later move that lacks one. After an insert the move shifts
        // to s + 1 and now follows a close, so it gets only one. MOVE LINE MOVE LINE becomes MOVE
        // LINE CLOSE MOVE LINE; the last subpath is left open.
        for (int s = 1; s < seqTypes.size(); s++) {
            if (seqTypes.get(s) == MarkedPath.SEG_MOVE && seqTypes.get(s - 1) != MarkedPath.SEG_CLOSE) {
                seqTypes.add(s, MarkedPath.SEG_CLOSE);
            }
        }

        // Closes add no points, so point numbering and the kept marks still line up after the
        // rebuild.
        super.reset();

        int pi = 0;
        for (int s = 0; s < seqTypes.size(); s++) {
            switch (seqTypes.get(s)) {
                case SEG_MOVE:
                    this.moveTo(ptsOrig[pi++], ptsOrig[pi++]);
                    break;
                case SEG_LINE:
                    this.lineTo(ptsOrig[pi++], ptsOrig[pi++]);
                    break;
                case SEG_QUAD:
                    this.quadTo(ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++]);
                    break;
                case SEG_CUBIC:
                    this.curveTo(ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++], ptsOrig[pi++]);
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    /** Clear shape and markers. */
    public void clearAll() {
        markedIndices.clear();
        reset();
    }

    public void reversePath() {
        // Swaps coordinate pairs end for end. With four pairs, pair 0 trades with 3 and pair 1
        // with 2. With an odd count, the middle pair is swapped with itself.
        float[] coords = getCoordinates();

        // reverse coordinates
        {
            int llast = 0;
            int lfirst = coords.length / 2;
            while (llast < lfirst) {
                int lfirstXIndex = llast++;
                int lfirstYIndex = llast++;
                int llastXIndex = coords.length - llast;
                int llastYIndex = llastXIndex + 1;

                float lfirstX = coords[lfirstXIndex];
                float lfirstY = coords[lfirstYIndex];
                coords[lfirstXIndex] = coords[llastXIndex];
                coords[lfirstYIndex] = coords[llastYIndex];
                coords[llastXIndex] = lfirstX;
                coords[llastYIndex] = lfirstY;
            }
        }

        // reverse segments
        byte[] ptsOrigTypes = getPointTypes();
        // Read before the path is emptied, so its length is the original point count used to remap
        // marks.
        List<Byte> seqTypes1 = new ArrayList<>();
        {
            PathIterator iSrc = this.getPathIterator(null);
            while (!iSrc.isDone()) {
                byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
                seqTypes1.add(pathSegType);
                iSrc.next();
            }
            // super.reset() keeps the old marks so they can be remapped below.
            super.reset();

            List<Byte> seqTypes2 = new ArrayList<>(seqTypes1.size());
            boolean lstartedSub = false;
            boolean lstartedNew = false;
            // Segments are walked backwards, and each keeps its point count, so the reversed
            // coordinates fit. MOVE LINE LINE becomes MOVE LINE LINE over the points in reverse
            // order, and a trailing CLOSE stays at the end.
            for (int s = seqTypes1.size() - 1; s >= 0; s--) {
                byte bSegType = seqTypes1.get(s);
                if (bSegType == MarkedPath.SEG_CLOSE) {
                    // In a closed subpath, the point before the close becomes the new starting
                    // move.
                    seqTypes2.add(MarkedPath.SEG_MOVE);
                    lstartedNew = true;
                    lstartedSub = true;
                } else if (bSegType == MarkedPath.SEG_LINE
                        || bSegType == MarkedPath.SEG_CUBIC
                        || bSegType == MarkedPath.SEG_QUAD) {
                    if (lstartedNew == false) {
                        // open subpath: start it with a move
                        seqTypes2.add(MarkedPath.SEG_MOVE);
                        lstartedNew = true;
                        seqTypes2.add(bSegType);
                    } else {
                        seqTypes2.add(bSegType);
                    }
                } else if (bSegType == MarkedPath.SEG_MOVE) {
                    // The original starting move ends a closed subpath with a close. Otherwise it
                    // ends an open subpath, whose move was added at its last segment, or stays a
                    // move when it stands alone.
                    if (lstartedSub) {
                        seqTypes2.add(MarkedPath.SEG_CLOSE);
                        lstartedNew = false;
                        lstartedSub = false;
                    } else if (lstartedNew) {
                        lstartedNew = false;
                    } else {
                        seqTypes2.add(MarkedPath.SEG_MOVE);
                    }
                }
            }
            seqTypes1 = seqTypes2;
        }

        // rebuild the path from the reversed data
        {
            int np = 0;
            // np walks the reversed coordinates in step with the reversed codes.
            for (int s = 0; s < seqTypes1.size(); s++) {
                switch (seqTypes1.get(s)) {
                    case SEG_MOVE:
                        moveTo(coords[np++], coords[np++]);
                        break;
                    case SEG_LINE:
                        lineTo(coords[np++], coords[np++]);
                        break;
                    case SEG_QUAD:
                        quadTo(coords[np++], coords[np++], coords[np++], coords[np++]);
                        break;
                    case SEG_CUBIC:
                        curveTo(coords[np++], coords[np++], coords[np++], coords[np++], coords[np++], coords[np++]);
                        break;
                    case SEG_CLOSE:
                        this.closePath();
                        break;
                }
            }
        }

        // reverse marked point indices
        {
            HashSet<Integer> newMarked = new HashSet<>();
            for (int markIndex : markedIndices) {
                // Index k maps to length - 2 - k, and results of 0 or less are dropped. With five
                // points, index 1 becomes 2.
                int newMark = ptsOrigTypes.length - 1 - (markIndex + 1);
                if (newMark <= ptsOrigTypes.length - 1 && newMark > 0) {
                    newMarked.add(newMark);
                }
            }

            // Replaces the set object, so a set taken earlier from getMarkedIndices no longer
            // tracks this path.
            markedIndices = newMarked;
        }
    }

    public PointF2 getLastPoint2() {
        float[] bounds1 = super.getLastPoint();
        // If the superclass reports no last point, the last pair of the full coordinate array is
        // used.
        if (bounds1 == null) {
            bounds1 = this.getCoordinates();
        }

        if (bounds1.length == 0) {
            // An empty path has no last point and raises ArgumentException2.
            throw new ArgumentException2("Invalid parameter used.");
        }
        return new PointF2(bounds1[bounds1.length - 2], bounds1[bounds1.length - 1]);
    }

    protected Object clonePath() {
        // Goes through clone() rather than the copy constructor that deepClone uses.
        return this.clone();
    }

    public static List<Byte> getSegmentTypes(Shape shape) {
        // Works on any Shape and gives one byte per segment, closes included, unlike the per-point
        // bytes of getPointTypes.
        List<Byte> result = new ArrayList<>();
        PathIterator iSrc = shape.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            result.add(pathSegType);
            iSrc.next();
        }
        return result;
    }

    /** Replaces quadratic segments with equivalent cubic ones. */
    private void convertQuadsToCubics() {
        List<Byte> seqTypes = new ArrayList<>();
        // Scans first so a path without quadratic segments is left untouched.
        boolean addedQuads = false;
        PathIterator iSrc = this.getPathIterator(null);
        while (!iSrc.isDone()) {
            byte pathSegType = (byte) iSrc.currentSegment(new float[6]);
            seqTypes.add(pathSegType);
            if (pathSegType == MarkedPath.SEG_QUAD) {
                addedQuads = true;
            }
            iSrc.next();
        }
        if (addedQuads == false) {
            return;
        }

        // Coordinates are read before super.reset(), which keeps marks and winding rule.
        float[] ptsOrig = this.getCoordinates();
        super.reset();

        int n = 0;
        for (Byte segType : seqTypes) {
            switch (segType) {
                case SEG_MOVE:
                    this.moveTo(ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_LINE:
                    this.lineTo(ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_QUAD: {
                    // The quad's start is the last pair written, which the previous segment
                    // supplied.
                    float previousX = ptsOrig[n - 2];
                    float previousY = ptsOrig[n - 1];
                    // Standard degree raising: control 1 = p0 + 2/3(q - p0), control 2 = control 1
                    // + 1/3(end - p0). For p0 (0, 0), q (3, 3) and end (6, 0), the controls are
                    // (2, 2) and (4, 2).
                    float ctrl1X = previousX + 0.6666667f * (ptsOrig[n++] - previousX);
                    float ctrl1Y = previousY + 0.6666667f * (ptsOrig[n++] - previousY);
                    float endX = ptsOrig[n++];
                    float endY = ptsOrig[n++];
                    this.curveTo(ctrl1X, ctrl1Y, ctrl1X + 0.33333334f * (endX - previousX),
                            ctrl1Y + 0.33333334f * (endY - previousY), endX, endY);
                    break;
                }
                case SEG_CUBIC:
                    this.curveTo(ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++], ptsOrig[n++]);
                    break;
                case SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    public HashSet<Integer> getMarkedIndices() {
        // Returns the live set, so changes a caller makes to it change this path's marks.
        return markedIndices;
    }
}
