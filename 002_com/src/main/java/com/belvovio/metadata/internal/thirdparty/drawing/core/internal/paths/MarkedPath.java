/*
 * Holds a drawing path whose points can be flagged by index, and converts it to and from parallel
 * flat arrays: one float pair per point and one type byte per point. A move or line yields one
 * point, a quadratic two and a cubic three; a close sets bit 0x80 on the preceding point's type,
 * and a marker sets bit 0x20. The GeneralPath and Shape constructors and appendShape rewrite any
 * quadratic segments as cubics. rebuildPath reads those arrays and replaces each cubic by line
 * points from a recursive midpoint subdivision. It then replays the result through reset, moveTo,
 * lineTo and closePath, which also empties the marker set.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.marks.PathRounding;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.pattern.Matrix;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MarkedPath extends BasePath implements DeepCloneable, Shape, Cloneable  {
    /**
     * Point indices, not float indices, into the arrays of getPointTypes and getPoints; each one
     * sets bit 0x20 on that point's type byte. The Shape constructor copies them and reset empties
     * them.
     */
    HashSet<Integer> markers = new HashSet<>();

    public MarkedPath() {
        super();
    }

    public MarkedPath(GeneralPath path) {
        super(path);
        convertQuadSegments();
    }

    public MarkedPath(Shape s) {
        super(s);
        if (s instanceof MarkedPath) {
            // A new set is built, so later marker changes on either path do not reach the other.
            markers = new HashSet<>(((MarkedPath) s).markers);
        }
        convertQuadSegments();
    }

    /**
     * Returns one type byte per point, aligned with the float pairs of getPoints. Example: moveTo,
     * one cubic, close gives {0, 3, 3, 0x83}, and a marker on index 3 would make the last byte
     * 0xA3.
     */
    public byte[] getPointTypes() {
        byte[] retPointTypes = new byte[20];
        int i = 0;
        final PathIterator pp = getPathIterator(null);
        while (!pp.isDone()) {
            byte segType = (byte) pp.currentSegment(new float[3 * 2]);
            // Grows before writing so that the up to three bytes of a cubic always fit; each step
            // adds the current length capped at 500, so 20 becomes 40, 80, 160, 320, 640, then
            // 1140, 1640.
            if ((i + 3) >= retPointTypes.length) {
                int startIndex = retPointTypes.length;
                if (startIndex > 500) { // Large Path
                    startIndex = 500;
                }
                retPointTypes = Arrays.copyOf(retPointTypes, retPointTypes.length + startIndex);
            }
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    retPointTypes[i++] = segType;
                    break;
                case PathIterator.SEG_QUADTO:
                    retPointTypes[i++] = segType;
                    retPointTypes[i++] = segType;
                    break;
                case PathIterator.SEG_CUBICTO:
                    retPointTypes[i++] = segType;
                    retPointTypes[i++] = segType;
                    retPointTypes[i++] = segType;
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close writes no point of its own and only flags the point that precedes
                    // it.
                    retPointTypes[i - 1] |= 0x80;
                    break;
                default:
                    break;
            }
            pp.next();
        }

        // flag marked points
        for (int index : markers) {
            // Runs after the close bits are set, so a marked closing line point ends up as 0xA1.
            retPointTypes[index] |= 0x20;
        }
        // Trims the spare capacity so the length equals the point count.
        return Arrays.copyOf(retPointTypes, i);
    }

    /**
     * Returns x then y for every point in path order: one pair per move or line, two per
     * quadratic, three per cubic (controls first, end last) and none per close.
     */
    public float[] getPoints() {
        float[] buf = new float[3 * 2];
        float[] retPoints = new float[20];
        int retCoord = 0;
        final PathIterator pathIter = getPathIterator(null);
        while (!pathIter.isDone()) {
            byte segType = (byte) pathIter.currentSegment(buf);
            // Keeps room for the six floats of a cubic, with the same capped growth as
            // getPointTypes.
            if ((retCoord + 6) >= retPoints.length) {
                int startIndex = retPoints.length;
                if (startIndex > 500) { // Large Path
                    startIndex = 500;
                }
                retPoints = Arrays.copyOf(retPoints, retPoints.length + startIndex);
            }
            switch (segType) {
                case PathIterator.SEG_MOVETO: {
                    retPoints[retCoord++] = buf[0];
                    retPoints[retCoord++] = buf[1];
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    retPoints[retCoord++] = buf[0];
                    retPoints[retCoord++] = buf[1];
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    retPoints[retCoord++] = buf[0];
                    retPoints[retCoord++] = buf[1];
                    retPoints[retCoord++] = buf[2];
                    retPoints[retCoord++] = buf[3];
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    retPoints[retCoord++] = buf[0];
                    retPoints[retCoord++] = buf[1];
                    retPoints[retCoord++] = buf[2];
                    retPoints[retCoord++] = buf[3];
                    retPoints[retCoord++] = buf[4];
                    retPoints[retCoord++] = buf[5];
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    break;
                }
            }
            pathIter.next();
        }

        return Arrays.copyOf(retPoints, retCoord);
    }

    /**
     * Counts points, not floats: 1 per move or line, 2 per quadratic, 3 per cubic and 0 per close,
     * so the result equals getPointTypes().length.
     */
    public int countCoordinates() {
        int retCoord = 0;
        final PathIterator pathIter = getPathIterator(null);
        while (!pathIter.isDone()) {
            switch ((byte) pathIter.currentSegment(new float[3 * 2])) {
                case PathIterator.SEG_MOVETO: {
                    retCoord += 1;
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    retCoord += 1;
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    retCoord += 2;
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    retCoord += 3;
                    break;
                }

            }
            pathIter.next();
        }
        return retCoord;
    }

    /**
     * Counts floats, two per point, by building the whole array through getPoints.
     */
    public int getCoordinateCount() {
        return getPoints().length;
    }

    public boolean isClosed() {
        float[] buf = new float[3 * 2];
        byte segType = -1;
        final PathIterator pathIter = getPathIterator(null);
        while (!pathIter.isDone()) {
            segType = (byte) pathIter.currentSegment(buf);
            pathIter.next();
        }

        // segType stays -1 only when the iterator yields no segment, so an empty path counts as
        // closed.
        if (segType == -1)
            return true;

        return segType == PathIterator.SEG_CLOSE;
    }

    /**
     * @return Returns point count.
     */
    public int getPointCount() {
        // Half the float count, which equals countCoordinates().
        return (int) (getCoordinateCount() / 2);
    }

    public void appendShape(Shape shape) {
        // Passes true while the path is open and false when it is closed or empty; the meaning of
        // the flag lies with the superclass.
        this.appendShape(shape, !isClosed());
    }

    @Override
    public void appendShape(Shape shape, boolean isIdentity) {
        super.appendShape(shape, isIdentity);
        // Quadratic segments brought in by the appended shape are rewritten as cubics, the same as
        // in the constructors.
        convertQuadSegments();
    }

    /**
     * Clones this path.
     *
     * @return Cloned object
     */
    public Object deepClone() {
        // Goes through the Shape constructor, so the marker set is copied as well.
        return new MarkedPath(this);
    }

    /**
     * Approximates the cubic from (x0,y0) through controls (x1,y1), (x2,y2) to (x3,y3) by
     * appending only the end point of each flat piece; the start point is never added, so the
     * caller must already hold it. tolerance is compared with squared distances. Returns false
     * when depth 15 is reached without a flat piece, leaving the points of earlier pieces in
     * retPoints.
     */
    static boolean flattenCurve(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float tolerance, int depth, List<PointF> retPoints) {
        boolean isLeaf = false;
        boolean bothEndsCoincide = false;

        float dx = x1 - x0;
        float dy = y1 - y0;
        float ddx = x2 - x0;
        float ddy = y2 - y0;
        float dddx = x3 - x0;
        float dddy = y3 - y0;
        float dddxsub = x3 - x2;
        float dddysub = y3 - y2;
        float ftolerance = tolerance;

        // If both end points are close, we either have a degenerate curve or
        // a closed one. Only the degenerate curve is taken as a leaf
        float dist = dddx * dddx + dddy * dddy;
        // Chord length squared is below tolerance: if both controls also lie that close to the
        // start, the curve is a leaf; otherwise it loops back to its start and must be split.
        if (dist < ftolerance) {
            float dist1st = dx * dx + dy * dy;
            float dist2nd = ddx * ddx + ddy * ddy;
            if (dist1st < ftolerance && dist2nd < ftolerance) {
                isLeaf = true;
            } else {
                bothEndsCoincide = true;
            }
        }

        if (!isLeaf && !bothEndsCoincide) {
            // Flatness measures; a curve that is flat enough is taken as a leaf
            dist *= ftolerance;
            float numer1 = dx * dddx + dy * dddy;
            float numer2 = dy * dddx - dx * dddy;
            float numer3 = ddx * dddx + ddy * dddy;
            float numer4 = ddy * dddx - ddx * dddy;
            float numer5 = dddxsub * dddx + dddysub * dddy;
            boolean curved = false;
            if (numer2 * numer2 > dist) {
                curved = true;
            } else if (numer4 * numer4 > dist) {
                curved = true;
            } else if (numer1 < 0.0f && numer1 * numer1 > dist) {
                curved = true;
            } else if (numer5 < 0.0f && numer5 * numer5 > dist) {
                curved = true;
            } else if (numer1 >= numer3) {
                curved = true;
            }
            // Example: (0,0), (1,0), (2,0), (3,0) with tolerance 0.25 gives dist 2.25, numer2 =
            // numer4 = 0, numer1 = 3, numer5 = 3 and numer3 = 6, so no test fires and only (3,0)
            // is appended.
            isLeaf = !curved;
        }

        if (isLeaf) {
            retPoints.add(new PointF(x3, y3));
            return true;
        }

        // Fifteen halvings bound the output to 2^15 pieces per curve.
        if (depth >= 15)
            return false;

        // Split the curve in half and flatten both halves
        float triplen0 = (x0 + x1) * 0.5f;
        float triplen1 = (y0 + y1) * 0.5f;
        // Quarter-weighted points (P0+2P1+P2)/4 and (P1+2P2+P3)/4 are the second de Casteljau
        // level at t = 0.5, while triplen0/1 and triplen7/8 are the midpoints of the outer control
        // legs.
        float triplen3 = (x0 + (x1 * 2.0f) + x2) * 0.25f;
        float triplen4 = (y0 + (y1 * 2.0f) + y2) * 0.25f;
        float triplen5 = (x1 + (x2 * 2.0f) + x3) * 0.25f;
        float triplen6 = (y1 + (y2 * 2.0f) + y3) * 0.25f;
        float triplen7 = (x2 + x3) * 0.5f;
        float triplen8 = (y2 + y3) * 0.5f;
        // The point on the curve at t = 0.5, shared as end of the left half and start of the right
        // half.
        float triplen9 = (triplen3 + triplen5) * 0.5f;
        float triplen10 = (triplen4 + triplen6) * 0.5f;

        // The left half runs first so that points come out in path order; if it fails, the right
        // half is never tried.
        boolean done = flattenCurve(x0, y0, triplen0, triplen1, triplen3, triplen4, triplen9, triplen10,
                tolerance, depth + 1, retPoints);
        if (!done) {
            return false;
        }

        done = flattenCurve(triplen9, triplen10, triplen5, triplen6, triplen7, triplen8, x3, y3,
                tolerance, depth + 1, retPoints);
        return done;
    }

    /**
     * currIndex is the point index of a cubic's first control, so the curve starts one point
     * before it and ends two points after it. Returns false when that window does not fit (for
     * example currIndex 0) or flattening fails.
     */
    private static boolean smoothSegment(float[] originalPoints, int currIndex, float tolerance, List<PointF> retPoints, List<Byte> retPointsTypes) {
        // The divisor gives the point count; with 4 points, currIndex 1 passes since 1 + 2 < 4.
        if (currIndex <= 0 || (currIndex + 2) >= (int) (originalPoints.length / 2))
            return false;

        PointF pt1 = new PointF(originalPoints[(currIndex - 1) * 2], originalPoints[(currIndex - 1) * 2 + 1]);
        PointF pt2 = new PointF(originalPoints[(currIndex) * 2], originalPoints[(currIndex) * 2 + 1]);
        PointF pt3 = new PointF(originalPoints[(currIndex + 1) * 2], originalPoints[(currIndex + 1) * 2 + 1]);
        PointF pt4 = new PointF(originalPoints[(currIndex + 2) * 2], originalPoints[(currIndex + 2) * 2 + 1]);

        final List<PointF> pts = new ArrayList<>();
        if (!flattenCurve(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY(),
                tolerance, 0, pts)) {
            pts.clear();
            return false;
        }

        // Every flattened point, the first included, is typed line-to; the cubic's start point is
        // already in retPoints from the previous entry.
        if (pts.size() > 0) {
            retPoints.add(pts.get(0));
            retPointsTypes.add((byte) PathIterator.SEG_LINETO);
        }

        byte typ = PathIterator.SEG_LINETO;
        for (int i = 1; i < pts.size(); ++i) {
            retPoints.add(pts.get(i));
            retPointsTypes.add((byte) typ);
        }
        pts.clear();
        return true;
    }

    /**
     * Replaces every cubic by line points within flatness, given as an absolute value, and then
     * rebuilds the path from moves, lines and closes.
     */
    public boolean rebuildPath(Matrix matrix, float flatness) {
        boolean done = true;
        final List<PointF> retPoints = new ArrayList<>();
        final List<Byte> retPointTypes = new ArrayList<>();

        // With a matrix the path becomes its bounding box mapped through the matrix. reset also
        // clears markers, and on the emptied path isClosed() is true, so appendShape passes false.
        // The box consists of lines only, so the cubic check below returns early.
        if (matrix != null) {
            Rectangle2D bound = getBounds2D();
            reset();
            final AffineTransform m = matrix.toAffineTransform();
            appendShape(m.createTransformedShape(bound));
        }

        if (!hasCubicSegment()) {
            return true;
        }

        float[] originalPoints = getPoints();
        byte[] originalPointTypes = getPointTypes();
        // i is a point index; each point covers floats 2i and 2i+1.
        for (int i = 0; i < (int) (originalPoints.length / 2); ++i) {
            PointF pt1 = new PointF(originalPoints[i * 2], originalPoints[i * 2 + 1]);
            byte pointType = originalPointTypes[i];
            if ((pointType & PathIterator.SEG_CUBICTO) == PathIterator.SEG_CUBICTO) {
                done = smoothSegment(originalPoints, i, Math.abs(flatness), retPoints, retPointTypes);
                if (done) {
                    // Point i+2 is the cubic's end. If a close followed it, the last line point
                    // takes the close bit so the replay still closes the figure; marker bits on
                    // the cubic's points are not carried over.
                    if ((originalPointTypes[i + 2] & 0x80) != 0) {
                        retPointTypes.set(retPointTypes.size() - 1, (byte) (0x80 | PathIterator.SEG_LINETO));
                    }
                    i += 2;
                } else {
                    // Failed, then replace everything by a degenerate figure at the origin
                    retPoints.clear();
                    retPointTypes.clear();
                    PointF pt = new PointF(0f, 0f);
                    retPoints.add(pt);
                    retPointTypes.add((byte) PathIterator.SEG_MOVETO);
                    retPoints.add(pt);
                    retPointTypes.add((byte) PathIterator.SEG_LINETO);
                    retPoints.add(pt);
                    retPointTypes.add((byte) PathIterator.SEG_LINETO);
                    retPoints.add(pt);
                    retPointTypes.add((byte) PathIterator.SEG_LINETO);
                    break;
                }
            } else {
                // A non-cubic point keeps its full type byte, close and marker bits included.
                retPoints.add(pt1);
                retPointTypes.add(pointType);
            }
        }

        // Empties the point list and the marker set; the 0x20 bits below only choose the call, so
        // no markers survive the rebuild.
        reset();
        for (int i = 0; i < retPointTypes.size(); i++) {
            // Masking to 0..255 is needed because any byte carrying 0x80 is negative.
            int pointType = retPointTypes.get(i) & 0xFF;
            switch (pointType) {
                case PathIterator.SEG_MOVETO:
                case 0x20 | PathIterator.SEG_MOVETO: {
                    moveTo(retPoints.get(i).getX(), retPoints.get(i).getY());
                    break;
                }
                case PathIterator.SEG_LINETO:
                case 0x20 | PathIterator.SEG_LINETO: {
                    lineTo(retPoints.get(i).getX(), retPoints.get(i).getY());
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    closePath();
                    break;
                }
                // A point carrying the close bit draws a line to itself and then closes the
                // figure.
                case 0x80 | PathIterator.SEG_LINETO:
                case 0x80 | 0x20 | PathIterator.SEG_LINETO: {
                    lineTo(retPoints.get(i).getX(), retPoints.get(i).getY());
                    closePath();
                    break;
                }
                default:
                    // Any other combination, such as a move-to carrying the close bit or a
                    // quadratic type 2, throws.
                    throw new IllegalStateException("Invalid path point type=" + pointType);
            }
        }
        return true;
    }

    /**
     * If exist at least one cubic segment in this path, return true.
     *
     * @return result of find.
     */
    public boolean hasCubicSegment() {
        final PathIterator pp = this.getPathIterator(null);
        while (!pp.isDone()) {
            byte segType = (byte) pp.currentSegment(new float[3 * 2]);
            if (segType == PathIterator.SEG_CUBICTO) {
                return true;
            }
            pp.next();
        }
        return false;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // at goes only to the one-argument overload; the rounded shape is then flattened at the
        // given flatness and rounded again with an offset, and its iterator is returned
        // untransformed.
        final Shape curved = PathRounding.roundPath(getPathIterator(at), flatness);
        final Shape transformed = PathRounding.roundPathOffset(new FlattenedPathIterator(curved.getPathIterator(null), flatness), flatness);
        return transformed.getPathIterator(null);
    }

    @Override
    public void reset() {
        super.reset();
        // normalizeIndex(0) is 0. Markers are cleared because their point indices would no longer
        // match the emptied path.
        setFillMode(normalizeIndex(0));
        markers.clear();

    }

    /**
     * Returns the argument unchanged for every input; the 0 and 1 branches give the same result as
     * the else branch.
     */
    public static int normalizeIndex(int index) {
        if (index == 0) {
            return 0;
        } else if (index == 1) {
            return 1;
        } else {
            return index;
        }
    }

    public void markEnd() {
        // countCoordinates gives the point count, and addMarker stores one less, the last point's
        // index. Example: moveTo plus one cubic is 4 points, so marker 3 is added; an empty path
        // adds nothing.
        int count = countCoordinates();
        addMarker(count);
    }

    public void addMarker(int value) {
        // value is a count, so zero or below yields no index.
        if (value > 0) {
            markers.add(value - 1);
        }
    }

    /**
     * Close segments add no floats, so after a close this is the last drawn point, not the
     * figure's start; an empty path throws ArgumentException.
     */
    public PointF getLastPoint() {
        float[] pts = getPoints();
        if (pts.length == 0) {
            throw new ArgumentException("Invalid parameter used.");
        } else {
            return new PointF(pts[pts.length - 2], pts[pts.length - 1]);
        }
    }

    /**
     * Rebuilds the path with quadratic segments turned into cubic ones.
     * A line back to the start of its figure closes the figure instead.
     */
    private void convertQuadSegments() {
        List<Byte> pts = new ArrayList<>();
        boolean bNeedHelp = true;
        final PathIterator it = this.getPathIterator(null);
        while (!it.isDone()) {
            byte segType = (byte) it.currentSegment(new float[3 * 2]);
            pts.add((byte) segType);
            if (segType == PathIterator.SEG_QUADTO) {
                bNeedHelp = false;
            }
            it.next();
        }
        // Nothing is rebuilt when there are no quad segments.
        if (bNeedHelp) {
            return;
        }
        // index walks coords in step with pts, consuming as many pairs as getPoints wrote for each
        // type.
        float[] coords = this.getPoints();
        // Uses the superclass reset rather than this class's override so the marker set and fill
        // mode survive.
        super.reset();
        float startX = 0;
        float startY = 0;
        int index = 0;
        for (int i = 0; i < pts.size(); i++) {
            switch (pts.get(i)) {
                case PathIterator.SEG_MOVETO: {
                    startX = coords[index++];
                    startY = coords[index++];
                    moveTo(startX, startY);
                }
                break;
                case PathIterator.SEG_LINETO: {
                    float endX = coords[index++];
                    float endY = coords[index++];
                    if (endX == startX && endY == startY) {
                        // A line back to the figure start is dropped when it is the first segment,
                        // directly follows a move, or is followed by a close that returns there
                        // anyway; otherwise it becomes a close.
                        if (i <= 0 || pts.get(i - 1) == PathIterator.SEG_MOVETO || i + 1 < pts.size() && pts.get(i + 1) == PathIterator.SEG_CLOSE) {
                            break;
                        }
                        closePath();
                    } else {
                        lineTo(endX, endY);
                    }
                }
                break;
                case PathIterator.SEG_QUADTO: {
                    // The quadratic's start is the last pair consumed, the end point of the
                    // preceding segment.
                    float prevX = coords[index - 2];
                    float prevY = coords[index - 1];
                    float controlX1 = prevX + ((1 / 3.0f) * 2) * (coords[index++] - prevX);
                    float controlY1 = prevY + ((1 / 3.0f) * 2) * (coords[index++] - prevY);
                    float endX = coords[index++];
                    float endY = coords[index++];
                    // Example: start (0,0), control (3,3), end (6,0) gives first control (2,2) and
                    // second (2,2) + (2,0) = (4,2), the same as end + 2/3 (control − end).
                    float controlX2 = controlX1 + (1 / 3.0f) * (endX - prevX);
                    float controlY2 = controlY1 + (1 / 3.0f) * (endY - prevY);
                    curveTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
                }
                break;
                case PathIterator.SEG_CUBICTO: {
                    float controlX1 = coords[index++];
                    float controlY1 = coords[index++];
                    float controlX2 = coords[index++];
                    float controlY2 = coords[index++];
                    float endX = coords[index++];
                    float endY = coords[index++];
                    curveTo(controlX1, controlY1, controlX2, controlY2, endX, endY);
                }
                break;
                case PathIterator.SEG_CLOSE: {
                    closePath();
                }
                break;
            }
        }
    }

    /**
     * Returns the live set rather than a copy, so a caller's changes alter which points
     * getPointTypes flags.
     */
    public HashSet<Integer> getMarkers() {
        return this.markers;
    }
}
