/*
 * Static helpers for 2D geometry on integer (Point2, Rectangle2) and float (PointF2, RectangleF2)
 * types: distances, midpoints and centers, bounding and union rectangles, degree and radian
 * conversion, and points and angles on ellipses. pointAtAngle builds on distance, angleFromDeltas,
 * toRadians and midpoint, while angleBetween applies the same angle rule inline.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 Defines multiple geometry related algorithms.
 */
public class GeometryUtils
{
    /**
     Pads the value up to a multiple of four.
     */
    public static long appendCheckDigit(long src)
    {
        long result = src;
        // The gap to the next multiple of four; it is 4 when src is already a multiple, which the
        // check below treats as no padding. Example: 10 gives 4 - 2 = 2 and a result of 12, while
        // 8 gives 4 and stays 8.
        long checkDigit = 4L - ValueConverter.toUInt32((Long)ValueConverter.toUInt32((Long)src, 10) % 4L, 10);
        if (ValueConverter.toUInt32((Long)checkDigit, 10) != 4L)
            result = ValueConverter.toUInt32((Long)(ValueConverter.toUInt32((Long)result, 10) + ValueConverter.toUInt32((Long)checkDigit, 10)), 10);
        return result;
    }

    /**
     Returns distance between two points.

     @param p1 The first point.
     @param p2 The second point.

     @return Distance between two points.
     */
    public static double distance(PointF2 p1, PointF2 p2)
    {
        return MathUtils.sqrt(MathUtils.pow(p1.getX() - p2.getX(), 2.0) + MathUtils.pow(p1.getY() - p2.getY(), 2.0));
    }
    
    public static double toRadians(double angdeg) 
    {
        // Multiplies degrees by π/180.
        return 0.017453292519943295 * angdeg;
    }
    
    public static double toDegrees(double angrad) 
    {
        return 57.29577951308232 * angrad;
    }

