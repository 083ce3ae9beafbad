/*
 * Static planar geometry helpers over FloatPoint for measuring and shaping paths: distances and
 * polyline lengths, direction angles, moving a point along a direction, and building or ordering
 * three- and four-corner shapes. The parallelogram and quadrilateral builders pick corners with
 * sortByX and sortByY. The degeneracy test combines distance with the private
 * normalizedSlopeAngle. hasSelfIntersection pairs lineIntersection, which works on infinite lines,
 * with isOnSegment so that only crossings inside both edges count. The class holds no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PointGeometry {

    /**
     * Returns a new point moved by length along angle in radians, measured from the positive X
     * axis toward positive Y. The four axis angles are matched exactly and change one coordinate
     * only, because cos(PI/2) is not exactly zero in floating point and would nudge the other one;
     * for example, angle PI/2 and length 3 move (1,1) to exactly (1,4).
     */
    public static FloatPoint movePoint(FloatPoint point, double angle, double length) {
        if (angle == 0.0) {
            return new FloatPoint((float) (point.getX() + length), point.getY());
        } else if (angle == Math.PI) {
            return new FloatPoint((float) (point.getX() - length), point.getY());
        } else if (angle == Math.PI / 2.0) {
            return new FloatPoint(point.getX(), (float) (point.getY() + length));
        } else if (angle == -Math.PI / 2.0) {
            return new FloatPoint(point.getX(), (float) (point.getY() - length));
        }
        float xi = (float) (length * Math.cos(angle));
        float yi = (float) (length * Math.sin(angle));
        return new FloatPoint(point.getX() + xi, point.getY() + yi);
    }

    public static boolean isDegenerateTriangle(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        return isDegenerateTriangle(p1, p2, p3, 0.0001f);
    }

    /**
     * Treats the triangle as flat when any side is shorter than epsilon, or when two sides have
     * nearly the same undirected slope angle, meaning the points are close to collinear.
     * Coincident points return true in the length checks before their zero angles are compared.
     */
    public static boolean isDegenerateTriangle(FloatPoint p1, FloatPoint p2, FloatPoint p3, float epsilon) {
        double a1 = normalizedSlopeAngle(p1, p2);
        double a2 = normalizedSlopeAngle(p1, p3);
        double a3 = normalizedSlopeAngle(p2, p3);
        if (PointGeometry.distance(p1, p2) < epsilon) {
            return true;
        }
        if (PointGeometry.distance(p1, p3) < epsilon) {
            return true;
        }
        if (PointGeometry.distance(p2, p3) < epsilon) {
            return true;
        }
        // The angle comparison always uses 1e-4 radians, so the epsilon argument affects only the
        // side-length tests.
        epsilon = 1e-4f;
        return Math.abs(a1 - a2) < epsilon ||
                Math.abs(a1 - a3) < epsilon ||
                Math.abs(a2 - a3) < epsilon;
    }

    public static boolean isOnSegment(FloatPoint l1, FloatPoint l2, FloatPoint p) {
        return isOnSegment(l1, l2, p, 0.0001f);
    }

    /**
     * A point lies on the segment exactly when its distances to both ends add up to the segment
     * length; otherwise the triangle inequality makes the sum larger. Example: with ends (0,0) and
     * (4,0), p=(1,0) gives 1+3=4 and passes, while p=(1,1) gives about 1.414+3.162=4.576 and
     * fails. The tolerance is absolute and is not scaled to the segment length.
     */
    public static boolean isOnSegment(FloatPoint l1, FloatPoint l2, FloatPoint p, float epsilon) {

        double l = PointGeometry.distance(l1, l2);
        double r1 = PointGeometry.distance(p, l1);
        double r2 = PointGeometry.distance(p, l2);
        return (Math.abs((r1 + r2) - l) < epsilon);
    }

    /**
     * Returns a new two-element array in ascending X, with ties broken by ascending Y; fully equal
     * points keep their argument order. The corner pickers rely on element 0 being the leftmost,
     * lowest point.
     */
    public static FloatPoint[] sortByX(FloatPoint p1, FloatPoint p2) {
        if (p1.getX() < p2.getX()) {
            return new FloatPoint[] { p1, p2 };
        } else if (p1.getX() > p2.getX()) {
            return new FloatPoint[] { p2, p1 };
        } else {
            if (p1.getY() > p2.getY()) {
                return new FloatPoint[] { p2, p1 };
            } else {
                return new FloatPoint[] { p1, p2 };
            }
        }
    }

    /**
     * Sorts by ascending Y, but on a Y tie puts the point with the larger X first, which is the
     * opposite tie rule from sortByX; fully equal points keep their argument order.
     */
    public static FloatPoint[] sortByY(FloatPoint p1, FloatPoint p2) {
        if (p1.getY() < p2.getY()) {
            return new FloatPoint[] { p1, p2 };
        } else if (p1.getY() > p2.getY()) {
            return new FloatPoint[] { p2, p1 };
        } else {
            if (p1.getX() < p2.getX()) {
                return new FloatPoint[] { p2, p1 };
            } else {
                return new FloatPoint[] { p1, p2 };
            }
        }
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        double xi = x2 - x1;
        double yi = y2 - y1;
        return Math.sqrt((xi * xi) + (yi * yi));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float xi = x2 - x1;
        float yi = y2 - y1;
        return (float)Math.sqrt((xi * xi) + (yi * yi));
    }

    public static float distance(FloatPoint p1, FloatPoint p2) {
        return PointGeometry.distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Sums the lengths of consecutive segments in an interleaved x,y array, where startIndex and
     * length count floats, not points. Example: {0,0,3,4,3,8} with start 0 and length 6 adds 5 for
     * (0,0)-(3,4) and 4 for (3,4)-(3,8), giving 9. A length of 0 or 2 yields 0.
     */
    public static float polylineLength(float[] floatArray, int startIndex, int length) {
        // Checked only when assertions are enabled.
        assert ((length % 2) == 0) && (floatArray.length >= (startIndex + length)): "";
        float result = 0;
        for (int i = startIndex + 2; i < (startIndex + length); i += 2) {
            result += PointGeometry.distance(floatArray[i], floatArray[i + 1], floatArray[i - 2], floatArray[i - 1]);
        }
        return result;
    }

    /**
     * Flattens every point into an interleaved array, then doubles the point-based startIndex and
     * length to get float offsets.
     */
    public static float polylineLength(FloatPoint[] floatArray, int startIndex, int length) {
        float[] raw = new float[floatArray.length * 2];
        for (int i = 0; i < floatArray.length; i++) {
            raw[i * 2] = floatArray[i].getX();
            raw[(i * 2) + 1] = floatArray[i].getY();
        }
        return PointGeometry.polylineLength(raw, startIndex * 2, length * 2);
    }

    /**
     * Gives the direction of the vector from p1 to p2 in radians, within (-PI, PI]; coincident
     * points give 0. Axis-aligned vectors are set directly instead of going through dY / dX.
     */
    public static double angleBetween(FloatPoint p1, FloatPoint p2) {
        float x1 = p1.getX();
        float y1 = p1.getY();
        float x2 = p2.getX();
        float y2 = p2.getY();
        double phi;
        double dX = (x2 - x1);
        double dY = (y2 - y1);
        if ((dX == 0) && (dY == 0)) {
            phi = 0;
        } else if ((dX == 0) && (dY != 0)) {
            phi = (y1 > y2 ? (-Math.PI / 2) : (Math.PI / 2));
        } else if ((dX != 0) && (dY == 0)) {
            phi = (x1 > x2 ? Math.PI : 0.0);
        } else {
            // atan covers only (-PI/2, PI/2), so vectors pointing left are moved into the correct
            // half. For example, (-1,-1) gives atan(1)=PI/4, minus PI, which is -3PI/4; (-1,1)
            // gives -PI/4, plus PI, which is 3PI/4.
            phi = Math.atan(dY / dX);
            if ((dX < 0) && (dY < 0)) {
                phi -= Math.PI;
            }
            if ((dX < 0) && (dY >= 0)) {
                phi += Math.PI;
            }
        }
        return phi;
    }

    /**
     * Gives the angle of the undirected line through two points, in (-PI/2, PI/2]. Sorting by X
     * makes dX non-negative, so swapping the arguments gives the same result. sortByX puts the
     * lower Y first on an X tie, so a vertical line always yields PI/2; a horizontal line yields
     * 0.
     */
    private static double normalizedSlopeAngle(FloatPoint p1, FloatPoint p2) {

        FloatPoint[] p = PointGeometry.sortByX(p1, p2);

        float x1 = p[0].getX();
        float y1 = p[0].getY();
        float x2 = p[1].getX();
        float y2 = p[1].getY();
        double phi;
        float dX = (x2 - x1);
        float dY = (y2 - y1);
        if ((dX == 0) && (dY == 0)) {
            phi = 0;
        } else if ((dX == 0) && (dY != 0)) {
            phi = (y1 > y2 ? (-Math.PI / 2) : (Math.PI / 2));
        } else if ((dX != 0) && (dY == 0)) {
            phi = 0;
        } else {
            phi = Math.atan(dY / dX);
        }
        return phi;
    }

    /**
     * Corner 0 is the leftmost, lowest point, and corners 1 and 2 are the other two in sortByY
     * order. The added corner is corner 0 plus corner 2 minus corner 1, so it sits opposite corner
     * 1. For example, (0,0), (2,0), (1,2) give (0,0), (2,0), (1,2), (-1,2).
     */
    public static FloatPoint[] buildParallelogram(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        FloatPoint[] p = PointGeometry.sortByX(p1, p2);
        FloatPoint[] p12 = PointGeometry.sortByX(p[0], p3);
        FloatPoint[] p13 = PointGeometry.sortByY(p[1], p12[1]);
        FloatPoint[] result = new FloatPoint[] { p12[0], p13[0], p13[1], null };
        result[3] = new FloatPoint(result[0].getX() + (result[2].getX() - result[1].getX()), result[0].getY() + (result[2].getY() - result[1].getY()));
        return result;

     }

    /**
     * Keeps the argument order, with p2 as the corner between p1 and p3, and appends p1 + p3 - p2
     * as the corner opposite p2.
     */
    public static FloatPoint[] buildParallelogramOrdered(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        FloatPoint[] result = new FloatPoint[] { p1, p2, p3, null };
        result[3] = new FloatPoint(result[0].getX() + (result[2].getX() - result[1].getX()), result[0].getY() + (result[2].getY() - result[1].getY()));
        return result;

    }

    /**
     * Completes the shape at the corner opposite p1 by adding p2 - p1 to p3, and returns the
     * corners in loop order p1, p2, new, p3. For example, (0,0), (2,0), (0,1) yield (0,0), (2,0),
     * (2,1), (0,1).
     */
    public static FloatPoint[] buildParallelogramRotated(FloatPoint p1, FloatPoint p2, FloatPoint p3) {
        FloatPoint[] p = new FloatPoint[] { p3, p1, p2, null };
        FloatPoint p4 = new FloatPoint(p[0].getX() + (p[2].getX() - p[1].getX()), p[0].getY() + (p[2].getY() - p[1].getY()));
        return new FloatPoint[] { p1, p2, p4, p3 };
    }


    /**
     * true selects the sorting builder; false keeps the argument order.
     */
    public static FloatPoint[] buildParallelogram(FloatPoint p1, FloatPoint p2, FloatPoint p3, boolean ordered) {
        if (ordered) {
            return PointGeometry.buildParallelogram(p1, p2, p3);
        }
        return PointGeometry.buildParallelogramOrdered(p1, p2, p3);
    }


    /**
     * Corner 0 is the leftmost, lowest of the four points, and corner 1 is the lowest by sortByY
     * among the other three. Of the last two, the one with the larger X becomes corner 2. The two
     * branches differ only in which input pair supplied corner 0.
     */
    public static FloatPoint[] formQuadrilateral(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        // Orders the four corners of the quadrilateral; no check for self-intersection.

        FloatPoint[] p12 = PointGeometry.sortByX(p1, p2);
        FloatPoint[] p34 = PointGeometry.sortByX(p3, p4);
        FloatPoint[] top = PointGeometry.sortByX(p12[0], p34[0]);
        FloatPoint[] result = new FloatPoint[] { top[0], null, null, null };
        // Reference comparison tells which pair held corner 0; on an exact tie sortByX keeps
        // p12[0] first, so the else branch runs.
        if (p12[0] != top[0]) {
            FloatPoint[] p13 = PointGeometry.sortByY(p12[0], p12[1]);
            FloatPoint[] p14 = PointGeometry.sortByY(p13[0], p34[1]);
            FloatPoint[] far = PointGeometry.sortByX(p13[1], p14[1]);
            result[1] = p14[0];
            result[2] = far[1];
            result[3] = far[0];
        } else {
            FloatPoint[] p23 = PointGeometry.sortByY(p34[0], p34[1]);
            FloatPoint[] p24 = PointGeometry.sortByY(p23[0], p12[1]);
            FloatPoint[] far = PointGeometry.sortByX(p24[1], p23[1]);
            result[1] = p24[0];
            result[2] = far[1];
            result[3] = far[0];
        }
        return result;
    }

    /**
     * Treats the arguments as the closed loop p1-p2-p3-p4 and walks it from the leftmost, lowest
     * point toward whichever of its two loop neighbours has the lower Y. The result keeps the
     * input's cyclic order, rotated and possibly reversed.
     */
    public static FloatPoint[] orderQuadrilateral(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        // Orders the four corners of the quadrilateral along its edges; no check for self-intersection.
        List<FloatPoint> listfree = new LinkedList<FloatPoint>();
        // listfree shrinks as corners are placed, while listloop keeps the original positions for
        // neighbour lookups. Both start in argument order, so an index taken before the first
        // removal is valid in either list.
        listfree.add(p1);
        listfree.add(p2);
        listfree.add(p3);
        listfree.add(p4);

        List<FloatPoint> listloop = new ArrayList<FloatPoint>();
        listloop.add(p1);
        listloop.add(p2);
        listloop.add(p3);
        listloop.add(p4);

        FloatPoint[] p12 = PointGeometry.sortByX(p1, p2);
        FloatPoint[] p34 = PointGeometry.sortByX(p3, p4);
        FloatPoint[] top = PointGeometry.sortByX(p12[0], p34[0]);
        FloatPoint[] result = new FloatPoint[] { top[0], null, null, null };
        int index = listfree.indexOf(result[0]);
        // Indices wrap around the loop: position 0 has 3 as its previous neighbour, and position 3
        // has 0 as its next.
        FloatPoint[] far = PointGeometry.sortByY(listloop.get(index == 0 ? (3) : (index - 1)), listloop.get(index == 3 ? (0) : (index + 1)));
        result[1] = far[0];
        listfree.remove(result[0]);
        listfree.remove(result[1]);
        int index2 = listloop.indexOf(result[1]);
        // In a four-point loop one neighbour of corner 1 is corner 0, so corner 2 is its other
        // neighbour, the point opposite corner 0; the one free point left becomes corner 3.
        if (result[0] != (listloop.get(index2 == 0 ? (3) : (index2 - 1)))) {
            result[2] = listloop.get(index2 == 0 ? (3) : (index2 - 1));
        } else if (result[0] != (listloop.get(index2 == 3 ? (0) : (index2 + 1)))) {
            result[2] = listloop.get(index2 == 3 ? (0) : (index2 + 1));
        }
        listfree.remove(result[2]);
        result[3] = listfree.get(0);

        return result;
    }


    public static FloatPoint lineIntersection(FloatPoint c1, FloatPoint c2, FloatPoint c3, FloatPoint c4) {
        // Intersection of the line through c1 and c2 with the line through c3 and c4,
        // computed relative to c1; null when both slopes are equal.
        float px = c1.getX();
        float py = c1.getY();
        float line1Slope = c2.getX() - px;
        float line1Yintercept = c2.getY() - py;
        float line2S = c3.getX() - px;
        float line2Y = c3.getY() - py;
        float line2T = c4.getX() - px;
        float line2U = c4.getY() - py;

        float deltaX = line1Slope;
        float deltaY = line1Yintercept;
        float line20Slope = line2T - line2S;
        float line20Yintercept = line2U - line2Y;
        // Float division by a zero X difference gives an infinite gradient instead of an
        // exception; two infinite gradients mean both lines are vertical and parallel.
        float gradient1 = deltaY / deltaX;
        float gradient2 = line20Yintercept / line20Slope;
        if (gradient1 == gradient2 || (Float.isInfinite(gradient1) && Float.isInfinite(gradient2))) {
            return null;
        }

        float line10X = line2T;
        float line10Y = line2U;
        if (line20Slope == 0 && deltaX != 0) {
            line10X = line2T;
            line10Y = gradient1 * line2T;
        } else if (line20Slope == 0 && deltaX == 0) {
            line10X = line2S;
            line10Y = line2Y;
        }

        float line10U = (line2U - gradient2 * line2T);
        if (line20Slope != 0) {
            if (gradient1 != 0) {
                line10Y = line10U / (1 - (gradient2 / gradient1));
                line10X = line10Y / gradient1;
            } else if (gradient2 != 0) {
                line10Y = (-1 * line10U * gradient1 / gradient2) / (1 - (gradient1 / gradient2));
                line10X = (line10Y - line10U) / gradient2;
            }
        }

        // Shifts back by c1; the point lies on both infinite lines but not necessarily inside
        // either segment.
        return new FloatPoint(line10X + px, line10Y + py);
    }

    /**
     * Treats the array as a closed polygon in which edge i runs from corner i to corner i+1, with
     * the last edge wrapping to 0. It tests every pair of edges that share no corner, in both
     * orders. Adjacent edges are skipped by the j±1 check and, across the wrap, by comparing each
     * start with the other edge's end, so three or fewer corners always return false.
     */
    public static boolean hasSelfIntersection(FloatPoint[] trapeze) {
        for (int i = 0; i < trapeze.length; i++) {
            for (int j = 0; j < trapeze.length; j++) {
                if (i == j) {
                    continue;
                } else if ((i == (j + 1)) || (i == (j - 1))) {
                    continue;
                }
                int inew = (i < (trapeze.length - 1)) ? i + 1 : 0;
                int jnew = (j < (trapeze.length - 1)) ? j + 1 : 0;
                if ((i == jnew) || (j == inew)) {
                    continue;
                }
                // Parallel edges give null and are passed over. Example: corners (0,0), (2,2),
                // (2,0), (0,2) make edges 0 and 2 cross at (1,1), which lies on both segments, so
                // the method returns true.
                FloatPoint c = PointGeometry.lineIntersection(trapeze[i], trapeze[inew], trapeze[j], trapeze[jnew]);
                if (c == null) {
                    continue;
                }
                if (PointGeometry.isOnSegment(trapeze[i], trapeze[inew], c) && PointGeometry.isOnSegment(trapeze[j], trapeze[jnew], c)) {
                    return true;
                }
            }
        }
        return false;
    }


}
