/*
 * Classifies a point against a directed segment from start to end, using the cross product with a
 * tolerance for collinearity. classify, isBetween and sideOf all delegate to classifyPoint.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;

public class LineSegment {

    private PointF start;
    private PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public LineSegment(float x0, float y0, float x1, float y1) {
        start = new PointF(x0, y0);
        end = new PointF(x1, y1);
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    public Position classify(PointF point, float epsilon) {
        return classifyPoint(start, end, point, epsilon);
    }

    
    public boolean isBetween(PointF point, float zeroTolerance) {
        return classify(point, zeroTolerance) == Position.BETWEEN;
    }

    public enum Position {
        LEFT,
        RIGHT,
        BEHIND,
        BEYOND,
        BETWEEN
    }

    public static Position sideOf(PointF p1, PointF p2, PointF q) {
        return classifyPoint(p1, p2, q, 0.0);
    }

    
    /**
     * A positive cross product gives LEFT and a negative one RIGHT. A near-collinear point is
     * BEHIND if it lies before p1 on either axis, BEYOND if it is farther than p2, and otherwise
     * BETWEEN, endpoints included. The tolerance applies to the cross product, which grows with
     * segment length. Example: p1 = (0, 0), p2 = (2, 0) and p = (3, 0) give BEYOND; p = (1, 1)
     * gives turn 2, LEFT.
     */
    public static Position classifyPoint(PointF p1, PointF p2, PointF p, double zeroTolerance) {
        float dx1 = p2.getX() - p1.getX();
        float dy1 = p2.getY() - p1.getY();
        float dx2 = p.getX() - p1.getX();
        float dy2 = p.getY() - p1.getY();

        double turn = dx1 * dy2 - dx2 * dy1;
        if (Math.abs(turn) <= zeroTolerance) {
            if (dx1 * dx2 < 0.0 || dy1 * dy2 < 0.0) {
                return Position.BEHIND;
            }
            float len1 = GeometryUtils.hypot(dx1, dy1);
            float len2 = GeometryUtils.hypot(dx2, dy2);

            if (len1 < len2) {
                return Position.BEYOND;
            }
            return Position.BETWEEN;
        }
        if (turn > 0.0) {
            return Position.LEFT;
        }
        return Position.RIGHT;
    }
}
