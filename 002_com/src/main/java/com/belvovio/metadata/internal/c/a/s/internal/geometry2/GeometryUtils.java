/*
 * Static helpers for plane geometry on PointF values: validity and tolerance checks, distances and
 * areas, point-in-shape tests, circle and quadratic solving, Bézier evaluation and moving a point
 * along a Line. No state is shared between calls. Several methods return null rather than throw
 * when no real solution exists, so callers must check for it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry2;

import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;

import java.awt.geom.Path2D;

public class GeometryUtils {
    
    public static boolean isValid(PointF v1) {
        return v1 != null && !Float.isNaN(v1.getX()) && !Float.isInfinite(v1.getX()) && !Float.isNaN(v1.getY()) && !Float.isInfinite(v1.getY());
    }

    
    /**
     * Each axis is compared separately, so the tolerance is a square box, not a circle: (0, 0) and
     * (1, 1) are within 1 although they lie about 1.41 apart.
     */
    public static boolean isWithin(PointF point1, PointF point2, float tolerance) {
        return isClose(point1.getX(), point1.getY(), point2.getX(), point2.getY(), tolerance);
    }

    public static boolean isClose(float x1, float y1, float x2, float y2, float tolerance) {
        return isCloseEnough(x1, y1, x2, y2, tolerance);
    }

    public static boolean isCloseEnough(double x1, double y1, double x2, double y2, double tolerance) {
        return Math.abs(x1 - x2) <= tolerance && Math.abs(y1 - y2) <= tolerance;
    }

    /**
     * Checks whether a / b <= c / d (for positive b and d) without using division.
     */
    public static boolean fractionNotGreater(float a, float b, float c, float d) {
        return a * d <= b * c;
    }

    /**
     * Computes the hypotenuse of a right triangle with sides x and y.
     */
    public static float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Computes the angle between two vectors.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // The difference of the two atan2 values is not wrapped, so the result lies in (−2π, 2π).
        return (float) (Math.atan2(y2, x2) - Math.atan2(y1, x1));
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double distanceBetween(PointF v1, PointF v2) {
        return distance(v1.getX(), v1.getY(), v2.getX(), v2.getY());
    }

    public static PointF midpoint(PointF v1, PointF v2) {
        return new PointF((v1.getX() + v2.getX()) / 2, (v1.getY() + v2.getY()) / 2);
    }

    /**
     * Uses Heron's formula on the three side lengths. Collinear points give an area near zero.
     */
    public static double triangleArea(PointF v1, PointF v2, PointF v3) {
        double a = distanceBetween(v1, v2);
        double b = distanceBetween(v1, v3);
        double c = distanceBetween(v2, v3);
        double s = 0.5 * (a + b + c);
        return Math.sqrt(s * (s - a) * (s - b) * (s - c));
    }

    /**
     * Relies on Shape.contains of a closed Path2D, so a point exactly on an edge follows the
     * java.awt insideness rule and is not always inside.
     */
    public static boolean isInsideTriangle(PointF p1, PointF p2, PointF p3, double x, double y) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(p1.getX(), p1.getY());
        path.lineTo(p2.getX(), p2.getY());
        path.lineTo(p3.getX(), p3.getY());
        path.closePath();
        return path.contains(x, y);
    }

    /**
     * The caller supplies the two dot-product vectors, their total denom and one range [u1, u2]
     * shared by all three coordinates. Example: a = (1, 0), b = (0, 1), denom = 1, range [0, 1],
     * pointA at the origin. (0.25, 0.25) gives u = v = 0.25 and w = 0.5, so it is inside. (0.75,
     * 0.75) gives w = −0.5, so it is outside.
     */
    public static boolean isInsideParallelogram(double ax, double ay, double bx, double by, double denom, double u1, double u2, PointF pointA, double x, double y) {
        x -= pointA.getX();
        y -= pointA.getY();
        double u = (ax * x + ay * y);
        if (u < u1 || u > u2) {
            return false;
        }

        double v = (bx * x + by * y);
        if (v < u1 || v > u2) {
            return false;
        }

        double w = denom - u - v;
        if (w < u1 || w > u2) {
            return false;
        }
        return true;
    }

    /**
     * Widens the extent of v1 and v2 by v3. The else-if is enough because v3 cannot lie both left
     * of left and right of right. The last two arguments are the width and height.
     */
    public static RectF boundingBox(PointF v1, PointF v2, PointF v3) {
        float left = Math.min(v1.getX(), v2.getX());
        float right = Math.max(v1.getX(), v2.getX());
        if (left > v3.getX()) {
            left = v3.getX();
        } else if (right < v3.getX()) {
            right = v3.getX();
        }

        float top = Math.min(v1.getY(), v2.getY());
        float bottom = Math.max(v1.getY(), v2.getY());
        if (top > v3.getY()) {
            top = v3.getY();
        } else if (bottom < v3.getY()) {
            bottom = v3.getY();
        }
        return new RectF(left, top, right - left, bottom - top);
    }

    /**
     * Shifts everything so the centre is at the origin, then intersects the infinite line through
     * the two points with the circle. A is the squared direction length, B the cross product of
     * the shifted points, and r²·A − B² the discriminant. The method returns null on a miss and
     * one point on a tangent. Example: r = 1, centre (0, 0), points (−1, 0) and (1, 0) give A = 4,
     * B = 0, root 2, and the points (1, 0) and (−1, 0).
     */
    public static PointF[] circleIntersections(float r, float centerX, float centerY, float x1, float y1, float x2, float y2) {
        float tmp1 = x1 - centerX;
        float tmp2 = x2 - centerX;
        float tmp3 = y1 - centerY;
        float tmp4 = y2 - centerY;
        float dx = tmp2 - tmp1;
        float dy = tmp4 - tmp3;
        float A = dx * dx + dy * dy;
        float B = tmp1 * tmp4 - tmp2 * tmp3;
        float delta = r * r * A - B * B;
        if (delta < 0) {
            return null;
        }
        delta = (float) Math.sqrt(delta);
        // A dy of zero counts as positive, so a horizontal line still gets two distinct x values.
        float sign = dy < 0 ? -1 : 1;
        float sign1 = dy < 0 ? -1 : 1;
        float x_out1 = (B * dy + sign * dx * delta) / A + centerX;
        float x_out2 = (B * dy - sign1 * dx * delta) / A + centerX;
        float y_out1 = (-B * dx + Math.abs(dy) * delta) / A + centerY;
        float y_out2 = (-B * dx - Math.abs(dy) * delta) / A + centerY;

        if (delta == 0) {
            return new PointF[]{new PointF(x_out1, y_out1)};
        } else {
            return new PointF[]{new PointF(x_out1, y_out1), new PointF(x_out2, y_out2)};
        }
    }

    /**
     * Evaluates the Bernstein form at t. t = 0 gives (x0, y0) and t = 1 gives (x2, y2); values
     * outside [0, 1] extrapolate.
     */
    public static PointF quadraticBezierPoint(float t, float x0, float y0, float x1, float y1, float x2, float y2) {
        float t1 = 1 - t;
        float x = t1 * t1 * x0 + 2 * t * t1 * x1 + t * t * x2;
        float y = t1 * t1 * y0 + 2 * t * t1 * y1 + t * t * y2;
        PointF pointF = new PointF();
        pointF.setX(x);
        pointF.setY(y);
        return pointF;
    }

    /**
     * At t = 0.5 the four control points are weighted 1/8, 3/8, 3/8 and 1/8.
     */
    public static PointF cubicBezierPoint(float t, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        float t1 = 1 - t;
        float x = t1 * t1 * t1 * x0 + 3 * t * t1 * t1 * x1 + 3 * t * t * t1 * x2 + t * t * t * x3;
        float y = t1 * t1 * t1 * y0 + 3 * t * t1 * t1 * y1 + 3 * t * t * t1 * y2 + t * t * t * y3;
        PointF pointF = new PointF();
        pointF.setX(x);
        pointF.setY(y);
        return pointF;
    }

    /**
     * Returns null for no real roots and one root when the discriminant is exactly zero; otherwise
     * the +sqrt root comes first. a must be non-zero.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        double delta = b * b - 4 * a * c;
        if (delta < 0) {
            return null;
        } else if (delta == 0) {
            return new double[]{-b / (2 * a)};
        } else {
            delta = Math.sqrt(delta);
            return new double[]{(-b + delta) / (2 * a), (-b - delta) / (2 * a)};
        }
    }

    /**
     * Moves pointToOffset a distance |offset| along line, toward pointToCompare for positive
     * offsets and away from it for negative ones; zero returns a copy. For a non-vertical line it
     * intersects y = k1·x + b1 with a circle of radius offset around the point. This expects the
     * point to lie on the line; far off it the radicand can go negative and Math.sqrt yields NaN.
     */
    public static PointF offsetPoint(Line line, PointF pointToOffset, PointF pointToCompare, float offset) {
        if (offset == 0) {
            return new PointF(pointToOffset.getX(), pointToOffset.getY());
        }

        double x1, y1;
        if (line.isVertical()) {
            if (pointToCompare.getY() > pointToOffset.getY())
                return new PointF(pointToOffset.getX(), pointToOffset.getY() + offset);
            else
                return new PointF(pointToOffset.getX(), pointToOffset.getY() - offset);
        } else {
            double k1 = -line.lineA / line.lineB;
            double b1 = -line.lineC / line.lineB;
            double a2agl = k1 * k1 + 1;
            double b2agl = 2 * k1 * (b1 - pointToOffset.getY()) - 2 * pointToOffset.getX();
            double c2agl = Math.sqrt(b2agl * b2agl - 4 * a2agl * ((b1 - pointToOffset.getY()) * (b1 - pointToOffset.getY()) + pointToOffset.getX() * pointToOffset.getX() - offset * offset));

            double x1_out1 = (-b2agl + c2agl) / (2 * a2agl);
            double x2_out2 = (-b2agl - c2agl) / (2 * a2agl);

            // x1_out1 is the larger root because a2agl > 0. Example: line y = 0, point (0, 0),
            // compare (5, 0) and offset 2 give roots 2 and −2, and 2, the root toward the compare
            // point, is chosen. Equal x coordinates take the else branch.
            if (pointToOffset.getX() < pointToCompare.getX()) {
                if (offset > 0) {
                    if (pointToOffset.getX() < x1_out1)
                        x1 = x1_out1;
                    else
                        x1 = x2_out2;
                } else {
                    if (pointToOffset.getX() < x1_out1)
                        x1 = x2_out2;
                    else
                        x1 = x1_out1;
                }
            } else {
                if (offset > 0) {
                    if (pointToOffset.getX() > x1_out1)
                        x1 = x1_out1;
                    else
                        x1 = x2_out2;
                } else {
                    if (pointToOffset.getX() > x1_out1)
                        x1 = x2_out2;
                    else
                        x1 = x1_out1;
                }
            }
            y1 = k1 * x1 + b1;
            return new PointF((float) x1, (float) y1);
        }
    }

    /**
     * Maps the point through the AffineTransform that the matrix converts to, including its
     * translation, and writes the result into a fresh two-element array.
     */
    public static PointF transformPoint(PointF pointToTransform, Matrix matrix) {
        final Matrix transform = matrix;
        final float[] vectors = new float[2];
        transform.toAffineTransform().transform(new float[]{pointToTransform.getX(), pointToTransform.getY()}, 0, vectors, 0, 1);
        return new PointF(vectors[0], vectors[1]);
    }
}
