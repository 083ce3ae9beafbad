/*
 * Static helpers for plane geometry on two sets of types: float PointF2 and RectangleF2, and
 * integer PixelBuffer and ByteSink coordinates. The min/max, midpoint, center and bounding-box
 * logic is written once for each set. Angles are taken in degrees and turned into radians by
 * toRadians before any sine or cosine. The ellipse helpers build on distance, midpoint and
 * toRadians, and offsetPoint reuses the start-point angle rule of angleBetween through the private
 * angleOf, passing distances it has already measured. No state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.shared.runtime.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.core.shared.runtime.system.exceptions.ArgumentNullException;

public class GeometryUtils {
    // Rounds the size up to the next multiple of four.
    public static long alignToFourBytes(long size) {
        long result = size;
        long zeroCount = 4L - Arithmetic.toLong(Arithmetic.toLong(size, 10) % 4L, 10);
        // A zeroCount of 4 means the size was already a multiple of four. Size 10 gives remainder
        // 2 and zeroCount 2, so 12 is returned; size 8 gives zeroCount 4 and stays 8.
        if (Arithmetic.toLong(Long.valueOf(zeroCount), 10) != 4L) {
            result = Arithmetic.toLong(Arithmetic.toLong(result, 10) + Arithmetic.toLong(zeroCount, 10), 10);
        }

        return result;
    }

    /**
     * Euclidean distance: the square root of the summed squared coordinate differences, so (0,0)
     * and (3,4) give 5.
     */
    public static double distance(PointF2 pointA, PointF2 pointB) {
        return MathUtils.sqrt(MathUtils.pow(pointA.getX() - pointB.getX(), 2D) + MathUtils.pow(pointA.getY() - pointB.getY(), 2D));
    }

    public static double toRadians(double angle) {
        return (Math.PI / 180) * angle;
    }

    public static double toDegrees(double angle) {
        return (180 / Math.PI) * angle;
    }

    /**
     * Each edge takes the smaller or larger coordinate, so the points may come in any order: (5,1)
     * and (2,4) give left 2, top 1, right 5, bottom 4.
     */
    public static RectangleF2 rectangleBetween(PointF2 pointA, PointF2 pointB) {
        return RectangleF2.fromLTRB(MathUtils.min(pointA.getX(), pointB.getX()), MathUtils.min(pointA.getY(), pointB.getY()), MathUtils.max(pointA.getX(), pointB.getX()), MathUtils.max(pointA.getY(), pointB.getY()));
    }

    /**
     * Integer counterpart of the float version above, with the same min/max rule on PixelBuffer
     * coordinates.
     */
    public static ByteSink rectangleBetween(PixelBuffer pointA, PixelBuffer pointB) {
        return ByteSink.fromLTRB(MathUtils.min(pointA.getX(), pointB.getX()), MathUtils.min(pointA.getY(), pointB.getY()), MathUtils.max(pointA.getX(), pointB.getX()), MathUtils.max(pointA.getY(), pointB.getY()));
    }

    /**
     * Integer division truncates toward zero, so the midpoint of x 1 and x 2 is 1, not 1.5.
     */
    public static PixelBuffer midpoint(PixelBuffer point1, PixelBuffer point2) {
        return new PixelBuffer((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2);
    }

    public static PointF2 midpoint(PointF2 point1, PointF2 point2) {
        return new PointF2((point1.getX() + point2.getX()) / 2F, (point1.getY() + point2.getY()) / 2F);
    }

    /**
     * Uses the same truncation as the integer midpoint: left 0 and right 5 give a center x of 2.
     */
    public static PixelBuffer centerOf(ByteSink rect) {
        return new PixelBuffer((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
    }

    public static PointF2 centerOf(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight()) / 2F, (rect.getTop() + rect.getBottom()) / 2F);
    }

    /**
     * Sums all coordinates in float and divides by the count, so every point weighs the same. A
     * null array throws, and an empty one returns PointF2.empty() instead of dividing by zero.
     */
    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length > 0) {
            float centX = 0F;
            float centY = 0F;
            for (PointF2 pnt : points) {
                centX += pnt.getX();
                centY += pnt.getY();
            }

            return new PointF2(centX / points.length, centY / points.length);
        }

        return PointF2.empty();
    }

    public static ByteSink boundingBox(PixelBuffer[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length == 0) {
            return ByteSink.empty();
        }

        // Starting from the opposite extremes makes the first point replace all four bounds, so a
        // single point gives a zero-size box at that point.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (PixelBuffer pnt : points) {
            if (pnt.getX() < minX) {
                minX = pnt.getX();
            }

            if (pnt.getX() > maxX) {
                maxX = pnt.getX();
            }

            if (pnt.getY() > maxY) {
                maxY = pnt.getY();
            }

            if (pnt.getY() < minY) {
                minY = pnt.getY();
            }
        }

        return ByteSink.fromLTRB(minX, minY, maxX, maxY);
    }

    public static RectangleF2 boundingBox(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length == 0) {
            return RectangleF2.empty();
        }

        // -Float.MAX_VALUE is the lowest finite float. Float.MIN_VALUE is the smallest positive
        // value and would break inputs that are all negative.
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (PointF2 pnt : points) {
            if (pnt.getX() < minX) {
                minX = pnt.getX();
            }

            if (pnt.getX() > maxX) {
                maxX = pnt.getX();
            }

            if (pnt.getY() > maxY) {
                maxY = pnt.getY();
            }

            if (pnt.getY() < minY) {
                minY = pnt.getY();
            }
        }

        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    /**
     * Folds the rectangles into one result and skips empty ones. The first non-empty rectangle is
     * copied in as the start, and later ones are merged with RectangleF2.union. With no non-empty
     * input, including an empty array, the result is an empty rectangle.
     */
    public static RectangleF2 unionOf(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }

        RectangleF2 result = RectangleF2.empty().copy();
        for (RectangleF2 rectangle : rectangles) {
            if (!rectangle.isEmpty()) {
                if (result.isEmpty()) {
                    rectangle.copyTo(result);
                } else {
                    (RectangleF2.union(rectangle.copy(), result.copy())).copyTo(result);
                }
            }
        }
        return result;
    }

    /**
     * Gives the point on the ellipse inscribed in rect at the given angle in degrees: the center
     * plus half-width times cosine and half-height times sine. A rect at 0,0 of size 100x50 with
     * angle 90 gives (50, 50).
     */
    public static PointF2 pointOnEllipse(RectangleF2 rect, double angle) {
        double width = rect.getWidth() / 2D;
        double height = rect.getHeight() / 2D;
        double ellipseAngle = toRadians(angle);
        return new PointF2(Arithmetic.toFloat(Double.valueOf(width * MathUtils.cos(ellipseAngle)), 14) + rect.getLeft() + (rect.getWidth() / 2F), Arithmetic.toFloat(Double.valueOf(height
                * MathUtils.sin(ellipseAngle)), 14) + rect.getTop() + (rect.getHeight() / 2F));
    }

    /**
     * Returns the angle in radians of startPoint around center. endPoint only has to lie away from
     * center; otherwise the result is 0.
     */
    public static double angleBetween(PointF2 center, PointF2 startPoint, PointF2 endPoint) {
        double result = 0D;
        if ((center.getX() < startPoint.getX()) && (center.getY() == startPoint.getY())) {
            return result; // start point level with and right of the center: angle stays zero
        }

        double vec1 = distance(center.copy(), startPoint.copy());
        double vec2 = distance(center.copy(), endPoint.copy());

        // asin only yields -π/2..π/2, so a start point left of the center is mirrored as π minus
        // the value: start (-1,0) around (0,0) gives π. Coincident points leave the result at 0.
        if (vec1 > 0 && vec2 > 0) {
            result = MathUtils.asin((startPoint.getY() - center.getY()) / vec1);
            if (startPoint.getX() < center.getX()) {
                result = Math.PI - result;
            }
        }

        return result;
    }

    /**
     * Gives a point on an ellipse centered at the midpoint of startPoint and endPoint. Its
     * semi-axes are half of each point's distance from center, and the angle is diagAngle degrees
     * added to the start point's own angle around center.
     */
    public static PointF2 offsetPoint(PointF2 center, PointF2 startPoint, PointF2 endPoint, double diagAngle) {
        double startVec = distance(center.copy(), startPoint.copy());
        double endVec = distance(center.copy(), endPoint.copy());

        double a = startVec / 2D;
        double b = endVec / 2D;
        double centers = angleOf(center.copy(), startPoint.copy(), startVec, endVec);
        double angle = toRadians(diagAngle) + centers;

        PointF2 ellipseCenter = midpoint(endPoint.copy(), startPoint.copy()).copy();
        PointF2 result = new PointF2(Arithmetic.toFloat(Double.valueOf(MathUtils.cos(angle) * a + ellipseCenter.getX()), 14), Arithmetic.toFloat(Double.valueOf(MathUtils.sin(angle)
                * b + ellipseCenter.getY()), 14));

        return result;
    }

    // Angle of the start point around the center, using precomputed distances.
    private static double angleOf(PointF2 center, PointF2 startPoint, double startVec, double endVec) {
        double result = 0D;
        // Applies the same rule as angleBetween in one condition: a start point level with and
        // right of the center, or either distance being zero, gives 0.
        if (!((center.getX() < startPoint.getX()) && (center.getY() == startPoint.getY())) && startVec > 0 && endVec > 0) {
            result = MathUtils.asin((startPoint.getY() - center.getY()) / startVec);
            if (startPoint.getX() < center.getX()) {
                result = Math.PI - result;
            }
        }

        return result;
    }
}
