package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Helper methods for working with points.
 */
public class PointGeometry {

    // ----------------------- Methods to work with single points (point (x, y) coordinates) ----------------------------

    /**
     * Returns a new point that lies at the given distance away from source point (specified in absolute units)
     * in the given direction (radians)
     *
     * @param source     Source point.
     * @param angle      Direction along which the result would be calculated.
     * @param distance   Absolute distance between the source point and the result point.
     * @return A new point that lies within the source point at the given distance in the given direction.
     */
    public static PointF2 offsetPoint(PointF2 source, double angle, double distance)
    {
        // Exact axis angles skip the trig calls, so the untouched coordinate keeps its value with
        // no rounding error, for example cos(PI/2) is about 6e-17 and not 0.
        if (angle == 0)
            return new PointF2((float)(source.getX() + distance), source.getY());
        else if (angle == Math.PI)
            return new PointF2((float)(source.getX() - distance), source.getY());
        else if (angle == Math.PI / 2)
            return new PointF2(source.getX(), (float)(source.getY() + distance));
        else if (angle == -Math.PI / 2)
            return new PointF2(source.getX(), (float)(source.getY() - distance));

        float dx = (float) (distance * Math.cos(angle));
        float dy = (float) (distance * Math.sin(angle));
        return new PointF2(source.getX() + dx, source.getY() + dy);
    }

    public static boolean isDegenerateTriangle(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        return isDegenerateTriangle(p1, p2, p3, 1E-4f);
    }

    /**
     * Two points closer than tolerance count as coinciding; any two sides whose direction differs
     * by less than 1e-4 rad count as collinear.
     */
    public static boolean isDegenerateTriangle(PointF2 p1, PointF2 p2, PointF2 p3, float tolerance)
    {
        // The angles are taken before the distance checks, and normalizedAngle returns 0 for
        // coinciding points without failing.
        double angle1 = normalizedAngle(p1, p2);
        double angle2 = normalizedAngle(p1, p3);
        double angle3 = normalizedAngle(p2, p3);

        // Coinciding points
        if (pointDistance(p1, p2) < tolerance) { return true; }
        if (pointDistance(p1, p3) < tolerance) { return true; }
        if (pointDistance(p2, p3) < tolerance) { return true; }

        // Collinear points: two sides have the same normalized angle
        tolerance = 1E-4f; // for angles
        if (Math.abs(angle1 - angle2) < tolerance) { return true; }
        if (Math.abs(angle1 - angle3) < tolerance) { return true; }
        if (Math.abs(angle2 - angle3) < tolerance) { return true; }

        return false;
    }

    /**
     * Returns true if candidate lies on the segment between base1 and base2.
     */
    public static boolean isBetween(PointF2 base1, PointF2 base2, PointF2 candidate)
    {
        return isBetween(base1, base2, candidate, 1E-4f);
    }

    /**
     * Candidate C lies on segment AB when |AC| + |CB| equals |AB| within tolerance; for example,
     * A(0,0), B(4,0), C(2,0) gives 2 + 2 = 4.
     */
    public static boolean isBetween(PointF2 base1, PointF2 base2, PointF2 candidate, float tolerance)
    {
        double baseLen = pointDistance(base1, base2);
        double sum = pointDistance(base1, candidate);
        sum += pointDistance(base2, candidate);
        return Math.abs(sum - baseLen) < tolerance;
    }


    /**
     * Returns 2 points sorted by x lowest x coordinate first,
     * If p1.x == p2.x then lowest y coordinate first
     */
    public static PointF2[] sortByX(PointF2 p1, PointF2 p2)
    {

        // Ties on x are broken by lower y, so the order is fixed whichever way the arguments come
        // in.
        if (p1.getX() < p2.getX()) {
            return new PointF2[] {p1, p2};
        } else if (p1.getX() > p2.getX()) {
            return new PointF2[] {p2, p1};
        } else { // p1.x == p2.x // checking y
            if (p1.getY() > p2.getY()) {
                return new PointF2[] {p2, p1};
            } else { // p1.y <= p2.y
                return new PointF2[] {p1, p2};
            }
        }
    }

