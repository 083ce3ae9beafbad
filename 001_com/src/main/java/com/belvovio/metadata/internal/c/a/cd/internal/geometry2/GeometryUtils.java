/*
 * Static geometry helpers over int points and rectangles (ImageBounds, Rectangle2) and float ones
 * (PointF2, RectangleF2). They round a value up to a multiple of four and compute distances,
 * midpoints, centers, bounding boxes, rectangle unions, and points on ellipses and arcs. There are
 * no fields, so calls share no state and may come in any order. Bounding-box methods build their
 * result through fromLTRB from per-axis minimum and maximum coordinates. pointOnArc takes its
 * start angle from computeAngle and converts its sweep with degreesToRadians, which pointOnEllipse
 * also uses.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class GeometryUtils {
    /**
     * Rounds up to the next multiple of four and leaves multiples unchanged; the value passes
     * through TypeConverter.toUInt32 before the arithmetic.
     */
    public static long padToMultipleOfFour(long dwordValue) {
        long dwordValue1 = dwordValue;
        // This is the gap to the next multiple: for 13 the remainder is 1, the gap is 3 and 16 is
        // returned; for 16 the remainder is 0 and the gap is 4.
        long dwordZeroes = 4 - (TypeConverter.toUInt32(TypeConverter.toUInt32(dwordValue, 10) % 4, 10));
        // padding up to multiple of four
        if (TypeConverter.toUInt32(dwordZeroes, 10) != 4) {
            dwordValue1 = TypeConverter.toUInt32(TypeConverter.toUInt32(dwordValue1, 10) + TypeConverter.toUInt32(dwordZeroes, 10), 10);
        }

        return dwordValue1;
    }

    public static double distance(PointF2 pt1, PointF2 pt2) {
        // Euclidean distance, so (0,0) to (3,4) gives 5.
        return MathUtils.sqrt(MathUtils.pow(pt1.getX() - pt2.getX(), 2.0) + MathUtils.pow(pt1.getY() - pt2.getY(), 2.0));
    }

    public static double degreesToRadians(double deg) {
        return Math.PI / 180.0 * deg;
    }

    public static double radiansToDegrees(double rad) {
        return 180.0 / Math.PI * rad;
    }

    public static Rectangle2 getBoundingIntRect(ImageBounds bounds1, ImageBounds bounds2) {
        // Orders each axis, so the rectangle runs from the smaller to the larger coordinate
        // whatever order the points come in; (5,1) and (2,7) give left 2, top 1, right 5, bottom
        // 7.
        return Rectangle2.fromLTRB(MathUtils.min(bounds1.getX(), bounds2.getX()),
                MathUtils.min(bounds1.getY(), bounds2.getY()),
                MathUtils.max(bounds1.getX(), bounds2.getX()),
                MathUtils.max(bounds1.getY(), bounds2.getY()));
    }

    public static RectangleF2 getBoundingFloatRect(PointF2 pt1, PointF2 pt2) {
        return RectangleF2.fromLTRB(MathUtils.min(pt1.getX(), pt2.getX()),
                MathUtils.min(pt1.getY(), pt2.getY()),
                MathUtils.max(pt1.getX(), pt2.getX()),
                MathUtils.max(pt1.getY(), pt2.getY()));
    }

    public static ImageBounds midpointInt(ImageBounds leftX, ImageBounds rightX) {
        // Integer division truncates toward zero, so (1,0) and (2,0) give x 1, not 1.5.
        return new ImageBounds((leftX.getX() + rightX.getX()) / 2, (leftX.getY() + rightX.getY()) / 2);
    }

    public static PointF2 midpointFloat(PointF2 point1, PointF2 point2) {
        return new PointF2((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2);
    }

    public static ImageBounds getCenterInt(Rectangle2 r) {
        // The center is truncated the same way as in midpointInt.
        return new ImageBounds((r.getLeft() + r.getRight()) / 2, (r.getTop() + r.getBottom()) / 2);
    }

    public static PointF2 getCenterFloat(RectangleF2 r) {
        return new PointF2((r.getLeft() + r.getRight()) / 2, (r.getTop() + r.getBottom()) / 2);
    }

    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Sums in float and then divides by the count; (0,0), (2,0) and (4,6) give (2,2).
        if (points.length > 0) {
            float x = 0;
            float y = 0;
            for (PointF2 point : points) {
                x += point.getX();
                y += point.getY();
            }

            return new PointF2(x / points.length, y / points.length);
        }

        // An empty array yields the empty point instead of dividing by zero.
        return PointF2.getEmpty();
    }

    public static Rectangle2 boundingIntRect(ImageBounds[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // An empty array returns the empty rectangle, so the sentinel values below never reach
        // fromLTRB.
        if (points.length == 0) {
            return Rectangle2.getEmpty();
        }

        // The sentinels start at opposite extremes, so the first point sets both minimum and
        // maximum; a single point gives a zero-sized rectangle at that point.
        int minX = java.lang.Integer.MAX_VALUE;
        int maxX = java.lang.Integer.MIN_VALUE;
        int minY = java.lang.Integer.MAX_VALUE;
        int maxY = java.lang.Integer.MIN_VALUE;
        for (ImageBounds point : points) {
            if (point.getX() < minX) {
                minX = point.getX();
            }

            if (point.getX() > maxX) {
                maxX = point.getX();
            }

            if (point.getY() > maxY) {
                maxY = point.getY();
            }

            if (point.getY() < minY) {
                minY = point.getY();
            }
        }

        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }

    public static RectangleF2 boundingFloatRect(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length == 0) {
            return RectangleF2.getEmpty();
        }

        float minX = java.lang.Float.MAX_VALUE;
        // Negated MAX_VALUE is the most negative finite float, whereas Float.MIN_VALUE is the
        // smallest positive value and would not work as a starting maximum for negative
        // coordinates.
        float maxX = -java.lang.Float.MAX_VALUE;
        float minY = java.lang.Float.MAX_VALUE;
        float maxY = -java.lang.Float.MAX_VALUE;
        for (PointF2 point : points) {

            if (point.getX() < minX) {
                minX = point.getX();
            }

            if (point.getX() > maxX) {
                maxX = point.getX();
            }

            if (point.getY() > maxY) {
                maxY = point.getY();
            }

            if (point.getY() < minY) {
                minY = point.getY();
            }
        }

        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    public static RectangleF2 unionOf(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }

        // Starts empty and skips empty inputs, so an empty array, or one holding only empty
        // rectangles, returns an empty rectangle.
        RectangleF2 r = RectangleF2.getEmpty().copy();
        for (RectangleF2 rectangle : rectangles) {
            if (!rectangle.isEmpty()) {
                // The first non-empty rectangle is copied in directly, so the empty start value
                // never takes part in a union.
                if (r.isEmpty()) {
                    rectangle.copyTo(r);
                } else {
                    RectangleF2.union(rectangle.copy(), r.copy()).copyTo(r);
                }
            }
        }

        return r;
    }

    public static PointF2 pointOnEllipse(RectangleF2 rectangle, double angle) {
        // The semi-axes are half the width and half the height.
        double a = rectangle.getWidth() / 2.0;
        double b = rectangle.getHeight() / 2.0;

        // The angle argument is in degrees from the positive x axis toward positive y; for left 0,
        // top 0, width 10, height 4 and 90 degrees the result is (5,4), give or take cosine
        // rounding.
        angle = degreesToRadians(angle);
        return new PointF2((float) (a * MathUtils.cos(angle)) + rectangle.getLeft() + rectangle.getWidth() / 2,
                (float) (b * MathUtils.sin(angle)) + rectangle.getTop() + rectangle.getHeight() / 2);
    }

    /**
     * Returns, in radians, the angle of startPoint around center; endPoint matters only in that
     * its distance from center must be positive.
     */
    public static double getAngle(PointF2 center, PointF2 startPoint, PointF2 endPoint) {
        double startAngle = 0;
        // A start point straight to the right of center keeps angle 0, and so does a zero distance
        // to either point.
        if (!(center.getX() < startPoint.getX() && center.getY() == startPoint.getY())) {
            double h1 = distance(center.duplicate(), startPoint.duplicate());
            double h2 = distance(center.duplicate(), endPoint.duplicate());
            if (h1 > 0 && h2 > 0) {
                // asin covers only -π/2 to π/2, so points left of center are mirrored with π minus
                // the value; about (0,0), start (-3,0) gives 0 and then π, and start (0,5) gives
                // π/2.
                startAngle = MathUtils.asin((startPoint.getY() - center.getY()) / h1);
                if (startPoint.getX() < center.getX()) {
                    startAngle = Math.PI - startAngle;
                }
            }
        }
        return startAngle;
    }

    /**
     * The sweep is in degrees and is added to the radian start angle from computeAngle.
     */
    public static PointF2 pointOnArc(PointF2 center, PointF2 startPoint, PointF2 endPoint, double sweepAngle) {
        double h1 = distance(center, startPoint);
        double h2 = distance(center, endPoint);

        // Half of each distance serves as the x and y radius of the path.
        double a = h1 / 2;
        double b = h2 / 2;

        double startAngle = computeAngle(center, startPoint, h1, h2);
        double angle;
        angle = degreesToRadians(sweepAngle) + startAngle;

        // The point is placed around the midpoint of startPoint and endPoint, not around center.
        PointF2 loc = midpointFloat(endPoint, startPoint);

        return new PointF2((float) (loc.getX() + (a * MathUtils.cos(angle))), (float) (loc.getY() + (b * MathUtils.sin(angle))));
    }

    /**
     * Same rule as getAngle, but with both distances already computed: it returns 0 when
     * startPoint is directly right of center or either distance is zero.
     */
    private static double computeAngle(PointF2 center, PointF2 startPoint, double h1, double h2) {
        double startAngle = 0;
        if (!(center.getX() < startPoint.getX() && center.getY() == startPoint.getY()) && h1 > 0 && h2 > 0) {
            startAngle = MathUtils.asin((startPoint.getY() - center.getY()) / h1);
            if (startPoint.getX() < center.getX()) {
                startAngle = Math.PI - startAngle;
            }
        }
        return startAngle;
    }
}
