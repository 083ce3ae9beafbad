/*
 * Static helpers for plane geometry: angle unit conversions, the angle and collinearity of three
 * points, line intersection, cross products, distances to a line and slope angles. Most Point2D
 * methods have a Coords twin that runs the same formula on raw doubles. The get...Intersection
 * methods wrap the intersect... methods, passing a one-element array as an out parameter.
 * isCollinear and the dot product in angleAt read only X and Y of their Vector3 points.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry2.Point2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;

/**
 * Contains geometry operations.
 */
public final class GeometryUtils {

    public static float toDegrees(double angrad) {
        // Narrows to float; for example, Math.PI gives 180.0f.
        return (float) (angrad * (180.0 / Math.PI));
    }

    public static double toRadians(double angdeg) {
        return (angdeg * Math.PI / 180.0);
    }

    /**
     * Returns angle between 3 points
     * @param p1 The point1.
     * @param center The center.
     * @param p2 The point2.
     * @return the angle between 3 points
     */
    public static float angleAt(Vector3 p1, Vector3 center, Vector3 p2) {
        // Near-collinear points return 0, which covers both a 0-degree and a 180-degree angle.
        if (GeometryUtils.isCollinear(p1, center, p2)) {
            return 0f;
        }
        // Dot product of the two XY arms from center. Dividing it by the product of the arm
        // lengths gives the cosine, and acos gives radians. For example, arms (1,0) and (0,1) give
        // 0/1, so the result is PI/2.
        double a = (p1.getX() - center.getX()) * (p2.getX() - center.getX())
                + (p1.getY() - center.getY()) * (p2.getY() - center.getY());
        double b = Vector3.distance(p1, center) * Vector3.distance(center, p2);
        return (float) MathUtils.acos(a / b);
    }

    /**
     * Determines whether all points lie on a same line.
     * @param p1 The first point
     * @param p2 The second point
     * @param p3 The third point
     * @return true if points are collinear
     */
    public static boolean isCollinear(Vector3 p1, Vector3 p2, Vector3 p3) {
        // Twice the XY triangle area. The 0.1 bound is absolute and does not scale with the
        // coordinates; for example, (0,0), (1,0), (0,1) give 1, so they are not collinear.
        double a = MathUtils.abs((p1.getY() - p2.getY()) * (p1.getX() - p3.getX()) - (p1.getY() - p3.getY()) * (p1.getX() - p2.getX()));
        return a < 0.1;
    }


    /**
     * Same area test as isCollinear, with a bound the caller chooses.
     */
    public static boolean isCollinearWithin(Point2D p1, Point2D p2, Point2D p3, double error) {
        double a = MathUtils.abs((p1.getY() - p2.getY()) * (p1.getX() - p3.getX()) - (p1.getY() - p3.getY()) * (p1.getX() - p2.getX()));
        return a < error;
    }

    /*
     * Gets the intersection point of two lines. 
     */
    public static Point2D getLineIntersection(Point2D p11, Point2D p12, Point2D p21, Point2D p22) {
        // The boolean result is dropped, so parallel lines come back as (0,0).
        Point2D[] result = new Point2D[] { null };
        intersectLines(p11, p12, p21, p22, result);
        return result[0];
    }

    /*
     * Gets the intersection point of two lines. 
     */
    public static Point2D getLineIntersectionCoords(
            double x1, 
            double y1, 
            double x2, 
            double y2, 
            double x3, 
            double y3, 
            double x4, 
            double y4) {
        Point2D[] result = new Point2D[] { null };
        intersectLinesCoords(x1, y1, x2, y2, x3, y3, x4, y4, result);
        return result[0];
    }