    public static RectangleF2 rectangleBetween(PointF2 p1, PointF2 p2)
    {
        return RectangleF2.fromLTRB(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p1.getY(), p2.getY()), MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p1.getY(), p2.getY()));
    }

    public static Rectangle2 rectangleBetweenInt(Point2 p1, Point2 p2)
    {
        // Two corners in any order become left-top and right-bottom edges.
        return Rectangle2.fromLTRB(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p1.getY(), p2.getY()), MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p1.getY(), p2.getY()));
    }

    public static Point2 midpointInt(Point2 p1, Point2 p2)
    {
        // Integer division truncates, so (1,1) and (2,4) give (1,2).
        return new Point2((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    public static PointF2 midpoint(PointF2 p1, PointF2 p2)
    {
        return new PointF2((float) (p1.getX() + p2.getX()) / 2.0f, (float) (p1.getY() + p2.getY()) / 2.0f);
    }

    public static Point2 centerOfInt(Rectangle2 r)
    {
        return new Point2((r.getLeft() + r.getRight()) / 2, (r.getTop() + r.getBottom()) / 2);
    }

    /**
     Returns center point of a rectangle.

     @param r Source rectangle.

     @return Center point of a rectangle.
     */
    public static PointF2 centerOf(RectangleF2 r)
    {
        return new PointF2((float) (r.getLeft() + r.getRight()) / 2.0f, (float) (r.getTop() + r.getBottom()) / 2.0f);
    }

    /**
     Returns centroid (centre of mass) of an array of points.

     @param points The array of points.

     @return The point representing the centroid.

     @throws ArgumentNullException points
     */
    public static PointF2 centroid(PointF2[] points)
    {
        if (points == null) throw new ArgumentNullException("points");

        // An empty array returns PointF2.getEmpty() rather than dividing by zero.
        if (points.length > 0)
        {
            float avgX = 0.0f, avgY = 0.0f;
            for (PointF2 point : points)
            {
                // Each point weighs equally; e.g. (0,0), (2,0) and (4,6) average to (2,2).
                avgX += point.getX();
                avgY += point.getY();
            }
            return new PointF2(avgX / (float)points.length, avgY / (float)points.length);
        }
        return PointF2.getEmpty();
    }

    public static Rectangle2 boundingRectInt(Point2[] points)
    {
        if (points == null) throw new ArgumentNullException("points");

        if (points.length == 0) return Rectangle2.getEmpty();

        int minX = java.lang.Integer.MAX_VALUE;
        int maxX = java.lang.Integer.MIN_VALUE;
        int minY = java.lang.Integer.MAX_VALUE;
        int maxY = java.lang.Integer.MIN_VALUE;

        for (Point2 point : points)
        {
            if (point.getX() < minX) minX = point.getX();
            if (point.getX() > maxX) maxX = point.getX();

            if (point.getY() > maxY) maxY = point.getY();
            if (point.getY() < minY) minY = point.getY();
        }
        return Rectangle2.fromLTRB(minX, minY, maxX, maxY);
    }

    public static RectangleF2 boundingRect(PointF2[] points)
    {
        if (points == null) throw new ArgumentNullException("points");

        if (points.length == 0) return RectangleF2.getEmpty();

        float minX = java.lang.Float.MAX_VALUE;
        // The float maximum starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest
        // positive float, not the most negative.
        float maxX = -java.lang.Float.MAX_VALUE;
        float minY = java.lang.Float.MAX_VALUE;
        float maxY = -java.lang.Float.MAX_VALUE;

        for (PointF2 point : points)
        {
            if (point.getX() < minX) minX = point.getX();
            if (point.getX() > maxX) maxX = point.getX();

            if (point.getY() > maxY) maxY = point.getY();
            if (point.getY() < minY) minY = point.getY();
        }
        return RectangleF2.fromLTRB(minX, minY, maxX, maxY);
    }

    /**
     Computes bounding rectangle for several rectangle.

     @param rects Source rectangles their union is needed to be found.

     @return Bounding rectangle containing all source rectangles.

     @throws ArgumentNullException rectangles
     */
    public static RectangleF2 unionOf(RectangleF2[] rects)
    {
        if (rects == null) throw new ArgumentNullException("rectangles");

        // Starts empty and takes a copy of the first non-empty rectangle; empty inputs are
        // skipped, so all-empty or zero-length input gives an empty result.
        RectangleF2 result = RectangleF2.getEmpty().copy();
        for (RectangleF2 rect : rects)
        {
            if (rect.isEmpty()) continue;
            if (result.isEmpty())
                rect.copyTo(result);
            else
                RectangleF2.union(rect.copy(), result.copy()).copyTo(result);
        }

        return result;
    }

    public static PointF2 pointOnEllipse(RectangleF2 r, double a)
    {
        // Radii are half the rectangle sides and the angle is in degrees, measured around the
        // rectangle center; e.g. left 0, top 0, width 10, height 4 at 0 degrees gives (10, 2).
        double r1 = r.getWidth() / 2.0;
        double r2 = r.getHeight() / 2.0;

        a = toRadians(a);
        float x = (float) (r1 * MathUtils.cos(a)) + r.getLeft() + r.getWidth() / 2.0f;
        float y = (float) (r2 * MathUtils.sin(a)) + r.getTop() + r.getHeight() / 2.0f;
        return new PointF2(x, y);
    }

    public static double angleBetween(PointF2 center, PointF2 first, PointF2 second)
    {
        double angle = 0.0;

        // The angle stays 0 when first lies directly right of center on the same row, or when
        // either point coincides with center; second takes part only in that coincidence check.
        if (!(center.getX() < first.getX() && center.getY() == first.getY()))
        {
            double a = distance(center.copy(), first.copy());
            double b = distance(center.copy(), second.copy());

            if (a > 0.0 && b > 0.0)
            {
                // The arcsine of the vertical offset over a is mirrored to π minus it for points
                // left of center, so center (0,0) with first (0,1) gives π/2 and with first (-1,0)
                // gives π.
                angle = MathUtils.asin((first.getY() - center.getY()) / a);
                if (first.getX() < center.getX())
                {
                    angle = Math.PI - angle;
                }
            }
        }
        return angle;
    }

    public static PointF2 pointAtAngle(PointF2 center, PointF2 p1, PointF2 p2, double angle)
    {
        double a = distance(center, p1);
        double b = distance(center, p2);

        // The ellipse has semi-axes of half each distance and is centered at the midpoint of p1
        // and p2, not at center.
        double r1 = a / 2.0;
        double r2 = b / 2.0;

        double refAngle = angleFromDeltas(center, p1, a, b);
        // The degree angle is converted and offset by p1's reference angle around center.
        angle = toRadians(angle) + refAngle;

        PointF2 mp = midpoint(p2, p1);
        float x = (float) (r1 * MathUtils.cos(angle) + mp.getX());
        float y = (float) (r2 * MathUtils.sin(angle) + mp.getY());
        return new PointF2(x, y);
    }

    private static double angleFromDeltas(PointF2 center, PointF2 p1, double a, double b)
    {
        double angle = 0.0;

        // Same rule as angleBetween, with the distances supplied by the caller.
        if (!(center.getX() < p1.getX() && center.getY() == p1.getY()) && a > 0.0 && b > 0.0)
        {
            angle = MathUtils.asin((p1.getY() - center.getY()) / a);
            if (p1.getX() < center.getX())
            {
                angle = Math.PI - angle;
            }
        }
        return angle;
    }

}
