/*
 * Provides geometry helpers for vector paths: segment-versus-segment and segment-versus-rectangle
 * intersection tests, intersections of a cubic Bézier with a line segment, polynomial root solvers
 * and a perpendicular offset point. curveLineIntersections builds a cubic from the curve's
 * power-basis coefficients, highest power first, in the order bezierCoefficients returns them. It
 * solves that cubic through solveCubic, which falls back to solveQuadratic and then solveLinear
 * when leading coefficients are zero. It then keeps only roots inside both the curve's and the
 * line's parameter ranges. intersectsRect checks each rectangle edge through intersectSegment, and
 * all methods are static and keep no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.DoubleKeyHashMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ArrayUtils;

public final class CurveGeometry {
    /**
     * Tests the edges in the order top, right, bottom, left and returns on the first hit.
     * Collinear overlap with an edge does not count. A segment lying wholly inside the rectangle
     * crosses no edge, so it yields false. The intersection point is computed but never returned.
     */
    public static boolean intersectsRect(RectangleF2 rc, double x1, double y1, double x2, double y2) {

        PointF2 intersection = new PointF2();
        double right = rc.getX() + rc.getWidth();
        double bottom = rc.getY() + rc.getHeight();
        // The one-element array acts as an out parameter, and the callee may put a new PointF2
        // into it. After each call the result is copied back into intersection, and the slot is
        // reset before the next edge.
        PointF2[] r_out = {intersection};

        boolean r_ret = intersectSegment(rc.getX(), rc.getY(), right, rc.getY(), x1, y1, x2, y2, r_out);
        r_out[0].CloneTo(intersection);
        if (r_ret) {
            return true;
        }

        r_out[0] = intersection;
        r_ret = intersectSegment(right, rc.getY(), right, bottom, x1, y1, x2, y2, r_out);
        r_out[0].CloneTo(intersection);
        if (r_ret) {
            return true;
        }

        r_out[0] = intersection;
        r_ret = intersectSegment(right, bottom, rc.getX(), bottom, x1, y1, x2, y2, r_out);
        r_out[0].CloneTo(intersection);
        if (r_ret) {
            return true;
        }

        r_out[0] = intersection;
        r_ret = intersectSegment(rc.getX(), bottom, rc.getX(), rc.getY(), x1, y1, x2, y2, r_out);
        r_out[0].CloneTo(intersection);
        return r_ret;
    }

    /**
     * Delegates with includeTouching false, so collinear overlaps report no intersection.
     * Crossings exactly at segment endpoints still count because the parameter checks are
     * inclusive.
     */
    public static boolean intersectSegment(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF2[] intersection) {
        return intersectSegmentInclusive(x1, y1, x2, y2, x3, y3, x4, y4, intersection, false);
    }

    public static boolean intersectSegmentInclusive(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF2[] intersection, boolean includeTouching) {
        // Resets the out slot first, so a false result leaves the empty point there.
        Point2.to_PointF(Point2.getEmpty()).CloneTo(intersection[0]);
        double deltaXAB = (x2 - x1);
        double deltaYAB = (y2 - y1);
        double deltaXCD = (x4 - x3);
        double deltaYCD = (y4 - y3);

        // denominator is the cross product of AB and CD. numerator_a divided by it is the
        // parameter along CD, and numerator_b divided by it is the parameter along AB. For A(0,0)
        // B(2,0) C(1,-1) D(1,1): denominator 4, both numerators 2, both parameters 0.5, point
        // (1,0).
        double denominator = (deltaXAB * deltaYCD - deltaYAB * deltaXCD);
        double numerator_a = ((x3 - x1) * deltaYAB - (y3 - y1) * deltaXAB);
        double numerator_b = ((x3 - x1) * deltaYCD - (y3 - y1) * deltaXCD);

        // An absolute value below Double.MIN_VALUE can only be exact zero, so nearly parallel
        // lines still take the division path.
        boolean isNoIntersection = MathUtils.abs(denominator) < Double.MIN_VALUE;
        boolean isCoincided = MathUtils.abs(numerator_a) < Double.MIN_VALUE;

        // Parallel lines with C lying on line AB mean the segments are collinear.
        if (isNoIntersection && isCoincided) {
            if (!includeTouching) {
                return false;
            }

            // For collinear segments, they overlap when C or D projects within AB or A projects
            // within CD. Each projection is compared against the squared length.
            double sab = (x3 - x1) * deltaXAB + (y3 - y1) * deltaYAB;
            double sdab = (x4 - x1) * deltaXAB + (y4 - y1) * deltaYAB;
            double dab = ((deltaXAB * deltaXAB) + (deltaYAB * deltaYAB));

            double sba = (x1 - x3) * deltaXCD + (y1 - y3) * deltaYCD;
            double dba = (deltaXCD * deltaXCD) + (deltaYCD * deltaYCD);

            // For A(0,0) B(4,0) C(2,0) D(6,0): sab = 8 and dab = 16, so C projects within AB and
            // true is returned.
            return (sab >= 0 && sab <= dab) || (sdab >= 0 && sdab <= dab) || (sba >= 0 && sba <= dba);
        }

        // Parallel but not collinear lines never meet.
        if (isNoIntersection) {
            return false;
        }

        numerator_a /= denominator;
        numerator_b /= denominator;

        // Both parameters must lie in [0,1] for the point to be on both segments. The point is
        // rebuilt from A along AB and stored as float.
        if (numerator_a >= 0 && numerator_a <= 1)
            if (numerator_b >= 0 && numerator_b <= 1) {
                intersection[0] = new PointF2(
                        (float) (x1 + numerator_b * deltaXAB),
                        (float) (y1 + numerator_b * deltaYAB));
                return true;
            }

        return false;
    }

    /**
     * The line is written as A x + B y + C = 0 through its two endpoints. Substituting the curve's
     * x(t) and y(t) gives the cubic passed to solveCubic. curveX and curveY must each hold four
     * power-basis coefficients, highest power first.
     */
    public static DoubleKeyHashMap<PointF2> curveLineIntersections(double[] curveX, double[] curveY, double lineX1, double lineY1, double lineX2, double lineY2) {
        double A = (lineY1 - lineY2);
        double B = (lineX2 - lineX1);
        double C = (lineX1 * (lineY2 - lineY1) - lineY1 * (lineX2 - lineX1));

        double[] bx = curveX;
        double[] by = curveY;

        double[] it = {A * bx[0] + B * by[0],
                A * bx[1] + B * by[1],
                A * bx[2] + B * by[2],
                A * bx[3] + B * by[3] + C
        };

        // Get roots
        double[] r = solveCubic(it);

        // Compute list
        DoubleKeyHashMap<PointF2> intersectionList = new DoubleKeyHashMap<PointF2>();

        // Go through the roots
        for (int i = 0; i < r.length; i++) {
            double t = MathUtils.roundTo(r[i], 14);

            // Discards roots off the curve, including the -1 that solveCubic stores for complex
            // roots.
            if ((t < 0) || (t > 1)) {
                // out of curve interval
                continue;
            }

            // NaN compares false with both bounds, so it passes the range test above and is
            // removed only here. Math.acos in solveCubic yields NaN for an argument outside
            // [-1,1].
            if (DoubleFormatter.isNaN(t)) {
                continue;
            }

            // Calculate the intersection point
            double t2 = t * t;
            double t3 = t2 * t;

            double x = bx[0] * t3 + bx[1] * t2 + bx[2] * t + bx[3];
            double y = by[0] * t3 + by[1] * t2 + by[2] * t + by[3];

            // q is the position along the line segment, taken from x when the line is not vertical
            // and otherwise from y. The point is kept only for 0 <= q <= 1.
            double q;
            if (((lineX2 - lineX1)) != 0) {
                q = (x - lineX1) / (lineX2 - lineX1);
            } else {
                q = (y - lineY1) / (lineY2 - lineY1);
            }

            if ((q < 0) || (q > 1)) {
                // out of line interval
                continue;
            }

            // Store the current point
            intersectionList.put(t, new PointF2((float) x, (float) y));
        }

        return intersectionList;
    }

    /**
     * Calculates the coefficients for a bezier curve.
     *
     * @param v0 The first point
     * @param v1 The first control point
     * @param v2 The second control point
     * @param v3 The last point
     * @return An array containing the coefficients
     */
    public static double[] bezierCoefficients(double v0, double v1, double v2, double v3) {
        // For v0 to v3 = 0, 1, 2, 3 the result is {0, 0, 3, 0}, which is 3t, a straight line
        // traversed at constant speed.
        double[] coefficients = new double[4];
        coefficients[0] = -v0 + (3 * v1) + (-3 * v2) + v3;
        coefficients[1] = (3 * v0) + (-6 * v1) + (3 * v2);
        coefficients[2] = (-3 * v0) + (3 * v1);
        coefficients[3] = v0;
        return coefficients;
    }

    /**
     * Expects four coefficients, t^3 first. Whenever the leading coefficient is non-zero it
     * returns exactly three values; otherwise it returns whatever solveQuadratic yields. It works
     * on the normalised depressed form with p and q. A non-negative discriminant gives one real
     * root from Cardano's cube roots, and a negative one gives three real roots from the
     * trigonometric form.
     */
    public static double[] solveCubic(double[] it) {
        final double REAL_ZERO = 0.0;
        double X0 = 0.0;
        double X1 = 0.0;
        double X2 = 0.0;
        double a = it[0];
        double b = it[1];
        double c = it[2];
        double d = it[3];

        if (a == 0) {
            return solveQuadratic(b, c, d);
        }

        b /= a;
        c /= a;
        d /= a;

        // For 1, -6, 11, -6 (roots 1, 2, 3): p = -1/3, q = 0 and the discriminant is -1/27. The
        // trigonometric branch therefore runs with angle = pi/2 and yields 3, 1 and 2.
        double p = (3 * c - b * b) / 9;
        double q = (9 * b * c - 27 * d - 2 * (b * b * b)) / 54;
        double discriminant = p * p * p + q * q;

        if (discriminant >= REAL_ZERO) {
            // one real root, the other two are complex or equal
            discriminant = Math.sqrt(discriminant);
            // Cube roots are taken as sign times the cube root of the magnitude, so negative
            // arguments give negative real cube roots.
            double temp1 = MathUtils.signum(q + discriminant) * MathUtils.pow(MathUtils.abs(q + discriminant), (1.0 / 3.0));
            double temp2 = MathUtils.signum(q - discriminant) * MathUtils.pow(MathUtils.abs(q - discriminant), (1.0 / 3.0));

            X0 = -b / 3 + (temp1 + temp2);
            X1 = -b / 3 - (temp1 + temp2) / 2;
            X2 = -b / 3 - (temp1 + temp2) / 2;

            discriminant = MathUtils.sqrt(3.0) * (temp1 - temp2) / 2;

            // A non-zero imaginary part marks X1 and X2 as complex. They are set to -1, a value
            // outside [0,1] that curve callers drop.
            if (discriminant != 0)
            //complex roots
            {
                X1 = -1;
                X2 = -1;
            }
        } else {
            // Casus Irreductibilis
            double angle = Math.acos(q / MathUtils.sqrt(-MathUtils.pow(p, 3.0)));
            double sqrt = Math.sqrt(-p);

            X0 = 2 * sqrt * Math.cos(angle / 3) - b / 3;
            X1 = 2 * sqrt * Math.cos((angle + 2 * Math.PI) / 3) - b / 3;
            X2 = 2 * sqrt * Math.cos((angle + 4 * Math.PI) / 3) - b / 3;
        }

        return new double[]{X0, X1, X2};
    }

    /**
     * Returns zero, one or two roots, not filtered by range. For 1, -3, 2 the discriminant is 1
     * and the roots are 1 and 2.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (a == 0) {
            return solveLinear(b, c);
        }

        double delta = b * b - 4 * a * c;

        if (delta == 0) {
            return new double[]{-b / (2 * a)};
        }

        if (delta > 0) {
            delta = Math.sqrt(delta);
            return new double[]{(-b - delta) / (2 * a), (-b + delta) / (2 * a)};
        }

        return new double[]{};
    }

    /**
     * Unlike the other solvers, this one returns a root only if it lies inside [0,1]. For 2, -1
     * the root is 0.5, while a zero slope gives no root.
     */
    public static double[] solveLinear(double a, double b) {
        if (a == 0) {
            return ArrayUtils.EMPTY_DOUBLES;
        }

        double root = -b / a;

        if ((root < 0) || (root > 1)) {
            return ArrayUtils.EMPTY_DOUBLES;
        }

        return new double[]{root};
    }

    /**
     * Interpolates offsetPosition of the way from start to end, then moves offset units at 90
     * degrees to the end-to-start direction. For start (0,0), end (10,0), position 0.5 and offset
     * 2: the base point is (5,0), the angle is pi + pi/2, and the result is (5,-2).
     */
    public static PointF2 offsetPointAt(double startX, double startY, double endX, double endY, double offsetPosition, double offset) {
        final double OffsetPositionFactor = (double) 1d;

        double x = startX + offsetPosition * (endX - startX);
        double y = startY + offsetPosition * (endY - startY);

        double angle = Math.atan2((startY - endY), (startX - endX)) + OffsetPositionFactor * (Math.PI / 2);

        x = x + Math.cos(angle) * offset;
        y = y + Math.sin(angle) * offset;

        return new PointF2((float)x, (float)y);
    }


    /**
     * With Double.MIN_VALUE as epsilon this is true only when the difference is exactly zero.
     */
    public static boolean almostEqual(double d1, double d2) {
        return almostEqual(d1, d2, Double.MIN_VALUE);
    }

    public static boolean almostEqual(double d1, double d2, double epsilon) {
        return MathUtils.abs(d1 - d2) < epsilon;
    }
}
