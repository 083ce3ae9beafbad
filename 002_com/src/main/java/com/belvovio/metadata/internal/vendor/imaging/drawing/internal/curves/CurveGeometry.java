/*
 * Stateless 2D helpers for segments, rectangles and cubic Bezier curves. bezierCoefficients turns
 * four control values into power-basis coefficients, and bezierLineIntersections substitutes an x
 * and a y set of those into a line's implicit equation and solves the cubic with cubicRoots.
 * cubicRoots falls back to quadraticRoots and then linearRoot when leading coefficients are zero.
 * intersectSegments solves two segments parametrically, and intersectsRectangle runs it against
 * each rectangle edge. arrowPoint offsets a point perpendicular to a segment, and nearlyEquals
 * compares doubles against a cutoff.
 */
package com.belvovio.metadata.internal.vendor.imaging.drawing.internal.curves;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.vendor.imaging.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.collections.DoubleKeyedMap;
import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.common.ArrayConstants;

/**
 * 2D curve geometry primitives and intersection routines.
 */
public final class CurveGeometry {

    /**
     * Tests whether a line segment intersects the border of a rectangle.
     */
    public static boolean intersectsRectangle(RectangleF r, double x1, double y1, double x2, double y2) {
        // Only the boolean matters; the point written into single1 is discarded. Edges are tested
        // in order around the corners starting at (x, y) and stop at the first hit, so a segment
        // lying wholly inside the rectangle returns false.
        PointF single1 = new PointF();
        double num = r.getX() + r.getWidth();
        double num2 = r.getY() + r.getHeight();
        PointF[] pointFArray = new PointF[]{single1};

        boolean flag = intersectSegments(r.getX(), r.getY(), num, r.getY(), x1, y1, x2, y2, pointFArray);
        // intersectSegments may replace slot 0 with a new PointF, so its value is copied into
        // single1 and single1 is put back in the slot before the next call.
        pointFArray[0].copyTo(single1);
        if (flag) {
            return true;
        }

        pointFArray[0] = single1;
        flag = intersectSegments(num, r.getY(), num, num2, x1, y1, x2, y2, pointFArray);
        pointFArray[0].copyTo(single1);
        if (flag) {
            return true;
        }

        pointFArray[0] = single1;
        flag = intersectSegments(num, num2, r.getX(), num2, x1, y1, x2, y2, pointFArray);
        pointFArray[0].copyTo(single1);
        if (flag) {
            return true;
        }

        pointFArray[0] = single1;
        flag = intersectSegments(r.getX(), num2, r.getX(), r.getY(), x1, y1, x2, y2, pointFArray);
        pointFArray[0].copyTo(single1);
        return flag;
    }

    /**
     * In this overload, collinear overlapping segments count as not intersecting.
     */
    public static boolean intersectSegments(double x1, double y1, double x2, double y2, double x3, double y3,
                                            double x4, double y4, PointF[] intersection) {
        return intersectSegments(x1, y1, x2, y2, x3, y3, x4, y4, intersection, false);
    }

    /**
     * Intersects two line segments.
     *
     * @param x1           First segment start X.
     * @param y1           First segment start Y.
     * @param x2           First segment end X.
     * @param y2           First segment end Y.
     * @param x3           Second segment start X.
     * @param y3           Second segment start Y.
     * @param x4           Second segment end X.
     * @param y4           Second segment end Y.
     * @param intersection The intersection point.
     * @param intersectTestRectangle if set to <c>true</c>, overlapping collinear segments count as intersecting
     * @return <c>true</c> if the line segments intersect
     */
    public static boolean intersectSegments(double x1, double y1, double x2, double y2, double x3, double y3,
                                            double x4, double y4, PointF[] intersection, boolean intersectTestRectangle) {
        // Resets the caller's object in slot 0 in place, so slot 0 must be non-null; it keeps this
        // value whenever false is returned.
        Point2.toPointF(Point2.getEmpty()).copyTo(intersection[0]);
        double num = x2 - x1;
        double num2 = y2 - y1;
        double num3 = x4 - x3;
        double num4 = y4 - y3;

        // num5 is the cross product of the two directions, zero when they are parallel; num8 is
        // that of p3 - p1 with the first direction, zero when p3 is on the first line.
        double num5 = num * num4 - num2 * num3;
        double num6 = x3 - x1;
        double num7 = y3 - y1;
        double num8 = num6 * num2 - num7 * num;

        // Double.MIN_VALUE is the smallest positive double, so these are true only for an exact
        // zero.
        boolean flag = (MathHelper.abs(num5) < Double.MIN_VALUE);
        boolean flag2 = (MathHelper.abs(num8) < Double.MIN_VALUE);
        if (flag && flag2) {
            if (intersectTestRectangle) {
                // num9 and num14 are the projections of p3 and p4 onto the first segment times its
                // squared length, and num11 is that of p1 onto the second. They overlap when p3 or
                // p4 lies within the first segment or p1 within the second. No point is written.
                double num9 = (x3 - x1) * num + (y3 - y1) * num2;
                double num14 = (x4 - x1) * num + (y4 - y1) * num2;
                double num10 = num * num + num2 * num2;
                double num11 = (x1 - x3) * num3 + (y1 - y3) * num4;
                return ((num9 >= 0.0) && (num9 <= num10)) || ((num14 >= 0.0) && (num14 <= num10)) || ((num11 >= 0.0) && (num11 <= num3 * num3 + num4 * num4));
            }
            return false;
        } else if (flag) {
            return false;
        } else {
            // num12 is the parameter along the first segment and num13 along the second, and both
            // must lie in 0..1; (0,0)-(2,0) against (1,-1)-(1,1) gives num5 4, num12 0.5, num13
            // 0.5 and point (1,0).
            double num12 = (num6 * num4 - num7 * num3) / num5;
            double num13 = num8 / num5;
            if ((((num12 >= 0.0) && (num12 <= 1.0)) && (num13 >= 0.0)) && (num13 <= 1.0)) {
                // Replaces the slot with a new float point instead of writing into the existing
                // object.
                intersection[0] = new PointF((float) (x1 + num * num12), (float) (y1 + num2 * num12));
                return true;
            }
            return false;
        }
    }

