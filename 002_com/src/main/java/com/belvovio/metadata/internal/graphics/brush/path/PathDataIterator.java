/*
 * Replays a GraphicsPath as a PathIterator. typeIndex walks the type bytes while pointIndex walks
 * the coordinate array, and points can be mapped through an optional AffineTransform. Flag bits
 * are masked off each type, so callers see plain segment codes.
 */
package com.belvovio.metadata.internal.graphics.brush.path;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * The <code>PathIterator</code> interface for iterating along {@link GraphicsPath} object data arrays
 */
public class PathDataIterator implements PathIterator, Cloneable
{
    private int typeIndex; // The current type index

    private int pointIndex; // The current point index

    // The path object
    // to be iterated.
    private GraphicsPath path;

    // The User-specified
    // transform.
    private AffineTransform transform;

    // Number of coordinate values for each segment type.
    private static final int SEGMENT_COORDS[] = {2, 2, 4, 6, 0};

    public PathDataIterator(GraphicsPath aPath, AffineTransform theTransform)
    {
        // The path's arrays are read on every call rather than snapshotted, so segments added
        // during iteration are picked up.
        typeIndex = pointIndex = 0;
        path = aPath;
        transform = theTransform;
    }

    @Override
    public int getWindingRule()
    {
        return path.getWindingRule();
    }

    @Override
    public boolean isDone()
    {
        return typeIndex >= path.getTypeCount();
    }

    @Override
    public void next()
    {
        int type = path.getTypes()[typeIndex++] & GraphicsPath.SEG_MASK;
        // pointIndex moves past the finished segment's floats; for example, after a move and a
        // cubic it stands at 8.
        pointIndex += SEGMENT_COORDS[type];
    }

    @Override
    public int currentSegment(float[] p)
    {
        int type = path.getTypes()[typeIndex] & GraphicsPath.SEG_MASK;
        int n = SEGMENT_COORDS[type];
        // n/2 points are mapped when a transform is present. A close has n of 0 and takes the copy
        // branch, which copies nothing.
        if (n > 0 && transform != null)
        {
            transform.transform(path.getCoords(), pointIndex, p, 0, n / 2);
        }
        else
        {
            System.arraycopy(path.getCoords(), pointIndex, p, 0, n);
        }
        return type;
    }

    @Override
    public int currentSegment(double[] p)
    {
        int type = path.getTypes()[typeIndex] & GraphicsPath.SEG_MASK;
        int n = SEGMENT_COORDS[type];
        if (n > 0 && transform != null)
            transform.transform(path.getCoords(), pointIndex, p, 0, n / 2);
        else
        {
            // Widens each float to a double one at a time, since arraycopy cannot convert element
            // types.
            for (int i = 0; i < n; i++)
            {
                p[i] = path.getCoords()[pointIndex + i];
            }
        }
        return type;
    }
}
