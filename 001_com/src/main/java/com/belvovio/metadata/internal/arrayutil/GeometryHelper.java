package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.NumericHelpers.MathUtils;
import com.belvovio.metadata.internal.imaging.raster.core.internal.NumericHelpers.Visitor;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.raster.core.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.StyleContext;

/**
 * Helper class for geometry operations.
 */
public final class GeometryHelper {

    /**
     * Calculates the distance between two points.
     * @param first First point.
     * @param second Second point.
     * @return The distance between the points.
     */
    public static double distance(FloatPoint first, FloatPoint second) {
        // Euclidean distance; for example (0,0) and (3,4) give 5.
        return MathUtils.sqrt(MathUtils.pow(first.getX() - second.getX(), 2)
                + MathUtils.pow(first.getY() - second.getY(), 2));
    }

    /**
     * Converts degrees to radians.
     * @param degrees The angle in degrees.
     * @return The angle in radians.
     */
    public static double toRadians(double degrees) {
        // For example 180 degrees gives Math.PI and 90 gives Math.PI / 2.
        return Math.PI / 180 * degrees;
    }

    /**
     * Converts radians to degrees.
     * @param radians The angle in radians.
     * @return The angle in degrees.
     */
    public static double toDegrees(double radians) {
        return 180 / Math.PI * radians;
    }

    /**
     * Calculates the midpoint between two points.
     * @param first First point.
     * @param second second point.
     * @return The midpoint between the points.
     */
    public static FloatPoint midpoint(FloatPoint first, FloatPoint second) {
        // For example (0,0) and (4,2) give (2,1).
        return new FloatPoint((first.getX() + second.getX()) / 2f, (first.getY() + second.getY()) / 2f);
    }

    /**
     * Calculates the bounding box for the set of the points.
     * @param points An array of the points to process.
     * @return A rectangle that represents the bounding box.
     */
    public static Rectangle2 boundingBox(Point2[] points)
    {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }

        // An empty array yields an empty rectangle rather than one built from the untouched seed
        // values.
        if (points.length == 0) {
            return Rectangle2.empty();
        }

        // Seeds sit at the opposite extremes so the first point sets all four bounds; a single
        // point gives a zero-size rectangle.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (Point2 point : points) {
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

    /**
     * Calculates the bounding box for the set of paths.
     * @param paths An array with points of paths to process.
     * @return A rectangle that represents the bounding box.
     */
    public static Rectangle2 boundingBoxOfPaths(ObjectList<Point2[]> paths)
    {
        // Null or empty input yields an empty rectangle. Otherwise the first path must hold at
        // least one point, because its first point seeds all four bounds.
        if (paths == null || paths.isEmpty())
        {
            return Rectangle2.empty();
        }

        int[] minX = new int[]{paths.get_Item(0)[0].getX()};
        int[] minY = new int[]{paths.get_Item(0)[0].getY()};
        int[] maxX = new int[]{minX[0]};
        int[] maxY = new int[]{minY[0]};
        // Single-element arrays let the anonymous visitor update the bounds, since it can only
        // capture effectively final locals.
        paths.forEach(new Visitor<Point2[]>() {
            @Override
            public void accumulate(Point2[] acc) {
                for (Point2 value : acc) {
                    Point2 point = value.copy();
                    // The else is sound because the seed is a real point, so min never exceeds max
                    // and a value below min cannot also be above max.
                    if (minX[0] > point.getX()) {
                        minX[0] = point.getX();
                    } else if (maxX[0] < point.getX()) {
                        maxX[0] = point.getX();
                    }

                    if (minY[0] > point.getY()) {
                        minY[0] = point.getY();
                    } else if (maxY[0] < point.getY()) {
                        maxY[0] = point.getY();
                    }
                }
            }
        });

        // Width and height are spans; for example points (1,2) and (4,7) give x 1, y 2, width 3,
        // height 5.
        return new Rectangle2(minX[0], minY[0], maxX[0] - minX[0], maxY[0] - minY[0]);
    }

    /**
     * Calculates the bounding box for the set of the points.
     * @param points An array of the points to process.
     * @return A rectangle that represents the bounding box.
     */
    public static StyleContext boundingRectF(FloatPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }

        if (points.length == 0) {
            return StyleContext.empty();
        }

        float minX = Float.MAX_VALUE;
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so
        // -Float.MAX_VALUE seeds the maxima.
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (FloatPoint point : points) {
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

        return StyleContext.fromLTRB(minX, minY, maxX, maxY);
    }

    /**
     * Calculates the union for the set of the rectangles.
     * @param rectangles An array of the rectangles to process.
     * @return The rectangle that contains all non-empty rectangles.
     */
    public static StyleContext unionOf(StyleContext[] rectangles)
    {
        if (rectangles == null)
        {
            throw new ArgumentNullException2("rectangles");
        }

        // Empty rectangles are skipped. The first non-empty one is copied in and later ones are
        // merged, so a null-free array of only empty rectangles gives an empty result. Elements
        // must not be null.
        StyleContext result = StyleContext.empty();

        for (StyleContext rect : rectangles) {
            if (!rect.isEmpty()) {
                if (result.isEmpty()) {
                    rect.copyTo(result);
                } else {
                    StyleContext.union(rect, result).copyTo(result);
                }
            }
        }

        return result;
    }

    /**
     * Finds a point on a given angle of the arc described by three points.
     * @param point1 First point.
     * @param point2 Second point.
     * @param point3 Third point.
     * @param angleDegrees An angle of the arc.
     * @return A point on the arc.
     */
    public static FloatPoint pointOnArc(FloatPoint point1, FloatPoint point2, FloatPoint point3, double angleDegrees) {
        // The distance from point1 to point2 sets the major axis and the distance from point1 to
        // point3 sets the minor axis. The centre is the midpoint of point3 and point2.
        double distance1 = distance(point1, point2);
        double distance2 = distance(point1, point3);

        double semiMajor = distance1 / 2;
        double semiMinor = distance2 / 2;

        double angleBetweenAxesAndWindowsCoordinateSystem = angleOf(point1, point2, distance1, distance2);
        // The requested angle is offset by the tilt of the point1 to point2 direction.
        double angleRadians = toRadians(angleDegrees) + angleBetweenAxesAndWindowsCoordinateSystem;

        FloatPoint midPoint = midpoint(point3, point2);

        // Parametric ellipse: x uses the semi-major axis with cosine, y uses the semi-minor axis
        // with sine.
        float pointX = (float)(midPoint.getX() + semiMajor * MathUtils.cos(angleRadians));
        float pointY = (float)(midPoint.getY() + semiMinor * MathUtils.sin(angleRadians));
        return new FloatPoint(pointX, pointY);
    }

    /**
     * Returns the direction angle of place as seen from focus0, in radians. distance2 only takes
     * part in the degenerate check.
     */
    private static double angleOf(FloatPoint focus0, FloatPoint place, double distance1, double distance2)
    {
        double angle = 0.0;
        // Writing !(d > 0) rather than d <= 0 also sends NaN distances to the zero angle.
        if ((focus0.getX() < place.getX() && focus0.getY() == place.getY()) || !(distance1 > 0) || !(distance2 > 0))
        {
            angle = 0.0;
        }
        else
        {
            // asin covers only -PI/2 to PI/2, so points to the left are mirrored; for example a
            // place straight left of focus0 gives 0, which becomes PI.
            angle = MathUtils.asin((place.getY() - focus0.getY()) / distance1);
            if (place.getX() < focus0.getX())
            {
                angle = Math.PI - angle;
            }
        }

        return angle;
    }
}
