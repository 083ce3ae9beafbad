package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/// <summary>
/// Geometry helper methods.
/// </summary>
public final class GeometryUtils {
    private GeometryUtils() {
    }

    /// <summary>Rounds the value up to the next multiple of 4.
    /// </summary>
    public static long alignTo4(long value) {
        long result = value;
        // Java's % keeps the sign of the dividend, so for negative values the gap can exceed 4 and
        // the result is not a multiple of 4. For example, -5 gives -5 + 5 = 0, while 5 gives 8.
        long alignByte = 0x04 - value % 0x04;
        // A gap of exactly 4 means the value is already a multiple of 4 and is returned unchanged.
        if (alignByte != 0x04) {
            result += alignByte;
        }
        return result;
    }

    /// <summary>Determines the distance between two points.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    public static double distance(PointF p1, PointF p2) {
        return MathUtils.sqrt(MathUtils.pow(p1.getX() - p2.getX(), 2) + MathUtils.pow(p1.getY() - p2.getY(), 2));
    }

    /// <summary>Converts degrees to radians.
    /// </summary>
    /// <param name="degrees">The degrees.</param>
    public static double toRadians(double degrees) {
        return (Math.PI / 180d) * degrees;
    }

    /// <summary>Converts radians to degrees.
    /// </summary>
    /// <param name="radians">The radians.</param>
    public static double toDegrees(double radians) {
        return (180d / Math.PI) * radians;
    }

    /// <summary>Gets the bounding rectangle.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    public static RectangleF boundingRectangleF(PointF p1, PointF p2) {
        return RectangleF.fromLeftTopRightBottom(
                MathUtils.min(p1.getX(), p2.getX()),
                MathUtils.min(p1.getY(), p2.getY()),
                MathUtils.max(p1.getX(), p2.getX()),
                MathUtils.max(p1.getY(), p2.getY()));
    }

    /// <summary>Gets the bounding rectangle.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    public static Rectangle boundingRectangle(Point p1, Point p2) {
        return Rectangle.fromLeftTopRightBottom(
                MathUtils.min(p1.getX(), p2.getX()),
                MathUtils.min(p1.getY(), p2.getY()),
                MathUtils.max(p1.getX(), p2.getX()),
                MathUtils.max(p1.getY(), p2.getY()));
    }

    /// <summary>Determines the midpoint between two points.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    public static Point midpoint(Point p1, Point p2) {
        // Integer division truncates toward zero, so (1,1) and (2,2) give (1,1). Large sums can
        // overflow int before halving.
        return new Point((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    /// <summary>Determines the midpoint between two points.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    public static PointF midpointF(PointF p1, PointF p2) {
        return new PointF((p1.getX() + p2.getX()) / 2f, (p1.getY() + p2.getY()) / 2f);
    }

    /// <summary>Returns the center point of a specified Rectangle structure.
    /// </summary>
    /// <param name="rect">A Rectangle that represents the desired rectangle.</param>
    /// <returns>
    /// A Point that represents the center of the specified Rectangle.
    /// </returns>
    public static Point center(Rectangle rect) {
        // Truncates the same way as midpoint, and sums of large edges can overflow.
        return new Point((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    /// <summary>Returns the center point of a specified RectangleF structure.
    /// </summary>
    /// <param name="rect">A RectangleF that represents the desired rectangle.</param>
    /// <returns>
    /// A PointF that represents the center of the specified RectangleF.
    /// </returns>
    public static PointF centerF(RectangleF rect) {
        return new PointF((rect.getLeft() + rect.getRight()) / 2f, (rect.getTop() + rect.getBottom()) / 2f);
    }

    /// <summary>Gets the centroid.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <exception cref="ArgumentNullException">points</exception>
    public static PointF centroid(PointF[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        // An empty array returns the empty point instead of dividing by zero.
        if (points.length > 0) {
            // Sums are kept in float, so long arrays or large coordinates lose precision before
            // the division.
            float x = 0f;
            float y = 0f;

            for (PointF p : points) {
                x += p.getX();
                y += p.getY();
            }

            return new PointF(x / points.length, y / points.length);
        } else
            return PointF.getEmpty();
    }

    /// <summary>Gets the bounding rectangle of points.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <returns>
    /// Rectangle
    /// </returns>
    /// <exception cref="ArgumentNullException">points</exception>
    public static Rectangle boundingRectangleOfPoints(Point[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        if (points.length == 0)
            return Rectangle.getEmpty();
        else {
            // The extremes are seeded so that any point replaces them; the empty case is handled
            // above, so they are always overwritten.
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;

            for (Point p : points) {
                if (p.getX() < minX)
                    minX = p.getX();
                if (p.getX() > maxX)
                    maxX = p.getX();
                if (p.getY() > maxY)
                    maxY = p.getY();
                if (p.getY() < minY)
                    minY = p.getY();
            }

            return Rectangle.fromLeftTopRightBottom(minX, minY, maxX, maxY);
        }
    }

    /// <summary>Computes the bounding rectangle of point arrays.
    /// </summary>
    /// <param name="pointArrays">The point arrays.</param>
    /// <returns>
    /// Rectangle
    /// </returns>
    public static Rectangle boundingRectangleOfPointArrays(List<Point[]> pointArrays) {
        if (pointArrays == null || pointArrays.isEmpty())
            return Rectangle.getEmpty();
        else {
            // Seeds the extremes from the first point of the first array, so that array must hold
            // at least one point or indexing fails; a null element array also fails here.
            final int[] left = {pointArrays.get_Item(0)[0].getX()}, top = {pointArrays.get_Item(0)[0].getY()};
            final int[] right = {left[0]}, bottom = {top[0]};

            pointArrays.forEach(new ItemHandler<Point[]>() {
                @Override
                public void invoke(Point[] points) {
                    for (Point p : points) {
                        Point point = p.Clone();

                        // The else-if only tests the right edge when the point did not move the
                        // left edge; this holds because left starts equal to right, so a point can
                        // never lie beyond both.
                        if (left[0] > point.getX())
                            left[0] = point.getX();
                        else if (right[0] < point.getX())
                            right[0] = point.getX();

                        if (top[0] > point.getY())
                            top[0] = point.getY();
                        else if (bottom[0] < point.getY())
                            bottom[0] = point.getY();
                    }
                }
            });

            // Unlike the other bounding helpers, this builds from left, top, width and height. For
            // example, points (2,3) and (7,9) give x 2, y 3, width 5 and height 6.
            return new Rectangle(left[0], top[0], right[0] - left[0], bottom[0] - top[0]);
        }
    }

    /// <summary>Gets the transformed bounding rectangle.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <param name="matrix">The matrix.</param>
    /// <exception cref="ArgumentNullException">matrix</exception>
    public static RectangleF transformedBoundingRectangle(PointF[] points, Matrix2 matrix) {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        // Transforms the caller's array in place, so the original coordinates are overwritten
        // before the bounds are taken.
        matrix.transformPoints(points);

        return boundingRectangleOfPointsF(points);
    }

    /// <summary>Gets the bounding rectangle of points.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <exception cref="ArgumentNullException">points</exception>
    public static RectangleF boundingRectangleOfPointsF(PointF[] points) {
        if (points == null)
            throw new ArgumentNullException("points");

        if (points.length == 0)
            return RectangleF.getEmpty();
        else {
            float minX = Float.MAX_VALUE;
            // Starts at -Float.MAX_VALUE, not Float.MIN_VALUE, because Float.MIN_VALUE is the
            // smallest positive float and would hide all-negative coordinates.
            float maxX = -Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;

            for (PointF p : points) {
                if (p.getX() < minX)
                    minX = p.getX();
                if (p.getX() > maxX)
                    maxX = p.getX();
                if (p.getY() > maxY)
                    maxY = p.getY();
                if (p.getY() < minY)
                    minY = p.getY();
            }

            return RectangleF.fromLeftTopRightBottom(minX, minY, maxX, maxY);
        }
    }

    /// <summary>Unions all the rectangles.
    /// </summary>
    /// <param name="rectangles">The rectangles.</param>
    /// <exception cref="ArgumentNullException">rectangles</exception>
    public static RectangleF unionAll(RectangleF[] rectangles) {
        if (rectangles == null)
            throw new ArgumentNullException("rectangles");

        RectangleF retVal = RectangleF.getEmpty();

        for (RectangleF rect : rectangles) {
            // Empty rectangles are skipped so they do not pull the union toward the origin. If
            // every rectangle is empty, or the array is empty, the empty rectangle is returned.
            if (rect.isEmpty() == false) {
                if (retVal.isEmpty())
                    rect.CloneTo(retVal);
                else {
                    RectangleF.union(rect, retVal).CloneTo(retVal);
                }
            }
        }

        return retVal;
    }

    /// <summary>Gets the point at angle.
    /// </summary>
    /// <param name="rect">The rect.</param>
    /// <param name="angle">The angle.</param>
    public static PointF pointAtAngle(RectangleF rect, double angle) {
        // Treats the rectangle as an ellipse with semi-axes of half the width and half the height.
        // For example, a 10 by 4 rectangle at the origin with angle 90 gives about (5, 4).
        double a = rect.getWidth() / 2.0;
        double b = rect.getHeight() / 2.0;
        double t = toRadians(angle);

        return new PointF(((float) (a * MathUtils.cos(t)) + rect.getLeft() + rect.getWidth() / 2.0f),
                ((float) (b * MathUtils.sin(t)) + rect.getTop() + rect.getHeight() / 2.0f));
    }

    /// <summary>Finds the angle between two points relative to a fixed point. The angle returned is in radians.
    /// </summary>
    /// <param name="p0">The fixed point.</param>
    /// <param name="p1">The initial point.</param>
    /// <param name="p2">The final point.</param>
    /// <returns>
    /// A double representing the angle in radians.
    /// </returns>
    public static double angleBetween(PointF p0, PointF p1, PointF p2) {
        double result = 0;

        // A point straight to the right of p0 on the same row is defined as angle 0.
        if (p0.getX() < p1.getX() && p0.getY() == p1.getY())
            result = 0;
        else {
            double q0 = distance(p0, p1);
            double q1 = distance(p0, p2);

            // If either distance is zero the angle stays 0, which avoids dividing by zero. Only p1
            // sets the angle; p2 only acts as a zero-distance guard.
            if (q0 > 0d && q1 > 0d) {
                // asin only covers -pi/2 to pi/2, so points left of p0 are mirrored through pi/2
                // below. For example, p0 (0,0) and p1 (-1,0) give asin 0, then pi.
                result = (double) MathUtils.asin((p1.getY() - p0.getY()) / q0);

                if (p1.getX() < p0.getX())
                    result = Math.PI - result;
            }
        }

        return result;
    }

    /// <summary>Gets a point on arc.
    /// </summary>
    /// <param name="p0">The fixed point.</param>
    /// <param name="p1">The initial point.</param>
    /// <param name="p2">The final point.</param>
    /// <param name="angle">The angle in degrees.</param>
    /// <returns>
    /// A PointF structure that represents a point on arc.
    /// </returns>
    public static PointF pointOnArc(PointF p0, PointF p1, PointF p2, double angle) {
        double q0 = distance(p0, p1);
        double q1 = distance(p0, p2);
        // The semi-axes are half the distances from p0 to each point, while the centre is the
        // midpoint of p1 and p2, not p0.
        double a = q0 / 2;
        double b = q1 / 2;
        double alfa = slopeAngle(p0, p1, q0, q1);

        // The angle is taken in degrees and offset by the slope of p0 to p1 in radians.
        double t = toRadians(angle) + alfa;
        PointF p01 = midpointF(p2, p1);

        return new PointF((float) (a * MathUtils.cos(t) + p01.getX()), (float) (b * MathUtils.sin(t) + p01.getY()));
    }

    /**
     * Uses the same rule as angleBetween, but takes the distances ready-made so pointOnArc does
     * not compute them twice.
     */
    private static double slopeAngle(PointF p0, PointF p1, double q0, double q1) {
        double result = 0;

        if (p0.getX() < p1.getX() && p0.getY() == p1.getY())
            result = 0;
        else {
            if (q0 > 0d && q1 > 0d) {
                result = (double) MathUtils.asin((p1.getY() - p0.getY()) / q0);

                if (p1.getX() < p0.getX())
                    result = Math.PI - result;
            }
        }

        return result;
    }
}
