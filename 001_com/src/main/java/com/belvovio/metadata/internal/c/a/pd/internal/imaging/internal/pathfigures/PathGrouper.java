/*
 * Splits a flat sequence of path records into per-shape runs of knot records, and turns such a run
 * into absolute points. groupByFigure keeps record order. transformCoordinates flattens every
 * knot's points in order and scales them by size through PointScaler. Both walk their input once
 * and dispose the iterator in finally.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathfigures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BezierKnotRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

public final class PathGrouper
{
    // Consecutive knot records form one group; any other record ends the current group.
    public static ObjectList<ObjectList<BezierKnotRecord>> groupByFigure(Enumerable<PathData> records)
    {
        if (records == null)
        {
            throw new ArgumentNullException("records");
        }
        ObjectList groups = new ObjectList();
        ObjectList current = new ObjectList();
        Iterator<PathData> iterator = records.iterator();
        try
        {
            while (iterator.hasNext())
            {
                BezierKnotRecord bezier;
                bezier = ValueConverter.tryCast(iterator.next(), BezierKnotRecord.class);
                // bezier is null for a record not taken as a knot, and that record then acts as a
                // separator.
                if (bezier != null)
                {
                    current.addItem(bezier);
                }
                else
                {
                    // Only a non-empty run is closed, so leading or repeated separators add no
                    // empty group; for example, header, k1, k2, header, k3 gives [k1, k2] and
                    // [k3].
                    if (current.size() > 0)
                    {
                        groups.addItem(current);
                        // A fresh list is needed because the one just added now belongs to groups
                        // and must not grow further.
                        current = new ObjectList();
                    }
                }
            }
        }
        finally
        {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The last run has no separator after it, so it is flushed here once the iterator is done.
        if (current.size() > 0)
        {
            groups.addItem(current);
        }
        return groups;
    }

    public static PointF2[] transformCoordinates(Enumerable<BezierKnotRecord> records, Size2 size)
    {
        if (records == null)
        {
            throw new ArgumentNullException("records");
        }
        ObjectList points = new ObjectList();
        Iterator<BezierKnotRecord> iterator = records.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PointF2[] array = iterator.next().getPoints();
                for (final PointF2 coordinate : array)
                {
                    // For example, a stored point (0.5, 0.25) with a size of 200 by 100 becomes
                    // (100, 25).
                    points.addItem(PointScaler.scalePoint(coordinate.Clone(), size.Clone()).Clone());
                }
            }
        }
        finally
        {
            if (ValueConverter.isEnumeratorOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // The array length is the total count of points across all knots, so two knots of three
        // points give six.
        return (PointF2[]) points.toArray(new PointF2[0]);
    }

    private PathGrouper()
    {
    }
}
