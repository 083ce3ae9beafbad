/*
 * Walks a region's outline by chaining the path iterators of its rectangles one after another, all
 * under the same transform. index names the rectangle whose iterator is held in current. next
 * moves to the following rectangle as soon as current finishes, so consumers see one continuous
 * path made of the rectangles' outlines.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/// Rectilinear iterator of region path.
public final class RegionPathIterator implements PathIterator
{
    private WmfRegion region;
    private AffineTransform transform;
    private int index;
    private PathIterator current;

    public RegionPathIterator(WmfRegion region, AffineTransform transform)
    {
        this.region = region;
        this.transform = transform;
        // index is still 0 here. An empty region leaves current null, and isDone then reports true
        // at once.
        if (index < region.rectangles.length)
        {
            current = region.rectangles[index].getPathIterator(transform);
        }
    }

    @Override
    public int getWindingRule()
    {
        return PathIterator.WIND_NON_ZERO;
    }

    @Override
    public boolean isDone()
    {
        if (index >= region.rectangles.length)
        {
            return true;
        }

        if (!current.isDone())
        {
            return false;
        }
        else
        {
            // A finished rectangle with more rectangles after it does not end the walk.
            if (index + 1 < region.rectangles.length)
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void next()
    {
        if (index >= region.rectangles.length)
        {
            return;
        }

        // Once the step passes a rectangle's last segment, current switches to the next
        // rectangle's iterator. After the last rectangle, index equals the array length and later
        // calls do nothing.
        current.next();
        if (current.isDone())
        {
            index++;
            if (index < region.rectangles.length)
            {
                current = region.rectangles[index].getPathIterator(transform);
            }
        }
    }

    @Override
    public int currentSegment(float[] coords)
    {
        // Delegates to the current rectangle. Callers must check isDone first, since current is
        // null for an empty region.
        return current.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords)
    {
        return current.currentSegment(coords);
    }
}
