/*
 * Converts any Shape into two parallel arrays: one point per coordinate pair, and one type byte
 * per point holding the java.awt.geom.PathIterator segment code. A Shape that is not already a
 * BezierPath is wrapped in one, and a BezierPath's marker indices carry over. A close segment adds
 * no entry but sets bit 0x80 on the preceding type, and marked entries get bit 0x20. deepClone
 * copies both arrays and every point into a new object.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.port.internal.colors.FloatPoint;
import com.belvovio.metadata.internal.core.runtime.port.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.path.BezierPath;
import com.belvovio.metadata.internal.core.runtime.port.system.SystemArray;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class PathData implements DeepCloneable {
    private FloatPoint[] points;
    private byte[] pointTypes;

    public PathData() {
    }

    public PathData( Shape shape) {
        BezierPath p;
        HashSet<Integer> markers;
        if (shape instanceof BezierPath) {
            p = (BezierPath) shape;
            markers = p.getMarkerIndices();
        } else {
            p = new BezierPath(shape);
            markers = new HashSet<Integer>();
        }
        // Both buffers start at 20 entries and are trimmed to their used length at the end.
        int incLen, count = 20;
        byte[] types = new byte[count];
        byte type;
        int ti = 0;
        int pi = 0;
        float[] pts = new float[6];
        FloatPoint[] points = new FloatPoint[count];
        for (PathIterator pi1 = p.getPathIterator(null); !pi1.isDone(); ) {
            type = (byte) pi1.currentSegment(pts);
            // Grow the buffers by their current size, at most 500 entries at a time
            if (ti + 3 >= types.length) {
                incLen = types.length;
                if (incLen > 500)
                    incLen = 500;
                types = Arrays.copyOf(types, types.length + incLen);
            }
            if (pi + 6 >= points.length) {
                incLen = points.length;
                if (incLen > 500)
                    incLen = 500;
                points = Arrays.copyOf(points, points.length + incLen);
            }
            switch (type) {
                case PathIterator.SEG_LINETO:
                    types[ti++] = type;
                    points[pi++] = new FloatPoint(pts[0], pts[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    types[ti++] = type;
                    // A quadratic segment yields its control point and end point, each tagged with
                    // the same type code; a cubic segment likewise yields three.
                    types[ti++] = type;
                    points[pi++] = new FloatPoint(pts[0], pts[1]);
                    points[pi++] = new FloatPoint(pts[2], pts[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    types[ti++] = type;
                    types[ti++] = type;
                    types[ti++] = type;
                    points[pi++] = new FloatPoint(pts[0], pts[1]);
                    points[pi++] = new FloatPoint(pts[2], pts[3]);
                    points[pi++] = new FloatPoint(pts[4], pts[5]);
                    break;
                case PathIterator.SEG_MOVETO:
                    types[ti++] = type;
                    points[pi++] = new FloatPoint(pts[0], pts[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // Flag the last point as closing its subpath
                    types[ti - 1] |= 0x80;
                    break;
            }

            pi1.next();
        }
        // Flag the marked points
        Iterator<Integer> si = markers.iterator();
        while (si.hasNext())
            types[si.next()] |= 0x20;
        setPointTypes(Arrays.copyOf(types, ti));
        setPoints(Arrays.copyOf(points, pi));
    }

    public FloatPoint[] getPoints() {
        return points;
    }

    public void setPoints(FloatPoint[] x) {
        points = x;
    }

    public byte[] getPointTypes() {
        return pointTypes;
    }

    public void setPointTypes(byte[] x) {
        pointTypes = x;
    }

    @Override
    public Object deepClone() {
        PathData pathData = new PathData();

        // If either array is null, the clone keeps both null; if either is empty, both become
        // empty arrays.
        if (this.getPointTypes() != null && this.getPoints() != null) {
            if (this.getPointTypes().length != 0 && this.getPoints().length != 0) {
                byte[] clonedTypes = new byte[this.getPointTypes().length];

                SystemArray.copyElements(SystemArray.wrap(this.getPointTypes()), 0, SystemArray.wrap(clonedTypes),
                    0, this.getPointTypes().length);

                FloatPoint[] clonedPoints = new FloatPoint[this.getPoints().length];
                for (int i = 0; i < this.getPoints().length; i++) {
                    // Each point is rebuilt from its coordinates, so the clone shares no
                    // FloatPoint with the source.
                    clonedPoints[i] = new FloatPoint(this.getPoints()[i].getX(), this.getPoints()[i].getY());
                }

                pathData.setPoints(clonedPoints);
                pathData.setPointTypes(clonedTypes);
            } else {
                pathData.setPoints(new FloatPoint[0]);
                pathData.setPointTypes(new byte[0]);
            }
        }

        return pathData;
    }
}
