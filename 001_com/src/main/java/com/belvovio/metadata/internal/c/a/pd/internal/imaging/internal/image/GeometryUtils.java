/*
 * Provides static geometry helpers for points, rectangles, angles and approximate comparison,
 * covering both the integer Point2/Rectangle2 types and the float PointF2/RectangleF2 types.
 * pointOnEllipse and offsetPointByAngle take angles in degrees and convert them with toRadians,
 * while angleAt and angleBetween return radians. The helpers share no mutable state. centroid,
 * both boundsOf overloads and union throw on a null array; for an empty array the first three
 * return the type's empty value and union returns an empty rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;

/**
 Geometry helper utilities.
 */
public final class GeometryUtils {

    public static final float epsilon = (float) 1e-04;

    public static long alignToFourBytes(long value) {
        // The value is treated as an unsigned 32-bit number.
        long x = value;
        // Padding is 4 minus the remainder mod 4. For 13 the remainder is 1, padding 3, result 16;
        // for 12 the padding is 4, meaning already aligned, and the value is returned as is.
        long padding = 4L - ((value & 0xffffffffL) % 4L & 0xffffffffL) & 0xffffffffL;
        if ((padding & 0xffffffffL) != 4L) {
            // Masking keeps the sum in 32 bits, so 0xFFFFFFFD (remainder 1, padding 3) wraps to 0.
            x = (x & 0xffffffffL) + (padding & 0xffffffffL) & 0xffffffffL;
        }
        return x;
    }

    public static double distance(PointF2 point, PointF2 center) {
        return MathUtils.sqrt((MathUtils.pow((point.getX() - center.getX()), 2.0) + MathUtils.pow((point.getY() - center.getY()), 2.0)));
    }

    public static double toRadians(double degrees) {
        return Math.PI/180*degrees;
    }

    public static double toDegrees(double radians) {
        return 180/Math.PI*radians;
    }

    public static RectangleF2 rectangleOf(PointF2 pt1, PointF2 pt2) {
        // Taking min and max per axis makes corner order irrelevant: (5,1) and (2,4) give left 2,
        // top 1, right 5, bottom 4.
        return RectangleF2.fromLeftTopRightBottom(MathUtils.min(pt1.getX(), pt2.getX()), MathUtils.min(pt1.getY(), pt2.getY()),
                MathUtils.max(pt1.getX(), pt2.getX()), MathUtils.max(pt1.getY(), pt2.getY()));
    }

    public static Rectangle2 rectangleOf(Point2 pt1, Point2 pt2) {
        return Rectangle2.fromLeftTopRightBottom(MathUtils.min(pt1.getX(), pt2.getX()), MathUtils.min(pt1.getY(), pt2.getY()),
                MathUtils.max(pt1.getX(), pt2.getX()), MathUtils.max(pt1.getY(), pt2.getY()));
    }

    public static Point2 midpoint(Point2 pt1, Point2 pt2) {
        // Integer division truncates toward zero: x values 1 and 2 give 1, and -1 and -2 give -1.
        return new Point2((pt1.getX() + pt2.getX())/2, (pt1.getY() + pt2.getY())/2);
    }

    public static PointF2 midpoint(PointF2 pt1, PointF2 pt2) {
        return new PointF2((pt1.getX() + pt2.getX())/2, (pt1.getY() + pt2.getY())/2f);
    }

    public static Point2 center(Rectangle2 rect) {
        return new Point2((rect.getLeft() + rect.getRight())/2, (rect.getTop() + rect.getBottom())/2);
    }

    public static PointF2 center(RectangleF2 rect) {
        return new PointF2((rect.getLeft() + rect.getRight())/2f, (rect.getTop() + rect.getBottom())/2f);
    }

