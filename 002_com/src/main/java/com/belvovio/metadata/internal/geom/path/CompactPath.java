package com.belvovio.metadata.internal.geom.path;

import com.belvovio.metadata.internal.graphics.core.platform.drawing.geom.shapes.PathPoint;
import com.belvovio.metadata.internal.graphics.core.platform.drawing.geom.shapes.points.PathPoints;
import com.belvovio.metadata.internal.graphics.core.platform.system.util.ArrayCloner;
import com.belvovio.metadata.internal.graphics.core.platform.system.util.PointTypeCodec;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Compact implementation of Shape. CompactPath stores the path as arrays of segment types and coordinates.
 */
public class CompactPath implements Shape, Cloneable {
    /**
     * Segment types.
     */
    private byte[] types = null;
    /**
     * Coordinates of all segments.
     */
    private float[] coords = null;
    /**
     * Types count.
     */
    private int typeCount = 0;
    /**
     * Coordinates count.
     */
    private int coordCount = 0;
    /**
     * Shape's WindingRule.
     */
    private int windingRule = PathIterator.WIND_EVEN_ODD;
    /**
     * Cached points array for reuse.
     */
    private PathPoints pointCache = null;
    /**
     * Cached shape instance for reuse.
     */
    private GeneralPath shapeCache = null;

    /**
     * Constructs an empty CompactPath with the non-zero winding rule. Default capacity is 20 types and 20 pairs of
     * coordinates.
     */
    public CompactPath() {
        // The explicit rule here replaces the even-odd field default, so new paths use non-zero.
        // The capacity is 20 types and 40 floats.
        this(PathIterator.WIND_NON_ZERO, 20, 20);
    }

    /**
     * Constructs an empty CompactPath with the specified initial capacity and winding rule. Initial capacity is the
     * number of pair of coordinates in path that this path could store before growing.
     *
     * @param rule     The winding rule.
     * @param initTypes  The initial capacity of types buffer.
     * @param initCord The number of pair of coordinates in path this structure can store before growing.
     */
    private CompactPath(int rule, int initTypes, int initCord) {
        setWindingRule(rule);
        allocate(initTypes, initCord);
    }

    /**
     * Returns the GeneralPath shape.
     */
    private GeneralPath getShape() {
        // Every mutator clears this cache through invalidateCache. Writes made straight into the
        // arrays from getTypes or getCoords do not clear it.
        if (shapeCache == null) {
            PathIterator iter = getPathIterator(null);
            shapeCache = new GeneralPath(getWindingRule());
            shapeCache.append(iter, false);
        }
        return shapeCache;
    }

    /**
     * Gets the array of types
     *
     * @return The array of types.
     */
    public final byte[] getTypes() {
        // Returns the live buffer, which is usually longer than the path. Only the first
        // getTypeCount entries are meaningful, and each may carry flag bits 0x10 or 0x20 above the
        // 0x007 type.
        return this.types;
    }

    /**
     * Gets the array of coordinates.
     *
     * @return The array of coordinates.
     */
    public final float[] getCoords() {
        // This is also a live buffer. Only the first getCoordCount floats are valid, stored as x,
        // y pairs.
        return this.coords;
    }

    /**
     * Gets count of types.
     *
     * @return Count of types.
     */
    public final int getTypeCount() {
        return this.typeCount;
    }

    /**
     * Gets count of coordinates.
     *
     * @return Count of coordinates.
     */
    public final int getCoordCount() {
        return this.coordCount;
    }

    /**
     * Returns true if the path is empty or its last segment is a close segment or carries the 0x10 flag, otherwise
     * false.
     */
    public final boolean isClosed() {
        // An empty path counts as closed, so appendJoined does not connect onto it. The 0x004 test
        // matches SEG_CLOSE even when flag bits are set.
        return getTypeCount() == 0 || (getTypes()[getTypeCount() - 1] & 0x004) != 0
                || (getTypes()[getTypeCount() - 1] & 0x010) != 0;
    }

    /**
     * Gets count of all point definitions.
     *
     * @return Count of all point definitions.
     */
    public final int getPointCount() {
        // Counts stored pairs only. getPoints yields one extra point for each quadratic segment.
        return getCoordCount() / 2;
    }

