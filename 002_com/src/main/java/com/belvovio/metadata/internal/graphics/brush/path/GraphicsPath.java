/*
 * Stores a path as parallel arrays of segment-type bytes and float coordinates, and implements
 * Shape so it can be drawn and hit-tested. moveTo, lineTo, quadTo, cubicTo, closeFigure and
 * appendPath grow the arrays through ensureCapacity. They also clear two lazily built caches: a
 * GeneralPath used for containment and intersection tests, and a PathPoints list with one type
 * flag per output point. A type byte keeps the PathIterator segment code in its low three bits and
 * marker flags above them. PathDataIterator strips those flags when the path is replayed.
 */
package com.belvovio.metadata.internal.graphics.brush.path;

import com.belvovio.metadata.internal.graphics.engine.common.support.util.ArrayCloner;
import com.belvovio.metadata.internal.graphics.engine.common.support.util.PathFlagCodec;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.PointF;
import com.belvovio.metadata.internal.graphics.engine.common.system.drawing.primitives.brush.PathPoints;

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
 * The <code>GraphicsPath</code> is a  class that represents a geometric path
 * constructed from lines and curves.
 */
public class GraphicsPath implements Shape, Cloneable
{
    /**
     * Only the first typeCount entries are valid. The low three bits hold a PathIterator segment
     * code, and bits 0x10 and 0x20 carry the close-marker and marker flags.
     */
    private byte[] types = null;

    /**
     * Stores x,y pairs in segment order: a move or line uses 2 values, a quad 4, a cubic 6 and a
     * close none.
     */
    private float[] coords = null;

    private int typeCount = 0;

    /**
     * The number of valid coordinates in the {@link #coords} array.
     */
    private int coordCount = 0;

    /**
     * The winding rule for this path.
     */
    private int windingRule = 0;

    /**
     * Every mutator in this class clears both through invalidateCache, and the next reader
     * rebuilds them.
     */
    private PathPoints cachedPathData = null;
    private GeneralPath cachedPath = null;

    /**
     * Constructs a new single-precision <code>GraphicsPath</code> object
     * with the default (<code>WIND_NON_ZERO</code>) winding rule.
     */
    public GraphicsPath()
    {
        this(PathIterator.WIND_NON_ZERO, 20, 20);
    }

    public GraphicsPath(Shape shape)
    {
        this(PathIterator.WIND_NON_ZERO, 20, 20);
        PathIterator p = shape.getPathIterator(null);
        // The shape's own winding rule replaces the default before its segments are appended
        // without connecting.
        this.setWindingRule(p.getWindingRule());
        this.appendPath(p, false);
    }

    private GraphicsPath(int rule, int initialTypes, int initialCoords)
    {
        this.setWindingRule(rule);
        this.allocate(initialTypes, initialCoords);
    }

    private final GeneralPath toGeneralPath() {

        // Rebuilt by replaying this path through its own iterator, so the GeneralPath sees plain
        // segment codes without marker flags.
        if (cachedPath == null)
        {
            PathIterator p = this.getPathIterator(null);
            cachedPath = new GeneralPath(this.windingRule);
            cachedPath.append(p, false);
        }

        return cachedPath;
    }

    /**
     * Returns the internal array, which may be longer than typeCount. Writing into it bypasses
     * invalidateCache, so the cached shapes keep the old data.
     */
    public final byte[] getTypes()
    {
        return types;
    }

    public final float[] getCoords()
    {
        return coords;
    }

    public final int getTypeCount()
    {
        return typeCount;
    }

    public final int getCoordCount()
    {
        return coordCount;
    }

    /**
     * An empty path counts as closed. Otherwise the last type must be a close segment or carry the
     * close marker that setCloseFlag sets.
     */
    public final boolean isClosed()
    {
        return getTypeCount() == 0 || (getTypes()[getTypeCount() - 1] & PathIterator.SEG_CLOSE) != 0 || (getTypes()[getTypeCount() - 1] & GraphicsPath.SEG_CLOSEMARKER) != 0;
    }

