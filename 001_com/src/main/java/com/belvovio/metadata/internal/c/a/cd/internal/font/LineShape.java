/*
 * Stores a polyline as one flat array of boxed coordinates, x at even indexes and y at the next
 * odd one, and reads its end points and closure from both ends of that array. Those three readers
 * need a non-null array with at least two non-null elements, or they throw. copy duplicates the
 * array and the attached PathShape.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.arrays.SystemArray;

import java.util.Objects;

public class LineShape extends CurveSegment {
    /**
     * The points.
     */
    private Float[] points;

    /**
     * Gets whether the first and last points coincide.
     */
    public boolean isClosed() {
        // Float equality here compares bit patterns, so NaN matches NaN but 0.0 and -0.0 do not;
        // for example {1,2,5,6,1,2} counts as closed.
        if (Objects.equals(this.points[0], this.points[this.points.length - 2]) && Objects.equals(this.points[1], this.points[this.points.length - 1]))
            return true;
        else
            return false;
    }

    /**
     * Gets the first point.
     */
    @Override
    public float[] getFirstPoint() {
        return new float[]{this.points[0], this.points[1]};
    }

    /**
     * Gets the last point.
     */
    @Override
    public float[] getLastPoint() {
        return new float[]{this.points[this.points.length - 2], this.points[this.points.length - 1]};
    }

    /**
     * Gets the points.
     */
    public Float[] getPoints() {
        return this.points;
    }

    /**
     * Sets the points.
     */
    public void setPoints(Float[] points) {
        this.points = points;
    }

    public LineShape() {
    }

    public LineShape(Float[] points) {
        this.points = points;
    }

    @Override
    public Object copy() {
        LineShape res = new LineShape();
        res.points = new Float[this.points.length];
        SystemArray.copy(this.points, res.points, this.points.length);
        res.setShape((PathShape) this.getShape().copy());
        return res;
    }
}
