/*
 * Holds one path's coordinates and drawing attributes: a flat float array, a thickness, start and
 * end BrushImage values, flags, counters, an offset/rotation/scale transform and a fill rule name.
 * Each field has a plain getter and setter with no checks, so callers may store nulls or any
 * numbers. copy builds an independent instance, while equals and hashCode compare by value;
 * changing a hashed field changes the hash code of an instance already stored in a hash-based
 * collection.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.font;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;

public class PathShape {
    /**
     * May stay null; copy then leaves the copy's array null as well.
     */
    private float[] points;
    private float thickness;
    private BrushImage startPoint;
    private BrushImage endPoint;
    private boolean closed;
    /**
     * Several defaults are not zero values: visible is true, precision is 5, both scales are 1 and
     * the fill rule is "winding".
     */
    private boolean visible = true;
    private int segments;
    private int mode;
    private int precision = 5;
    private float offsetX = 0;
    private float offsetY = 0;
    private float rotation = 0;
    private float scaleX = 1;
    private float scaleY = 1;
    private String fillRule = "winding";


    public PathShape() {
        // initDefaults replaces the null start and end points with zeroed BrushImage values, which
        // copy relies on.
        initDefaults();
    }

    private void initDefaults() {
        startPoint = new BrushImage((short) 0, (short) 0, (short) 0);
        endPoint = new BrushImage((short) 0, (short) 0, (short) 0);
        segments = 0;
        mode = 0;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public BrushImage getStartPoint() {
        return startPoint;
    }

    /**
     * Null is accepted, and equals copes with it, but copy() would then throw a
     * NullPointerException on the start point.
     */
    public void setStartPoint(BrushImage startPoint) {
        this.startPoint = startPoint;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public BrushImage getEndPoint() {
        return endPoint;
    }

    /**
     * The same null rule as for the start point applies here.
     */
    public void setEndPoint(BrushImage endPoint) {
        this.endPoint = endPoint;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public String getFillRule() {
        return fillRule;
    }

    public void setFillRule(String fillRule) {
        this.fillRule = fillRule;
    }

    /**
     * Overwrites every field of a fresh instance. The points array is copied element by element,
     * so later edits to either array stay separate, and the two BrushImages are duplicated through
     * their own copy methods. It is final, so subclasses cannot override it.
     */
    public final Object copy() {
        PathShape res = new PathShape();
        if (points != null) {
            res.points = new float[points.length];
            SystemArray.copy(points, 0, res.points, 0, points.length);
        }
        res.thickness = this.thickness;
        res.startPoint = (BrushImage) this.startPoint.copy();
        res.endPoint = (BrushImage) this.endPoint.copy();

        res.closed = this.closed;
        res.visible = this.visible;
        res.segments = this.segments;
        res.mode = this.mode;
        res.precision = this.precision;
        res.offsetX = this.offsetX;
        res.offsetY = this.offsetY;
        res.rotation = this.rotation;
        res.scaleX = this.scaleX;
        res.scaleY = this.scaleY;
        res.fillRule = StringHelper.fromCharArray(StringHelper.toCharArray(this.fillRule));
        return res;
    }

    /**
     * Compares every field except the point arrays by value. Float fields are compared through
     * their bit patterns, so values that differ only in their fractional part are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Checks run in this order: identity, null and type, then the reference fields, then the
        // primitives; the first mismatch returns false.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ObjectEquality.getType(this) != ObjectEquality.getType(obj))
            return false;
        PathShape other = (PathShape) obj;
        // Two null end points match; null against non-null does not.
        if (startPoint == null) {
            if (other.startPoint != null)
                return false;
        } else if (!startPoint.equals(other.startPoint))
            return false;
        // The point arrays are part of the comparison, checked with ObjectEquality.arraysEqual.
        if (!ObjectEquality.arraysEqual(this.points, other.points))
            return false;
        if (endPoint == null) {
            if (other.endPoint != null)
                return false;
        } else if (!endPoint.equals(other.endPoint))
            return false;
        if (fillRule == null) {
            if (other.fillRule != null)
                return false;
        } else if (!StringHelper.areEqual(fillRule, other.fillRule))
            return false;
        if (closed != other.closed)
            return false;
        if (visible != other.visible)
            return false;
        if (mode != other.mode)
            return false;
        if (segments != other.segments)
            return false;
        // floatToIntBits compares exact bit patterns, unlike ==: NaN equals NaN, while 0.0f and
        // -0.0f are unequal.
        if (Float.floatToIntBits(thickness) != Float.floatToIntBits(other.thickness))
            return false;
        if (precision != other.precision)
            return false;

        if (Float.floatToIntBits(offsetX) != Float.floatToIntBits(other.offsetX))
            return false;
        if (Float.floatToIntBits(offsetY) != Float.floatToIntBits(other.offsetY))
            return false;
        if (Float.floatToIntBits(rotation) != Float.floatToIntBits(other.rotation))
            return false;
        if (Float.floatToIntBits(scaleX) != Float.floatToIntBits(other.scaleX))
            return false;
        if (Float.floatToIntBits(scaleY) != Float.floatToIntBits(other.scaleY))
            return false;

        return true;
    }

    /**
     * Hashes the primitive fields that equals() compares, so equal PathShapes hash alike.
     */
    @Override
    public int hashCode() {
        // Mixes the eleven primitive fields in the 17/31 scheme and leaves out points, end points
        // and fill rule. Equal objects still hash alike because every hashed field is one that
        // equals compares. Example: a default shape goes from 17 to 527 (closed false) to 16338
        // (visible true), and int overflow then wraps silently.
        int result = 17;
        result = 31 * result + (closed ? 1 : 0);
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + mode;
        result = 31 * result + segments;
        result = 31 * result + precision;
        result = 31 * result + Float.floatToIntBits(thickness);
        result = 31 * result + Float.floatToIntBits(offsetX);
        result = 31 * result + Float.floatToIntBits(offsetY);
        result = 31 * result + Float.floatToIntBits(rotation);
        result = 31 * result + Float.floatToIntBits(scaleX);
        result = 31 * result + Float.floatToIntBits(scaleY);
        return result;
    }
}