    /*
     * Gets the intersection point of two lines.
     */
    public static boolean intersectLines(Point2D p11, Point2D p12, Point2D p21, Point2D p22, Point2D[] result) {
        // Each line is put in the form a*x + b*y = c and the pair is solved by Cramer's rule. For
        // example, (0,0)-(1,1) and (0,1)-(1,0) give delta -2, x = -1/-2 = 0.5 and y = -1/-2 = 0.5.
        double a1 = p12.getY() - p11.getY();
        double b1 = p11.getX() - p12.getX();
        double c1 = a1 * p11.getX() + b1 * p11.getY();

        double a2 = p22.getY() - p21.getY();
        double b2 = p21.getX() - p22.getX();
        double c2 = a2 * p21.getX() + b2 * p21.getY();

        double delta = a1 * b2 - a2 * b1;
        // A determinant at or below about 1e-7 is treated as parallel or coincident lines.
        double epsilon = 1e-7f;
        if (MathUtils.abs(delta) > epsilon) {
            result[0] = new Point2D((b2 * c1 - b1 * c2) / delta, (a1 * c2 - a2 * c1) / delta);
            return true;
        }

        result[0] = new Point2D(0, 0); // parallel
        return false;
    }

    /*
     * Gets the intersection point of two lines.
     */
    public static boolean intersectLinesCoords(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, Point2D[] result) {
        // Same computation as intersectLines, on raw coordinates.
        double a1 = y2 - y1;
        double b1 = x1 - x2;
        double c1 = a1 * x1 + b1 * y1;

        double a2 = y4 - y3;
        double b2 = x3 - x4;
        double c2 = a2 * x3 + b2 * y3;

        double delta = a1 * b2 - a2 * b1;
        double epsilon = 1e-7f;
        if (MathUtils.abs(delta) > epsilon) {
            result[0] = new Point2D((b2 * c1 - b1 * c2) / delta, (a1 * c2 - a2 * c1) / delta);
            return true;
        }

        result[0] = new Point2D(0, 0); // parallel
        return false;
    }

    public static double crossProduct(Point2D p1, Point2D p2, Point2D p3)  {
        // Z component of (p2-p1) x (p3-p1). It is positive for a counter-clockwise turn, negative
        // for a clockwise turn and zero for collinear points.
        return (p2.getX() - p1.getX()) * (p3.getY() - p1.getY()) - (p2.getY() - p1.getY()) * (p3.getX() - p1.getX());
    }

    public static double crossProductCoords(double x1, double y1, double x2, double y2, double x3, double y3)  {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    public static double distance(Point2D p1, Point2D p2)  {
        return (MathUtils.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY())));
    }

    public static double distanceToLine(double x, double y, double x1, double y1, double x2, double y2)  {
        return MathUtils.abs(signedDistanceToLine(x, y, x1, y1, x2, y2));
    }

    public static double signedDistanceToLine(double x, double y, double x1, double y1, double x2, double y2)  {
        // The numerator is the line equation through the two points, and dividing by the segment
        // length gives a signed perpendicular distance. For example, (0,1) against (0,0)-(1,0)
        // gives -1. Coincident line points make den 0.
        double num = x * (y2 - y1) - y * (x2 - x1) + x2 * y1 - y2 * x1;
        double den = MathUtils.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return (num / den);
    }

    public static double minDistanceToLine(double[] xData, double[] yData, double x1, double y1, double x2, double y2)  {
        // Starts from the first sample, so xData must be non-empty and yData at least as long as
        // xData.
        double min = distanceToLine(xData[0], yData[0], x1, y1, x2, y2);
        for (int i = 1; i < xData.length; i++) {
            double distance = distanceToLine(xData[i], yData[i], x1, y1, x2, y2);
            if (distance < min) {
                min = distance;
            }
        }

        return min;
    }

    public static float slopeAngle(Point2D p1, Point2D p2) {
        double tg;
        // Coincident points give slope 0. The Y difference is p1 - p2, so the sign is flipped from
        // the usual dy/dx; for example, p1=(0,0) and p2=(1,-1) give tg=1, which is 45 degrees.
        if ((MathUtils.abs(p1.getY() - p2.getY()) < Double.MIN_VALUE) && (MathUtils.abs(p2.getX() - p1.getX()) < Double.MIN_VALUE)) {
            tg = 0;
        } else {
            tg = (p1.getY() - p2.getY()) / (p2.getX() - p1.getX());
        }

        float angle = GeometryUtils.toDegrees(MathUtils.atan(tg));
        // A vertical segment divides to an infinity and is reported as -90 whichever way it
        // points.
        if (DoubleFormatter.isInfinite(tg)) {
            angle = -90f;
        }

        return angle;
    }

    /**
     * Not instantiable, since all members are static.
     */
    private GeometryUtils() {
    }
}
