package com.belvovio.metadata.internal.core.imaging.psd.internal.paths;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.GrowableByteArray;
import com.belvovio.metadata.internal.core.imaging.psd.internal.refs.OutRef;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;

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
 * Editable Bezier path with support for individual point flags typically used in the PSD paths format.
 */
public class BezierPath extends PathShape implements DeepCloneable, Shape, Cloneable {
    /**
     * Indices into the array returned by getPointTypes that get the 0x20 flag bit; flagPoint adds
     * them and reset clears them.
     */
    HashSet<Integer> flaggedIndices = new HashSet<Integer>();

    public BezierPath() {
    }

    /**
     * The path is wrapped directly, not copied, so later edits here also change the caller's
     * GeneralPath.
     */
    public BezierPath(GeneralPath path) {
        super(path);
        rebuildFromTypes();
    }

    public BezierPath(Shape source) {
        super(source);
        if (source instanceof BezierPath) {
            // Flags are copied into a new set so the copy and the source can be flagged
            // independently.
            flaggedIndices = new HashSet<>(((BezierPath)source).flaggedIndices);
        }

        // Runs after the flags are copied; if this rebuild resets the path, it also clears those
        // copied flags.
        rebuildFromTypes();
    }

    /**
     * Returns one byte per point: a move or line gives one byte, a quad two and a cubic three,
     * each holding the segment type. A close sets 0x80 on the byte before it, and flagged indices
     * get 0x20. A path of move, cubic and close gives {0, 3, 3, 0x83}.
     */
    public byte[] getPointTypes() {
        byte[] result = new byte[20];
        int indexFixedPath = 0;
        float [] seg = new float[6];
        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            // expand the arary if required
            if(indexFixedPath + 4 - 1 >= result.length)
            {
                // To avoid wasting large amounts of memory when the array size is already large, we use smaller
                // "jumps" after a certain size instead of doubling each time.
                int incrementSize = result.length;
                // Growth doubles the array until it holds 500 bytes, then adds 500 at a time: 20,
                // 40, 80, 160, 320, 640, 1140.
                if (incrementSize > 500) {
                    incrementSize = 500;
                }

                result = Arrays.copyOf(result, result.length + incrementSize);
            }

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                    result[indexFixedPath++] = (byte)segType;
                    break;
                case PathIterator.SEG_LINETO:
                    result[indexFixedPath++] = (byte)segType;
                    break;
                case PathIterator.SEG_QUADTO:
                    result[indexFixedPath++] = (byte)segType;
                    result[indexFixedPath++] = (byte)segType;
                    break;
                case PathIterator.SEG_CUBICTO:
                    result[indexFixedPath++] = (byte)segType;
                    result[indexFixedPath++] = (byte)segType;
                    result[indexFixedPath++] = (byte)segType;
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close adds no point; it marks the last point written, so a close as the
                    // very first segment would index -1.
                    result[indexFixedPath - 1] |= 0x80;
                    break;
            }