    /**
     * Both coefficient arrays are highest power first, as bezierCoefficients builds them; the map
     * is keyed by each accepted curve parameter t.
     */
    public static DoubleKeyedMap<PointF> bezierLineIntersections(double[] xCoeffs, double[] yCoeffs, double x1, double y1, double x2,
                                                          double y2) {
        // num * x + num2 * y + num3 = 0 holds for both (x1, y1) and (x2, y2), so putting the curve
        // into it gives a cubic in t.
        double num = y1 - y2;
        double num2 = x2 - x1;
        double num3 = x1 * (y2 - y1) - y1 * (x2 - x1);
        double[] numArray = new double[]{
                num * xCoeffs[0] + num2 * yCoeffs[0],
                num * xCoeffs[1] + num2 * yCoeffs[1],
                num * xCoeffs[2] + num2 * yCoeffs[2],
                num * xCoeffs[3] + num2 * yCoeffs[3] + num3};

        double[] numArray2 = cubicRoots(numArray);
        DoubleKeyedMap<PointF> dictionary = new DoubleKeyedMap<PointF>();
        for (double num4 : numArray2) {
            // Rounding to 14 places moves floating error such as 1.0000000000000002 onto the 0..1
            // boundary.
            num4 = MathHelper.round(num4, 14);
            // The -1 markers cubicRoots uses for complex roots fail this range check.
            if (((num4 >= 0.0) && (num4 <= 1.0)) && !DoubleHelper.isNaN(num4)) {
                double num5 = num4 * num4;
                double num6 = num5 * num4;
                double num7 = ((xCoeffs[0] * num6) + (xCoeffs[1] * num5)) + (xCoeffs[2] * num4) + xCoeffs[3];
                double num8 = ((yCoeffs[0] * num6) + (yCoeffs[1] * num5)) + (yCoeffs[2] * num4) + yCoeffs[3];
                // Fraction along the segment, by x unless the segment is vertical; points beyond
                // 0..1 lie on the line but past the segment's ends.
                double nan = (x2 - x1) != 0.0 ?
                        ((num7 - x1) / (x2 - x1)) :
                        ((num8 - y1) / (y2 - y1));
                if (!(nan < 0.0) && !(nan > 1.0)) {
                    dictionary.add(num4, new PointF((float) num7, (float) num8));
                }
            }
        }

        return dictionary;
    }

    /**
     * Expands the cubic Bezier with control values n1, m1, n2, m2 into t^3, t^2, t and constant
     * terms; 0, 0, 1, 1 gives -2, 3, 0, 0, and t 0.5 yields -0.25 + 0.75 = 0.5.
     */
    public static double[] bezierCoefficients(double n1, double m1, double n2, double m2) {
        double[] results = new double[4];
        results[0] = -n1 + 3.0 * m1 + -3.0 * n2 + m2;
        results[1] = 3.0 * n1 - 6.0 * m1 + 3.0 * n2;
        results[2] = -3.0 * n1 + 3.0 * m1;
        results[3] = n1;
        return results;
    }

