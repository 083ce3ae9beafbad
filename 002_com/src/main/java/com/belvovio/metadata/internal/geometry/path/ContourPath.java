/*
 * Wraps a Java2D path as a shape whose quadratic segments are rewritten as equivalent cubics
 * whenever it is built from a shape or has a shape appended. Most queries walk the segments with a
 * path iterator and derive flat arrays from them. getCoords gives one x,y pair per point.
 * getPointTypes gives one type byte per point, where a close sets bit 0x80 on the point before it
 * and points listed in markedIndices get bit 0x20. rebuildOutline turns those arrays back into a
 * path, with each cubic flattened into lines by recursive halving, and computeBounds measures a
 * flattened clone. Internal rebuilds call the base reset so marks survive, while the public reset
 * clears them.
 */
package com.belvovio.metadata.internal.geometry.path;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.combiningmarks.PathOps;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.convert.ValueHolder;
import com.belvovio.metadata.internal.c.a.s.ms.System.CloneableArray;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ContourPath extends PathBase implements CloneableArray, Shape, Cloneable {
    /**
     * Zero-based point indices, in the order getCoords lists points, whose type byte gets 0x20 in
     * getPointTypes. The set is filled by markPoint, copied by the Shape constructor and
     * deepClone, and emptied by reset.
     */
    HashSet<Integer> markedIndices = new HashSet<Integer>();

    /**
     * Creates an empty ContourPath object.
     */
    public ContourPath() {
        super();
    }

    /**
     * Constructs a new ContourPath object from the given path.
     * All the points of the path are copied into the new ContourPath object.
     *
     * @param s the specified <CODE>GeneralPath</CODE> object
     */
    public ContourPath(GeneralPath s) {
        super(s);

        // Runs after the base constructor has copied the segments, so any quadratic segment of the
        // source is rebuilt as a cubic.
        updateMarks();
    }

    /**
     * Constructs a new ContourPath object from the given
     * specified Shape.  All the points
     * of the <CODE>Shape</CODE> object are copied into
     * the new ContourPath object; point marks are copied
     * when the shape is a ContourPath.
     *
     * @param s the specified <CODE>Shape</CODE> object
     */
    public ContourPath(Shape s) {
        super(s);

        // Marks are copied before updateMarks runs; its rebuild uses the base reset, so the copied
        // set is kept.
        if (s instanceof ContourPath)
            markedIndices = new HashSet<Integer>(((ContourPath) s).markedIndices);

        updateMarks();
    }

    // rebuilds the path with quadratic segments converted to cubic ones
    private void updateMarks() {
        // Every segment type is recorded in order first, because the rebuild below still needs the
        // types after the path has been emptied.
        List<Byte> pointTypes = new ArrayList<Byte>();
        boolean noQuad = true;

        {
            PathIterator iter = getPathIterator(null);
            double[] segment = new double[6];
            byte segType;
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(segment);
                pointTypes.add(segType);
                if (segType == PathIterator.SEG_QUADTO) {
                    noQuad = false;
                }
                iter.next();
            }
        }

        // A path without quadratic segments is left untouched, so it pays no rebuild cost and its
        // lines are not rewritten as closes.
        if (noQuad)
            return;

        // Coordinates must be read before the base reset empties the path. The base reset is used
        // instead of this class's reset, so markedIndices is not cleared and the fill mode is not
        // forced to 0 here.
        float[] coords = getCoords();
        super.reset();

        // currentX and currentY track only the latest moveTo point, which is the start of the
        // current subpath, not the last point drawn.
        float currentX = 0;
        float currentY = 0;
        int index = 0;

        for (int pt = 0; pt < pointTypes.size(); ++pt) {
            switch (pointTypes.get(pt)) {
                case PathIterator.SEG_LINETO: {
                    float x = coords[index++];
                    float y = coords[index++];
                    // A line to any point other than the subpath start is kept. A line back to the
                    // start becomes closePath, unless it directly follows the moveTo or directly
                    // precedes an explicit close; in those cases it is dropped. Example: M(0,0)
                    // L(5,0) L(5,5) L(0,0) rebuilds as M(0,0) L(5,0) L(5,5) close.
                    if (x != currentX || y != currentY) {
                        this.lineTo(x, y);
                    } else if (pt > 0 && pointTypes.get(pt - 1) != PathIterator.SEG_MOVETO && !(pt + 1 < pointTypes.size() &&
                            pointTypes.get(pt + 1) == PathIterator.SEG_CLOSE)) {
                        this.closePath();
                    }
                }
                break;
                case PathIterator.SEG_CUBICTO: {
                    this.curveTo(coords[index++], coords[index++],
                            coords[index++], coords[index++],
                            coords[index++], coords[index++]);
                }
                break;
                case PathIterator.SEG_CLOSE: {
                    this.closePath();
                    break;
                }
                case PathIterator.SEG_MOVETO: {
                    currentX = coords[index++];
                    currentY = coords[index++];
                    this.moveTo(currentX, currentY);
                }
                break;
                case PathIterator.SEG_QUADTO: {
                    // The quadratic's start is the last coordinate pair read so far, which is the
                    // end point of an earlier segment. This relies on a segment with coordinates
                    // coming before the quadratic.
                    float previousX = coords[index - 2];
                    float previousY = coords[index - 1];
                    float controlX = coords[index++];
                    float controlY = coords[index++];
                    float currentX1 = coords[index++];
                    float currentY1 = coords[index++];
                    // Degree elevation: C1 = P0 + 2/3(Q - P0) and C2 = C1 + 1/3(P2 - P0), which
                    // equals P2 + 2/3(Q - P2). Example: P0=(0,0), Q=(3,3), P2=(6,0) gives C1=(2,2)
                    // and C2=(4,2), a cubic that traces the same parabola.
                    float controlX1 = previousX + 2/3f * (controlX - previousX);
                    float controlY1 = previousY + 2/3f * (controlY - previousY);
                    float controlX2 = controlX1 + 1/3f * (currentX1 - previousX);
                    float controlY2 = controlY1 + 1/3f * (currentY1 - previousY);

                    this.curveTo(controlX1, controlY1, controlX2, controlY2, currentX1, currentY1);
                    break;
                }
            }
        }
    }

    /**
     * Returns one byte per point, in the same order as getCoords. A moveTo or lineTo adds one
     * entry, a quadratic two and a cubic three, each holding the segment type. A close adds no
     * entry but sets 0x80 on the previous point, and each marked index gets 0x20, so a cubic end
     * point just before a close reads 0x83.
     */
    public byte[] getPointTypes() {
        byte[] pointTypes = new byte[20];
        int iPointType = 0;
        {
            PathIterator iter = getPathIterator(null);

            byte segType;
            double[] segment = new double[6];
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(segment);

                // Keeps room for the up to three entries of the next segment. The buffer grows by
                // its own length, capped at 500, so 20 becomes 40, 80, 160, 320, 640 and then
                // 1140.
                if (iPointType + 3 >= pointTypes.length) {
                    int newSize = pointTypes.length;
                    if (newSize > 500)
                        newSize = 500;

                    pointTypes = Arrays.copyOf(pointTypes, pointTypes.length + newSize);
                }
                switch (segType) {
                    case PathIterator.SEG_MOVETO:
                        pointTypes[iPointType++] = segType;
                        break;

                    case PathIterator.SEG_LINETO:
                        pointTypes[iPointType++] = segType;
                        break;

                    case PathIterator.SEG_QUADTO:
                        pointTypes[iPointType++] = segType;
                        pointTypes[iPointType++] = segType;
                        break;

                    case PathIterator.SEG_CUBICTO:
                        pointTypes[iPointType++] = segType;
                        pointTypes[iPointType++] = segType;
                        pointTypes[iPointType++] = segType;
                        break;

                    case PathIterator.SEG_CLOSE:
                        // The close flag lands on the last point written, which is the end point
                        // of the segment before the close.
                        pointTypes[iPointType - 1] |= 0x80;
                        break;
                }
                iter.next();
            }
        }
        for (Integer markedIndex : markedIndices)
            pointTypes[markedIndex] |= 0x20;

        // The final copy trims the unused tail of the buffer to the number of points written.
        return Arrays.copyOf(pointTypes, iPointType);
    }

    /**
     * Returns the x,y pairs of every point in path order: one pair for a moveTo or lineTo, two for
     * a quadratic (control, end), three for a cubic (two controls, end) and none for a close.
     */
    public float[] getCoords() {
        float[] cache = new float[6];
        float[] coords = new float[20];
        int icoord = 0;
        {
            PathIterator iter = getPathIterator(null);
            byte segType;
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(cache);

                // Same growth rule as getPointTypes, with room for the six floats a cubic can add.
                if (icoord + 6 >= coords.length) {
                    int newSize = coords.length;
                    if (newSize > 500)
                        newSize = 500;

                    coords = Arrays.copyOf(coords, coords.length + newSize);
                }
                switch (segType) {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        coords[icoord++] = cache[0];
                        coords[icoord++] = cache[1];
                        break;
                    case PathIterator.SEG_QUADTO:
                        coords[icoord++] = cache[0];
                        coords[icoord++] = cache[1];
                        coords[icoord++] = cache[2];
                        coords[icoord++] = cache[3];
                        break;
                    case PathIterator.SEG_CUBICTO:
                        coords[icoord++] = cache[0];
                        coords[icoord++] = cache[1];
                        coords[icoord++] = cache[2];
                        coords[icoord++] = cache[3];
                        coords[icoord++] = cache[4];
                        coords[icoord++] = cache[5];
                        break;
                    case PathIterator.SEG_CLOSE:
                        break;
                }
                iter.next();
            }
        }

        return Arrays.copyOf(coords, icoord);
    }

    /**
     * Counts points with the same per-segment weights as getPointTypes, so it equals that array's
     * length and getVertexCount without building any array.
     */
    public int getPointCount() {
        int count = 0;
        {
            PathIterator iter = getPathIterator(null);
            byte segType;
            double[] segment = new double[6];
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(segment);
                switch (segType) {
                    case PathIterator.SEG_MOVETO:
                        count++;
                        break;
                    case PathIterator.SEG_LINETO:
                        count++;
                        break;
                    case PathIterator.SEG_QUADTO:
                        count += 2;
                        break;
                    case PathIterator.SEG_CUBICTO:
                        count += 3;
                        break;
                    case PathIterator.SEG_CLOSE:
                        break;
                }
                iter.next();
            }
        }
        return count;
    }

    public int getCoordCount() {
        return getCoords().length;
    }

    /**
     * Reports whether the final segment is a close. An empty path counts as closed, which makes
     * connectShape append without connecting.
     */
    public boolean isClosed() {
        byte val = -1;
        double[] segment = new double[6];

        PathIterator iter = getPathIterator(null);
        while (!iter.isDone()) {
            val = (byte) iter.currentSegment(segment);
            iter.next();
        }

        if (val == -1)
            return true;
        return val == PathIterator.SEG_CLOSE;
    }

    public int getVertexCount() {
        return this.getCoordCount() / 2;
    }

    public void connectShape(Shape shape) {
        // appendShape joins the new shape to this path with a line only while the last subpath is
        // still open.
        appendShape(shape, !this.isClosed());
    }

    @Override
    public void appendShape(Shape shape, boolean connect) {
        super.appendShape(shape, connect);

        // The appended shape may bring quadratic segments, so the whole path is rebuilt to convert
        // them.
        updateMarks();
    }

    @Override
    public Object deepClone() {
        // The Shape constructor copies both the segments and markedIndices, so the clone can be
        // rebuilt or reset without touching this path.
        return new ContourPath(this);
    }

    /**
     * Flattens the cubic P0..P3 by halving it at t = 0.5 until each piece is flat, appending only
     * the end point of each flat piece and never P0. precision is compared against squared
     * distances, so a value of 25 allows about 5 units. Returns false when a piece is still curved
     * at depth 15, which bounds the work at 2^15 pieces; points already added stay in the list.
     */
    static boolean flattenCurve(float x0, float y0, float x1, float y1,
                                float x2, float y2, float x3, float y3,
                                float precision, int depth,
                                List<PointF> points) {
        boolean flat = false;
        boolean line = false;
        float dx1 = x1 - x0, dy1 = y1 - y0, dx2 = x2 - x0, dy2 = y2 - y0, dx3 = x3 - x0, dy3 = y3 - y0,
                dx32 = x3 - x2, dy32 = y3 - y2;
        float pr = precision;

        // d32 is the squared chord length from P0 to P3. For a chord shorter than sqrt(precision),
        // the curve is flat only if both controls also lie that close to P0; otherwise it is split
        // without the tests below.
        float d32 = dx3 * dx3 + dy3 * dy3;
        if (d32 < pr) {
            flat = dx1 * dx1 + dy1 * dy1 < pr && dx2 * dx2 + dy2 * dy2 < pr;
            line = !flat;
        }

        if (!flat && !line) {
            // a curve that passes all these checks is flat
            float prd32 = pr * d32;
            float d3i = dx1 * dx3 + dy1 * dy3;
            float d3p = dy1 * dx3 - dx1 * dy3;
            float d3p2 = d3p * d3p;
            float d2i = dx2 * dx3 + dy2 * dy3;
            float d2p = dy2 * dx3 - dx2 * dy3;
            float d2p2 = d2p * d2p;
            float d32i = dx32 * dx3 + dy32 * dy3;

            boolean curved = false;
            if (d3p2 > prd32) {// p1 isn't on P0-P3 segment
                curved = true;
            } else if (d2p2 > prd32) {// p2 isn't on P0-P3 segment
                curved = true;
            } else if (d3i < 0 && d3i * d3i > prd32) // p1 lies before P0
                curved = true;
            else if (d32i < 0 && d32i * d32i > prd32) // p2 lies beyond P3
                curved = true;
            else if (d3i >= d2i) // p1 and p2 are out of order
                curved = true;
            flat = !curved;
        }

        if (flat) {
            points.add(new PointF(x3, y3));
            return true;
        }

        if (depth >= 15)
            return false;

        // De Casteljau split at the midpoint. Example: P0=(0,0), P1=(0,4), P2=(4,4), P3=(4,0)
        // gives the halves (0,0),(0,2),(1,3),(2,3) and (2,3),(3,3),(4,2),(4,0).
        float x01 = (x0 + x1) * 0.5f;
        float y01 = (y0 + y1) * 0.5f;
        float x012 = (x0 + 2 * x1 + x2) * 0.25f;
        float y012 = (y0 + 2 * y1 + y2) * 0.25f;
        float x123 = (x1 + 2 * x2 + x3) * 0.25f;
        float y123 = (y1 + 2 * y2 + y3) * 0.25f;
        float x23 = (x2 + x3) * 0.5f;
        float y23 = (y2 + y3) * 0.5f;
        float x0123 = (x012 + x123) * 0.5f;
        float y0123 = (y012 + y123) * 0.5f;

        if (!flattenCurve(x0, y0, x01, y01, x012, y012, x0123, y0123, precision, depth + 1, points))
            return false;
        if (!flattenCurve(x0123, y0123, x123, y123, x23, y23, x3, y3, precision, depth + 1, points))
            return false;

        return true;
    }

    /**
     * path is a flat x,y array and i is a point index. Points i-1 to i+2 are taken as start, two
     * controls and end, so i needs one point before it and two after. Each produced point is
     * appended with type LINETO. Returns false when i is out of range or flattening fails.
     */
    private static boolean flattenSegment(float[] path, int i, float flatness, List<PointF> points, List<Byte> pointTypes) {
        if (i > 0 && i + 2 < path.length / 2) {
            PointF p1 = new PointF(path[(i - 1) * 2], path[(i - 1) * 2 + 1]);
            PointF p2 = new PointF(path[i * 2], path[i * 2 + 1]);
            PointF p3 = new PointF(path[(i + 1) * 2], path[(i + 1) * 2 + 1]);
            PointF p4 = new PointF(path[(i + 2) * 2], path[(i + 2) * 2 + 1]);

            List<PointF> subpoints = new ArrayList<PointF>();
            if (!flattenCurve(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY(), flatness, 0, subpoints)) {
                subpoints.clear();
                return false;
            }
            if (subpoints.size() > 0) {
                points.add(subpoints.get(0));
                pointTypes.add((byte) PathIterator.SEG_LINETO);
            }
            for (int j = 1; j < subpoints.size(); j++) {
                points.add(subpoints.get(j));
                pointTypes.add((byte) PathIterator.SEG_LINETO);
            }
            subpoints.clear();

            return true;
        }
        return false;
    }

    /**
     * Replaces the path with a line-only version: each cubic is flattened into lines with
     * tolerance |flatness|, and other points are copied with their type byte. With a non-null
     * matrix, the path is first replaced by its bounding box transformed by the matrix, which has
     * no cubics, so the method returns at once. Every exit returns true.
     */
    public boolean rebuildOutline(Matrix matrix, float flatness) {
        List<PointF> points = new ArrayList<PointF>();
        List<Byte> pointTypes = new ArrayList<Byte>();
        if (matrix != null) {
            Rectangle2D bbox = this.getBounds2D();
            this.reset();
            this.connectShape(matrix.toAffineTransform().createTransformedShape(bbox));
        }

        if (!this.hasCubicSegment())
            return true;

        float[] fpoints = this.getCoords();
        byte[] fpointsTypes = this.getPointTypes();
        float t = Math.abs(flatness);
        // A cubic point met here is always the first control of its segment, because after
        // flattening the loop skips the other two.
        for (int i = 0; i < fpoints.length / 2; i++) {
            PointF cur = new PointF(fpoints[i * 2], fpoints[i * 2 + 1]);
            byte pointType = fpointsTypes[i];
            // The check uses (type & 3) == 3, so it also matches cubic types that carry the 0x80
            // or 0x20 flag bits. A closing cubic point passes its close marker to the last line.
            if ((pointType & PathIterator.SEG_CUBICTO) == PathIterator.SEG_CUBICTO) {
                // If flattening fails, all output so far is dropped and replaced by a moveTo and
                // three lineTos, all at (0,0), and the loop stops, so the rebuilt path is a single
                // degenerate point.
                if (!flattenSegment(fpoints, i, t, points, pointTypes)) {
                    cur = new PointF(0f, 0f);
                    points = new ArrayList<PointF>();
                    pointTypes = new ArrayList<Byte>();
                    points.add(cur);
                    pointTypes.add((byte) PathIterator.SEG_MOVETO);
                    points.add(cur);
                    pointTypes.add((byte) PathIterator.SEG_LINETO);
                    points.add(cur);
                    pointTypes.add((byte) PathIterator.SEG_LINETO);
                    points.add(cur);
                    pointTypes.add((byte) PathIterator.SEG_LINETO);
                    break;
                }
                // fpointsTypes[i + 2] is the cubic's end point. Its close flag moves to the last
                // generated line so the subpath stays closed. Marks on the cubic's points are not
                // carried over.
                if ((fpointsTypes[i + 2] & 0x80) != 0) {
                    pointTypes.set(pointTypes.size() - 1, (byte) (PathIterator.SEG_LINETO | 0x80));
                }
                i += 2;
            } else {
                // Non-cubic points keep their flag bits, which the replay below reads.
                points.add(cur);
                pointTypes.add(pointType);
            }
        }

        // This reset clears markedIndices and sets the fill mode to 0, unlike the base reset used
        // elsewhere.
        this.reset();
        for (int i = 0; i < pointTypes.size(); i++) {
            // Masking with 0xFF turns a signed byte with 0x80 set back into a non-negative int, so
            // (byte) 0x81, which is -127, matches the LINETO | 0x80 case as 129.
            int nType = pointTypes.get(i) & 0xFF;
            switch (nType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_MOVETO | 0x20:
                    this.moveTo(points.get(i).getX(), points.get(i).getY());
                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_LINETO | 0x20:
                    this.lineTo(points.get(i).getX(), points.get(i).getY());
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                case PathIterator.SEG_LINETO | 0x80:
                    this.lineTo(points.get(i).getX(), points.get(i).getY());
                    this.closePath();
                    break;
                case PathIterator.SEG_LINETO | 0xA0:// 0x20 marks a point from markedIndices
                    this.lineTo(points.get(i).getX(), points.get(i).getY());
                    this.closePath();
                    break;
                // Any other combination is rejected with IllegalStateException, for example a
                // moveTo carrying 0x80 or a quadratic point of type 2.
                default:
                    throw new IllegalStateException("Invalid path point type=" + nType);
            }
        }

        return true;
    }

    public boolean hasCubicSegment() {
        {
            // Uses the unflattened iterator and stops at the first cubic found.
            PathIterator iter = getPathIterator((AffineTransform) null);
            double[] coords = new double[6];
            byte segType;

            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(coords);
                if (segType == PathIterator.SEG_CUBICTO)
                    return true;
                iter.next();
            }
        }
        return false;
    }

    /**
     * Writes into the RectF held by boundsRef, which must already exist; a null value returns
     * false. The path is measured from a clone flattened with tolerance 25, so this path and its
     * marks are not changed. With a matrix, the clone becomes the transformed bounding box, so the
     * result is the box of that rectangle.
     */
    public boolean computeBounds(ValueHolder<RectF> boundsRef, Matrix matrix, Brush2 brush) {
        RectF bounds = boundsRef.value;
        if (bounds == null)
            return false;

        {
            PathIterator iter = this.getPathIterator(null);
            // An empty path yields an all-zero rectangle and still returns true.
            if (iter.isDone()) {
                bounds.setX(0);
                bounds.setY(0);
                bounds.setWidth(0);
                bounds.setHeight(0);

                return true;
            } else {
                float strokeWidthCorrection;
                ContourPath path = (ContourPath) this.deepClone();
                if (path.rebuildOutline(matrix, 25)) {
                    float[] coords = path.getCoords();
                    PointF firstPoint = new PointF(coords[0], coords[1]);
                    bounds.setX(firstPoint.getX());
                    bounds.setY(firstPoint.getY());
                    // A single point gives a zero-size rectangle at that point, and no stroke
                    // width is added.
                    if (path.getVertexCount() == 1) {
                        bounds.setWidth(0);
                        bounds.setHeight(0);

                        return true;
                    } else {
                        // width and height hold the maximum coordinates until the loop ends
                        bounds.setWidth(firstPoint.getX());
                        bounds.setHeight(firstPoint.getY());
                        for (int i = 1; i < coords.length / 2; i++) {
                            PointF point = new PointF(coords[i * 2], coords[i * 2 + 1]);
                            if (point.getX() < bounds.getX())
                                bounds.setX(point.getX());
                            if (point.getY() < bounds.getY())
                                bounds.setY(point.getY());

                            if (point.getX() > bounds.getWidth())
                                bounds.setWidth(point.getX());
                            if (point.getY() > bounds.getHeight())
                                bounds.setHeight(point.getY());
                        }
                        bounds.setWidth(bounds.getWidth() - bounds.getX());
                        bounds.setHeight(bounds.getHeight() - bounds.getY());

                        // The stroke adds half its width on every side, with widths below 1
                        // treated as 1. Example: points spanning (0,0) to (10,5) with brush width
                        // 4 give x=-2, y=-2, width 14, height 9. A width of 0.5 gives x=-0.5 and
                        // width 11.
                        if (brush != null) {
                            strokeWidthCorrection = brush.getWidth() < 1 ? 1 : brush.getWidth();
                            float hw = strokeWidthCorrection / 2f;
                            bounds.setX(bounds.getX() - hw);
                            bounds.setY(bounds.getY() - hw);
                            bounds.setWidth(bounds.getWidth() + strokeWidthCorrection);
                            bounds.setHeight(bounds.getHeight() + strokeWidthCorrection);
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Fills a scratch RectF through computeBounds, then casts each field to int, which truncates
     * toward zero: x=-0.5 becomes 0 and a width of 10.9 becomes 10.
     */
    public boolean computeIntBounds(ValueHolder<Rectangle2> boundsRef, Matrix matrix, Brush2 brush) {
        RectF rc = new RectF();
        ContourPath path = this;
        Rectangle2 bounds = boundsRef.value;
        if (path == null || bounds == null)
            return false;

        if (!path.computeBounds(new ValueHolder<RectF>(rc), matrix, brush))
            return false;

        bounds.setX((int) rc.getX());
        bounds.setY((int) rc.getY());
        bounds.setWidth((int) rc.getWidth());
        bounds.setHeight((int) rc.getHeight());

        return true;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // at is already applied by the inner iterator, so the resulting shape is read with a null
        // transform. flatness is passed to both PathOps and TableReader.
        Shape shape = PathOps.createShape(this.getPathIterator(at), flatness);
        shape = PathOps.createFlattenedShape(new TableReader(shape.getPathIterator(null), flatness), flatness);
        return shape.getPathIterator(null);
    }

    @Override
    public void reset() {
        super.reset();

        this.setFillMode(normalizeFlag(0));

        this.markedIndices.clear();
    }

    /**
     * Maps 0 to 0, 1 to 1 and any other value to itself, so the result always equals the argument.
     */
    public static int normalizeFlag(int rule) {
        return rule == 0 ? 0 : (rule == 1 ? 1 : rule);
    }

    /**
     * index and count count floats of getCoords, not points: count / 2 points starting at float
     * index are transformed in place. Example: index 4 and count 6 move the third, fourth and
     * fifth points. Segment types are kept, so only the chosen coordinates change.
     */
    public void transform(AffineTransform at, int index, int count) {
        float[] coords = this.getCoords();
        List<Byte> pointTypes = new ArrayList<Byte>();

        {
            PathIterator iter = this.getPathIterator(null);
            byte segType;
            double[] segment = new double[6];
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(segment);
                pointTypes.add(segType);
                iter.next();
            }
        }

        at.transform(coords, index, coords, index, count / 2);

        // The base reset keeps markedIndices, and the point order is unchanged, so the marks still
        // refer to the same points.
        super.reset();

        int curCoord = 0;
        for (byte pointType : pointTypes) {
            switch (pointType) {
                case PathIterator.SEG_MOVETO:
                    this.moveTo(coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_LINETO:
                    this.lineTo(coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    this.quadTo(coords[curCoord++], coords[curCoord++], coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    this.curveTo(coords[curCoord++], coords[curCoord++],
                            coords[curCoord++], coords[curCoord++],
                            coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + pointType);
            }
        }
    }

    public void markLastPoint() {
        // markPoint takes a one-based position, so passing the point count marks the last point.
        // After a moveTo and one cubic there are 4 points, and index 3 is stored.
        this.markPoint(this.getPointCount());
    }

    public void markPoint(int index) {
        // Stores index - 1. Zero or negative arguments are ignored, and repeated marks collapse
        // into one entry in the set.
        if (index > 0)
            this.markedIndices.add(index - 1);
    }

    /**
     * Inserts an explicit close before every moveTo that does not already follow one, and leaves
     * the final subpath as it was. Example: M L L M L becomes M L L close M L.
     */
    public void closeSubpaths() {
        float[] coords = this.getCoords();
        List<Byte> pointTypes = new ArrayList<Byte>();
        {
            PathIterator iter = this.getPathIterator(null);
            byte segType;
            double[] segment = new double[6];
            while (!iter.isDone()) {
                segType = (byte) iter.currentSegment(segment);
                pointTypes.add(segType);
                iter.next();
            }
        }

        // Inserting at i shifts the moveTo to i + 1, where it now follows a close, so each
        // insertion happens once while the loop bound grows with the list. A close adds no
        // coordinates, so the coordinate walk below is unaffected.
        for (int i = 1; i < pointTypes.size(); i++)
            if (pointTypes.get(i) == PathIterator.SEG_MOVETO && pointTypes.get(i - 1) != PathIterator.SEG_CLOSE)
                pointTypes.add(i, (byte) PathIterator.SEG_CLOSE);

        // The base reset keeps the marks, and they stay valid because inserted closes add no
        // points.
        super.reset();
        int curCoord = 0;
        for (int i = 0; i < pointTypes.size(); i++) {
            switch (pointTypes.get(i)) {
                case PathIterator.SEG_MOVETO:
                    this.moveTo(coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_LINETO:
                    this.lineTo(coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_QUADTO:
                    this.quadTo(coords[curCoord++], coords[curCoord++], coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    this.curveTo(coords[curCoord++], coords[curCoord++],
                            coords[curCoord++], coords[curCoord++],
                            coords[curCoord++], coords[curCoord++]);
                    break;
                case PathIterator.SEG_CLOSE:
                    this.closePath();
                    break;
            }
        }
    }

    public PointF getLastPoint() {
        // Throws ArgumentException when the path has no current point, as with an empty path.
        Point2D pt = this.getGeneralPath().getCurrentPoint();
        if (pt == null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException("Invalid parameter used.");

        float[] coords = new float[6];
        {
            PathIterator iter = this.getPathIterator(null);

            byte type = -1;
            if (!iter.isDone())
                type = (byte) iter.currentSegment(coords);

        }
        // After a close the current point is the subpath's start, so the last stored coordinates
        // are returned instead.
        if (this.isClosed()) {
            coords = this.getCoords();
            return new PointF(coords[coords.length - 2], coords[coords.length - 1]);
        } else {
            return new PointF((float) pt.getX(), (float) pt.getY());
        }
    }

    public HashSet<Integer> getMarkedIndices() {
        // Returns the live set, not a copy, so adding or removing entries changes which points
        // getPointTypes flags.
        return markedIndices;
    }
}