    public static PointF2 centroid(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length > 0) {
            float x = 0.0f;
            float y = 0.0f;
            for (PointF2 pt : points) {
                x = x + pt.getX();
                y = y + pt.getY();
            }
            // Arithmetic mean of the coordinates, with sums accumulated in float.
            return new PointF2(x/points.length, y/points.length);
        }
        return PointF2.getEmpty();
    }

    public static Rectangle2 boundsOf(Point2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return Rectangle2.getEmpty();
        }
        // Seeding with the opposite extremes lets the first point set all four bounds.
        int xMin = Integer.MAX_VALUE;
        int xMax = Integer.MIN_VALUE;
        int yMin = Integer.MAX_VALUE;
        int yMax = Integer.MIN_VALUE;
        for (Point2 point : points) {
            if (point.getX() < xMin) {
                xMin = point.getX();
            }
            if (point.getX() > xMax) {
                xMax = point.getX();
            }
            if (point.getY() > yMax) {
                yMax = point.getY();
            }
            if (point.getY() < yMin) {
                yMin = point.getY();
            }
        }
        return Rectangle2.fromLeftTopRightBottom(xMin, yMin, xMax, yMax);
    }

    public static RectangleF2 transformBounds(PointF2[] points, BoundsRecord matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }
        // boundsOf measures the points after transformPoints has been applied to this same array.
        matrix.transformPoints(points);
        return boundsOf(points);
    }

    public static RectangleF2 boundsOf(PointF2[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length == 0) {
            return RectangleF2.getEmpty();
        }
        float xMin = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so the negated
        // maximum seeds the maxima and negative coordinates are still covered.
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (PointF2 point : points) {
            if (point.getX() < xMin) {
                xMin = point.getX();
            }
            if (point.getX() > xMax) {
                xMax = point.getX();
            }
            if (point.getY() > yMax) {
                yMax = point.getY();
            }
            if (point.getY() < yMin) {
                yMin = point.getY();
            }
        }
        return RectangleF2.fromLeftTopRightBottom(xMin, yMin, xMax, yMax);
    }

    public static RectangleF2 union(RectangleF2[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException("rectangles");
        }
        RectangleF2 rectangle = RectangleF2.getEmpty().Clone();
        for (RectangleF2 boundary : rectangles) {
            // Empty rectangles are skipped so they cannot stretch the result. The first non-empty
            // one is copied in rather than unioned with the empty start value, and if every entry
            // is empty the result stays empty.
            if (!boundary.isEmpty()) {
                if (rectangle.isEmpty()) {
                    boundary.CloneTo(rectangle);
                } else {
                    RectangleF2.union(boundary.Clone(), rectangle.Clone()).CloneTo(rectangle);
                }
            }
        }
        return rectangle;
    }

    public static PointF2 pointOnEllipse(RectangleF2 boundaries, double angle) {
        // a and b are the half-width and half-height. For bounds at (0,0) sized 100x50 and angle
        // 90, cos is about 0 and sin is 1, giving (50, 50): the centre (50, 25) moved down by b.
        double a = boundaries.getWidth()/2.0;
        double b = boundaries.getHeight()/2.0;
        double aTopRadAngle = toRadians(angle);
        PointF2 pt = new PointF2((float)(a*MathUtils.cos(aTopRadAngle)) + boundaries.getLeft() + boundaries.getWidth()/2.0f,
                (float)(b*MathUtils.sin(aTopRadAngle)) + boundaries.getTop() + boundaries.getHeight()/2.0f);
        return pt;
    }

    public static double angleAt(PointF2 pt1, PointF2 pt2, PointF2 pt3) {
        double angle = 0.0;

        // Zero is returned when pt2 lies directly to the right of pt1 on the same row, or when pt1
        // coincides with pt2 or pt3.
        if (!(pt1.getX() < pt2.getX()) || pt1.getY() != pt2.getY()) {
            double a = distance(pt1.Clone(), pt2.Clone());
            double c = distance(pt1.Clone(), pt3.Clone());

            if (a > 0 && c > 0) {
                // asin of dy over the pt1-pt2 distance, mirrored when pt2 is left of pt1. pt2 at
                // (0,5) from pt1 (0,0) gives PI/2; pt2 at (-3,4) gives asin(0.8) of about 0.927,
                // mirrored to about 2.214.
                angle = MathUtils.asin((pt2.getY() - pt1.getY()) / a);
                if (pt2.getX() < pt1.getX()) {
                    angle = Math.PI - angle;
                }
            }
        }
        return angle;
    }

    public static PointF2 offsetPointByAngle(PointF2 pt1, PointF2 pt2, PointF2 pt3, double angle) {
        double a = distance(pt1.Clone(), pt2.Clone());
        double c = distance(pt1.Clone(), pt3.Clone());
        double b = a/2.0;
        double d = c/2.0;

        double angle1 = angleBetween(pt1.Clone(), pt2.Clone(), a, c);
        double angle2 = GeometryUtils.toRadians(angle) + angle1;

        // The result starts at the midpoint of pt3 and pt2. It moves half the pt1-pt2 distance
        // along x and half the pt1-pt3 distance along y, in the direction of the given degrees
        // plus the angle of pt2 seen from pt1.
        PointF2 point1_1 = midpoint(pt3.Clone(), pt2.Clone()).Clone();
        PointF2 point1 = new PointF2((float) (point1_1.getX() + b * MathUtils.cos(angle2)),
                (float) (point1_1.getY() + d * MathUtils.sin(angle2)));
        return point1;
    }

    private static double angleBetween(PointF2 point1, PointF2 point2, double sideA, double sideC) {
        double angle = 0.0;
        // Same rule as angleAt, but the caller supplies the two side lengths instead of them being
        // recomputed.
        if ((!(point1.getX() < point2.getX()) || point1.getY() != point2.getY()) && sideA > 0.0 && sideC > 0.0) {
            angle = MathUtils.asin((point2.getY() - point1.getY()) / sideA);
            if (point2.getX() < point1.getX()) {
                angle = Math.PI - angle;
            }
        }
        return angle;
    }

    public static boolean approximatelyEqual(double a, double b) {
        return approximatelyEqual(a, b, 0.00001);
    }

    public static boolean approximatelyEqual(double a, double b, double epsilon) {
        double absA = MathUtils.abs(a);
        double absB = MathUtils.abs(b);
        double diff = MathUtils.abs(a - b);

        // Exact equality short-circuits. When either value is zero or both are below the normal
        // range, no relative scale exists, so the absolute difference is compared against epsilon
        // times Double.MIN_NORMAL.
        if (a == b) {
            return true;
        } else if (a == 0 || b == 0 || (absA + absB < Double.MIN_NORMAL)) {
            return diff < (epsilon * Double.MIN_NORMAL);
        }
        // Relative difference against the sum of magnitudes, capped at Double.MAX_VALUE so that a
        // huge sum stays finite. For 1 and 1.00001: 1e-5 / 2.00001 is about 5e-6, which is below
        // the default 1e-5, so the result is true.
        return diff / MathUtils.min((absA + absB), Double.MAX_VALUE) < epsilon;
    }

    private GeometryUtils() {
    }

}