    /**
     * Returns the cached PathPoints that contains point values and appropriate types of points, building it if
     * needed.
     *
     * @return Points enumeration.
     */
    public final PathPoints getPoints() {
        // The cached object itself is returned, so changes a caller makes to it persist until the
        // next mutation clears the cache.
        if (this.pointCache == null) {
            this.pointCache = buildPoints();
        }

        return this.pointCache;
    }

    /**
     * Invalidate cached objects.
     */
    private void invalidateCache() {
        this.pointCache = null;
        this.shapeCache = null;
    }

    /**
     * Build points list.
     *
     * @return Build points.
     */
    private PathPoints buildPoints() {
        final PathPoints points = new PathPoints();

        // Each quadratic stores two points but is emitted as three cubic points, hence one extra
        // slot. Example: moveTo plus quadTo hold 6 floats, 3 pairs, which gives 4 points.
        int pCount = getPointCount();
        for (int i = 0; i < getTypeCount(); i++) {
            if ((getTypes()[i] & 0x007) == PathIterator.SEG_QUADTO) {
                pCount++;
            }
        }

        points.setTypes(new byte[pCount]);
        points.setPoints(new PathPoint[pCount]);
        int tIndex = 0;
        int pIndex = 0;
        int cIndex = 0;
        for (int i = 0; i < getTypeCount(); i++) {
            final byte type = (byte) (getTypes()[i] & 0x007);
            // Only the 0x20 flag is carried; 0x10 is not passed on. The flag goes on the last
            // point of the segment only.
            final byte flag = (byte) ((getTypes()[i] & 0x020) != 0 ? 32 : 0);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    // A move is encoded from value 0, a line from 1 and each curve point from 3,
                    // combined with the flag.
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(flag);
                    points.getPoints()[pIndex++] =
                            new PathPoint(getCoords()[cIndex++], getCoords()[cIndex++]);
                    break;
                case PathIterator.SEG_LINETO:
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(1 | flag);
                    points.getPoints()[pIndex++] =
                            new PathPoint(getCoords()[cIndex++], getCoords()[cIndex++]);
                    break;
                case PathIterator.SEG_CUBICTO: {
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3);
                    points.getPoints()[pIndex++] =
                            new PathPoint(getCoords()[cIndex++], getCoords()[cIndex++]);
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3);
                    points.getPoints()[pIndex++] =
                            new PathPoint(getCoords()[cIndex++], getCoords()[cIndex++]);
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3 | flag);
                    points.getPoints()[pIndex++] =
                            new PathPoint(getCoords()[cIndex++], getCoords()[cIndex++]);
                    break;
                }
                // The previous end point sits in the two floats just before cIndex. A quadratic is
                // never the first segment, because quadTo requires an initial moveTo.
                case PathIterator.SEG_QUADTO: {
                    // Quadratic segment is emitted as a cubic one: two control points and the end point.
                    final float ex = getCoords()[cIndex - 2];
                    final float ey = getCoords()[cIndex - 1];

                    final float acx = ex + 2.0F / 3.0F * (getCoords()[cIndex++] - ex);
                    final float acy = ey + 2.0F / 3.0F * (getCoords()[cIndex++] - ey);

                    // The quadratic end point is also the end point of the emitted cubic.
                    final float cx = getCoords()[cIndex++];
                    final float cy = getCoords()[cIndex++];

                    final float ecx = acx + 1.0F / 3.0F * (cx - ex);
                    final float ecy = acy + 1.0F / 3.0F * (cy - ey);

                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3);
                    points.getPoints()[pIndex++] = new PathPoint(acx, acy);
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3);
                    points.getPoints()[pIndex++] = new PathPoint(ecx, ecy);
                    points.getTypes()[tIndex++] = PointTypeCodec.toPointType(3 | flag);
                    points.getPoints()[pIndex++] = new PathPoint(cx, cy);
                    break;
                }
                case PathIterator.SEG_CLOSE:
                    // A close emits no point. It sets bit 128 and its own flag on the previous
                    // point. tIndex is at least 1 here, since a close can never be the first
                    // segment.
                    points.getTypes()[tIndex - 1] =
                            PointTypeCodec.toPointType((points.getTypes()[tIndex - 1] & 0xff) | 128 | flag);
                    break;
                // Masked values 5 to 7 produce no point and consume no coordinates.
                default:
            }
        }

        return points;
    }

    /**
     * Appends the geometry of the specified Shape object to the path, possibly connecting the new geometry to the
     * existing path segments with a line segment. If the path is not closed then any initial moveTo in the geometry of
     * the appended Shape is turned into a lineTo segment. If the destination coordinates of such a connecting lineTo
     * segment match the ending coordinates of a currently open subpath then the segment is omitted as superfluous. The
     * winding rule of the specified Shape is ignored and the appended geometry is governed by the winding rule
     * specified for this path.
     *
     * @param s The Shape whose geometry is to be appended to this path.
     */
    public final void appendJoined(Shape s) {
        // Connects only when the path is open. An empty path, or one ending in a close or
        // 0x10-tagged segment, starts a new subpath.
        appendShape(s, !isClosed());
    }

    /**
     * Appends the geometry of the PathIterator object to the path, possibly connecting the new geometry to the existing
     * path segments with a line segment.
     *
     * @param pi      PathIterator whose geometry is to be appended to this path.
     * @param connect If true, and the path is not empty, any initial moveTo in the geometry of the appended Shape is
     *                turned into a lineTo segment.
     */
    public final void appendIterator(PathIterator pi, boolean connect) {
        // Cleared once up front; each segment call below clears it again.
        invalidateCache();

        // This local buffer shadows the field, which is reached as this.coords.
        float[] coords = new float[6];
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // Without connect, or with nothing to join onto, the move stays a move. moveTo
                    // also replaces a directly preceding moveTo.
                    if (!connect || typeCount < 1 || coordCount < 2) {
                        moveTo(coords[0], coords[1]);
                        break;
                    }
                    // An open path whose end already equals the new start gets no zero-length
                    // connecting line.
                    if (types[typeCount - 1] != PathIterator.SEG_CLOSE &&
                            this.coords[coordCount - 2] == coords[0] && this.coords[coordCount - 1] == coords[1])
                    {
                        // Collapse out initial moveto/lineto
                        break;
                    }
                    lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    lineTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    quadTo(coords[0], coords[1],
                            coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    curveTo(coords[0], coords[1],
                            coords[2], coords[3],
                            coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
                default:
            }
            pi.next();
            // Connecting applies to the first segment only; later moves are kept as moves.
            connect = false;
        }
    }

    /**
     * Appends the geometry of the specified Shape object to the path, possibly connecting the new geometry to the
     * existing path segments with a line segment. If the connect parameter is true and the path is not empty then any
     * initial moveTo in the geometry of the appended Shape is turned into a lineTo segment. If the destination
     * coordinates of such a connecting lineTo segment match the ending coordinates of a currently open subpath then the
     * segment is omitted as superfluous. The winding rule of the specified Shape is ignored and the appended geometry
     * is governed by the winding rule specified for this path.
     *
     * @param s  The Shape whose geometry is to be appended to this path.
     * @param connect If true, and the path is not empty, any initial moveTo in the geometry of the appended Shape is
     *                turned into a lineTo segment.
     */
    public final void appendShape(Shape s, boolean connect) {
        appendIterator(s.getPathIterator(null), connect);
    }

    /**
     * Creates a new object of the same class as this object.
     *
     * @return A clone of this particular instance.
     */
    @Override
    public Object clone() {
        // The default constructor allocates arrays that are replaced at once. Caches stay null and
        // are rebuilt on demand. The non-zero default rule is overwritten by the copied one.
        final CompactPath dPath = new CompactPath();
        dPath.types = (byte[]) ArrayCloner.cloneArray(this.types);
        dPath.coords = (float[]) ArrayCloner.cloneArray(this.coords);
        dPath.windingRule = this.windingRule;
        dPath.typeCount = this.typeCount;
        dPath.coordCount = this.coordCount;
        return (Object) dPath;
    }

    /**
     * Closes the current subpath by drawing a line back to the coordinates of the last moveTo. If the path is already
     * closed then this method has no effect.
     */
    public final void closePath() {
        invalidateCache();

        // A repeated close is ignored. On an empty path, ensureCapacity throws
        // IllegalPathStateException.
        if (typeCount == 0 || types[typeCount - 1] != PathIterator.SEG_CLOSE) {
            ensureCapacity(1, 0, true);
            types[typeCount++] = PathIterator.SEG_CLOSE;
        }
    }

    /**
     * Tests if the specified coordinates are inside the boundary of the Shape.
     *
     * @param x X coordinate of the specified point to be tested.
     * @param y Y coordinate of the specified point to be tested.
     * @return True if the specified coordinates are inside the Shape boundary; false otherwise.
     */
    @Override
    public boolean contains(double x, double y) {
        return getShape().contains(x, y);
    }

    /**
     * Tests if the interior of the Shape entirely contains the specified rectangular area. All coordinates that lie
     * inside the rectangular area must lie within the Shape for the entire rectangle to be contained in the Shape. The
     * Shape must define a contains method for this method to evaluate meaningfully.
     *
     * @param x X coordinate of the specified rectangular area.
     * @param y Y coordinate of the specified rectangular area.
     * @param w Width of the specified rectangular area.
     * @param h Height of the specified rectangular area.
     * @return True if the Shape entirely contains the specified rectangular area; false otherwise.
     */
    @Override
    public boolean contains(double x, double y, double w, double h) {
        return getShape().contains(x, y, w, h);
    }

    /**
     * Tests if a specified Point2D is inside the boundary of the Shape.
     *
     * @param p The specified Point2D to be tested.
     * @return True if the specified Point2D is inside the boundary of the Shape; false otherwise.
     */
    @Override
    public boolean contains(Point2D p) {
        return this.contains(p.getX(), p.getY());
    }

    /**
     * Tests if the interior of the Shape entirely contains the specified Rectangle2D.
     *
     * @param r The specified Rectangle2D to be tested.
     * @return True if the Shape entirely contains the specified Rectangle2D; false otherwise.
     */
    @Override
    public boolean contains(Rectangle2D r) {
        return this.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Adds a point to the path by drawing a Bezier curve from the current point to the specified point x3, y3, using
     * the specified points x1, y1 and x2, y2 as Bezier control points.
     *
     * @param x1 X coordinate of the first Bezier control point.
     * @param y1 Y coordinate of the first Bezier control point.
     * @param x2 X coordinate of the second Bezier control point.
     * @param y2 Y coordinate of the second Bezier control point.
     * @param x3 X coordinate of the final end point.
     * @param y3 Y coordinate of the final end point.
     */
    public final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        invalidateCache();

        // Throws IllegalPathStateException on an empty path. Capacity is checked before any count
        // changes, so a failure leaves the path untouched.
        ensureCapacity(1, 6, true);
        types[typeCount++] = PathIterator.SEG_CUBICTO;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
        coords[coordCount++] = x3;
        coords[coordCount++] = y3;
    }

    /**
     * Returns the integer bounds of this path.
     *
     * @return The bounds of this CompactPath. An empty path will have values equal to zero.
     */
    @Override
    public Rectangle getBounds() {
        return getBounds2D().getBounds();
    }

    /**
     * Returns the high-precision bounding box of the coordinates defined by all path elements. The result will be a
     * bounding box that closely encloses the definition of the path, but there is no guarantee that the result will be
     * the minimal enclosing bounding box of those coordinates.
     *
     * @return the Rectangle2D of the coordinates that bound the shape.
     */
    @Override
    public Rectangle2D getBounds2D() {
        float rx1, ry1, rx2, ry2;
        rx1 = ry1 = rx2 = ry2 = 0.0f;

        int i = coordCount;
        if (i > 0) {
            // Scans pairs backwards from the end, seeding the box with the last point. An empty
            // path yields a zero rectangle at the origin.
            ry1 = ry2 = coords[--i];
            rx1 = rx2 = coords[--i];

            // Control points are included, so a curve can give a larger box than its outline.
            // Example: pairs (1, 5) and (3, 2) give x 1, y 2, width 2, height 3.
            while (i > 0) {
                final float y = coords[--i];
                final float x = coords[--i];
                if (x < rx1) {
                    rx1 = x;
                } else if (x > rx2) {
                    rx2 = x;
                }
                if (y < ry1) {
                    ry1 = y;
                } else if (y > ry2) {
                    ry2 = y;
                }
            }
        }

        return new Rectangle2D.Float(rx1, ry1, rx2 - rx1, ry2 - ry1);
    }

    /**
     * Returns a PathIterator object that iterates along the boundary of the Shape and provides access to the geomtry of
     * the outline of the Shape. If an optional AffineTransform is specified, the coordinates returned in the iteration
     * are transformed accordingly.
     *
     * @param at An optional transform to apply to the Shape geometry during the iteration.
     * @return A new PathIterator object.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        // The iterator reads this path's arrays directly. A null transform yields the raw
        // coordinates.
        return new PathDataIterator(this, at);
    }

    /**
     * Returns a PathIterator object that iterates along the boundary of this Shape and provides access to a flattened
     * view of the outline of the Shape geometry. Only SEG_MOVETO, SEG_LINETO, and SEG_CLOSE point types are returned by
     * the iterator. If an optional AffineTransform is specified, the coordinates returned in the iteration are
     * transformed accordingly. The amount of subdivision of the curved segments is controlled by the flatness
     * parameter, which specifies the maximum distance that any point on the unflattened transformed curve can deviate
     * from the returned flattened path segments.
     *
     * @param at       An optional AffineTransform to apply to the Shape geometry during the iteration.
     * @param flatness The maximum distance that the line segments used to approximate the curved segments are allowed
     *                 to deviate from any point on the original curve.
     * @return A new PathIterator that returns a flattened view of this Shape object's outline.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // FlatteningPathIterator rejects a negative flatness with IllegalArgumentException.
        return new FlatteningPathIterator(getPathIterator(at), flatness);
    }

    /**
     * Returns the fill style winding rule.
     *
     * @see PathIterator#WIND_EVEN_ODD
     * @see PathIterator#WIND_NON_ZERO
     */
    public final int getWindingRule() {
        return windingRule;
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a specified rectangular area. The rectangular area
     * is considered to intersect the Shape if any point is contained in both the interior of the Shape and the
     * specified rectangular area.
     *
     * @param x X coordinate of the specified rectangular area.
     * @param y Y coordinate of the specified rectangular area.
     * @param w Width of the specified rectangular area.
     * @param h Height of the specified rectangular area.
     * @return True if the interior of the Shape and the interior of the rectangular area intersect; false otherwise.
     */
    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return getShape().intersects(x, y, w, h);
    }

    /**
     * Tests if the interior of the Shape intersects the interior of a specified Rectangle2D.
     *
     * @param r The specified Rectangle2D to be tested.
     * @return True if the CompactPath and the specified Rectangle2D intersect; false otherwise.
     */
    @Override
    public boolean intersects(Rectangle2D r) {
        return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Adds a point to the path by drawing a straight line from the current point to the specified point x, y.
     *
     * @param x - The x coordinate of the specified point to be used in defining the current path.
     * @param y - The y coordinate of the specified point to be used in defining the current path.
     */
    public final void lineTo(float x, float y) {
        invalidateCache();

        ensureCapacity(1, 2, true);
        types[typeCount++] = PathIterator.SEG_LINETO;
        coords[coordCount++] = x;
        coords[coordCount++] = y;
    }

    /**
     * Adds a point to the path by moving to the specified coordinates specified in float precision. A directly
     * preceding moveTo is replaced.
     *
     * @param x - The specified X coordinate.
     * @param y - The specified Y coordinate.
     */
    public final void moveTo(float x, float y) {
        invalidateCache();

        // Consecutive moves collapse into one, keeping only the last position.
        if (typeCount > 0 && types[typeCount - 1] == PathIterator.SEG_MOVETO) {
            coords[coordCount - 2] = x;
            coords[coordCount - 1] = y;
        } else {
            // A move is the only segment allowed on an empty path, so the initial-moveTo check is
            // off here.
            ensureCapacity(1, 2, false);
            types[typeCount++] = PathIterator.SEG_MOVETO;
            coords[coordCount++] = x;
            coords[coordCount++] = y;
        }
    }

    /**
     * Adds a curved segment, defined by two new points, to the path by drawing a Quadratic curve that intersects both
     * the current coordinates and the specified coordinates x2, y2, using the specified point x1, y1 as a quadratic
     * parametric control point.
     *
     * @param x1 The X coordinate of the quadratic control point.
     * @param y1 The Y coordinate of the quadratic control point.
     * @param x2 The X coordinate of the final end point.
     * @param y2 The Y coordinate of the final end point.
     */
    public final void quadTo(float x1, float y1, float x2, float y2) {
        invalidateCache();

        ensureCapacity(1, 4, true);
        types[typeCount++] = PathIterator.SEG_QUADTO;
        coords[coordCount++] = x1;
        coords[coordCount++] = y1;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
    }

    /**
     * Sets the winding rule for this path to the specified value.
     *
     * @param windingRule The winding rule to be set.
     */
    public final void setWindingRule(int windingRule) {
        // Any other value throws before the field changes.
        if (windingRule != PathIterator.WIND_EVEN_ODD &&
                windingRule != PathIterator.WIND_NON_ZERO) {
            throw new IllegalArgumentException("winding rule must be WIND_EVEN_ODD or WIND_NON_ZERO");
        }
        this.windingRule = windingRule;
    }

    /**
     * Transforms all coordinate values using the given transform.
     *
     * @param at - The transform to apply to the coordinates that define the path.
     */
    public final void transform(AffineTransform at) {
        transformRange(at, 0, getCoordCount());
    }

    /**
     * Transforms a range of coordinate values using the given transform.
     *
     * @param at  The transform to apply.
     * @param min First index of coordinates for transforming.
     * @param max Number of coordinates for transforming.
     */
    public final void transformRange(AffineTransform at, int min, int max) {
        invalidateCache();
        // max is a float count, halved to a point count. min should be even so that x, y pairs
        // stay aligned. Example: min 2 and max 4 transform the two points held in floats 2 to 5.
        at.transform(coords, min, coords, min, max / 2);
    }

    /**
     * Grows types and coords arrays if necessary.
     *
     * @param m         The number of types required.
     * @param n         The number of coordinates required.
     * @param needCheck true to require an initial moveTo to exist; otherwise, false.
     */
    private void ensureCapacity(int m, int n, boolean needCheck) {
        // Checked before any growth, so a rejected call changes nothing.
        if (needCheck && typeCount == 0) {
            throw new IllegalPathStateException("missing initial moveto " + "in path definition");
        }
        int size = coords.length;
        if (coordCount + n > size) {
            // Grows by the current size, capped at 1000 floats and never less than n. Example: a
            // full buffer of 40 floats needing 6 more grows to 80; a full buffer of 3000 grows to
            // 4000.
            int incr = size;
            if (incr > 1000) {
                incr = 1000;
            }
            if (incr < n) {
                incr = n;
            }
            float[] data = new float[size + incr];
            System.arraycopy(coords, 0, data, 0, coordCount);
            coords = data;
        }
        size = types.length;
        if (typeCount + m > size) {
            // Types grow the same way, capped at 500 and never less than m.
            int incr = size;
            if (incr > 500) {
                incr = 500;
            }
            if (incr < m) {
                incr = m;
            }
            byte[] data = new byte[size + incr];
            System.arraycopy(types, 0, data, 0, typeCount);
            types = data;
        }
    }

    /**
     * Sets flag 0x20 on the last segment; the flag is carried into the point types built by getPoints().
     */
    public final void markLastSegmentFlag() {
        invalidateCache();

        if (getTypeCount() > 0) {
            // Bit 0x20 lies above the 0x007 mask, so the segment type seen by iterators is
            // unchanged. Does nothing on an empty path.
            getTypes()[getTypeCount() - 1] |= 32;
        }
    }

    /**
     * Sets flag 0x10 on the last segment; a path ending with it counts as closed.
     */
    public final void markLastSegmentTagged() {
        invalidateCache();

        if (getTypeCount() > 0) {
            // Bit 0x10 makes isClosed true, so appendJoined then starts a new subpath instead of
            // connecting. Does nothing on an empty path.
            getTypes()[getTypeCount() - 1] |= 16;
        }
    }

    /**
     * Allocates types and coords arrays with specified types and coords number.
     *
     * @param m The number of types to allocate.
     * @param n The number of coordinate pairs to allocate.
     */
    private void allocate(int m, int n) {
        invalidateCache();

        types = new byte[m];
        coords = new float[n * 2];
        // Reset sizes to empty
        typeCount = 0;
        coordCount = 0;
    }

    /**
     * Resets the types and coordinates arrays.
     */
    public final void reset() {
        // The winding rule is kept; only the geometry and caches are dropped.
        this.allocate(20, 20);
    }
}
