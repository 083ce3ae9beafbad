/*
 * Converts a quadratic glyph outline into a PathContext of line, quadratic, cubic and close
 * segments. The outline is stored as parallel coordinate and flag arrays, split into contours by
 * end indices. Factory methods set up the arrays, and deepClone copies each array into a new
 * instance. toPath walks the contours in order: it picks a start point, turns runs of off-curve
 * points into cubic segments and closes each contour. toPath first masks the onCurve flags in
 * place to bit 0, so calling it changes this object's state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.glyphs;

import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.CubicSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.QuadraticSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LineSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathBase;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathContext;

public class GlyphPath extends PathBase implements IDeepCloneable {
    /**
     * Inclusive index of each contour's last point. Only the low 16 bits are read, and the entries
     * must rise so that each contour starts one past the previous end.
     */
    public int[] contourEnds;
    /**
     * Per-point flags: bit 0 set marks an on-curve point, and bit 0 clear marks an off-curve
     * control point.
     */
    public byte[] onCurve;
    /**
     * Point coordinates, indexed in step with onCurve.
     */
    public double[] xs;
    public double[] ys;
    public boolean[] closed;
    public boolean[] smooth;
    /**
     * Number of points whose flags toPath masks; the contour walk itself is bounded by
     * contourEnds, not by this count.
     */
    public int pointCount;
    public int capacity;
    public byte[] tags;

    private GlyphPath() {
    }

    /**
     * Builds an instance whose arrays all exist with length zero, so deepClone works on it at
     * once.
     */
    public static GlyphPath create() {
        GlyphPath p = new GlyphPath();
        p.capacity = 0;
        p.contourEnds = new int[p.capacity];
        p.onCurve = new byte[p.capacity];
        p.pointCount = 0;
        p.xs = new double[p.capacity];
        p.ys = new double[p.capacity];
        p.closed = new boolean[p.capacity];
        p.smooth = new boolean[p.capacity];
        p.tags = new byte[p.capacity];
        return p;
    }

    /**
     * Preallocates every array to the given length while pointCount stays zero; a negative
     * capacity makes the array allocation throw NegativeArraySizeException.
     */
    public static GlyphPath withCapacity(int capacity) {
        GlyphPath p = new GlyphPath();
        p.capacity = capacity;
        p.contourEnds = new int[p.capacity];
        p.onCurve = new byte[p.capacity];
        p.pointCount = 0;
        p.xs = new double[p.capacity];
        p.ys = new double[p.capacity];
        p.closed = new boolean[p.capacity];
        p.smooth = new boolean[p.capacity];
        p.tags = new byte[p.capacity];
        return p;
    }

    /**
     * Leaves every array null, so the caller must assign them before deepClone or toPath
     * dereferences them.
     */
    public static GlyphPath createEmpty() {
        return new GlyphPath();
    }

    @Override
    public final Object deepClone() {
        // Each array is allocated at the source's length and copied on its own, so the clone
        // shares no array with this instance.
        GlyphPath p = new GlyphPath();
        p.contourEnds = new int[contourEnds.length];
        p.onCurve = new byte[onCurve.length];
        p.xs = new double[xs.length];
        p.ys = new double[ys.length];
        p.tags = new byte[tags.length];
        p.closed = new boolean[closed.length];
        p.smooth = new boolean[smooth.length];
        // The length argument is scaled by element width, four for int and eight for double, while
        // byte and boolean arrays pass their plain length.
        ArrayCopier.copy(SystemArray.wrap(contourEnds), 0, SystemArray.wrap(p.contourEnds), 0, 4 * contourEnds.length);
        ArrayCopier.copy(SystemArray.wrap(onCurve), 0, SystemArray.wrap(p.onCurve), 0, onCurve.length);
        ArrayCopier.copy(SystemArray.wrap(xs), 0, SystemArray.wrap(p.xs), 0, 8 * xs.length);
        ArrayCopier.copy(SystemArray.wrap(ys), 0, SystemArray.wrap(p.ys), 0, 8 * ys.length);
        ArrayCopier.copy(SystemArray.wrap(tags), 0, SystemArray.wrap(p.tags), 0, tags.length);
        ArrayCopier.copy(SystemArray.wrap(closed), 0, SystemArray.wrap(p.closed), 0, closed.length);
        ArrayCopier.copy(SystemArray.wrap(smooth), 0, SystemArray.wrap(p.smooth), 0, smooth.length);
        p.pointCount = pointCount;
        p.capacity = capacity;
        return p;
    }

    @Override
    public PathContext toPath() {
        // Segments are appended to the context obtained from the base class.
        PathContext path = super.toPath();
        int lastEnd = -1;
        for (int i = 0; i < pointCount; ++i) {
            // Keeps only bit 0 of each flag and writes the result back into onCurve.
            onCurve[i] = (byte)(onCurve[i] & 0xFF & 1);
        }
        // lastEnd holds the previous contour's end, so each contour covers points lastEnd + 1
        // through its own end.
        for (int contourIndex = 0; contourIndex < contourEnds.length; ++contourIndex) {
            double startX = 0.0;
            double startY = 0.0;
            boolean isFirstVertex = true;
            for (int p = lastEnd + 1; p <= ((contourEnds[contourIndex]) & 0xFFFF); ++p) {
                if (p == lastEnd + 1 && isFirstVertex) {
                    // A contour that opens on an off-curve point but ends on an on-curve one
                    // starts at its last point instead. If both points are off-curve, the first
                    // point is still used as the start.
                    if ((onCurve[p] & 0xFF & 1) == 0 && (onCurve[(contourEnds[contourIndex]) & 0xFFFF] & 0xFF & 1) != 0) {
                        double x = xs[(contourEnds[contourIndex]) & 0xFFFF];
                        double y = ys[(contourEnds[contourIndex]) & 0xFFFF];
                        startX = x;
                        startY = y;
                        path.segments().add(new LineSegment(x, y));
                        // Stepping back makes the loop revisit the first point, which the
                        // off-curve branch then handles with the contour's last point as the curve
                        // start.
                        --p;
                    } else {
                        double x = xs[p];
                        double y = ys[p];
                        startX = x;
                        startY = y;
                        path.segments().add(new LineSegment(x, y));
                    }
                    // Clearing the flag stops the rewound index from being taken as the start
                    // again, since p equals lastEnd + 1 once more after the loop increments it.
                    isFirstVertex = false;
                } else if ((onCurve[p] & 0xFF & 1) == 0) {
                    // The point before the run is the curve start, except when the run begins at
                    // the contour's first point; there the start wraps to the contour's last
                    // point.
                    int curveMid = p - 1;
                    int curveStart = curveMid == lastEnd ? (contourEnds[contourIndex]) & 0xFFFF : curveMid;
                    int curveEnd;
                    int curveLength = 0;
                    // skip the run of off-curve points; the curve ends at the next on-curve point
                    // (or wraps to the contour's first point)
                    while (true) {
                        // Scans forward from the current off-curve point while curveLength counts
                        // the off-curve points in the run. Reaching one past the contour end wraps
                        // the curve end to the contour's first point. On exit p rests on the end
                        // point, or one past the contour, so the outer increment moves beyond it
                        // and the end point is not emitted twice.
                        curveEnd = (p == ((contourEnds[contourIndex]) & 0xFFFF) + 1) ? lastEnd + 1 : ((onCurve[p] & 0xFF & 1) == 0 ? -1 : p);
                        if (curveEnd != -1) {
                            break;
                        }
                        ++p;
                        ++curveLength;
                    }
                    // convert the quadratic run into cubic segments
                    switch (curveLength) {
                        case 0:
                            {
                                double x = xs[curveEnd];
                                double y = ys[curveEnd];
                                path.segments().add(new QuadraticSegment(x, y));
                            }
                            break;
                        // One control point Q is raised to a cubic with controls (P0 + 2Q)/3 and
                        // (2Q + P1)/3. For example, P0 x = 0, Q x = 3 and P1 x = 6 give control x
                        // values 2 and 4.
                        case 1:
                            {
                                double x = xs[curveEnd];
                                double y = ys[curveEnd];
                                path.segments().add(new CubicSegment(
                                        (xs[curveStart] + 2.0 * xs[curveMid + 1]) / 3,
                                        (ys[curveStart] + 2.0 * ys[curveMid + 1]) / 3,
                                        (2.0 * xs[curveMid + 1] + xs[curveEnd]) / 3,
                                        (2.0 * ys[curveMid + 1] + ys[curveEnd]) / 3,
                                        x, y));
                            }
                            break;
                        // Two control points become a single cubic with controls (4·Q1 − P0)/3 and
                        // (4·Q2 − P1)/3; with P0 x = 0 and Q1 x = 3, the first control x is 4.
                        case 2:
                            {
                                double x = xs[curveEnd];
                                double y = ys[curveEnd];
                                path.segments().add(new CubicSegment(
                                        (-xs[curveStart] + 4.0 * xs[curveMid + 1]) / 3,
                                        (-ys[curveStart] + 4.0 * ys[curveMid + 1]) / 3,
                                        (4.0 * xs[curveMid + 2] - xs[curveEnd]) / 3,
                                        (4.0 * ys[curveMid + 2] - ys[curveEnd]) / 3,
                                        xs[curveEnd], ys[curveEnd]));
                            }
                            break;
                        // Three control points imply on-curve midpoints between neighbours, so
                        // three cubics are emitted. Each is an exact raise of one implied
                        // quadratic, ending at a midpoint or at curveEnd.
                        case 3:
                            {
                                path.segments().add(new CubicSegment(
                                        (xs[curveStart] + 2.0 * xs[curveMid + 1]) / 3,
                                        (ys[curveStart] + 2.0 * ys[curveMid + 1]) / 3,
                                        (5.0 * xs[curveMid + 1] + xs[curveMid + 2]) / 6,
                                        (5.0 * ys[curveMid + 1] + ys[curveMid + 2]) / 6,
                                        (xs[curveMid + 1] + xs[curveMid + 2]) / 2,
                                        (ys[curveMid + 1] + ys[curveMid + 2]) / 2));
                                path.segments().add(new CubicSegment(
                                        (xs[curveMid + 1] + 5.0 * xs[curveMid + 2]) / 6,
                                        (ys[curveMid + 1] + 5.0 * ys[curveMid + 2]) / 6,
                                        (5.0 * xs[curveMid + 2] + xs[curveMid + 3]) / 6,
                                        (5.0 * ys[curveMid + 2] + ys[curveMid + 3]) / 6,
                                        (xs[curveMid + 3] + xs[curveMid + 2]) / 2,
                                        (ys[curveMid + 3] + ys[curveMid + 2]) / 2));
                                double x = xs[curveEnd];
                                double y = ys[curveEnd];
                                path.segments().add(new CubicSegment(
                                        (xs[curveMid + 2] + 5.0 * xs[curveMid + 3]) / 6,
                                        (ys[curveMid + 2] + 5.0 * ys[curveMid + 3]) / 6,
                                        (2.0 * xs[curveMid + 3] + xs[curveEnd]) / 3,
                                        (2.0 * ys[curveMid + 3] + ys[curveEnd]) / 3,
                                        x, y));
                            }
                            break;
                        // Longer runs follow the same pattern point by point: the first cubic
                        // starts from curveStart, each inner one starts from the previous
                        // midpoint, and the last ends at curveEnd. For Q1 x = 0 and Q2 x = 6, the
                        // first cubic ends at midpoint x = 3, and its second control is (5·0 +
                        // 6)/6 = 1.
                        default:
                            for (int i = 1; i <= curveLength; ++i) {
                                if (i == 1) {
                                    path.segments().add(new CubicSegment(
                                            (xs[curveStart] + 2.0 * xs[curveMid + i]) / 3,
                                            (ys[curveStart] + 2.0 * ys[curveMid + i]) / 3,
                                            (5.0 * xs[curveMid + i] + xs[curveMid + i + 1]) / 6,
                                            (5.0 * ys[curveMid + i] + ys[curveMid + i + 1]) / 6,
                                            (xs[curveMid + i] + xs[curveMid + i + 1]) / 2,
                                            (ys[curveMid + i] + ys[curveMid + i + 1]) / 2));
                                } else if (i == curveLength) {
                                    double x = xs[curveEnd];
                                    double y = ys[curveEnd];
                                    path.segments().add(new CubicSegment(
                                            (xs[curveMid + i - 1] + 5.0 * xs[curveMid + i]) / 6,
                                            (ys[curveMid + i - 1] + 5.0 * ys[curveMid + i]) / 6,
                                            (2.0 * xs[curveMid + i] + xs[curveEnd]) / 3,
                                            (2.0 * ys[curveMid + i] + ys[curveEnd]) / 3,
                                            x, y));
                                } else {
                                    path.segments().add(new CubicSegment(
                                            (xs[curveMid + i - 1] + 5.0 * xs[curveMid + i]) / 6,
                                            (ys[curveMid + i - 1] + 5.0 * ys[curveMid + i]) / 6,
                                            (5.0 * xs[curveMid + i] + xs[curveMid + i + 1]) / 6,
                                            (5.0 * ys[curveMid + i] + ys[curveMid + i + 1]) / 6,
                                            (xs[curveMid + i] + xs[curveMid + i + 1]) / 2,
                                            (ys[curveMid + i] + ys[curveMid + i + 1]) / 2));
                                }
                            }
                            break;
                    }
                } else {
                    // An on-curve point reached directly after another on-curve point is emitted
                    // as a QuadraticSegment holding only that point.
                    double x = xs[p];
                    double y = ys[p];
                    path.segments().add(new QuadraticSegment(x, y));
                }
            }
            // Records this contour's end so the next contour begins one point later.
            lastEnd = (contourEnds[contourIndex]) & 0xFFFF;
            // Each contour is closed back to the start point chosen at its first vertex.
            path.segments().add(new ClosePathSegment(startX, startY));
        }
        return path;
    }
}
