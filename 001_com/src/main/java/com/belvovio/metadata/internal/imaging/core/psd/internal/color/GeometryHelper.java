/*
 * Static 2D geometry helpers for angles, segment and infinite-line intersection, point-to-segment
 * distance, and the point where a ray from the centre of a width×height box meets its border.
 * edgePointAtAngle clips with lineIntersection, and arcControlPoints builds on edgePointAtAngle,
 * distance and perpendicularOffsetPoint. Zero tests use almostEqual, whose Double.MIN_VALUE
 * tolerance makes only an exact zero difference count as equal.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.PointF;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public final class GeometryHelper {
    public static double angleDegrees(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        // Taking y1 - y2 makes y grow downward: from (0,0) to (1,-1) gives atan2(1,1), i.e. 45
        // degrees.
        double dy = y1 - y2;
        double y = MathHelper.atan2(dy, dx);
        return y * (180.0 / Math.PI);
    }

    /**
     * Solves s1p1 + r·(t1,t0) = s2p1 + s·(d1,d0), with d the cross product of the two directions.
     * Example: (0,0)-(2,2) and (0,2)-(2,0) give d = -8, n = -4 and r = s = 0.5, so the result is
     * (1,1). Null means the segments do not meet.
     */
    public static PointF segmentIntersection(PointF s1p1, PointF s1p2, PointF s2p1, PointF s2p2) {
        double n1 = s1p1.getY() - s2p1.getY();
        double d1 = s2p2.getX() - s2p1.getX();
        double n0 = s1p1.getX() - s2p1.getX();
        double d0 = s2p2.getY() - s2p1.getY();
        double t1 = s1p2.getX() - s1p1.getX();
        double t0 = s1p2.getY() - s1p1.getY();
        double d = t1 * d0 - t0 * d1;
        double n = n1 * d1 - n0 * d0;
        if (almostEqual(d, 0)) {
            if (almostEqual(n, 0)) {
                // Collinear case: only x ranges are compared, each read from the segment's first
                // point to its second.
                if (s1p1.getX() >= s2p1.getX() && s1p1.getX() <= s2p2.getX()) {
                    return s1p1;
                }

                if (s2p1.getX() >= s1p1.getX() && s2p1.getX() <= s1p2.getX()) {
                    return s2p1;
                }

                return null;
            }

            return null;
        }

        // Rounding to 14 decimals lets a floating error just past 0 or 1 still count as an
        // endpoint hit.
        double r = MathHelper.round(n / d, 14);
        if (r < 0 || r > 1) {
            return null;
        }

        double s = MathHelper.round((n1 * t1 - n0 * t0) / d, 14);
        if (s < 0 || s > 1) {
            return null;
        }

        return new PointF(
                (float) (s1p1.getX() + r * t1),
                (float) (s1p1.getY() + r * t0));
    }

    /**
     * closest needs at least one slot and receives the nearest point. For p (1,1) and segment
     * (0,0)-(2,0), t = 0.5, closest is (1,0) and the distance is 1; t outside 0..1 snaps to an
     * end.
     */
    public static double distanceToSegment(PointF p, PointF s1, PointF s2, PointF[] closest) {
        float lineLength = s2.getX() - s1.getX();
        float lineHeight = s2.getY() - s1.getY();
        // A zero-length segment would divide by zero below, so s1 itself is used as the nearest
        // point.
        if (almostEqual(lineLength, 0) && almostEqual(lineHeight, 0)) {
            closest[0] = s1;
            float dx = p.getX() - s1.getX();
            float dy = p.getY() - s1.getY();
            return MathHelper.sqrt(dx * dx + dy * dy);
        }

        float t = ((p.getX() - s1.getX()) * lineLength + (p.getY() - s1.getY()) * lineHeight) /
                (lineLength * lineLength + lineHeight * lineHeight);
        float dx2;
        float dy2;
        if (t < 0) {
            closest[0] = new PointF(s1.getX(), s1.getY());
            dx2 = p.getX() - s1.getX();
            dy2 = p.getY() - s1.getY();
            return MathHelper.sqrt(dx2 * dx2 + dy2 * dy2);
        }

        if (t > 1) {
            closest[0] = new PointF(s2.getX(), s2.getY());
            dx2 = p.getX() - s2.getX();
            dy2 = p.getY() - s2.getY();
            return MathHelper.sqrt(dx2 * dx2 + dy2 * dy2);
        }

        closest[0] = new PointF(
                s1.getX() + t * lineLength,
                s1.getY() + t * lineHeight);
        dx2 = p.getX() - closest[0].getX();
        dy2 = p.getY() - closest[0].getY();
        return MathHelper.sqrt(dx2 * dx2 + dy2 * dy2);
    }

    /**
     * c1 and c2 sit at the midpoint of p and the opposite border point, pushed either way by half
     * their distance, so they lie on the circle with that diameter.
     */
    public static PointF[] arcControlPoints(double angle, double width, double height, PointF p) {
        PointF p1 = edgePointAtAngle(angle + 180, width, height);
        double edgeDistance = GeometryHelper.distance(p.getX(), p.getY(), p1.getX(), p1.getY());
        edgeDistance /= 2;
        PointF c1 = perpendicularOffsetPoint(p.getX(), p.getY(), p1.getX(), p1.getY(), 0.5, edgeDistance);
        PointF c2 = perpendicularOffsetPoint(p.getX(), p.getY(), p1.getX(), p1.getY(), 0.5, -edgeDistance);
        return new PointF[]{
                p,
                c1,
                p1,
                c2
        };
    }

    public static boolean almostEqual(double a, double b) {
        return equalsWithin(a, b, Double.MIN_VALUE);
    }

    public static boolean equalsWithin(double a, double b, double diff) {
        return MathHelper.abs(a - b) < diff;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return MathHelper.sqrt(MathHelper.pow(x2 - x1, 2) + MathHelper.pow(y2 - y1, 2));
    }

    /**
     * Width 200, height 100: angle 45 gives (200,-50), above the top, so it clips to (150,0);
     * angle 225 picks the left edge, gets y 150 and clips to (50,100).
     */
    public static PointF edgePointAtAngle(double angle, double width, double height) {
        PointF inside = new PointF((float) (width / 2), (float) (height / 2));
        PointF outside = new PointF(MathHelper.abs(angle) > 90 ? 0 : (float) width, (float) (height / 2));
        outside.setY((float) (height / 2 - MathHelper.tan(Math.PI / 180 * angle) * (outside.getX() - inside.getX())));
        if (outside.getY() < 0) {
            outside = lineIntersection(inside, outside, new PointF(0, 0), new PointF((float) width, 0));
        } else if (outside.getY() > height) {
            outside = lineIntersection(inside, outside, new PointF(0, (float) height),
                    new PointF((float) width, (float) height));
        }

        return outside;
    }

    public static PointF perpendicularOffsetPoint(
            double originX,
            double originY,
            double targetX,
            double targetY,
            double positionRatio,
            double offset) {
        double midX = (targetX - originX) * positionRatio + originX;
        double midY = (targetY - originY) * positionRatio + originY;
        // A quarter turn from the target-to-origin direction; the sign of offset picks the side.
        double angle = MathHelper.atan2(originY - targetY, originX - targetX) + Math.PI / 2;
        double pointX = midX + MathHelper.cos(angle) * offset;
        double pointY = midY + MathHelper.sin(angle) * offset;
        return new PointF((float) pointX, (float) pointY);
    }

    /**
     * Solves a·x + b·y = c for both lines by Cramer's rule; parallel lines give a point of NaN
     * coordinates rather than null.
     */
    public static PointF lineIntersection(PointF l1p1, PointF l1p2, PointF l2p1, PointF l2p2) {
        double a1 = l1p2.getY() - l1p1.getY();
        double b1 = l1p1.getX() - l1p2.getX();
        double c1 = a1 * l1p1.getX() + b1 * l1p1.getY();
        double a2 = l2p2.getY() - l2p1.getY();
        double b2 = l2p1.getX() - l2p2.getX();
        double c2 = a2 * l2p1.getX() + b2 * l2p1.getY();
        double det = a1 * b2 - a2 * b1;
        if (MathHelper.abs(det) <= Double.MIN_VALUE) {
            return new PointF(Float.NaN, Float.NaN);
        }

        double x = (b2 * c1 - b1 * c2) / det;
        double y = (a1 * c2 - a2 * c1) / det;
        return new PointF((float) x, (float) y);
    }
}
