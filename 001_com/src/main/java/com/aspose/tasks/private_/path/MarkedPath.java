/*
 * Keeps a vector path on top of PathShapeBase, together with a set of marked point indices. The
 * shape-taking constructors and setShape turn quadratic segments into cubics. Point views come
 * from walking the path iterator: getSegmentTypes gives one type byte per point, with close (0x80)
 * and mark (0x20) flags, and getCoordinates gives the matching x,y pairs, so byte k goes with
 * coordinates 2k and 2k+1. flattenInto reads both arrays, replaces each cubic with lines through
 * flattenSegment and flattenQuad, and rebuilds the path; computeBounds runs that on a clone.
 * transform and normalizeSegments rebuild in place after super.reset, so the marks survive.
 */
package com.aspose.tasks.private_.path;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.StrokeStyle;
import com.aspose.tasks.private_.geom.PathShapes;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.ref.Holder;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class MarkedPath extends PathShapeBase implements Disposable, Shape, Cloneable
{
    /**
     * Zero-based point indices, in the same numbering as getSegmentTypes and getPointCount;
     * markIndex adds to it, getSegmentTypes turns each entry into the 0x20 flag, and reset empties
     * it.
     */
    HashSet<Integer> markedIndices = new HashSet();

    public MarkedPath()
    {
    }

    /**
     * Quadratic segments become cubics right after the base constructor has taken the path.
     */
    public MarkedPath(GeneralPath path)
    {
        super(path);
        normalizeSegments();
    }

    public MarkedPath(Shape shape)
    {
        super(shape);

        // Marks carry over only from another MarkedPath, and they go into a new set so the two
        // paths never share one.
        if (shape instanceof MarkedPath)
        {
            MarkedPath caapt = (MarkedPath) shape;
            markedIndices = new java.util.HashSet(caapt.markedIndices);
        }
        normalizeSegments();
    }

    /**
     * Walks the iterator once and writes one byte per point, holding the segment type: one byte
     * for a move or a line, two for a quad, three for a cubic. A close adds no byte but ORs 0x80
     * into the byte before it, so move, cubic, close gives 0, 3, 3, 0x83.
     */
    public byte[] getSegmentTypes()
    {
        byte[] segments = new byte[20];
        byte type;
        int i = 0;
        Shape path = this;
        PathIterator iter = path.getPathIterator(null);
        while (!iter.isDone())
        {
            float[] coords = new float[6];
            type = (byte) iter.currentSegment(coords);
            // Grows before a cubic could need three slots, by the current length capped at 500: 20
            // becomes 40, 80, 160, 320, 640, then 1140.
            if (i + 3 >= segments.length)
            {
                int delta = segments.length;
                if (delta > 500)
                    delta = 500;
                segments = Arrays.copyOf(segments, segments.length + delta);
            }
            switch (type)
            {
                case 0:
                case 1:
                    segments[i++] = (type);
                    break;
                case 2:
                    segments[i++] = (type);
                    segments[i++] = (type);
                    break;
                case 3:
                    segments[i++] = (type);
                    segments[i++] = (type);
                    segments[i++] = (type);
                    break;
                case 4:
                    segments[i - 1] |= 0x80;
                    break;
            }
            iter.next();
        }
        // After the walk, each marked index gets 0x20 ORed into its byte; the array is then cut to
        // the i bytes written.
        for (Iterator iterator = markedIndices.iterator(); iterator.hasNext(); segments[((Integer) iterator.next()).intValue()] |= 0x20) iterator.hasNext();
        return Arrays.copyOf(segments, i);
    }

    /**
     * Returns two floats per point in path order, and a close adds none, so entry k of
     * getSegmentTypes describes coords 2k and 2k+1; a move followed by a cubic gives 2 + 6 = 8
     * floats.
     */
    public float[] getCoordinates()
    {
        float[] curPoint = new float[6];
        float[] coords = new float[20];
        byte type;
        int i = 0;
        Shape path = this;
        PathIterator iter = path.getPathIterator(null);
        while (!iter.isDone())
        {
            type = (byte) iter.currentSegment(curPoint);
            // Leaves room for a cubic's six floats, with growth capped at 500 as in
            // getSegmentTypes.
            if (i + 6 >= coords.length)
            {
                int delta = coords.length;
                if (delta > 500)
                    delta = 500;
                coords = Arrays.copyOf(coords, coords.length + delta);
            }
            switch (type)
            {
                case 0:
                    coords[i++] = curPoint[0];
                    coords[i++] = curPoint[1];
                    break;
                case 1:
                    coords[i++] = curPoint[0];
                    coords[i++] = curPoint[1];
                    break;
                case 2:
                    coords[i++] = curPoint[0];
                    coords[i++] = curPoint[1];
                    coords[i++] = curPoint[2];
                    coords[i++] = curPoint[3];
                    break;
                case 3:
                    coords[i++] = curPoint[0];
                    coords[i++] = curPoint[1];
                    coords[i++] = curPoint[2];
                    coords[i++] = curPoint[3];
                    coords[i++] = curPoint[4];
                    coords[i++] = curPoint[5];
                    break;
            }
            iter.next();
        }
        return Arrays.copyOf(coords, i);
    }

    /**
     * Counts points the same way getSegmentTypes lays out its bytes, so the result equals that
     * array's length and getPointCount.
     */
    public int countPoints()
    {
        int points = 0;
        Shape path = this;
        PathIterator iter = path.getPathIterator(null);
        while (!iter.isDone())
        {
            float[] coords = new float[6];
            byte type = (byte) iter.currentSegment(coords);
            switch (type)
            {
                case 0:
                    points++;
                    break;
                case 1:
                    points++;
                    break;
                case 2:
                    points += 2;
                    break;
                case 3:
                    points += 3;
                    break;
            }
            iter.next();
        }
        return points;
    }

    public int getCoordinateCount()
    {
        return getCoordinates().length;
    }

    /**
     * Only the last segment matters: true when it is a close or when the path has no segments, so
     * an open subpath after a closed one makes the path count as open.
     */
    public boolean isClosed()
    {
        byte type = -1;
        Shape path = this;
        PathIterator itt = path.getPathIterator(null);
        while (!itt.isDone())
        {
            float[] coords = new float[6];
            type = (byte) itt.currentSegment(coords);
            itt.next();
        }
        if (type == -1)
            return true;
        return type == 4;
    }

    public int getPointCount()
    {
        return getCoordinateCount() / 2;
    }

    /**
     * The flag is read from this path before it is replaced: an open current path passes true for
     * useFlatPath.
     */
    public void resetToShape(Shape shape)
    {
        setShape(shape, !isClosed());
    }

    @Override
    public void setShape(Shape shape, boolean useFlatPath)
    {
        super.setShape(shape, useFlatPath);

        // Runs after the base has taken the new shape, so any quadratic it brought in becomes a
        // cubic.
        normalizeSegments();
    }

    @Override
    public Object clone()
    {
        // The copy constructor copies the marks into a new set and normalizes again.
        return new MarkedPath(this);
    }

    /**
     * Flattens the cubic P0..P3 by recursive midpoint splitting. Only each piece's end point is
     * added to result, so the caller must already hold P0. error is compared with squared lengths,
     * so 25 allows controls up to 5 units off the chord. A piece is flat when its controls stay
     * that close to the chord P0-P3 and lie in order along it; otherwise it is split. Returns
     * false when a piece is still not flat at depth 15, leaving the points added so far in result.
     */
    static boolean flattenQuad(float x0, float y0, float x1, float y1,
                               float x2, float y2, float x3, float y3,
                               float error, int maxDepth, java.util.List<PointF2> result)
    {
        boolean isFlattenable = false;
        boolean exceedsMaxDepth = false;

        float ux = x1 - x0;
        float uy = y1 - y0;
        float vx = x2 - x0;
        float vy = y2 - y0;
        float wx = x3 - x0;
        float wy = y3 - y0;

        float sx = (x3 - x2);
        float sy = (y3 - y2);

        float distSquared = error;
        float wLenSquared = wx * wx + wy * wy;

        // A chord shorter than the tolerance gives no direction to measure along, so only the
        // control points' distances from P0 decide; controls far from P0 force a split.
        if (wLenSquared < distSquared)
        {
            // Both control points lie close to the start point, so the segment can be taken as a line
            if (ux * ux + uy * uy < distSquared
                && vx * vx + vy * vy < distSquared)
            {
                isFlattenable = true;
            }
            else
            {
                exceedsMaxDepth = true;
            }
        }
        if (!isFlattenable && !exceedsMaxDepth)
        {
            // s is error times the squared chord length, so the cross-product tests compare each
            // control's squared distance from the chord line with error, with no square root. uw
            // and sw catch a first control behind P0 or a second control past P3, and uw >= vw
            // catches controls out of order.
            float s = distSquared * wLenSquared;
            float uw = ux * wx + uy * wy;
            float uCross = uy * wx - ux * wy;
            float vw = vx * wx + vy * wy;
            float vCross = vy * wx - vx * wy;
            float sw = sx * wx + sy * wy;

            if (uCross * uCross > s)
                exceedsMaxDepth = true;
            else if (vCross * vCross > s)
                exceedsMaxDepth = true;
            else if (uw < 0 && uw * uw > s)
                exceedsMaxDepth = true;
            else if (sw < 0 && sw * sw > s)
                exceedsMaxDepth = true;
            else if (uw >= vw)
                exceedsMaxDepth = true;
            isFlattenable = !exceedsMaxDepth;
        }
        if (isFlattenable)
        {
            result.add(new PointF2(x3, y3));
            return true;
        }
        // Limits the recursion to 15 levels, which is at most 32768 end points for one cubic.
        if (maxDepth >= 15)
            return false;

        // Split the curve at its midpoint and flatten both halves
        float x01 = (x0 + x1) * 0.5f;
        float y01 = (y0 + y1) * 0.5f;
        // de Casteljau at t = 0.5: for P0=(0,0), P1=(0,4), P2=(4,4), P3=(4,0) the inner points are
        // (1,3) and (3,3), and xb,yb = (2,3) is the curve's point at t = 0.5.
        float xa1 = (x0 + 2.0f * x1 + x2) * 0.25f;
        float ya1 = (y0 + 2.0f * y1 + y2) * 0.25f;
        float xa2 = (x1 + 2.0f * x2 + x3) * 0.25f;
        float ya2 = (y1 + 2.0f * y2 + y3) * 0.25f;
        float x23 = (x2 + x3) * 0.5f;
        float y23 = (y2 + y3) * 0.5f;

        float xb = (xa1 + xa2) * 0.5f;
        float yb = (ya1 + ya2) * 0.5f;

        // The left half runs first so end points arrive in path order; if it fails, the right half
        // is not tried.
        boolean a = flattenQuad(x0, y0, x01, y01, xa1, ya1, xb, yb, error, maxDepth + 1, result);
        if (a == false)
        {
            return false;
        }

        boolean b = flattenQuad(xb, yb, xa2, ya2, x23, y23, x3, y3, error, maxDepth + 1, result);

        if (b == false)
        {
            return false;
        }

        return true;
    }

    /**
     * index is the point index of a cubic's first control point, so the start is point index-1 and
     * the end is point index+2; with no point before it, or an end past the last point, it returns
     * false. Every flattened point is added as a line (type 1), and on failure nothing is added to
     * points or types.
     */
    private static boolean flattenSegment(float[] coords, int index, float error, java.util.List<PointF2> points, java.util.List<Byte> types)
    {
        if (index <= 0 || index + 2 >= coords.length / 2)
            return false;
        PointF2 p0 = new PointF2(coords[(index - 1) * 2], coords[(index - 1) * 2 + 1]);
        PointF2 p1 = new PointF2(coords[index * 2], coords[index * 2 + 1]);
        PointF2 p2 = new PointF2(coords[(index + 1) * 2], coords[(index + 1) * 2 + 1]);
        PointF2 p3 = new PointF2(coords[(index + 2) * 2], coords[(index + 2) * 2 + 1]);
        java.util.List<PointF2> list = new java.util.ArrayList();
        if (!flattenQuad(p0.getX(), p0.getY(), p1.getX(), p1.getY(), p2.getX(),
                         p2.getY(), p3.getX(), p3.getY(), error, 0, list))
        {
            list.clear();
            return false;
        }
        else
        {
            if (list.size() > 0)
            {
                points.add(list.get(0));
                types.add(Byte.valueOf((byte) 1));
            }
            for (int i = 1; i < list.size(); i++)
            {
                points.add(list.get(i));
                types.add(Byte.valueOf((byte) 1));
            }
            list.clear();
            return true;
        }
    }

    /**
     * This replaces the path with one made of lines only. A non-null transform is first applied
     * to the path. A path with no cubic is left as it is.
     */
    public boolean flattenInto(Matrix2 transform, float flatness)
    {
        // points and types collect the new path, one entry per point: cubic points are replaced by
        // their flattened line points, and every other byte is copied with its flags.
        java.util.List<PointF2> points = new java.util.ArrayList();
        java.util.List<Byte> types = new java.util.ArrayList();

        if (transform != null)
        {
            // The transform covers all coordinates and is applied even when the path has no cubic,
            // so the early return below still leaves a transformed path.
            transform(transform.toAffineTransform(), 0, getCoordinateCount());
        }
        if (!hasCubicSegment())
            return true;
        float[] coords = getCoordinates();
        byte[] segments = getSegmentTypes();
        // i walks point indices; because bytes and coordinates line up, segments[i] types the
        // point at coords 2i.
        for (int i = 0; i < coords.length / 2; i++)
        {
            PointF2 newpt = new PointF2(coords[i * 2], coords[i * 2 + 1]);
            byte type = segments[i];
            // Matches a cubic byte with or without the mark and close flags; i is then the cubic's
            // first control point.
            if ((type & 3) == 3)
            {
                if (!flattenSegment(coords, i, Math.abs(flatness), points, types))
                {
                    // A cubic that can't be flattened within the depth limit turns the whole
                    // result into a move and three lines at the origin, and the loop stops.
                    PointF2 pt = new PointF2(0, 0);
                    points = new java.util.ArrayList();
                    types = new java.util.ArrayList();
                    points.add(pt);
                    types.add(Byte.valueOf((byte) 0));
                    points.add(pt);
                    types.add(Byte.valueOf((byte) 1));
                    points.add(pt);
                    types.add(Byte.valueOf((byte) 1));
                    points.add(pt);
                    types.add(Byte.valueOf((byte) 1));
                    break;
                }
                // A close flag on the cubic's end byte moves to the last line point as 0x81, so
                // the subpath stays closed.
                if ((segments[i + 2] & 0x80) != 0)
                    types.set(types.size() - 1, Byte.valueOf((byte) 0x81));
                // With the loop's own increment, this skips all three bytes of the cubic.
                i += 2;
            }
            else
            {
                points.add(newpt);
                types.add(Byte.valueOf(type));
            }
        }
        // reset also clears the marks, and the rebuild below adds none back.
        reset();
        for (int i = 0; i < types.size(); i++)
        {
            // Type bytes keep the close (0x80) and marked (0x20) flags, so only these combinations
            // are accepted. A marked move or line is drawn as a plain one.
            int type = types.get(i) & 0xff;
            switch (type)
            {
                case 0x0:
                case 0x20:
                    moveTo(points.get(i).getX(), points.get(i).getY());
                    break;
                case 1:
                case 0x21:
                    lineTo(points.get(i).getX(), points.get(i).getY());
                    break;
                // A line carrying the close flag, marked or not, is drawn as a line and then a
                // close.
                case 0x81:
                case 0xA1:
                    lineTo(points.get(i).getX(), points.get(i).getY());
                    // fall-through
                case 0x4:
                    closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + type);
            }
        }
        return true;
    }

    /**
     * Stops at the first cubic; quads don't count, but the shape-taking constructors and setShape
     * have already turned them into cubics.
     */
    public boolean hasCubicSegment()
    {
        Shape path = this;
        PathIterator itt = path.getPathIterator(null);
        while (!itt.isDone())
        {
            float[] coords = new float[6];
            byte type = (byte) itt.currentSegment(coords);
            if (type == 3)
                return true;
            itt.next();
        }
        return false;
    }

    /**
     * Fills the caller's Bounds in place with the box of the transformed, flattened path, and
     * returns false only when the holder has no Bounds. The work is done on a clone, so neither
     * the transform nor the flattening changes this path; flatness 25 follows curves to within
     * about 5 units.
     */
    public boolean computeBounds(Holder<Bounds> bounds, Matrix2 transform, StrokeStyle style)
    {
        Bounds bnds = bounds.value;
        Object path = null;

        if (bnds == null)
        {
            return false;
        }
        // An empty path gives a zero box at the origin.
        if (this.getPathIterator(null).isDone())
        {
            bnds.setX(0);
            bnds.setY(0);
            bnds.setWidth(0);
            bnds.setHeight(0);
            return true;
        }
        MarkedPath caapt = (MarkedPath) clone();
        if (caapt.flattenInto(transform, 25f))
        {
            float[] coordinates = caapt.getCoordinates();
            PointF2 point = new PointF2(coordinates[0], coordinates[1]);
            bnds.setX(point.getX());
            bnds.setY(point.getY());

            // A single point gives zero size and gets no stroke padding.
            if (caapt.getPointCount() == 1)
            {
                bnds.setWidth(0);
                bnds.setHeight(0);
            }
            else
            {
                // Width and height hold the largest x and y seen, and become extents only after
                // the loop.
                bnds.setWidth(point.getX());
                bnds.setHeight(point.getY());
                for (int i = 1; i < (coordinates.length / 2); i++)
                {
                    point = new PointF2(coordinates[i * 2], coordinates[(i * 2) + 1]);
                    if (point.getX() < bnds.getX())
                    {
                        bnds.setX(point.getX());
                    }
                    if (point.getY() < bnds.getY())
                    {
                        bnds.setY(point.getY());
                    }
                    if (point.getX() > bnds.getWidth())
                    {
                        bnds.setWidth(point.getX());
                    }
                    if (point.getY() > bnds.getHeight())
                    {
                        bnds.setHeight(point.getY());
                    }
                }
                bnds.setWidth(bnds.getWidth() - bnds.getX());
                bnds.setHeight(bnds.getHeight() - bnds.getY());
                // The stroke adds half its width on every side, and widths under 1 count as 1:
                // points (2,3) and (10,7) with width 4 give x 0, y 1, width 12, height 8.
                if (style != null)
                {
                    float width = (style.getWidth() < 1.0f) ? 1.0f : style.getWidth();
                    float half = width / 2f;
                    bnds.setX(bnds.getX() - half);
                    bnds.setY(bnds.getY() - half);
                    bnds.setWidth(bnds.getWidth() + width);
                    bnds.setHeight(bnds.getHeight() + width);
                }
            }
        }
        return true;
    }

    /**
     * Runs computeBounds into a fresh Bounds, then copies it into the caller's Rectangle2 with int
     * casts, which cut toward zero: x -1.7 becomes -1 and width 12.9 becomes 12. Returns false
     * when the holder has no rectangle.
     */
    public boolean computeIntBounds(Holder<Rectangle2> bounds, Matrix2 transform, StrokeStyle style)
    {
        Bounds bnds = new Bounds();
        MarkedPath caapt = this;
        Rectangle2 intBnds = bounds.value;

        if ((caapt == null) || (intBnds == null))
        {
            return false;
        }
        if (!caapt.computeBounds(new Holder(bnds), transform, style))
        {
            return false;
        }
        intBnds.setX((int) bnds.getX());
        intBnds.setY((int) bnds.getY());
        intBnds.setWidth((int) bnds.getWidth());
        intBnds.setHeight((int) bnds.getHeight());
        return true;
    }

    /**
     * Copies the transformed iterator into a shape, runs that through PathFlattener at the given
     * flatness, and returns the iterator of the result. The other methods here call the
     * one-argument form, so they see the unflattened segments.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        Shape shape = PathShapes.fromIterator(getPathIterator(at), flatness);
        shape = PathShapes.fromFlatIterator(new PathFlattener(shape.getPathIterator(null), flatness), flatness);
        return shape.getPathIterator(null);
    }


    /**
     * Besides the base reset, this sets even-odd winding and drops every mark; transform and
     * normalizeSegments call super.reset instead so the marks are kept.
     */
    @Override
    public void reset()
    {
        super.reset();
        setWindingRule(normalizeIndex(0));
        markedIndices.clear();
    }

    // WindingRule 0 => EvenOdd, 1 => NonZero
    public static int normalizeIndex(int value)
    {
        if (value == 0) //EvenOdd
        {
            return Path2D.WIND_EVEN_ODD;
        }
        else if (value == 1) //NonZero
        {
            return Path2D.WIND_NON_ZERO;
        }
        // Values other than 0 and 1 come back unchanged.
        return value;
    }

    /**
     * The start and end values are offsets into the coordinate array, and end/2 points are
     * transformed, not end minus start. The types are replayed, and marks are kept.
     */
    public void transform(AffineTransform trans, int start, int end)
    {
        byte type;
        // The coordinates and the types are both read before anything changes; trans.transform
        // then works on this array in place.
        float[] coords = this.getCoordinates();
        java.util.List<Byte> points = new java.util.ArrayList();

        int i;
        i = 0;
        Shape path = this;
        PathIterator iter = path.getPathIterator(null);
        // Only each segment's type is kept; its coordinates come from getCoordinates, which
        // follows the same segment order.
        while (!iter.isDone())
        {
            float[] coordss = new float[6];
            type = (byte) iter.currentSegment(coordss);
            points.add(type);
            iter.next();
        }
        // Transforms end/2 points from float offset start: start 4, end 8 transforms four points,
        // coords[4] to coords[11].
        trans.transform(coords, start, coords, start, end / 2);
        // super.reset rather than the override, so markedIndices survive the rebuild.
        super.reset();
        i = 0;

        // Each type consumes its own number of floats; Java evaluates arguments left to right, so
        // coords[i++], coords[i++] passes x and then y.
        for (Byte i1 : points)
        {
            switch ((i1))
            {
                case 0:
                    this.moveTo(coords[i++], coords[i++]);
                    break;
                case 1:
                    this.lineTo(coords[i++], coords[i++]);
                    break;
                case 2:
                    this.quadTo(coords[i++], coords[i++], coords[i++], coords[i++]);
                    break;
                case 3:
                    this.curveTo(coords[i++], coords[i++], coords[i++], coords[i++], coords[i++], coords[i++]);
                    break;
                case 4:
                    this.closePath();
                    break;
                default:
                    throw new IllegalStateException("Invalid path point type=" + i1);
            }
        }
    }

    /**
     * countPoints gives n and markIndex stores n-1, the zero-based index of the last point; an
     * empty path gets no mark.
     */
    public void markLastPoint()
    {
        int lastPoint = countPoints();
        markIndex(lastPoint);
    }

    /**
     * The argument is one-based: markIndex(3) marks point 2. Zero or a negative value is ignored,
     * and repeats merge in the set.
     */
    public void markIndex(int index)
    {
        if (index > 0)
        {
            markedIndices.add(index - 1);
        }
    }

    /**
     * A trailing close adds no coordinates, so this is the last real point; throws
     * ArgumentException when the path has none.
     */
    public PointF2 getLastPoint()
    {
        float[] coords = getCoordinates();

        if (coords.length == 0)
        {
            throw new ArgumentException("Invalid parameter used.");
        }
        return new PointF2(coords[coords.length - 2], coords[coords.length - 1]);
    }

    /**
     * The first pass only records types. The path is rebuilt only when a quadratic exists; quads
     * then become equivalent cubics, and lines back to the subpath start become closes or are
     * dropped.
     */
    private void normalizeSegments()
    {
        java.util.List<Byte> list = new java.util.ArrayList<Byte>();
        byte type;
        boolean lines = true;
        Shape path = this;
        PathIterator iter = path.getPathIterator(null);
        while (!iter.isDone())
        {
            float[] coords = new float[6];
            type = (byte) iter.currentSegment(coords);
            list.add(type);
            if (type == 2)
                lines = false;
            iter.next();
        }
        // A path without quads is left as it is, including any lines that return to the start.
        if (lines) return;
        float[] coordinates = this.getCoordinates();
        super.reset();
        int coord = 0;
        // Tracks the latest move point, so lines that return to it can be spotted.
        float startX = 0;
        float startY = 0;
        for (int i = 0; i < list.size(); i++)
        {
            switch (list.get(i))
            {
                case 0:
                    startX = coordinates[coord++];
                    startY = coordinates[coord++];
                    this.moveTo(startX, startY);
                    break;
                case 1:
                    float x = coordinates[coord++];
                    float y = coordinates[coord++];
                    if (x == startX && y == startY)
                    {
                        // A line back to the subpath start closes the subpath instead
                        if (i > 0 && list.get(i - 1) != 0)
                        {
                            // The line becomes a close only when it doesn't directly follow the
                            // move and no close comes next; in either of those cases it is
                            // dropped, and a following close still closes the subpath.
                            if (!((i + 1 < list.size()) && (list.get(i + 1) == 4)))
                            {
                                this.closePath();
                            }
                        }
                    }
                    else
                    {
                        this.lineTo(x, y);
                    }
                    break;
                case 2:
                    // The current point is the last pair consumed, that is, the end of the segment
                    // before this one.
                    float currentX = coordinates[coord - 2];
                    float currentY = coordinates[coord - 1];
                    float quadControlPointX = coordinates[coord++];
                    float quadControlPointY = coordinates[coord++];
                    float quadEndX = coordinates[coord++];
                    float quadEndY = coordinates[coord++];
                    // Degree elevation: cp1 = P0 + 2/3(Q - P0) and cp2 = cp1 + 1/3(P2 - P0), which
                    // equals P2 + 2/3(Q - P2); P0=(0,0), Q=(3,3), P2=(6,0) give controls (2,2) and
                    // (4,2).
                    float cp1X = currentX + 2f / 3f * (quadControlPointX - currentX);
                    float cp1Y = currentY + 2f / 3f * (quadControlPointY - currentY);
                    float cp2X = cp1X + 1f / 3f * (quadEndX - currentX);
                    float cp2Y = cp1Y + 1f / 3f * (quadEndY - currentY);
                    this.curveTo(cp1X, cp1Y, cp2X, cp2Y, quadEndX, quadEndY);
                    break;
                case 3:
                    this.curveTo(
                        coordinates[coord++],
                        coordinates[coord++],
                        coordinates[coord++],
                        coordinates[coord++],
                        coordinates[coord++],
                        coordinates[coord++]);
                    break;
                case 4:
                    this.closePath();
                    break;
            }
        }
    }

    /**
     * Returns the live set, so a caller's changes alter what getSegmentTypes flags.
     */
    public HashSet<Integer> getMarkedIndices()
    {
        return markedIndices;
    }
}
