/*
 * Maps points between absolute coordinates and fractions of a size. scalePoint multiplies x by
 * width and y by height, and normalizePoints divides each point the same way, so for nonzero width
 * and height the two undo each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathfigures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public final class PointScaler
{
    public static PointF2 scalePoint(PointF2 point, Size2 size)
    {
        return new PointF2(point.getX() * size.getWidth(), point.getY() * size.getHeight());
    }

    public static PointF2[] normalizePoints(Size2 size, PointF2... coordinates)
    {
        if (coordinates == null)
        {
            throw new ArgumentNullException("coordinates");
        }
        // Output keeps input length and order; for example, (100, 25) with a size of 200 by 100
        // gives (0.5, 0.25).
        PointF2[] normalized = new PointF2[coordinates.length];
        for (int i = 0; i < coordinates.length; i++)
        {
            normalized[i] = normalizePoint(coordinates[i], size);
        }
        return normalized;
    }

    private static PointF2 normalizePoint(PointF2 point, Size2 size)
    {
        return new PointF2(point.getX() / size.getWidth(), point.getY() / size.getHeight());
    }

    private PointScaler()
    {
    }
}
