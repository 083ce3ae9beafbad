/*
 * Static planar-geometry helpers on float points: polar offsets, distances, direction angles,
 * point ordering, on-segment and degenerate-triangle tests, and line intersection.
 * isDegenerateTriangle combines pointDistance with the private lineAngle, which calls orderPoints
 * first so a line gets one angle whichever end is passed first. There are no fields, so results
 * depend only on the arguments.
 */
package com.belvovio.metadata.internal.geometry.path;

import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF;

public class PathGeometry {
    /**
     * Angle is in radians from the positive x axis toward positive y. The four axis angles are
     * matched exactly so that one coordinate stays unchanged rather than picking up trig rounding;
     * Math.cos(Math.PI / 2), for instance, is about 6e-17, not 0.
     */
    public static PointF pointAtAngle(PointF point, double angle, double distance) {
        if (angle == 0) {
            return new PointF((float) (point.getX() + distance), point.getY());
        } else if (angle == Math.PI) {
            return new PointF((float) (point.getX() - distance), point.getY());
        } else if (angle == Math.PI / 2) {
            return new PointF(point.getX(), (float) (point.getY() + distance));
        } else if (angle == -Math.PI / 2) {
            return new PointF(point.getX(), (float) (point.getY() - distance));
        } else {
            float x = (float) (distance * Math.cos(angle));
            float y = (float) (distance * Math.sin(angle));
            return new PointF(point.getX() + x, point.getY() + y);
        }
    }

    /**
     * True when a side is shorter than minSize or two line angles lie within 1e-4 radians of each
     * other, meaning the points are nearly collinear; (0,0), (1,1), (2,2) all have the line angle
     * atan(1).
     */
    public static boolean isDegenerateTriangle(PointF point1, PointF point2, PointF point3, float minSize) {
        double angle1 = lineAngle(point1, point2);
        double angle2 = lineAngle(point1, point3);
        double angle3 = lineAngle(point2, point3);
        if (pointDistance(point1, point2) < minSize) {
            return true;
        }

        if (pointDistance(point1, point3) < minSize) {
            return true;
        }

        if (pointDistance(point2, point3) < minSize) {
            return true;
        }

        return Math.abs(angle1 - angle2) < 1e-4F || Math.abs(angle1 - angle3) < 1e-4F || Math.abs(angle2 - angle3) < 1e-4F;
    }

    /**
     * By the triangle inequality, current lies on the segment when its distances to both ends sum
     * to the segment length, within precision. With ends (0,0) and (4,0), current (1,0) gives 1 +
     * 3 - 4 = 0, while (1,1) gives about 0.576.
     */
    public static boolean isPointOnSegment(PointF point, PointF reference, PointF current, float precision) {
        double distance = pointDistance(point, reference);
        double sum = (double) pointDistance(point, current) + pointDistance(reference, current);
        return Math.abs(sum - distance) < precision;
    }