    /**
     * Coefficients are highest power first; the cubic path returns three values, and a zero
     * leading coefficient returns whatever quadraticRoots gives.
     */
    public static double[] cubicRoots(double[] c) {
        double a = c[0];
        double b = c[1];
        double c2 = c[2];
        double d = c[3];

        if (a == 0.0) {
            return quadraticRoots(b, c2, d);
        }

        double bn = b / a;
        double cn = c2 / a;
        double dn = d / a;

        // delta1 and delta2 are Cardano's Q and R for the monic cubic, and the sign of Q^3 + R^2
        // picks one real root or three.
        double delta1 = (3.0 * cn - (bn * bn)) / 9.0;
        double delta2 = ((9.0 * bn * cn - 27.0 * dn - 2.0 * (bn * bn * bn)) / 54.0);

        double[] results = new double[3];
        double delta = delta1 * delta1 * delta1 + delta2 * delta2;
        if (delta >= 0.0) {
            double num3 = Math.sqrt(delta);
            // The sign times the power of the absolute value gives the real cube root of a
            // negative number, where pow alone would give NaN.
            double num4 = MathHelper.sign(delta2 + num3) *
                    MathHelper.pow(MathHelper.abs(delta2 + num3), 0.3333333333333333);
            double num5 = MathHelper.sign(delta2 - num3) *
                    MathHelper.pow(MathHelper.abs(delta2 - num3), 0.3333333333333333);
            results[0] = -bn / 3.0 + (num4 + num5);
            results[1] = results[2] = -bn / 3.0 - (num4 + num5) / 2.0;
            // The other two roots form a complex pair unless this imaginary part is zero; -1 marks
            // them so bezierLineIntersections drops them.
            if (((MathHelper.sqrt(3.0) * (num4 - num5) / 2.0) != 0.0)) {
                results[1] = results[2] = -1.0;
            }
        } else {
            // Three real roots in trigonometric form, with 2π and 4π shifts; 1, -6, 11, -6 gives
            // delta1 -1/3, delta2 0, angle π/2 and roots 3, 1, 2.
            double angle = Math.acos(delta2 / MathHelper.sqrt(-MathHelper.pow(delta1, 3.0)));
            double distance = Math.sqrt(-delta1);
            results[0] = 2.0 * distance * Math.cos(angle / 3.0) - bn / 3.0;
            results[1] = 2.0 * distance * Math.cos((angle + 6.283185307179586) / 3.0) - bn / 3.0;
            results[2] = 2.0 * distance * Math.cos((angle + 12.566370614359172) / 3.0) - bn / 3.0;
        }
        return results;
    }

    public static double[] quadraticRoots(double a, double b, double c) {
        if (a == 0.0) {
            return linearRoot(b, c);
        }

        // Roots are not limited to 0..1, and their order depends on the sign of a; a negative
        // discriminant gives an empty array.
        double d = (b * b) - (4.0 * a * c);
        if (d == 0.0) {
            return new double[]{(-b / (2.0 * a))};
        } else if (d > 0.0) {
            double num2 = Math.sqrt(d);
            return new double[]{(-b - num2) / (2.0 * a), (-b + num2) / (2.0 * a)};
        } else {
            return new double[0];
        }
    }

    public static double[] linearRoot(double a, double b) {
        if (a == 0.0) {
            return ArrayConstants.EMPTY_DOUBLE_ARRAY;
        } else {
            // Unlike the quadratic and cubic paths, this root is kept only when it lies in 0..1.
            double num = -b / a;
            if (!(num < 0.0) && !(num > 1.0)) {
                return new double[]{num};
            } else {
                return ArrayConstants.EMPTY_DOUBLE_ARRAY;
            }
        }
    }

    /**
     * Moves fraction l1 from (n1, m1) toward (n2, m2), then steps d along the segment's angle plus
     * π/2, across the segment; (0,0) to (10,0) with l1 0.5 and d 2 gives (5, -2).
     */
    public static PointF arrowPoint(double n1, double m1, double n2, double m2, double l1, double d) {
        double xPosition = ((n2 - n1) * l1) + n1;

        double yPosition = ((m2 - m1) * l1) + m1;
        double num4 = Math.atan2(m1 - m2, n1 - n2) + 1.5707963267948966; // PI/2

        return new PointF((float) (xPosition + (d * Math.cos(num4))), (float) (yPosition + (d * Math.sin(num4))));
    }

    public static boolean nearlyEquals(double n1, double m1) {
        // The cutoff equals Double.MIN_VALUE, so this is true only for a difference of exactly
        // zero, and NaN never compares equal.
        return nearlyEquals(n1, m1, 4.9406564584124654E-324);
    }

    public static boolean nearlyEquals(double n1, double m1, double singleCutoff) {
        return (MathHelper.abs(n1 - m1) < singleCutoff);
    }
}
