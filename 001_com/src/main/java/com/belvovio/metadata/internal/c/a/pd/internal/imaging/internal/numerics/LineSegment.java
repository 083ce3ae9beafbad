/*
 * Stores a directed segment by its end points and classifies points against it with a
 * cross-product test. sideOf reports LEFT or RIGHT of the line; for collinear points it reports
 * BEHIND the start, BEYOND the end or BETWEEN them. intersect first crosses the two infinite Lines
 * and keeps the hit only if the point is BETWEEN on both segments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;

public class LineSegment {

    /**
     * The end points are kept as the objects passed in and are not copied, so changing those
     * FloatPoints moves the segment.
     */
    private FloatPoint start;
    private FloatPoint end;

    public LineSegment(FloatPoint start, FloatPoint end) {
        this.start = start;
        this.end = end;
    }

    public LineSegment(float sx, float sy, float ex, float ey) {
        this.start = new FloatPoint(sx, sy);
        this.end = new FloatPoint(ex, ey);
    }

    public FloatPoint getStart() {
        return start;
    }

    public void setStart(FloatPoint value) {
        start = value;
    }

    public FloatPoint getEnd() {
        return end;
    }

    public void setEnd(FloatPoint value) {
        end = value;
    }

    public SegmentPosition sideOf(FloatPoint point) {
        return sideOf(point, 0.0f);
    }

    public SegmentPosition sideOf(FloatPoint point, float tolerance) {
        return sideOf((start), (end), (point), tolerance);
    }

    public boolean isBetween(FloatPoint point) {
        return isBetween(point, 0.0f);
    }

    public boolean isBetween(FloatPoint point, float tolerance) {
        return sideOf((point), tolerance) == SegmentPosition.BETWEEN;
    }

    public FloatPoint intersect(LineSegment segment) {
        return intersect(segment, 0.0f);
    }

    public FloatPoint intersect(LineSegment segment, float tolerance) {
        Line lineA = new Line(start, end);
        Line lineB = new Line(segment.start, segment.end);
        FloatPoint intersection = lineA.intersect(lineB, tolerance);
        if (intersection == null) {
            return null;
        }

        // the intersection of the infinite lines must lie on both segments
        if (isBetween((intersection), tolerance) && segment.isBetween((intersection), tolerance)) {
            return intersection;
        }

        return null;
    }

    public static SegmentPosition sideOf(FloatPoint segmentStart, FloatPoint segmentEnd, FloatPoint testPoint) {
        return sideOf(segmentStart, segmentEnd, testPoint, 0.0d);
    }

    public static SegmentPosition sideOf(FloatPoint segmentStart, FloatPoint segmentEnd, FloatPoint testPoint, double tolerance) {
        float e1 = segmentEnd.getX() - segmentStart.getX();
        float e2 = segmentEnd.getY() - segmentStart.getY();
        float testX = testPoint.getX() - segmentStart.getX();
        float testY = testPoint.getY() - segmentStart.getY();
        // cross product: its sign tells on which side of the segment the point lies
        double sign = e1 * testY - testX * e2;

        // tolerance bounds the cross product, which is the segment length times the perpendicular
        // distance, so it is not a plain distance. Example with start (0,0) and end (2,0): point
        // (1,1) gives sign 2, which is LEFT; point (3,0) gives 0, and since length 2 < 3 it is
        // BEYOND.
        if (Math.abs(sign) <= tolerance) {
            // Collinear, but opposite the segment direction on either axis, means the point lies
            // before the start.
            if (e1 * testX < 0.0d || e2 * testY < 0.0d) {
                return SegmentPosition.BEHIND;
            }

            if (Geometry2.length(e1, e2) < Geometry2.length(testX, testY)) {
                return SegmentPosition.BEYOND;
            }
            return SegmentPosition.BETWEEN;
        }

        // A positive cross product means the point is counterclockwise of the direction from start
        // to end.
        return sign > 0.0d ? SegmentPosition.LEFT : SegmentPosition.RIGHT;
    }

    public enum SegmentPosition {
        LEFT,
        RIGHT,
        BEHIND,
        BEYOND,
        BETWEEN;

        public static SegmentPosition[] valuesCopy() {
            // Returns a fresh clone, so callers can change it without affecting values().
            return values().clone();
        }

        public static SegmentPosition parse(String string) {
            // Enum.valueOf throws IllegalArgumentException when the string is not an exact
            // constant name.
            return Enum.valueOf(SegmentPosition.class, string);
        }
    }
}