    public static PointF[] orderPoints(PointF point1, PointF point2) {
        if (point1.getX() < point2.getX()) {
            return new PointF[]{point1, point2};
        } else if (point1.getX() > point2.getX()) {
            return new PointF[]{point2, point1};
        } else if (point1.getY() > point2.getY()) {
            return new PointF[]{point2, point1};
        } else {
            return new PointF[]{point1, point2};
        }
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static float floatDistance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float pointDistance(PointF point1, PointF point2) {
        return floatDistance(point1.getX(), point1.getY(), point2.getX(), point2.getY());
    }

    /**
     * Direction from point1 to point2 in (-π, π], with 0 for coincident points and exact values
     * along the axes.
     */
    public static double angleBetween(PointF point1, PointF point2) {
        float x1 = point1.getX();
        float y1 = point1.getY();
        float x2 = point2.getX();
        float y2 = point2.getY();
        double xDiff = x2 - x1;
        double yDiff = y2 - y1;
        if (xDiff == 0 && yDiff == 0) {
            return 0;
        } else if (xDiff == 0 && yDiff != 0) {
            return y1 > y2 ? -(Math.PI / 2) : (Math.PI / 2);
        } else if (xDiff != 0 && yDiff == 0) {
            return x1 > x2 ? Math.PI : 0;
        } else {
            // Math.atan covers only (-π/2, π/2), so moves toward negative x are shifted by π: from
            // (0,0) to (-1,-1), π/4 - π gives -3π/4.
            double angle = Math.atan(yDiff / xDiff);
            if (xDiff < 0 && yDiff < 0) {
                angle -= Math.PI;
            }

            if (xDiff < 0 && yDiff >= 0) {
                angle += Math.PI;
            }

            return angle;
        }
    }

    // Angle of the line through both points, independent of the order they are given in.
    private static double lineAngle(PointF point1, PointF point2) {
        // Ordering makes xDiff non-negative and, for vertical lines, y1 ≤ y2, so results stay in
        // (-π/2, π/2], with vertical lines at π/2.
        PointF[] points = PathGeometry.orderPoints(point1, point2);
        float x1 = points[0].getX();
        float y1 = points[0].getY();
        float x2 = points[1].getX();
        float y2 = points[1].getY();
        float xDiff = x2 - x1;
        float yDiff = y2 - y1;
        if (xDiff == 0 && yDiff == 0) {
            return 0;
        } else if (xDiff == 0 && yDiff != 0) {
            return y1 > y2 ? -(Math.PI / 2) : (Math.PI / 2);
        } else if (xDiff != 0 && yDiff == 0) {
            return 0;
        } else {
            return Math.atan(yDiff / xDiff);
        }
    }

    // Intersects the line from center through point1 with the line through point2 and point3;
    // returns null when both lines have the same slope.
    public static PointF lineIntersection(PointF center, PointF point1, PointF point2, PointF point3) {
        // Works relative to center, where the first line becomes y = dy1dx1 * x and the second y =
        // dy2dx2 * x + b.
        float x = center.getX();
        float y = center.getY();
        float x1 = point1.getX() - x;
        float y1 = point1.getY() - y;
        float x2 = point2.getX() - x;
        float y2 = point2.getY() - y;
        float x3 = point3.getX() - x;
        float y3 = point3.getY() - y;
        float xDiff = x3 - x2;
        float yDiff = y3 - y2;
        float dy1dx1 = y1 / x1;
        float dy2dx2 = yDiff / xDiff;
        // Two infinite slopes mean two vertical lines, which == alone misses when their signs
        // differ.
        if (dy1dx1 == dy2dx2 || (Float.isInfinite(dy1dx1) && Float.isInfinite(dy2dx2))) {
            return null;
        } else {
            float xRes = x3;
            float yRes = y3;
            if (xDiff == 0 && x1 != 0) {
                xRes = x3;
                yRes = dy1dx1 * x3;
            } else if (xDiff == 0 && x1 == 0) {
                xRes = x2;
                yRes = y2;
            }

            float b = y3 - dy2dx2 * x3;
            if (xDiff != 0) {
                if (dy1dx1 != 0) {
                    // Substituting x = y / dy1dx1 into the second line gives y * (1 - dy2dx2 /
                    // dy1dx1) = b. Example: center (0,0), point1 (1,1), line through (0,2) and
                    // (2,0): slopes 1 and -1, b = 2, so the result is (1,1).
                    yRes = b / (1 - dy2dx2 / dy1dx1);
                    xRes = yRes / dy1dx1;
                } else if (dy2dx2 != 0) {
                    // Here the first line is the x axis, so yRes is zero and xRes = -b / dy2dx2,
                    // where the second line crosses it.
                    yRes = -1 * b * dy1dx1 / dy2dx2 / (1 - dy1dx1 / dy2dx2);
                    xRes = (yRes - b) / dy2dx2;
                }
            }

            return new PointF(xRes + x, yRes + y);
        }
    }
}
