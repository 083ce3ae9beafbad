/*
 * Stateless helpers for plane geometry: point tests and distances, circle-line intersection,
 * points on quadratic and cubic Bezier curves, and a curve's y for a given x. The y-at-x methods
 * write the curve's x as a polynomial in t, solve it with solveQuadratic or CubicSolver, and then
 * evaluate y at that t. circleIntersections and offsetAlongLine both reduce to a quadratic, and
 * the choice of root decides the result. circleIntersections and solveQuadratic return null when
 * there is no real solution.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;

public class Geometry2 {

    public static boolean isFinite(FloatPoint p) {
        return !Float.isNaN(p.getX()) && !Float.isInfinite(p.getX())
                && !Float.isNaN(p.getY()) && !Float.isInfinite(p.getY());
    }

    public static boolean isClose(FloatPoint x, FloatPoint y, float epsilon) {
        return isClose(x.getX(), x.getY(), y.getX(), y.getY(), epsilon);
    }

    /**
     * Checks each axis on its own with an inclusive bound, so the region counted as close is a
     * square and not a circle.
     */
    public static boolean isClose(float xx, float xy, float yx, float yy, float epsilon) {
        return Math.abs(xx - yx) <= epsilon && Math.abs(xy - yy) <= epsilon;
    }

    /**
     * Tests the cross product xx*yy - xy*yx <= 0. When both x parts are positive, this reads as
     * slope yy/yx <= xy/xx.
     */
    public static boolean isSlopeNotGreater(float xx, float xy, float yx, float yy) {
        return xx * yy <= xy * yx;
    }

    public static float length(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Takes the plain difference of the two atan2 angles without wrapping it, so the result can
     * fall anywhere between -2*pi and 2*pi.
     */
    public static float angleBetween(float xx, float xy, float yx, float yy) {
        return (float) (Math.atan2(yy, yx) - Math.atan2(xy, xx));
    }

    /**
     * The differences are computed in float. Only the squaring and the root run in double.
     */
    public static double distance(float xx, float xy, float yx, float yy) {
        double deltaX = xx - yx;
        double deltaY = xy - yy;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    public static double distance(FloatPoint x, FloatPoint y) {
        return distance(x.getX(), x.getY(), y.getX(), y.getY());
    }

    public static FloatPoint midpoint(float xx, float xy, float yx, float yy) {
        return new FloatPoint((xx + yx) / 2f, (xy + yy) / 2f);
    }

    public static FloatPoint midpoint(FloatPoint a, FloatPoint b) {
        return new FloatPoint((a.getX() + b.getX()) / 2f, (a.getY() + b.getY()) / 2f);
    }

    // intersections of the circle of radius r around (ox, oy) with the line through (x1, y1) and (x2, y2)
    public static FloatPoint[] circleIntersections(float r, float ox, float oy, float x1, float y1, float x2, float y2) {
        // Shifts both points so the centre is the origin. a is the squared segment length, b is
        // the cross product of the shifted points, and q = r^2*a - b^2 acts as the discriminant.
        float x01 = x1 - ox;
        float y01 = y1 - oy;
        float x02 = x2 - ox;
        float y02 = y2 - oy;
        float dx = x02 - x01;
        float dy = y02 - y01;
        float a = dx * dx + dy * dy;
        float b = x01 * y02 - x02 * y01;
        float q = r * r * a - b * b;

        if (q < 0f) {
            return null;
        }

        float sqrtQ = (float) Math.sqrt(q);
        float i1x, i1y, i2x, i2y;
        // sign treats dy == 0 as positive. Example: r=1, centre (0,0), points (-1,0) and (1,0)
        // give a=4, b=0, q=4, so the points are (1,0) and then (-1,0).
        int sign = dy < 0f ? -1 : 1;
        i1x = ((b * dy + sign * dx * sqrtQ) / a) + ox;
        i2x = ((b * dy - sign * dx * sqrtQ) / a) + ox;
        i1y = ((-b * dx + Math.abs(dy) * sqrtQ) / a) + oy;
        i2y = ((-b * dx - Math.abs(dy) * sqrtQ) / a) + oy;

        // A zero discriminant means both formulas give the same tangent point, so only one point
        // is returned.
        if (q == 0f) {
            return new FloatPoint[]{new FloatPoint(i1x, i1y)};
        }

        return new FloatPoint[]{new FloatPoint(i1x, i1y), new FloatPoint(i2x, i2y)};
    }

    public static FloatPoint quadraticBezierPoint(float t, float sx, float sy, float cx, float cy, float ex, float ey) {
        // Uses the Bernstein form (1-t)^2*S + 2t(1-t)*C + t^2*E. t is not clamped: 0 gives the
        // start and 1 gives the end.
        float u = 1 - t;
        float uu = u * u;
        float tt = t * t;

        FloatPoint float2 = new FloatPoint();
        float2.setX(uu * sx + 2 * t * u * cx + tt * ex);
        float2.setY(uu * sy + 2 * t * u * cy + tt * ey);
        return float2;
    }

    public static FloatPoint cubicBezierPoint(float t, float sx, float sy, float c1x, float c1y, float c2x, float c2y, float ex, float ey) {
        float u = 1 - t;
        float uuu = u * u * u;
        float ttt = t * t * t;

        FloatPoint float2 = new FloatPoint();
        float2.setX(uuu * sx + 3 * t * u * u * c1x + 3 * t * t * u * c2x + ttt * ex);
        float2.setY(uuu * sy + 3 * t * u * u * c1y + 3 * t * t * u * c2y + ttt * ey);
        return float2;
    }

    /**
     * The '+' root comes first. Example: a=1, b=-3, c=2 gives disc 1 and {2, 1}.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        double disc = b * b - 4d * a * c;
        if (disc < 0d) {
            return null;
        } else if (disc == 0d) {
            return new double[]{
                    -b / (2d * a)};
        }

        double sqrt = Math.sqrt(disc);
        return new double[]{
                (-b + sqrt) / (2d * a),
                (-b - sqrt) / (2d * a)};
    }

    // moves the point along the line by the given distance, in the direction chosen by origin and sign of distance
    public static FloatPoint offsetAlongLine(Line line, FloatPoint point,
                                             FloatPoint origin, float distance) {
        // A zero distance returns a new point with the same coordinates, before the division by
        // the line's coefB.
        if (distance == 0) {
            return new FloatPoint(point.getX(), point.getY());
        }

        // A positive distance moves toward the origin's side of the point and a negative one moves
        // away. For a vertical line that side is decided by y.
        if (line.isVertical()) {
            if (origin.getY() > point.getY()) {
                return new FloatPoint(point.getX(), point.getY() + distance);
            }

            return new FloatPoint(point.getX(), point.getY() - distance);
        }

        double slope = -line.coefA / line.coefB;
        double intercept = -line.coefC / line.coefB;
        double slopeSq = slope * slope;

        // The line is y = slope*x + intercept. The quadratic puts x at distance |distance| from
        // point. When point lies on the line, this makes x1 = point.x + |distance|/sqrt(a) and x2
        // the mirror root.
        double a = slopeSq + 1;
        double b = (2d * slope * (intercept - point.getY())
                - 2f * point.getX());
        double c = ((intercept - point.getY())
                * (intercept - point.getY())
                + point.getX() * point.getX()
                - distance * distance);
        double discrim = Math.sqrt(b * b - 4d * a * c);

        double x;
        double x1 = (-b + discrim) / (2d * a);
        double x2 = (-b - discrim) / (2d * a);
        // Example: line y = 0, point (2,0), origin (10,0), distance 3 give b=-4, c=-5, x1=5 and
        // x2=-1. Since point.x < origin.x and distance > 0, x1 is chosen, giving (5,0).
        if (point.getX() < origin.getX()) {
            if (distance > 0) {
                x = point.getX() < x1
                        ? x1 : x2;
            } else {
                x = point.getX() < x1
                        ? x2 : x1;
            }
        } else if (distance > 0) {
            x = point.getX() > x1
                    ? x1 : x2;
        } else {
            x = point.getX() > x1
                    ? x2 : x1;
        }

        return new FloatPoint((float) x, (float) (slope * x + intercept));
    }

    public static FloatPoint quadraticPointAt(float x, FloatPoint a, FloatPoint b, FloatPoint c) {
        float xx = c.getX() * x * x +
                2 * b.getX() * (1 - x) * x +
                a.getX() * (1 - x) * (1 - x);

        float yy = c.getY() * x * x +
                2 * b.getY() * (1 - x) * x +
                a.getY() * (1 - x) * (1 - x);

        return new FloatPoint(xx, yy);
    }

    /**
     * Solves x(t) = x for t with the quadratic formula, or linearly when the t² coefficient is 0,
     * and takes the first root; with no real root t stays 0 and the start y is returned.
     */
    public static float quadraticYAt(float x, FloatPoint a, FloatPoint b, FloatPoint c) {
        float qa = a.getX() - 2 * b.getX() + c.getX();
        double[] results = qa != 0
                ? solveQuadratic(qa, -2 * a.getX() + 2 * b.getX(), a.getX() - x) : null;
        float t = 0;
        if (results != null) {
            t = (float) results[0];
        } else if (qa == 0 && b.getX() != a.getX()) {
            // With qa == 0, x(t) = a.x + 2t(b.x - a.x) is linear. For example, a.x=0, b.x=1, c.x=2
            // with x=1 gives t=0.5.
            t = (x - a.getX()) / (2 * (b.getX() - a.getX()));
        }

        float ans = c.getY() * t * t +
                2 * b.getY() * (1 - t) * t +
                a.getY() * (1 - t) * (1 - t);
        return ans;
    }

    public static FloatPoint cubicPointAt(float x, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
        float xx = d.getX() * x * x * x +
                3 * c.getX() * (1 - x) * x * x +
                3 * b.getX() * (1 - x) * (1 - x) * x +
                a.getX() * (1 - x) * (1 - x) * (1 - x);

        float yy = d.getY() * x * x * x +
                3 * c.getY() * (1 - x) * x * x +
                3 * b.getY() * (1 - x) * (1 - x) * x +
                a.getY() * (1 - x) * (1 - x) * (1 - x);

        FloatPoint f = new FloatPoint(xx, yy);
        return f;
    }

    public static float cubicYAt(float x, FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d) {
        // u, v, w and z are the t^3 to t^0 coefficients of x(t) - x. When u is 0, no root is
        // sought, t stays 0 and a.y is returned.
        float u = d.getX() - 3 * c.getX() + 3 * b.getX() - a.getX();
        float v = 3 * c.getX() - 6 * b.getX() + 3 * a.getX();
        float w = 3 * b.getX() - 3 * a.getX();
        float z = a.getX() - x;

        float t = 0;
        if (u != 0) {
            CubicSolver cs = new CubicSolver();
            cs.solve(u, v, w, z);
            t = (float) cs.root1;
        }

        float ans = d.getY() * t * t * t +
                3 * c.getY() * (1 - t) * t * t +
                3 * b.getY() * (1 - t) * (1 - t) * t +
                a.getY() * (1 - t) * (1 - t) * (1 - t);
        return ans;
    }

    /**
     * Leaves the input point unchanged and writes the mapped coordinates into a new FloatPoint.
     */
    public static FloatPoint transformPoint(FloatPoint point, Matrix2 matrix) {
        float[] sourcePoint = new float[]{point.getX(), point.getY()};
        float[] resultPoint = new float[2];
        matrix.getTransform().transform(sourcePoint, 0, resultPoint, 0, 1);
        return new FloatPoint(resultPoint[0], resultPoint[1]);
    }
}