    /**
     * Returns 2 points sorted by y, lowest y first
     * if p1.y == p2.y then highest x coordinate first.
     */
    public static PointF2[] sortByY(PointF2 p1, PointF2 p2)
    {

        if (p1.getY() < p2.getY()) {
            return new PointF2[] {p1, p2};
        } else if (p1.getY() > p2.getY()) {
            return new PointF2[] {p2, p1};
        } else { // p1.y == p2.y // checking x
            // Unlike sortByX, a tie on y puts the higher x first.
            if (p1.getX() < p2.getX()) {
                return new PointF2[] {p2, p1};
            } else { // p1.x >= p2.x
                return new PointF2[] {p1, p2};
            }
        }
    }

    // -------------------- Methods to deal with lines and other geometric features -----------------------------------

    /**
     * Returns a distance between two points.
     *
     * @param x1 X coord of the first point
     * @param y1 Y coord of the first point
     * @param x2 X coord of the second point
     * @param y2 Y coord of the second point
     * @return  Returns a distance between two points.
     */
    public static float distance(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns a distance between two points.
     *
     * @param p1 First point.
     * @param p2 Second point.
     * @return  Returns a distance between two points.
     */
    public static float pointDistance(PointF2 p1, PointF2 p2)
    {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Calculate the length of polyline specified by {x1,y1, x2,y2, ..., xN,yN}.
     *
     * @param coords Array to store points in the following order {x1,y1, x2,y2, ..., xN,yN}.
     * @param from Initial source array index.
     * @param count Number of values to use, starting at from; must be even.
     * @return Length of polyline built on given points.
     */
    public static float polylineLength(float[] coords, int from, int count)
    {
        // The assert runs only when assertions are enabled; otherwise an odd count or a short
        // array is not reported here.
        assert (count % 2 == 0) && (coords.length >= from + count) : "";
        float len = 0;
        // Each step adds the length between point i/2 and the point before it; fewer than two
        // points give 0.
        for (int i = from + 2; i < (from + count); i+=2) {
            len += distance(coords[i], coords[i + 1], coords[i-2], coords[i-1]);
        }
        return len;
    }

    /**
     * Calculate the length of polyline specified by {p1, p2, ..., pN}.
     *
     * @param coords Array to store points as {p1, p2, ..., pN}.
     * @param from Initial source array index.
     * @param count Number of points to use, starting at from.
     * @return Length of polyline built on given points.
     */
    public static float polylineLength(PointF2[] coords, int from, int count)
    {
        // Every point is flattened, not only the requested range, so from and count are then
        // scaled to float indices.
        float[] values = new float[coords.length * 2];
        for (int i = 0; i < coords.length; i++) {
            values[i*2] = coords[i].getX();
            values[(i*2) + 1] = coords[i].getY();
        }
        return polylineLength(values, from * 2, count * 2);
    }


    /**
     * Returns an angle between the positive X-axis and the ray from
     * the given first point to the given second point.
     *
     * @param p1 First point.
     * @param p2 Second point.
     *
     * @return the angle value in radians.
     */
    public static double angleBetween(PointF2 p1, PointF2 p2)
    {
        float x1 = p1.getX();
        float y1 = p1.getY();
        float x2 = p2.getX();
        float y2 = p2.getY();

        double dx = x2 - x1;
        double dy = y2 - y1;

        // Coinciding points have no direction and give 0.
        if (dx == 0.0 && dy == 0.0) {
            return 0.0;
        }

        if (dx == 0.0 && dy != 0.0) {
            if (y1 > y2) {
                return -Math.PI/2;
            } else {
                return Math.PI/2 ;
            }
        } else {
            if (dx != 0.0 && dy == 0.0) {
                if (x1 > x2) {
                    return Math.PI;
                } else {
                    return 0.0;
                }
            } else {
                // atan covers only -PI/2 to PI/2, so results for negative dx are moved by PI into
                // the range -PI to PI, for example dx=-1, dy=-1 gives PI/4 - PI = -3PI/4.
                double angle = Math.atan(dy / dx);

                if (dx < 0 && dy < 0) {
                    return angle - Math.PI;
                }

                if (dx < 0 && dy >= 0) {
                    return angle + Math.PI ;
                }

                return angle;
            }
        }
    }

    /**
     * Returns the angle of the line through two points, independent of the order of the points.
     */
    private static double normalizedAngle(PointF2 p1, PointF2 p2)
    {
        // Sorting by x first makes the result the same for (a,b) and (b,a), so a line's angle
        // stays in -PI/2 to PI/2.
        PointF2[] sortedPoints = sortByX(p1, p2);
        float x1 = sortedPoints[0].getX();
        float y1 = sortedPoints[0].getY();
        float x2 = sortedPoints[1].getX();
        float y2 = sortedPoints[1].getY();

        float dx = x2 - x1;
        float dy = y2 - y1;

        if (dx == 0.0 && dy == 0.0) {
            return 0.0;
        }

        if (dx == 0.0 && dy != 0.0) {
            // After sortByX with equal x, y1 is never greater than y2, so a vertical line always
            // gives PI/2.
            if (y1 > y2) {
                return -Math.PI / 2;
            } else {
                return Math.PI / 2 ;
            }
        } else {
            if (dx != 0.0 && dy == 0.0) {
                return 0.0;
            }
        }

        return Math.atan(dy / dx);
    }

    // --------------------- Primitives ------------------------------- //

    /**
     * Builds a parallelogram from 3 points: the leftmost point goes first,
     * the other two follow ordered by y, and the fourth point completes the parallelogram.
     */
    public static PointF2[] buildParallelogramSorted(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        // Find upper left point
        PointF2[] sortedPoints = sortByX(p1, p2);
        // Comparing the winner of p1 and p2 against p3 gives the leftmost point of the three.
        PointF2[] leftPoints = sortByX(sortedPoints[0], p3);

        PointF2[] points = new PointF2[] {leftPoints[0],
                null,
                null,
                null};

        // Order the two remaining points by y
        PointF2[] midPoints = sortByY(sortedPoints[1], leftPoints[1]);
        points[1] = midPoints[0];
        points[2] = midPoints[1];

        // The fourth point is points[0] shifted by the vector from points[1] to points[2].
        float dx = points[2].getX() - points[1].getX();
        float dy = points[2].getY() - points[1].getY();
        points[3] = new PointF2(points[0].getX() + dx, points[0].getY() + dy);

        return points;
    }

    /**
     * Builds a parallelogram {p1, p2, p3, p4} where p4 = p1 + (p3 - p2).
     */
    public static PointF2[] buildParallelogram(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        PointF2[] points = new PointF2[] {p1,
                p2,
                p3,
                null};

        float dx = points[2].getX() - points[1].getX();
        float dy = points[2].getY() - points[1].getY();
        points[3] = new PointF2(points[0].getX() + dx, points[0].getY() + dy);

        return points;
    }

    /**
     * Builds a parallelogram {p1, p2, p4, p3} where p4 = p3 + (p2 - p1).
     */
    public static PointF2[] buildParallelogramOrdered(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        // Here p3 is the base, so p4 = p3 + (p2 - p1), and the result is returned in the order p1,
        // p2, p4, p3.
        PointF2[] points = new PointF2[] {p3,
                p1,
                p2,
                null};

        float dx = points[2].getX() - points[1].getX();
        float dy = points[2].getY() - points[1].getY();
        points[3] = new PointF2(points[0].getX() + dx, points[0].getY() + dy);

        return new PointF2[] {p1,
                p2,
                points[3],
                p3};
    }

    public static PointF2[] buildParallelogram(PointF2 p1, PointF2 p2, PointF2 p3, boolean sorted)
    {
        return sorted ? buildParallelogramSorted(p1, p2, p3) : buildParallelogram(p1, p2, p3);
    }

    /**
     * Builds quad points from 4 arbitrary points, starting from the leftmost point.
     */
    public static PointF2[] buildQuadrilateral(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
    {
        // First of all determine the left upper point
        PointF2[] result = new PointF2[4];
        PointF2[] sorted12 = sortByX(p1, p2);
        PointF2[] sorted34 = sortByX(p3, p4);
        PointF2[] leftMost = sortByX(sorted12[0], sorted34[0]);

        result[0] = leftMost[0];
        result[1] = null;
        result[2] = null;
        result[3] = null;

        // The leftmost point is compared by reference, so it is known whether it came from p3/p4
        // rather than p1/p2.
        if (sorted12[0] != leftMost[0]) {
            // leftmost point is one of p3, p4
            PointF2[] p12sorted = sortByY(sorted12[0], sorted12[1]);
            PointF2[] p34xsorted = sortByY(p12sorted[0], sorted34[1]);

            result[1] = p34xsorted[0];

            PointF2[] orderedPoints = sortByX(p12sorted[1], p34xsorted[1]);
            result[2] = orderedPoints[1];
            result[3] = orderedPoints[0];
        } else { // leftMost contained in sorted12
            PointF2[] p12sorted = sortByY(sorted34[0], sorted34[1]);
            PointF2[] p34xsorted = sortByY(p12sorted[0], sorted12[1]);

            result[1] = p34xsorted[0];

            PointF2[] orderedPoints = sortByX(p34xsorted[1], p12sorted[1]);
            result[2] = orderedPoints[1];
            result[3] = orderedPoints[0];
        }

        return result;
    }

    /**
     * Orders 4 points of a quad, starting from the leftmost point and
     * following the neighbours in the given sequence.
     */
    public static PointF2[] orderQuadPoints(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
    {
        LinkedList<PointF2> points = new LinkedList<PointF2>();
        points.add(p1);
        points.add(p2);
        points.add(p3);
        points.add(p4);

        ArrayList<PointF2> sequentialPoints = new ArrayList<PointF2>();
        sequentialPoints.add(p1);
        sequentialPoints.add(p2);
        sequentialPoints.add(p3);
        sequentialPoints.add(p4);

        PointF2[] result = new PointF2[4];

        PointF2[] sorted12 = sortByX(p1, p2);
        PointF2[] sorted34 = sortByX(p3, p4);
        PointF2[] leftMost = sortByX(sorted12[0], sorted34[0]);

        // Left upper goes first
        result[0] = leftMost[0];

        // indexOf uses equals, so if two input points are equal the first match is taken as
        // result[0].
        int result0 = points.indexOf(result[0]);
        int result0prev = (result0 == 0) ? 3 : result0 - 1;
        int result0next = (result0 == 3) ? 0 : result0 + 1;
        // The neighbours are taken cyclically in the input order 0-1-2-3, and the one with lower y
        // becomes second.
        result[1] = sortByY(sequentialPoints.get(result0prev), points.get(result0next))[0]; // lowest in Y of the two neighbours
        points.remove(result[0]);
        points.remove(result[1]);

        int result1ind = sequentialPoints.indexOf(result[1]);
        int result1prev = (result1ind == 0) ? 3 : result1ind - 1;
        int result1next = (result1ind == 3) ? 0 : result1ind + 1;

        // The third point is the other cyclic neighbour of result[1], the one that is not
        // result[0].
        if (result[0] != sequentialPoints.get(result1prev)) {
            result[2] = sequentialPoints.get(result1prev);
        } else if (result[0] != sequentialPoints.get(result1next)) {
            result[2] = sequentialPoints.get(result1next);
        }
        points.remove(result[2]);

        // After three removals exactly one point is left, and it closes the quad.
        result[3] = points.get(0);

        return result;
    }

    public static PointF2 lineIntersection(PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4)
    {
        float x1 = point1.getX(), y1 = point1.getY();
        // Everything is moved so that point1 is the origin; the first line is then y = k1*x, and
        // point1 is added back at the end.
        float x12 = point2.getX() - x1, y12 = point2.getY() - y1;
        float x3 = point3.getX() - x1, y3 = point3.getY() - y1;
        float x4 = point4.getX() - x1, y4 = point4.getY() - y1;
        float x34 = x4 - x3, y34 = y4 - y3;

        // First line y = k1x, second line y = k2x + b
        float k1 = y12 / x12, k2 = y34 / x34;

        if (k1 == k2 || (Float.isInfinite(k1) && Float.isInfinite(k2))) // the special case, the lines are parallel
            return null;

        float yintersection = y4;
        float xintersection = x4;

        if (x34 == 0.0f && x12 != 0.0f) { // Second line is vertical
            xintersection = x4;
            yintersection = k1 * x4;
        } else if (x34 == 0.0f && x12 == 0.0f) {
            yintersection = y3;
            xintersection = x3;
        }

        float b = y4 - k2 * x4; // b  - for line 2 where (x4,y4)

        // General intersection formulas:
        // X = b/(k1-k2)
        // Y = k1X
        if (x34 != 0.0f) {
            if (k1 != 0.0f) {
                // This solves k1*x = k2*x + b for y; for example, k1=1, k2=-1, b=2 gives y = 2 /
                // (1 + 1) = 1 and x = 1.
                yintersection = b / (1 - k2 / k1);
                xintersection = yintersection / k1;
            } else if (k2 != 0.0f) {
                yintersection = -1 * b * k1 / k2 / (1 - k1 / k2);
                xintersection = (yintersection - b) / k2;
            }
        }

        return new PointF2(xintersection + x1, yintersection + y1);
    }
}
