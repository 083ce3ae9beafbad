/*
 * 16-bit counterpart of h: points are read as two w() values, X first, and written as two shorts
 * through the writer's a(short). Arrays are created through the N.g.a helpers from
 * eT.d.a(Point.class) and then filled in place, and the writers store no counts, so the caller
 * must supply sizes when reading back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tc;

import com.belvovio.metadata.internal.c.a.cd.Point;

/// <summary>
/// Reads and writes points represented by 16-bit signed integers.
/// </summary>
public final class i {
    private i() {
    }

    public static Point a(com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        // Arguments are evaluated left to right, so the first w() value is X.
        return new Point(reader.w(), reader.w());
    }

    public static Point[] a(int count, com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        // Allocates a Point array of length count through the N.g.a helpers rather than with new;
        // the cast relies on them returning a Point[].
        Point[] points = (Point[]) com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(Point.class), count));
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(reader.w(), reader.w());
        }

        return points;
    }

    public static void a(com.belvovio.metadata.internal.c.a.cd.internal.ac.b writer, Point[] points) {
        for (Point point : points) {
            // The cast keeps only the low 16 bits, so an X of 70000 is written as 4464.
            writer.a((short) point.getX());
            writer.a((short) point.getY());
        }
    }

    /**
     * Each group's length comes from groupSizes; for example {1, 2} reads six values, one point
     * and then two.
     */
    public static Point[][] a(int[] groupSizes, com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        Point[][] result = new Point[groupSizes.length][];
        for (int i = 0; i < result.length; i++) {
            Point[] group = (Point[]) com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(Point.class), groupSizes[i]));
            for (int j = 0; j < group.length; j++) {
                group[j] = new Point(reader.w(), reader.w());
            }
            result[i] = group;
        }

        return result;
    }

    /**
     * Groups are written without their sizes; the matching reader needs the same groupSizes.
     */
    public static void a(com.belvovio.metadata.internal.c.a.cd.internal.ac.b writer, Point[][] pointGroups) {
        for (int i = 0; i < pointGroups.length; i++) {
            Point[] group = pointGroups[i];
            for (int j = 0; j < group.length; j++) {
                writer.a((short) group[j].getX());
                writer.a((short) group[j].getY());
            }
        }
    }
}
