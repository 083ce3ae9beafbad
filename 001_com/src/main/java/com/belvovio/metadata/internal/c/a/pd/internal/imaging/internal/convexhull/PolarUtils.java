/*
 * Geometry helpers for the hull code. They convert a pixel to polar form around an origin, run a
 * turn test on three points, and gather every foreground pixel as a PolarPoint relative to a start
 * point.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convexhull;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.GenericList;

public final class PolarUtils {
    private PolarUtils() {
    }

    /**
     * The y difference is negated so that rows above the origin give positive angles. atan2
     * returns radians, and the factor converts them to degrees. Example: location (5,3) with
     * origin (2,7) gives x 3, y 4, radius 5 and angle about 53.13.
     */
    public static PolarCoordinate toPolar(Point2 location, Point2 origin) {
        int x = location.getX() - origin.getX();
        int y = (location.getY() - origin.getY()) * -1;
        double r = Math.sqrt((double) (x * x) + y * y);
        double a = Math.atan2(y, x) * 57.29577951308232D;
        return new PolarCoordinate(a, r);
    }    

    public static double signedTriangleArea(Point2 ap, Point2 bp, Point2 cp) {
        // s2 minus s1 equals (b.x-a.x)(c.y-a.y) minus (b.y-a.y)(c.x-a.x), which is twice the
        // signed triangle area. It is 0 for collinear points; for example, a (0,0), b (1,0), c
        // (0,1) gives 1.
        double s1 = (double) (bp.getX() * ap.getY()) + cp.getX() * bp.getY() + ap.getX() * cp.getY();
        double s2 = (double) (ap.getX() * bp.getY()) + bp.getX() * cp.getY() + cp.getX() * ap.getY();
        return s2 - s1;
    }    

    public static GenericList<PolarPoint> collectPolarPoints(ImageSource imageFragment, int[] pixels, int bkgColor, PolarPoint startPoint) {
        GenericList<PolarPoint> polarPoints = new GenericList<>();

        // Uses the same scan order and row-major indexing as findStartPoint. If the start pixel is
        // itself foreground, it is included with radius 0.
        int bottom = imageFragment.getHeight() - 1;
        int right = imageFragment.getWidth();

        for (int y = bottom; y >= 0; y--) {
            for (int x = 0; x < right; x++) {
                if (pixels[(y * right) + x] != bkgColor) {
                    Point2 cartesian = new Point2(x, y);
                    PolarCoordinate polarCoordinate = toPolar(cartesian, startPoint.getCartesian());
                    PolarPoint currentPolarPoint = new PolarPoint(polarCoordinate, cartesian);
                    polarPoints.addItem(currentPolarPoint);
                }
            }
        }

        return polarPoints;
    }     
}
