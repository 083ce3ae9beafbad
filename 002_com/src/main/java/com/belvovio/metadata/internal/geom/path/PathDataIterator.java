package com.belvovio.metadata.internal.geom.path;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterator for CompactPath data.
 */
public class PathDataIterator implements PathIterator, Cloneable {
    private int typeIndex = 0;
    private int coordIndex = 0;
    private CompactPath path;
    private AffineTransform transform;

    /**
     * Coordinate floats per segment, indexed by the SEG_* value: MOVETO and LINETO 2, QUADTO 4,
     * CUBICTO 6, CLOSE 0. A masked type of 5 to 7 falls outside the table and throws.
     */
    private static final int[] coordCounts = {2, 2, 4, 6, 0};

    /**
     * Constructs a new PathDataIterator.
     *
     * @param path      The source CompactPath object.
     * @param transform The AffineTransform to apply on vertex coordinates.
     */
    public PathDataIterator(CompactPath path, AffineTransform transform) {
        // The path itself is held, so segments appended during iteration are seen by isDone and
        // read from the live arrays.
        this.path = path;
        this.transform = transform;
    }

    /**
     * Return the winding rule for determining the interior of the path.
     */
    @Override
    public int getWindingRule() {
        return path.getWindingRule();
    }

    /**
     * Tests if there are more points to read.
     */
    @Override
    public boolean isDone() {
        return typeIndex >= path.getTypeCount();
    }

    /**
     * Moves the iterator to the next segment of the path forwards along the primary direction of traversal as long as
     * there are more points in that direction.
     */
    @Override
    public void next() {
        // Masking with 0x007 drops the 0x10 and 0x20 flag bits. coordIndex then skips past the
        // floats of the segment being left.
        int type = path.getTypes()[typeIndex++] & 0x007;
        coordIndex += coordCounts[type];
    }

    /**
     * Returns the coordinates and type of the current path segment in the iteration. The return value is the path-
     * segment type: SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO, or SEG_CLOSE. A float array of length 6 must be
     * passed in and can be used to store the coordinates of the point(s). Each point is stored as a pair of float x, y
     * coordinates. SEG_MOVETO and SEG_LINETO types return one point, SEG_QUADTO returns two points, SEG_CUBICTO returns
     * 3 points and SEG_CLOSE does not return any points.
     */
    @Override
    public int currentSegment(float[] floats) {
        int type = path.getTypes()[typeIndex] & 0x007;
        final int count = coordCounts[type];
        // AffineTransform works on points, hence count / 2. A close segment copies nothing.
        if (count > 0 && transform != null) {
            transform.transform(path.getCoords(), coordIndex, floats, 0, count / 2);
        } else {
            System.arraycopy(path.getCoords(), coordIndex, floats, 0, count);
        }
        return type;
    }

    /**
     * Returns the coordinates and type of the current path segment in the iteration. The return value is the path-
     * segment type: SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO, or SEG_CLOSE. A double array of length 6 must be
     * passed in and can be used to store the coordinates of the point(s). Each point is stored as a pair of double x,
     * y coordinates. SEG_MOVETO and SEG_LINETO types return one point, SEG_QUADTO returns two points, SEG_CUBICTO
     * returns 3 points and SEG_CLOSE does not return any points.
     */
    @Override
    public int currentSegment(double[] doubles) {
        int type = path.getTypes()[typeIndex] & 0x007;
        final int count = coordCounts[type];
        if (count > 0 && transform != null) {
            transform.transform(path.getCoords(), coordIndex, doubles, 0, count / 2);
        } else {
            for (int k = 0; k < count; k++) {
                doubles[k] = path.getCoords()[coordIndex + k];
            }
        }
        return type;
    }
}