            pathIter.next();
        }

        // Write any flags
        for (int index : flaggedIndices) {
            // A flagged index at or past the final point count would write past the data or be cut
            // off by the copy below.
            result[index] |= 32;
        }

        // The trim drops spare capacity, so the length equals getPointCount().
        return Arrays.copyOf(result, indexFixedPath);
    }

    /**
     * Returns the coordinates of the path. The point type determines the number of coordinates required.
     * @return The coordinates of the path.
     */
    public float[] getPoints() {
        // Coordinates are written in the same order as the bytes of getPointTypes, two floats per
        // point, so point i sits at 2*i and 2*i+1.
        float [] seg = new float[6];
        float [] pointsTemp = new float[20];

        int indexFixedPath = 0;
        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            // Keeps room for the six floats a cubic segment writes.
            if(indexFixedPath + 6 >= pointsTemp.length)
            {
                // To avoid wasting large amounts of memory when the array size is already large, we use smaller
                // "jumps" after a certain size instead of doubling each time.
                int incrementSize = pointsTemp.length;
                if (incrementSize > 500) {
                    incrementSize = 500;
                }

                pointsTemp = Arrays.copyOf(pointsTemp, pointsTemp.length + incrementSize);
            }

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    pointsTemp[indexFixedPath++] = seg[0];
                    pointsTemp[indexFixedPath++] = seg[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    pointsTemp[indexFixedPath++] = seg[0];
                    pointsTemp[indexFixedPath++] = seg[1];
                    pointsTemp[indexFixedPath++] = seg[2];
                    pointsTemp[indexFixedPath++] = seg[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    // Control 1 & 2, plus end point
                    pointsTemp[indexFixedPath++] = seg[0];
                    pointsTemp[indexFixedPath++] = seg[1];
                    pointsTemp[indexFixedPath++] = seg[2];
                    pointsTemp[indexFixedPath++] = seg[3];
                    pointsTemp[indexFixedPath++] = seg[4];
                    pointsTemp[indexFixedPath++] = seg[5];
                    break;
            }

            pathIter.next();
        }

        return Arrays.copyOf(pointsTemp, indexFixedPath);
    }

    public int getPointCount() {

        int totalPoints = 0;
        float [] seg = new float[6];

        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    totalPoints++;
                    break;
                case PathIterator.SEG_QUADTO:
                    totalPoints += 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    totalPoints += 3;
                    break;
            }

            pathIter.next();
        }

        return totalPoints;
    }

    public int getCoordinateCount() {

        float [] seg = new float[6];
        int totalCoords = 0;

        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    totalCoords += 2;
                    break;
                case PathIterator.SEG_QUADTO:
                    totalCoords += 4;
                    break;
                case PathIterator.SEG_CUBICTO:
                    totalCoords += 6;
                    break;
            }

            pathIter.next();
        }

        return totalCoords;
    }

    public boolean isClosedPath() {
        int lastType = -1;
        float [] ignore = new float[6];

        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            lastType = pathIter.currentSegment(ignore);
            pathIter.next();
        }

        if (lastType == -1) {
            // An empty path is treated as closed.
            return true;
        }

        return lastType == PathIterator.SEG_CLOSE;
    }

    /**
     * A close adds no coordinates, so this equals getPointCount().
     */
    public int getVertexCount() {
        return getCoordinateCount() / 2;
    }

    public void appendConnected(Shape shape) {
        // When the path is still open, the appended shape is joined to the current end with a line
        // instead of starting a new subpath.
        appendShape(shape, !isClosedPath());
    }

    @Override
    public void appendShape(Shape shape, boolean lineTo) {
        // Quadratic segments in the shape are first turned into cubics, so the appended path keeps
        // only cubic curves.
        super.appendShape(ensureBezier(shape), lineTo);
    }

    /// Creates a new copy of this object and all of its descendents.
    @Override
    public Object deepClone() {
        // Copies the path and its flags through the copy constructor; the result is always a
        // BezierPath.
        return new BezierPath(this);
    }

    /**
     * Adds points that approximate the cubic from (x1,y1) to (x4,y4) to wayPoints, splitting it in
     * half until it is within flatTo2. flatTo2 is compared with squared distances. Returns false
     * when the depth passes 15, which leaves the points added so far in the list.
     */
    static boolean flattenCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4, float flatTo2,
            int level, List<PointF> wayPoints) {

        final int levelLimit = 15;

        float xa = x2 - x1;
        float ya = y2 - y1;
        float xb = x3 - x1;
        float yb = y3 - y1;
        float xc = x4 - x1;
        float yc = y4 - y1;
        float xd = x4 - x3;
        float yd = y4 - y3;

        // is the end point close to the start point, and are the control points too?
        boolean atStart = false;
        boolean atEnd = false;
        boolean directIntersect = false;

        float cd = (xc * xc + yc * yc);
        // The chord is shorter than the tolerance. If both control points are also near the start,
        // the curve is finished; otherwise only atEnd is set, and the curve is still split.
        if (cd < flatTo2)
        {
            if (((xa * xa + ya * ya) < flatTo2) && ((xb * xb + yb * yb) < flatTo2))
                atStart = true;
            else
                atEnd = true;
        }

        if (!atStart && !atEnd)
        {
            // The cross products measure the control points' distance from the chord, scaled by
            // chord length; comparing squares against flatTo2 times the squared chord avoids a
            // square root.
            float ddnd2 = flatTo2 * cd;
            float dota = (xa * xc + ya * yc);
            float crsa = (ya * xc - xa * yc);
            float dotb = (xb * xc + yb * yc);
            float crsb = (yb * xc - xb * yc);
            float dotd = (xd * xc + yd * yc);

            if (crsa * crsa > ddnd2)
                directIntersect = true;
            else if (crsb * crsb > ddnd2)
                directIntersect = true;
            else
            {
                // colinear for lines a and b or c and d
                if (dota < (float)0.0 && dota * dota > ddnd2)
                    directIntersect = true;
                else if (dotd < (float)0.0 && dotd * dotd > ddnd2)
                    directIntersect = true;
                else if (dota >= dotb)
                    directIntersect = true;
            }
            atStart = !directIntersect;
        }

        /* the curve is flat enough: only the end point is needed */
        if (atStart)
        {
            wayPoints.add(new PointF(x4, y4));
            return true;
        }

        /* get out if too deep */
        if (level >= levelLimit)
        {
            // At most 2^15 halvings per curve; past that, the caller draws its fallback instead.
            return false;
        }

        /* divide at t = 0.5 and recurse */
        float ndiv2 = (float)0.5;

        // de Casteljau split at t = 0.5. With x1..x4 = 0, 0, 4, 4 the halves meet at xy12 = (0 + 0
        // + 8 + 4) / 8 = 1.5.
        float x12 = (x1 + x2) * ndiv2;
        float y12 = (y1 + y2) * ndiv2;

        // xx12 = (x1 + 2*x2 + x3) / 4
        // xx23 = (x2 + 2*x3 + x4) / 4
        // the midpoint (xy12, yy12Avg) is the average of xx12 and xx23 (and the same for Y)

        float xx12 = (x1 + 2 * x2 + x3) * 0.25f;
        float yy12 = (y1 + 2 * y2 + y3) * 0.25f;
        float xx23 = (x2 + 2 * x3 + x4) * 0.25f;
        float yy23 = (y2 + 2 * y3 + y4) * 0.25f;

        float x34 = (x3 + x4) * ndiv2;
        float y34 = (y3 + y4) * ndiv2;

        float xy12 = (xx12 + xx23) * ndiv2;
        float yy12Avg = (yy12 + yy23) * ndiv2;

        // The first half runs before the second so the points are appended in path order.
        if (! flattenCurve(x1, y1, x12, y12, xx12, yy12, xy12, yy12Avg, flatTo2, level + 1, wayPoints))
        {
            return false;
        }

        if (! flattenCurve(xy12, yy12Avg, xx23, yy23, x34, y34, x4, y4, flatTo2, level + 1, wayPoints))
        {
            return false;
        }

        return true;
    }

    private static boolean flattenSegment(float[] pcoords, int pos, float sgflat, List<PointF> wayPoints,
            GrowableByteArray wayTypes) {
        // pos is the index of the first control point. The start point must exist at pos-1, and
        // the check needs two points after pos+2 rather than one, so the cubic at the very end of
        // the path is always refused.
        if (pos <= 0 || pos + 2 >= (pcoords.length / 2)) {
            return false;
        }

        // A cubic segment needs four points: the previous point, two control points and the end point.

        PointF pprev = new PointF(pcoords[(pos - 1) * 2], pcoords[(pos - 1) * 2 + 1]);
        PointF p1 = new PointF(pcoords[(pos) * 2], pcoords[(pos) * 2 + 1]);
        PointF p2 = new PointF(pcoords[(pos + 1) * 2], pcoords[(pos + 1) * 2 + 1]);
        PointF pnext = new PointF(pcoords[(pos + 2) * 2], pcoords[(pos + 2) * 2 + 1]);

        List<PointF> _wayCurve = new ArrayList<PointF>();

        // sgflat is passed straight on as the squared tolerance, so a flatness of 25 means a
        // distance of 5.
        boolean result = flattenCurve(pprev.getX(), pprev.getY(), p1.getX(), p1.getY(), p2.getX(), p2.getY(),
                pnext.getX(), pnext.getY(), sgflat, 0, _wayCurve);
        if (!result) {
            _wayCurve.clear();
            return false;
        }

        // All flattened points are added as line segments.
        if (_wayCurve.size() > 0) {
            // The flattened points continue from the previous point with no new move. Every point
            // becomes a line; a close bit on the cubic's end point is added by the caller.
            wayPoints.add(_wayCurve.get(0));
            wayTypes.add((byte)PathIterator.SEG_LINETO);
        }

        int wayType = PathIterator.SEG_LINETO;

        int trail = _wayCurve.size();
        for (int k = 1; k < trail; ++k) {
            wayPoints.add(_wayCurve.get(k));
            wayTypes.add((byte)wayType);
        }

        _wayCurve.clear();

        return true;
    }

    /**
     * Flattens curves in the path.
     * @param trans Optional transform; when given, the path is replaced by its transformed bounding box.
     * @param flatness Positive number indicating the maximum distance between consecutive points.
     * @return Always true.
     */
    public boolean flatten(AffineMatrix trans, float flatness) {

        List<PointF> wayPoints = new ArrayList<PointF>();
        GrowableByteArray wayTypes = new GrowableByteArray();

        // With a transform, the path is replaced by its transformed bounding box.

        if (trans != null) {
            // The old bounds are read before reset, because reset empties the path that
            // getBounds2D reads.
            Rectangle2D origBounds = getBounds2D();
            this.reset();
            appendConnected(trans.getTransform().createTransformedShape(origBounds));
        }

        // Nothing to flatten without cubic segments.

        if (! hasCubicSegment()) {
            return true;
        }

        float[] pcoords = getPoints();
        byte[] ptypes = getPointTypes();

        for (int i = 0; i < pcoords.length / 2; i++) {
            PointF p = new PointF(pcoords[i * 2], pcoords[i * 2 + 1]);

            byte type = ptypes[i];

            // 3 tests both low bits, so only a cubic control byte with value 3 passes; a line, 1,
            // does not.
            if ((type & PathIterator.SEG_CUBICTO) == PathIterator.SEG_CUBICTO) {
                if (!flattenSegment(pcoords, i, Math.abs(flatness), wayPoints, wayTypes)) {
                    // Fall back to a rectangle spanned by this point and the next one.
                    PointF nextPoint = new PointF(pcoords[(i + 1) * 2], pcoords[(i + 1) * 2 + 1]);
                    wayPoints.add(p);
                    wayTypes.add((byte)PathIterator.SEG_MOVETO);

                    // The fallback box spans the first control point and the second one, not the
                    // curve's end point, and it starts a new subpath.
                    wayPoints.add(new PointF(p.getX(), nextPoint.getY()));
                    wayTypes.add((byte)PathIterator.SEG_LINETO);
                    wayPoints.add(nextPoint);
                    wayTypes.add((byte)PathIterator.SEG_LINETO);
                    wayPoints.add(new PointF(nextPoint.getX(), p.getY()));
                    wayTypes.add((byte)PathIterator.SEG_LINETO);
                } else if ((ptypes[i + 2] & 0x80) != 0) {
                    wayPoints.add(p);
                    wayTypes.add((byte)PathIterator.SEG_CLOSE);
                }
                // Skips the second control point and the end point, both already used by
                // flattenSegment.
                i += 2;
                continue;
            }

            wayPoints.add(p);
            wayTypes.add(type);
        }

        this.reset();

        for (int k = 0, trail = wayTypes.size(); k < trail; ++k) {
            // Types may carry the close (0x80) and flag (0x20) bits.
            int type = ((int)wayTypes.get(k)) & 0xFF;

            PointF p = wayPoints.get(k);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case 0x20:
                    moveTo(p.getX(), p.getY());
                    break;

                case PathIterator.SEG_LINETO:
                case 0x21:
                    lineTo(p.getX(), p.getY());
                    break;

                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;

                // A line point carrying the close bit, with or without the flag bit. Other flagged
                // values, such as a move with the close bit, throw the exception below.
                case 0x81:
                case 0xA1: lineTo(p.getX(), p.getY());
                    closePath();
                    break;

                default:
                    throw new IllegalStateException("Invalid path point type=" + type);
            }
        }

        return true;
    }

    /**
     * Indicates whether the path has cubic segments or is a simple path defined by lines.
     * @return True if the path has cubic segments.
     */
    public boolean hasCubicSegment() {
        float [] seg = new float[6];

        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);
            if (segType == PathIterator.SEG_CUBICTO) {
                return true;
            }

            pathIter.next();
        }

        return false;
    }

    /**
     * Returns the bounds of the path using the specified transform and rendering attributes. The RectangleF that is
     * returned represents the bounds of the path with the pen applied to it.
     * @param bounds Requires a destination RectangleF containing the calculating bounds.
     * @param matrix Optional transform applied to the path.
     * @param pen Optional pen used to draw the path.
     * @return Returns a flag indicating whether result could be calculated.
     */
    public boolean computeBounds(OutRef<RectangleF> bounds, AffineMatrix matrix, ShapeStroke pen) {
        // bounds must be non-null; only its value may be null, and then false is returned.
        OutRef<RectangleF> result = bounds;
        if (result.value == null) {
            return false;
        }

        PathIterator pathIter = getPathIterator(null);

        if (pathIter.isDone()) {
            // An empty path has empty bounds.
            result.value.setX(0);
            result.value.setY(0);
            result.value.setWidth(0);
            result.value.setHeight(0);
            return true;
        }

        // Flattening runs on a copy, so this path is not changed by measuring it.
        BezierPath path = (BezierPath) this.deepClone();
        if (path.flatten(matrix, 25))
        {
            fillBounds(path, result.value);
            if (pen != null)
            {
                // Padding needs to be at least 1.0px.
                float xpad = Math.max(pen.getWidth(), 1);
                float ypad = xpad;

                // Padding is centered on the borders.

                xpad /= 2;
                ypad /= 2;

                result.value.setX(result.value.getX() - xpad);
                result.value.setY(result.value.getY() - ypad);
                result.value.setWidth(result.value.getWidth()+ 2 * xpad);
                result.value.setHeight(result.value.getHeight() + 2 * ypad);

            }
        }

        return true;
    }
    private static void fillBounds(BezierPath path, RectangleF bounds) {
        float [] seg = new float[6];

        PathIterator pathIter = path.getPathIterator(null);

        // Seeds the min and max from the first segment, which must be a move or line; the path is
        // non-empty here.
        pathIter.currentSegment(seg);

        float min_x, min_y, max_x, max_y;
        min_x = max_x = seg[0];
        min_y = max_y = seg[1];

        int totalCoords = 0;

        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    min_x = Math.min(min_x, seg[0]);
                    max_x = Math.max(max_x, seg[0]);
                    min_y = Math.min(min_y, seg[1]);
                    max_y = Math.max(max_y, seg[1]);
                    totalCoords++;
                    break;
                case PathIterator.SEG_QUADTO:
                    min_x = Math.min(min_x, seg[0]);
                    max_x = Math.max(max_x, seg[0]);
                    min_y = Math.min(min_y, seg[1]);
                    max_y = Math.max(max_y, seg[1]);

                    min_x = Math.min(min_x, seg[2]);
                    max_x = Math.max(max_x, seg[2]);
                    min_y = Math.min(min_y, seg[3]);
                    max_y = Math.max(max_y, seg[3]);

                    totalCoords += 2;
                    break;

                case PathIterator.SEG_CUBICTO:
                    min_x = Math.min(min_x, seg[0]);
                    max_x = Math.max(max_x, seg[0]);
                    min_y = Math.min(min_y, seg[1]);
                    max_y = Math.max(max_y, seg[1]);

                    min_x = Math.min(min_x, seg[2]);
                    max_x = Math.max(max_x, seg[2]);
                    min_y = Math.min(min_y, seg[3]);
                    max_y = Math.max(max_y, seg[3]);

                    min_x = Math.min(min_x, seg[4]);
                    max_x = Math.max(max_x, seg[4]);
                    min_y = Math.min(min_y, seg[5]);
                    max_y = Math.max(max_y, seg[5]);

                    totalCoords += 3;
                    break;
            }

            pathIter.next();
        }

        bounds.setX(min_x);
        bounds.setY(min_y);
        bounds.setWidth(max_x - min_x);
        bounds.setHeight(max_y - min_y);
    }

    /**
     * Calculates the outline of the path in integer values with a transform and stroke applied.
     * @param bounds Requires a destination IntRect containing the calculating bounds.
     * @param matrix Optional transform applied to the path.
     * @param pen Optional pen used to draw the path.
     * @return Returns a flag indicating whether result could be calculated.
     */
    public boolean computeIntBounds(OutRef<IntRect> bounds, AffineMatrix matrix, ShapeStroke pen) {
        RectangleF rf = new RectangleF();
        BezierPath paths = this;
        OutRef<IntRect> result = bounds;
        if (result.value == null) {
            return false;
        }

        OutRef<RectangleF> bounds2 = new OutRef<RectangleF>(rf);
        if (!paths.computeBounds(bounds2, matrix, pen)) {
            return false;
        }

        // The casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2; fractional edges
        // are not rounded outward.
        result.value.setX((int) rf.getX());
        result.value.setY((int) rf.getY());
        result.value.setWidth((int) rf.getWidth());
        result.value.setHeight((int) rf.getHeight());
        return true;
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator( AffineTransform at, double flatness)
    {
        // Overrides the flattening iterator supplied by the parent with FlatteningIterator over
        // the unflattened iterator.
        return new FlatteningIterator( getPathIterator(at), flatness );
    }

    @Override
    public void reset() {
        super.reset();
        // A reset path always uses the even-odd rule, whatever rule it had before.
        setWindingRule(normalizeType(PathIterator.WIND_EVEN_ODD));
        flaggedIndices.clear();
    }

    // Returns the winding rule for the given value; the values are used as they are.
    public static int normalizeType(int type) {
        if (type == PathIterator.WIND_EVEN_ODD)
        {
            return PathIterator.WIND_EVEN_ODD;
        }

        if (type == PathIterator.WIND_NON_ZERO)
        {
            return PathIterator.WIND_NON_ZERO;
        }

        return type;
    }

    /**
     * start and npoints count floats in the getPoints array, not points. npoints / 2 coordinate
     * pairs are transformed, and the rest are kept as they are, as are the flags.
     */
    public void transform(AffineTransform trans, int start, int npoints) {
        float [] points = getPoints();

        GrowableByteArray myOvelordedList = new GrowableByteArray();
        float [] seg = new float[6];
        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int seg_type = pathIter.currentSegment( seg);
            myOvelordedList.add((byte)seg_type);
            pathIter.next();
        }

        // Source and destination are the same array at the same offset, so it is transformed in
        // place.
        trans.transform(points, start, points, start, npoints / 2);

        // The segment types were read before this reset, because reset discards them along with
        // the path.
        super.reset();

        int ptr = 0;

        GrowableByteArray.ByteCursor drop = myOvelordedList.reader();
        while (drop.moveNext()) {

            byte type = drop.current();

            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                    // Java evaluates arguments left to right, so ptr++ feeds x then y in order.
                    moveTo(points[ptr++], points[ptr++]);
                    break;

                case PathIterator.SEG_LINETO:
                    lineTo(points[ptr++], points[ptr++]);
                    break;

                case PathIterator.SEG_QUADTO:
                    quadTo(points[ptr++], points[ptr++], points[ptr++], points[ptr++]);
                    break;

                case PathIterator.SEG_CUBICTO:
                    curveTo(points[ptr++], points[ptr++], points[ptr++], points[ptr++], points[ptr++], points[ptr++]);
                    break;

                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;

                default:
                    throw new IllegalStateException("Invalid path point type=" + type);
            }
        }

    }

    /**
     * getPointCount is one past the last index, so this flags the last point's byte.
     */
    public void flagLastPoint() {
        flagPoint(getPointCount());
    }

    // Index argument starts from 1
    public void flagPoint(int index) {
        if (index > 0)
        {
            // We flag the previous point
            flaggedIndices.add(index - 1);
        }
    }

    public PointF getLastPoint() {
        float [] seg = new float[6];
        // After the loop, seg still holds the last non-close segment's coordinates, since a close
        // writes none. lastX is how many of them to use.
        int lastX = 0;
        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment(seg);

            switch(segType)
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    lastX = 2;
                    break;
                case PathIterator.SEG_QUADTO:
                    lastX = 4;
                    break;
                case PathIterator.SEG_CUBICTO:
                    lastX = 6;
                    break;
            }

            pathIter.next();
        }

        if (lastX == 0) {
            // Thrown when the path has no points.
            throw new InvalidValueException("Invalid parameter used.") ;
        }

        return new PointF(seg[lastX - 2], seg[lastX - 1]);
    }

    // Converts quadratic segments to cubic ones. A line back to the subpath start point is dropped,
    // or replaced by a close when it follows a drawn segment and no close comes next.
    private void rebuildFromTypes() {
        GrowableByteArray types = new GrowableByteArray();

        boolean emptyTypes = true;

        PathIterator pathIter = getPathIterator(null);
        while(!pathIter.isDone())
        {
            // Reads only the types here; segmentBuffer is shared scratch space, also used by
            // ensureBezier.
            byte segType = (byte)pathIter.currentSegment( segmentBuffer);
            types.add(segType);

            if(segType == PathIterator.SEG_QUADTO)
                emptyTypes = false;

            pathIter.next();
        }

        // With no quadratic segments, the path is left as it is, so lines back to the start point
        // are not dropped.
        if (emptyTypes) {
            return;
        }

        float [] cps = this.getPoints();
        super.reset();

        int k = 0;
        float last_x = 0;
        float last_y = 0;

        for (int j = 0; j < types.size(); j++) {

            switch (types.get(j)) {
                case PathIterator.SEG_MOVETO:
                    last_x = cps[k++];
                    last_y = cps[k++];

                    moveTo(last_x, last_y);
                    break;

                case PathIterator.SEG_LINETO:
                    float nextx = cps[k++];
                    float nexty = cps[k++];
                    if (!(nextx == last_x && nexty == last_y))
                        lineTo(nextx, nexty);
                    else if (j > 0 && types.get(j - 1) != PathIterator.SEG_MOVETO && !(j + 1 < types.size() && types.get(j + 1) == PathIterator.SEG_CLOSE))
                        closePath(); // Infer that its a degenerate line as its the same as its startpoint so treat it as closed

                    break;

                case PathIterator.SEG_QUADTO:
                    // The current point is the last two floats read; k has not moved on yet. This
                    // needs a segment before the quad.
                    float old_x = cps[k - 2];
                    float old_y = cps[k - 1];

                    // Reconstitute two cubic control points from the quad control point
                    float quad_x1 = cps[k++];
                    float quad_y1 = cps[k++];

                    // Standard quad-to-cubic: CP1 = P0 + 2/3(Q1 - P0). With P0 = 0, Q1 = 3 and P2
                    // = 6, this gives CP1 = 2.
                    float cubic_cp1_x = old_x + 2.0f / 3.0f * (quad_x1 - old_x);
                    float cubic_cp1_y = old_y + 2.0f / 3.0f * (quad_y1 - old_y);

                    float quad_x2 = cps[k++];
                    float quad_y2 = cps[k++];

                    // Equivalent to P2 + 2/3(Q1 - P2). In the example, 2 + 1/3 * 6 = 4.
                    float cubic_cp2_x = cubic_cp1_x + 1.0f / 3.0f * (quad_x2 - old_x);
                    float cubic_cp2_y = cubic_cp1_y + 1.0f / 3.0f * (quad_y2 - old_y);

                    this.curveTo(cubic_cp1_x, cubic_cp1_y, cubic_cp2_x, cubic_cp2_y, quad_x2, quad_y2);

                    break;

                case PathIterator.SEG_CUBICTO:
                    curveTo(cps[k++], cps[k++], cps[k++], cps[k++], cps[k++], cps[k++]);
                    break;

                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
        }
    }

    private final float [] segmentBuffer = new float[6];
    private Shape ensureBezier(Shape shape) {
        boolean parsed = true;

        PathIterator pathIter = shape.getPathIterator(null);
        while(!pathIter.isDone())
        {
            int segType = pathIter.currentSegment( segmentBuffer);
            if (segType == PathIterator.SEG_QUADTO) {
                parsed = false;
                break;
            }

            pathIter.next();

        }

        // A shape is wrapped only if it contains a quadratic; the rebuilding constructor then
        // turns its quadratics into cubics.
        return parsed ? shape : new BezierPath(shape);
    }

    public HashSet<Integer> getFlaggedIndices() {
        // Returns the live set, so changes made by the caller change the flags written by
        // getPointTypes.
        return flaggedIndices;
    }

}
