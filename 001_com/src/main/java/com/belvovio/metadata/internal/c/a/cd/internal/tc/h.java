/*
 * Converts between Point values and pairs of values read with the reader's x() or written with the
 * writer's b(int), always X before Y. Single points, flat arrays and arrays of groups are handled,
 * and the writers emit no counts, so the caller must supply sizes when reading back.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tc;

import com.belvovio.metadata.internal.c.a.cd.Point;

/// <summary>
/// Reads and writes points represented by 32-bit signed integers.
/// </summary>
public final class h {
    private h() {
    }

    public static Point a(com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        // Java evaluates arguments left to right, so the first x() value becomes X.
        return new Point(reader.x(), reader.x());
    }

    public static void a(com.belvovio.metadata.internal.c.a.cd.internal.ac.b writer, Point point) {
        writer.b(point.getX());
        writer.b(point.getY());
    }

    /**
     * Consumes 2 * count values; a negative count makes the array allocation throw.
     */
    public static Point[] a(int count, com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        Point[] points = new Point[count];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(reader.x(), reader.x());
        }

        return points;
    }

    public static void a(com.belvovio.metadata.internal.c.a.cd.internal.ac.b writer, Point[] points) {
        for (Point point : points) {
            writer.b(point.getX());
            writer.b(point.getY());
        }
    }

    /**
     * groupSizes[i] is the point count of group i; for example {2, 3} reads 10 values, two points
     * and then three.
     */
    public static Point[][] a(int[] groupSizes, com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader) {
        Point[][] result = new Point[groupSizes.length][];
        for (int i = 0; i < result.length; i++) {
            Point[] group = new Point[groupSizes[i]];
            for (int j = 0; j < group.length; j++) {
                group[j] = new Point(reader.x(), reader.x());
            }
            result[i] = group;
        }

        return result;
    }

    /**
     * Groups are written back to back with no sizes, so reading them back needs the same
     * groupSizes array.
     */
    public static void a(com.belvovio.metadata.internal.c.a.cd.internal.ac.b writer, Point[][] pointGroups) {
        for (Point[] group : pointGroups) {
            for (Point point : group) {
                writer.b(point.getX());
                writer.b(point.getY());
            }
        }
    }
}