    public final int getPointCount()
    {
        // Counts stored points, control points included, so a move followed by one cubic gives 4.
        return getCoordCount() / 2;
    }

    public final PathPoints getPathPoints()
    {
        if (this.cachedPathData == null)
        {
            this.cachedPathData = this.buildPathPoints();
        }
        return this.cachedPathData;
    }

    private final void invalidateCache()
    {
        this.cachedPathData = null;
        this.cachedPath = null;
    }

    /**
     * Emits one type byte and one point per output point. A quad widens from two stored points to
     * three cubic points, so the size is coordCount/2 plus one per quad. For example, a move plus
     * a quad stores 3 points and yields 4.
     */
    private final PathPoints buildPathPoints()
    {
        PathPoints pathPoints = new PathPoints();
        int pathPointCount = this.getPointCount();
        for (int i = 0; i < typeCount; i++)
        {
            if ((this.types[i] & GraphicsPath.SEG_MASK) == PathIterator.SEG_QUADTO)
            {
                pathPointCount++;
            }
        }

        pathPoints.setTypes(new byte[pathPointCount]);
        pathPoints.setPoints(new PointF[pathPointCount]);
        int j = 0;
        int k = 0;
        int coordIndex = 0;
        for (int i = 0; i < typeCount; i++)
        {
            byte segType = (byte) (this.types[i] & GraphicsPath.SEG_MASK);
            // The marker flag is placed only on the last point written for its segment.
            byte markerFlag = (byte) (((this.types[i] & GraphicsPath.SEG_MARKERFLAG) != 0) ? GraphicsPath.SEG_MARKERFLAG : 0);
            switch (segType)
            {
                case PathIterator.SEG_MOVETO:
                {
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(markerFlag);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(this.coords[coordIndex++], this.coords[coordIndex++]);
                    k++;
                    break;
                }
                case PathIterator.SEG_LINETO:
                {
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGLINE | markerFlag);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(this.coords[coordIndex++], this.coords[coordIndex++]);
                    k++;
                    break;
                }
                case PathIterator.SEG_QUADTO:
                {
                    // A quadratic segment is stored as three cubic points
                    float x1 = this.coords[coordIndex - 2];
                    float y1 = this.coords[coordIndex - 1];
                    // The quad's start point is the previous segment's end, read two floats behind
                    // coordIndex. quadTo refuses an empty path, so such a point exists. The first
                    // control point is p0 + 2/3(q - p0).
                    float x2 = x1 + 2.0F / 3.0F * (this.coords[coordIndex++] - x1);
                    float y2 = y1 + 2.0F / 3.0F * (this.coords[coordIndex++] - y1);
                    float x3 = this.coords[coordIndex++];
                    float y3 = this.coords[coordIndex++];

                    // The second control point is c1 + (p2 - p0)/3, which equals p2 + 2/3(q - p2).
                    // For example, p0 (0,0), q (3,3) and p2 (6,0) give c1 (2,2) and c2 (4,2).
                    float x4 = x2 + 1.0F / 3.0F * (x3 - x1);
                    float y4 = y2 + 1.0F / 3.0F * (y3 - y1);

                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(x2, y2);
                    k++;
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(x4, y4);
                    k++;
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO | markerFlag);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(x3, y3);
                    k++;
                    break;
                }
                case PathIterator.SEG_CUBICTO:
                {
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(this.coords[coordIndex++], this.coords[coordIndex++]);
                    k++;
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(this.coords[coordIndex++], this.coords[coordIndex++]);
                    k++;
                    pathPoints.getTypes()[j] = PathFlagCodec.toByte(GraphicsPath.SEG_PATHFLAGCUBICTO | markerFlag);
                    j++;
                    pathPoints.getPoints()[k] = new PointF(this.coords[coordIndex++], this.coords[coordIndex++]);
                    k++;
                    break;
                }
                case PathIterator.SEG_CLOSE:
                {
                    // A close adds no point; it ORs the close flag and any marker onto the type
                    // already written for the previous point, so at least one point must come
                    // before it.
                    pathPoints.getTypes()[j - 1] = PathFlagCodec.toByte(pathPoints.getTypes()[j - 1] & 0xff | GraphicsPath.SEG_PATHFLAGCLOSE | markerFlag);
                    break;
                }
            }
        }
        return pathPoints;
    }

    public final void connectShape(Shape shape)
    {
        // The new shape joins the current figure only while that figure is open; after a close it
        // starts a figure of its own.
        this.appendShape(shape, !this.isClosed());
    }

    public final void appendPath(PathIterator p, boolean connect)
    {
        this.invalidateCache();
        float[] coords = new float[6];
        // Only the iterator's first segment can be joined, because needMoveTo is cleared after one
        // segment.
        boolean needMoveTo = connect;
        while (!p.isDone())
        {
            switch (p.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                {
                    // Without connecting, or on an empty path, the move stays a move. When
                    // connecting, it becomes a line unless the path's last point already equals it
                    // and the last type is not a close, in which case it is dropped. For example,
                    // a path ending at (5,5) plus a shape starting with a move to (5,5) adds
                    // nothing, while a start at (6,5) adds lineTo(6,5).
                    if (!needMoveTo || typeCount < 1 || coordCount < 2)
                    {
                        this.moveTo(coords[0], coords[1]);
                    }
                    else if (this.types[typeCount - 1] == PathIterator.SEG_CLOSE ||
                            this.coords[coordCount - 2] != coords[0] ||
                            this.coords[coordCount - 1] != coords[1])
                    {
                        this.lineTo(coords[0], coords[1]);
                    }
                    break;
                }
                case PathIterator.SEG_LINETO:
                {
                    this.lineTo(coords[0], coords[1]);
                    break;
                }
                case PathIterator.SEG_QUADTO:
                {
                    this.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                }
                case PathIterator.SEG_CUBICTO:
                {
                    this.cubicTo(coords[0], coords[1],
                            coords[2], coords[3],
                            coords[4], coords[5]);
                    break;
                }
                case PathIterator.SEG_CLOSE:
                {
                    this.closeFigure();
                    break;
                }
            }
            p.next();
            needMoveTo = false;
        }
    }

    public final void appendShape(Shape s, boolean connect)
    {
        this.appendPath(s.getPathIterator(null), connect);
    }

    @Override
    public Object clone()
    {
        // Starts from a default path and replaces its arrays with copies; the caches stay null, so
        // the clone rebuilds its own.
        GraphicsPath copy = new GraphicsPath();
        copy.types = (byte[]) ArrayCloner.cloneArray(types);
        copy.coords = (float[]) ArrayCloner.cloneArray(coords);
        copy.windingRule = windingRule;
        copy.typeCount = typeCount;
        copy.coordCount = coordCount;
        return copy;
    }

    public final void closeFigure()
    {
        this.invalidateCache();
        // A close directly after another close is skipped, so repeated calls add one close
        // segment. ensureCapacity requires an earlier segment, so closing an empty path throws
        // IllegalPathStateException.
        if (typeCount == 0 || types[typeCount - 1] != PathIterator.SEG_CLOSE)
        {
            ensureCapacity(1, 0, true);
            types[typeCount++] = PathIterator.SEG_CLOSE;
        }
    }

    // ********** Shape Implementation Methods **********

    @Override
    public boolean contains(double x, double y)
    {
        // Hit tests go through the cached GeneralPath, which carries this path's winding rule.
        return toGeneralPath().contains(x, y);
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return toGeneralPath().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Point2D p)
    {
        return this.contains(p.getX(), p.getY());
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return this.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public final void cubicTo(float cx1, float cy1,
                              float cx2, float cy2,
                              float x3, float y3)
    {
        this.invalidateCache();
        // The true flag makes a cubic on an empty path throw, because a curve needs a current
        // point.
        this.ensureCapacity(1, 6, true);
        types[typeCount++] = PathIterator.SEG_CUBICTO;
        coords[coordCount++] = cx1;
        coords[coordCount++] = cy1;
        coords[coordCount++] = cx2;
        coords[coordCount++] = cy2;
        coords[coordCount++] = x3;
        coords[coordCount++] = y3;
    }

    @Override
    public Rectangle getBounds()
    {
        return this.getBounds2D().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        // Scans every stored pair, control points included, so a curve can yield a box larger than
        // its drawn outline. An empty path gives a zero-size box at the origin.
        float x1, y1, x2, y2;
        int i = coordCount;
        if (i > 0)
        {
            // Walks backwards from the last pair, seeding both minimum and maximum with that pair.
            y1 = y2 = coords[--i];
            x1 = x2 = coords[--i];
            while (i > 0)
            {
                float y = coords[--i];
                float x = coords[--i];
                if (x < x1)
                {
                    x1 = x;
                }
                if (y < y1)
                {
                    y1 = y;
                }
                if (x > x2)
                {
                    x2 = x;
                }
                if (y > y2)
                {
                    y2 = y;
                }
            }
        }
        else
        {
            x1 = y1 = x2 = y2 = 0.0f;
        }
        return new Rectangle2D.Float(x1, y1, x2 - x1, y2 - y1);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return new PathDataIterator(this, at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        // Curves are replaced by line segments that stay within the given flatness of the
        // original.
        return new FlatteningPathIterator(getPathIterator(at), flatness);
    }

    public final int getWindingRule()
    {
        return this.windingRule;
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return toGeneralPath().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public final void lineTo(float x, float y)
    {
        this.invalidateCache();
        this.ensureCapacity(1, 2, true);
        types[typeCount++] = PathIterator.SEG_LINETO;
        coords[coordCount++] = x;
        coords[coordCount++] = y;
    }

    public final void moveTo(float x, float y)
    {
        this.invalidateCache();
        // A move directly after another move replaces that move's point instead of adding a
        // segment, so moveTo(1,1) then moveTo(2,2) leaves a single move at (2,2).
        if (typeCount > 0 && types[typeCount - 1] == PathIterator.SEG_MOVETO)
        {
            coords[coordCount - 2] = x;
            coords[coordCount - 1] = y;
        }
        else
        {
            // False here because a move is the one segment allowed to start a path.
            this.ensureCapacity(1, 2, false);
            types[typeCount++] = PathIterator.SEG_MOVETO;
            coords[coordCount++] = x;
            coords[coordCount++] = y;
        }
    }

    public final void quadTo(float cx, float cy,
                             float x2, float y2)
    {
        this.invalidateCache();
        this.ensureCapacity(1, 4, true);
        types[typeCount++] = PathIterator.SEG_QUADTO;
        coords[coordCount++] = cx;
        coords[coordCount++] = cy;
        coords[coordCount++] = x2;
        coords[coordCount++] = y2;
    }

    public final void reset()
    {
        this.invalidateCache();
        // The arrays keep their capacity; only the counts return to zero.
        typeCount = 0;
        coordCount = 0;
    }

    public final void setWindingRule(int rule)
    {
        // Any other value throws, and the current rule is left unchanged.
        if (rule != PathIterator.WIND_EVEN_ODD && rule != PathIterator.WIND_NON_ZERO)
        {
            throw new IllegalArgumentException("winding rule must be " +
                    "WIND_EVEN_ODD or " +
                    "WIND_NON_ZERO");
        }
        this.windingRule = rule;
        this.invalidateCache();
    }

    public final void transform(AffineTransform at)
    {
        // Passes the coordinate count, which transformRange halves into a number of pairs, so
        // every stored pair is mapped.
        this.transformRange(at, 0, getCoordCount());
    }


    public final void transformRange(AffineTransform at, int startPoint, int pointCount)
    {
        this.invalidateCache();
        // startPoint is used as a float offset into coords, and pointCount / 2 pairs are mapped in
        // place. For example, (at, 4, 6) maps the three pairs starting at coords[4].
        at.transform(coords, startPoint, coords, startPoint, pointCount / 2);
    }

    /*
     * Ensure that the type and point arrays can hold another numTypes
     * and numCoords beyond those already in the array.
     */
    private final void ensureCapacity(int numTypes, int numCoords, boolean requireMoveTo)
    {
        // Every segment except a move needs a segment before it.
        if (requireMoveTo && typeCount == 0)
        {
            throw new IllegalPathStateException("missing initial moveto "
                    + "in path definition");
        }

        int cursize = coords.length;
        if (coordCount + numCoords > cursize)
        {
            // Grows by the current length, capped at 1000 floats, but by at least the amount
            // requested. For example, a 40-float array becomes 80 and a 3000-float array becomes
            // 4000. Only the valid prefix is copied.
            int newsize = cursize;
            if (newsize > 1000)
            {
                newsize = 1000;
            }
            if (newsize < numCoords)
            {
                newsize = numCoords;
            }
            float[] arr = new float[cursize + newsize];
            System.arraycopy(coords, 0, arr, 0, coordCount);
            coords = arr;
        }
        cursize = types.length;
        if (typeCount + numTypes > cursize)
        {
            // Uses the same growth rule as the coordinates, with the step capped at 500 type
            // entries.
            int newsize = cursize;
            if (newsize > 500)
            {
                newsize = 500;
            }
            if (newsize < numTypes)
            {
                newsize = numTypes;
            }
            byte[] arr = new byte[cursize + newsize];
            System.arraycopy(types, 0, arr, 0, typeCount);
            types = arr;
        }
    }

    public final void setMarkerFlag()
    {
        this.invalidateCache();
        if (this.getTypeCount() > 0)
        {
            // Flags the last segment and does nothing on an empty path; buildPathPoints then
            // carries the marker onto that segment's final point.
            this.getTypes()[this.getTypeCount() - 1] |= GraphicsPath.SEG_MARKERFLAG;
        }
    }


    public final void setCloseFlag()
    {
        this.invalidateCache();
        if (this.getTypeCount() > 0)
        {
            // Makes isClosed report true without adding a close segment. buildPathPoints and
            // PathDataIterator mask this bit away.
            this.getTypes()[this.getTypeCount() - 1] |= GraphicsPath.SEG_CLOSEMARKER;
        }
    }

    /**
     * Keeps bits 0 to 2, enough for segment codes 0 to 4, and drops the flag bits.
     */
    static final int SEG_MASK = 0x07;

    private static final int SEG_MARKERFLAG = 0x20;

    private static final int SEG_CLOSEMARKER = 0x10;

    private static final byte SEG_PATHFLAGLINE = 0x01;

    private static final byte SEG_PATHFLAGCURVE = 0x03;

    private static final int SEG_PATHFLAGCLOSE = 0x80;
    private static final byte SEG_PATHFLAGCUBICTO = SEG_PATHFLAGCURVE;


    private final void allocate(int initialTypes, int initialCoords)
    {
        this.invalidateCache();
        this.types = new byte[initialTypes];
        // initialCoords counts points, so the float array is twice as long: 20 points give 40
        // floats.
        this.coords = new float[initialCoords * 2];
        this.typeCount = 0;
        this.coordCount = 0;
    }

    /**
     * Reallocates the path storage with the default capacity.
     */
    public final void initDefault()
    {
        // Replaces both arrays with new ones, discarding the current contents and counts.
        this.allocate(20, 20);
    }

    public final PointF getLastPoint()
    {
        if (this.getCoordCount() == 0)
        {
            // Throws on an empty path. Otherwise it returns the last stored pair, which for a
            // curve is its end point.
            throw new IllegalArgumentException("Invalid parameter used.");
        }

        return new PointF(this.coords[this.getCoordCount() - 2], this.coords[this.getCoordCount() - 1]);
    }


}
