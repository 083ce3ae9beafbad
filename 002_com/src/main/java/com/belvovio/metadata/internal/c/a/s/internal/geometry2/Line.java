/*
 * Stores a line as lineA·x + lineB·y + lineC = 0 with unnormalised coefficients and offers
 * intersection, parallel tests and evaluation. Only the two-point constructor fills lengthKm (the
 * distance divided by 1000) and the min/max extents. Lines from the other constructor or from
 * parallelThrough leave them at zero.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;

public class Line {
    public float lineB;
    public float lineC;
    public float lineA;
    public float minY;
    public float minX;
    public double lengthKm;
    public float maxY;
    public float maxX;

    public Line(float lineA, float lineB, float lineC) {
        this.lineA = lineA;
        this.lineB = lineB;
        this.lineC = lineC;
    }

    /**
     * The coefficients come from the cross product of the two points, so both points satisfy the
     * equation. Identical points give all zeros.
     */
    public Line(PointF v1, PointF v2) {
        lineA = v1.getY() - v2.getY();
        lineB = v2.getX() - v1.getX();
        lineC = v1.getX() * v2.getY() - v2.getX() * v1.getY();
        lengthKm = GeometryUtils.distanceBetween(v1, v2) / 1000.0;

        minX = Math.min(v1.getX(), v2.getX());
        minY = Math.min(v1.getY(), v2.getY());

        maxX = Math.max(v1.getX(), v2.getX());
        maxY = Math.max(v1.getY(), v2.getY());
    }

    public static Line parallelThrough(Line src, PointF pt) {
        float lineA = src.lineA;
        float lineB = src.lineB;
        float lineC = -lineA * pt.getX() - lineB * pt.getY();
        return new Line(lineA, lineB, lineC);
    }

    
    public PointF intersect(Line other) {
        return intersectWithTolerance(other, 0);
    }

    
    /**
     * Applies Cramer's rule to the two equations and returns null when |det| ≤ eps, so intersect
     * returns null only for exactly parallel lines. Example: x − y = 0 and x + y − 2 = 0 give det
     * = 2 and the point (1, 1).
     */
    public PointF intersectWithTolerance(Line other, float eps) {
        float det = lineA * other.lineB - other.lineA * lineB;
        if (Math.abs(det) <= eps) {
            return null;
        }
        float x = -(lineC * other.lineB - other.lineC * lineB) / det;
        float y = -(lineA * other.lineC - other.lineA * lineC) / det;
        return new PointF(x, y);
    }

    
    /**
     * Uses exact float comparison. If either lineA is zero, both must be, and the lines then count
     * as parallel whatever their lineB. Otherwise any zero lineB must match, or the two
     * coefficient ratios must be equal.
     */
    public boolean isParallel(Line other) {
        if (lineA == 0 || other.lineA == 0) {
            if (lineA != other.lineA) {
                return false;
            }
        } else if (lineB == 0 || other.lineB == 0) {
            if (lineB != other.lineB) {
                return false;
            }
        } else {
            if (lineA / other.lineA != lineB / other.lineB) {
                return false;
            }
        }
        return true;
    }

    
    /**
     * The 0.0001 threshold is absolute on the unnormalised lineB, so the result depends on how the
     * coefficients are scaled.
     */
    public boolean isVertical() {
        return Math.abs(lineB) < 0.0001F;
    }

    
    public boolean isHorizontal() {
        return Math.abs(lineA) < 0.0001F;
    }

    
    /**
     * A vertical line has no single y, so 0 is returned.
     */
    public float yAt(float x) {
        if (isVertical()) {
            return 0;
        }
        return -lineA / lineB * x + -lineC / lineB;
    }
}
