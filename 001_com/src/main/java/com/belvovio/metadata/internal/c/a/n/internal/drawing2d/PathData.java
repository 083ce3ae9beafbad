/*
 * Holds a path as two parallel arrays: one point per entry, plus one type byte per point. The
 * Shape constructor walks the shape's PathIterator and records the raw segment type for each
 * point. It sets 0x80 on the last type byte when a subpath closes, and sets 0x20 on indexes that a
 * PathInfo reports as close indexes. It then trims both arrays to the length used. deepClone
 * builds a fresh instance with copied types and new PointF2 objects, so the clone shares no arrays
 * or points with the source.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.core.ported.net.internal.geometry.PathInfo;
import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.PointF2;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Encapsulates a points and point types.
 */
public final class PathData implements DeepCloneable
{
    /**
     * Path coordinates. Each entry lines up with the type byte at the same index in pointTypes.
     */
    private PointF2[] points;

    /**
     * Per-point type bytes: the PathIterator segment code in the low bits, with 0x80 and 0x20
     * flags OR-ed in by the Shape constructor.
     */
    private byte[] pointTypes;

    /**
     * Initializes a new instance of the {@link PathData} class.
     */
    public PathData()
    {
    }

    /**
     * Initializes a new instance of the {@link PathData} class.
     *
     * @param shape The shape whose path is copied.
     */
    public PathData(Shape shape)
    {
        PathInfo path;
        HashSet closeIndexes;

        // A PathInfo supplies its own close indexes. Any other shape is wrapped in a PathInfo and
        // gets an empty set, so no 0x20 flags are added for it.
        if(shape instanceof PathInfo){
            path = (PathInfo) shape;
            closeIndexes = path.getCloseIndexes();
        }
        else{
            path = new PathInfo(shape);
            closeIndexes = new HashSet();
        }
        // Both buffers start at 20 slots. Each growth step adds the current length, capped at 500;
        // for example, 20, 40, 80, 160, 320, 640, then 1140.
        int initialArraySize = 20;
        int maxIncrement = 500;
        byte[] pointTypes = new byte[initialArraySize];
        float[] coords = new float[6];
        PointF2[] points = new PointF2[initialArraySize];
        int pos = 0;
        int ptsPos = 0;

        for (PathIterator pathIterator = path.getPathIterator(null); !pathIterator.isDone(); pathIterator.next())
        {
            final byte type = (byte) pathIterator.currentSegment(coords);

            // Growth happens before a segment is written, so a cubic segment (three types and
            // three points) always fits.
            if (pos + 3 >= pointTypes.length) {
                int delta = pointTypes.length > maxIncrement ? maxIncrement : pointTypes.length;
                pointTypes = Arrays.copyOf(pointTypes, pointTypes.length + delta);
            }
            if (ptsPos + 6 >= points.length) {
                int delta = points.length > maxIncrement ? maxIncrement : points.length;
                points = Arrays.copyOf(points, points.length + delta);
            }
            // point types hold the raw segment type of each point
            switch (type)
            {
                case PathIterator.SEG_MOVETO:
                    pointTypes[pos++] = type;
                    points[ptsPos++] = new PointF2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    pointTypes[pos++] = type;
                    points[ptsPos++] = new PointF2(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    pointTypes[pos++] = type;
                    pointTypes[pos++] = type;
                    points[ptsPos++] = new PointF2(coords[0], coords[1]);
                    points[ptsPos++] = new PointF2(coords[2], coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    pointTypes[pos++] = type;
                    pointTypes[pos++] = type;
                    pointTypes[pos++] = type;
                    points[ptsPos++] = new PointF2(coords[0], coords[1]);
                    points[ptsPos++] = new PointF2(coords[2], coords[3]);
                    points[ptsPos++] = new PointF2(coords[4], coords[5]);
                    break;
                // A close segment adds no point; it only flags the type byte already written.
                case PathIterator.SEG_CLOSE:
                    // flag the last point as closing the subpath
                    pointTypes[pos - 1] |= 0x80;
                    break;
            }
        }
        Iterator it = closeIndexes.iterator();
        while(it.hasNext()){
            int i = (int)it.next();
            pointTypes[i] |= 0x20;
        }

        // Trims the buffers to the slots actually filled. For segments with points, pos and ptsPos
        // advance together, so the two arrays end up the same length.
        setPointTypes(Arrays.copyOf(pointTypes, pos));
        setPoints(Arrays.copyOf(points, ptsPos));
    }


    /**
     * Gets the points.
     * @return A {@link PointF2} array.
     */
    public PointF2[] getPoints() {
        // Returns the stored array itself, so changes made by the caller show up in this instance.
        return points;
    }

    /**
     * Sets the points.
     * @param value A {@link PointF2} array.
     */
    public void setPoints(PointF2[] value) {
        points = value;
    }

    /**
     * @return A byte array.
     */
    public byte[] getPointTypes() {
        return pointTypes;
    }

    /**
     * @param value A byte array.
     */
    public void setPointTypes(byte[] value) {
        pointTypes = value;    }

    /**
     * Returns a deep clone of this object.
     * @return The cloned object.
     */
    @Override
    public Object deepClone()
{
    PathData cloned = new PathData();
    // If either array is unset, the clone also has both arrays unset.
    if ((pointTypes == null) || (points == null))
    {
        return cloned;
    }

    // If either array is empty, the clone gets two empty arrays rather than copies.
    if ((pointTypes.length == 0) || (points.length == 0))
    {
        cloned.setPoints(new PointF2[0]);
        cloned.setPointTypes(new byte[0]);
        return cloned;
    }

    byte[] clonedTypes = new byte[pointTypes.length];
    SystemArray.copyElements(SystemArray.wrap(pointTypes), 0, SystemArray.wrap(clonedTypes), 0, pointTypes.length);
    PointF2[] clonedPoints = new PointF2[points.length];
    // Each point is rebuilt from its coordinates, so editing a cloned point leaves the source
    // untouched.
    for (int i = 0; i < points.length; i++)
    {
        clonedPoints[i] = new PointF2(points[i].getX(), points[i].getY());
    }

    cloned.setPoints(clonedPoints);
    cloned.setPointTypes(clonedTypes);
    return cloned;
}
}
