/*
 * Keeps an ordered list of polygon vertices, each a PackedPoint around a long whose low 32 bits
 * hold the x float bits and whose y is read through PointPacker.getY. Every constructor funnels
 * into the long[] one, which wraps each value in a new PackedPoint. Later calls reorder the list
 * (setClockwise, rotate), change points in place (transform, set, insert, removeAt), or query
 * extremes and containment. The winding and containment tests run on a fresh array from
 * toPackedArray, so they see the current coordinates. Each point also carries an integer flag that
 * normalize clears and allFlagged checks.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.document.styles.internal.LongList;
import com.belvovio.metadata.internal.core.document.styles.internal.PointPacker;
import com.belvovio.metadata.internal.core.document.styles.internal.RectF;
import com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Collections;

final class BoundsWrapper
{
    /**
     * Vertices in polygon order; transform changes these PackedPoint objects in place, and lists
     * returned by rotate share the same objects.
     */
    private ArrayList<PackedPoint> points;

    BoundsWrapper()
    {
        // Empty polygon: size() is 0, and wrapIndex would then throw ArithmeticException.
        this(new long[0]);
    }

    BoundsWrapper(float left, float top)
    {
        // Passes 0, 0, left, top to RectF, so the rectangle is anchored at the origin.
        this(new RectF(0.0f, 0.0f, left, top));
    }

    BoundsWrapper(RectF rect)
    {
        // Corners are listed left-top, right-top, right-bottom, left-bottom in that fixed order;
        // use the clockwise constructor to force a winding.
        this(new long[] {
            PointPacker.pack(rect.left(), rect.top()),
            PointPacker.pack(rect.right(), rect.top()),
            PointPacker.pack(rect.right(), rect.bottom()),
            PointPacker.pack(rect.left(), rect.bottom())
        });
    }

    BoundsWrapper(long[] points)
    {
        // A null array is rejected at once; an empty array gives an empty polygon.
        if (points == null)
        {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: points");
        }
        this.points = new ArrayList<PackedPoint>(points.length);
        for (int i = 0; i < points.length; i++)
        {
            add(new PackedPoint(points[i]));
        }
    }

    BoundsWrapper(long[] points, boolean clockwise)
    {
        this(points);
        // Runs after every point is added, since the winding test needs the whole vertex list.
        setClockwise(clockwise);
    }

    final void setClockwise(boolean value)
    {
        // Reverses only when the winding, as TypeCaster.isClockwise judges it, differs from the
        // one asked for, so a repeated call with the same value changes nothing.
        if (TypeCaster.isClockwise(toPackedArray()) == value)
        {
            return;
        }
        Collections.reverse(points);
    }

    final void addPoints(LongList points)
    {
        for (int i = 0; i < points.size(); i++)
        {
            addPacked(points.get(i));
        }
    }

    final void insertAll(int index, ArrayList<PackedPoint> collection)
    {
        points.addAll(index, collection);
    }

    final void addPacked(long packed)
    {
        add(new PackedPoint(packed));
    }

    final void add(PackedPoint point)
    {
        CollectionUtil.addAndGetIndex(points, point);
    }

    final void insert(int index, PackedPoint point)
    {
        // The upper bound is size()-1, so insert cannot append at the end; add does that.
        if (index < 0 || index >= points.size())
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        points.add(index, point);
    }

    final void removeAt(int index)
    {
        if (index < 0 || index >= points.size())
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        points.remove(index);
    }

    final int indexOf(PackedPoint value)
    {
        return points.indexOf(value);
    }

    final ArrayList<PackedPoint> rotate(int startIndex)
    {
        // Same PackedPoint objects, starting at startIndex and wrapping: with 4 points and
        // startIndex 2 the order is 2, 3, 0, 1. A negative startIndex makes get throw.
        ArrayList<PackedPoint> list = new ArrayList<PackedPoint>(points.size());
        for (int i = 0; i < points.size(); i++)
        {
            CollectionUtil.addAndGetIndex(list, get((startIndex + i)%points.size()));
        }
        return list;
    }

    final int wrapIndex(int index)
    {
        // An empty polygon throws ArithmeticException, and a negative index gives a negative
        // result.
        return index%points.size();
    }

    final long[] toPackedArray()
    {
        long[] array = new long[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            long packed = points.get(i).packed();
            // x comes from the low 32 bits as float bits and y from PointPacker.getY, then both
            // are packed again into a new array.
            array[i] = PointPacker.pack(Float.intBitsToFloat((int)packed), PointPacker.getY(packed));
        }
        return array;
    }

    final long[] toScaledArray()
    {
        long[] array = new long[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            array[i] = TypeCaster.scale(points.get(i).packed());
        }
        return array;
    }

    final void transform(AffineMatrix matrix)
    {
        // A null or identity matrix leaves every point as it is and skips the pass over the
        // vertices.
        if (matrix == null || matrix.isIdentity())
        {
            return;
        }
        for (PackedPoint point : points)
        {
            point.setPacked(matrix.transformPoint(point.packed()));
        }
    }

    final boolean contains(long point)
    {
        // Repacks the vertices on every call, so the cost grows linearly with the vertex count.
        return pointInPolygon(toPackedArray(), point);
    }

    final void normalize()
    {
        for (PackedPoint point : points)
        {
            // After this, allFlagged returns false for any non-empty polygon until every point is
            // flagged 1 again.
            point.setFlag(0);
        }
    }

    final boolean allFlagged(int flag)
    {
        // Compares against flag 1; the argument is not consulted.
        for (PackedPoint point : points)
        {
            if (point.flag() != 1)
            {
                return false;
            }
        }
        // An empty polygon counts as all flagged.
        return true;
    }

    private static boolean pointInPolygon(long[] polygon, long point)
    {
        boolean result = false;

        // Fewer than three vertices enclose no area, so the point is never inside.
        if (polygon.length < 3)
        {
            return result;
        }

        // Starts from the last vertex so that the first edge joins it to vertex 0 and closes the
        // ring.
        long oldPt = PointPacker.pack(Float.intBitsToFloat((int)polygon[polygon.length - 1]), PointPacker.getY(polygon[polygon.length - 1]));
        for (int i = 0; i < polygon.length; i++)
        {
            long newPt = PointPacker.pack(Float.intBitsToFloat((int)polygon[i]), PointPacker.getY(polygon[i]));
            long loPoint, hiPoint;
            if (Float.intBitsToFloat((int)newPt) > Float.intBitsToFloat((int)oldPt))
            {
                loPoint = oldPt;
                hiPoint = newPt;
            }
            else
            {
                loPoint = newPt;
                hiPoint = oldPt;
            }
            // Only edges whose x range spans the point's x are tested, with the ends compared
            // differently, so a vertex shared by two edges is counted once.
            if ((Float.intBitsToFloat((int)newPt) < Float.intBitsToFloat((int)point)) == (Float.intBitsToFloat((int)point) <= Float.intBitsToFloat((int)oldPt)))
            {
                // Cross-multiplied side test; each hit flips the result. For the square
                // (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5), only edge (1,1)-(0,1) passes both
                // tests (-0.5 < 0), so the result is true.
                if ((PointPacker.getY(point) - PointPacker.getY(loPoint)) * (Float.intBitsToFloat((int)hiPoint) - Float.intBitsToFloat((int)loPoint)) < (PointPacker.getY(hiPoint) - PointPacker.getY(loPoint)) * (Float.intBitsToFloat((int)point) - Float.intBitsToFloat((int)loPoint)))
                {
                    result = !result;
                }
            }
            oldPt = newPt;
        }
        return result;
    }

    final BoundsWrapper copy()
    {
        // Builds new PackedPoint objects, so transforming the copy leaves this polygon's points
        // unchanged.
        return new BoundsWrapper(toPackedArray());
    }

    final int size()
    {
        return points.size();
    }

    final PackedPoint get(int index)
    {
        if (index < 0 || index >= points.size())
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        return points.get(index);
    }

    final void set(int index, PackedPoint value)
    {
        if (index < 0 || index >= points.size())
        {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        points.set(index, value);
    }

    final int indexOfMinXY()
    {
        int iLeadTop = 0;
        float fMinX = Float.MAX_VALUE;
        float fMinY = Float.MAX_VALUE;
        for (int i = 0; i < size(); i++)
        {
            long point = get(i).packed();
            // Keeps the leftmost point and breaks x ties by smaller y; full ties keep the first
            // index. For (2,5),(1,3),(1,1) the result is 2. An empty polygon returns 0.
            if (!(Float.intBitsToFloat((int)point) >= fMinX) || (Float.intBitsToFloat((int)point) == fMinX && !(PointPacker.getY(point) >= fMinY)))
            {
                fMinX = Float.intBitsToFloat((int)point);
                fMinY = PointPacker.getY(point);
                iLeadTop = i;
            }
        }
        return iLeadTop;
    }

    final int indexOfMaxX()
    {
        int iLeadRight = 0;
        float fMaxX = -Float.MAX_VALUE;
        for (int i = 0; i < size(); i++)
        {
            long point = get(i).packed();
            // Only a strictly greater x replaces the best, so the first of equal maxima wins; an
            // empty polygon returns 0.
            if (!(Float.intBitsToFloat((int)point) <= fMaxX))
            {
                fMaxX = Float.intBitsToFloat((int)point);
                iLeadRight = i;
            }
        }
        return iLeadRight;
    }

    final int indexOfMinY()
    {
        int iTopMost = 0;
        float fMinY = Float.MAX_VALUE;
        for (int i = 0; i < size(); i++)
        {
            long point = get(i).packed();
            // Strict comparison keeps the first topmost index; an empty polygon returns 0.
            if (!(PointPacker.getY(point) >= fMinY))
            {
                fMinY = PointPacker.getY(point);
                iTopMost = i;
            }
        }
        return iTopMost;
    }

    final int indexOfMaxY()
    {
        int iBottomMost = 0;
        float fMaxY = -Float.MAX_VALUE;
        for (int i = 0; i < size(); i++)
        {
            long point = get(i).packed();
            if (!(PointPacker.getY(point) <= fMaxY))
            {
                fMaxY = PointPacker.getY(point);
                iBottomMost = i;
            }
        }
        return iBottomMost;
    }
}
