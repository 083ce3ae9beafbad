/*
 * Represents one path command as a type code with its coordinates in a flat float array: two for
 * move and line, four for a quadratic curve as control then end point, six for a cubic as two
 * controls then end, none for close. Factories create items, the accessors read or replace the end
 * point, and dispatch replays the item into a PathSink.
 */
package com.belvovio.metadata.internal.c.a.b.internal.path;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathing.PathSink;

// Item types: 2 move, 4 line, 6 quadratic curve, 8 cubic curve, 10 close.
public class PathItem {
    private int type;
    private float[] values;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float x1, float y1, float x2, float y2) {
        return new PathItem(6, new float[]{x1, y1, x2, y2});
    }

    public static PathItem cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        return new PathItem(8, new float[]{x1, y1, x2, y2, x3, y3});
    }

    public static PathItem closePath() {
        return new PathItem(10, new float[0]);
    }

    /**
     * Any type other than the five known codes throws IllegalArgumentException.
     */
    private PathItem(int type, float[] values) {
        if (type == 2 ||
                type == 4 ||
                type == 6 ||
                type == 8 ||
                type == 10) {
            this.type = type;
            this.values = values;
        } else {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
    }

    public int getType() {
        return type;
    }

    /**
     * setType checks nothing and keeps the current values array, so the new type's coordinate
     * count must match it; an unknown code makes getPoint and setEndPoint throw and dispatch do
     * nothing.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored array itself, so writes through it change the item.
     */
    public float[] getValues() {
        return values;
    }

    /**
     * Writes the first two values: the end point for move and line, but the first control point
     * for curves; a close item has no values and throws ArrayIndexOutOfBoundsException.
     */
    public void setPoint(PointF value) {
        values[0] = value.getX();
        values[1] = value.getY();
    }

    public void setEndPoint(PointF value) {
        switch (type) {
            case 2:
                values[0] = value.getX();
                values[1] = value.getY();
                break;
            case 4:
                values[0] = value.getX();
                values[1] = value.getY();
                break;
            case 6:
                values[2] = value.getX();
                values[3] = value.getY();
                break;
            case 8:
                values[4] = value.getX();
                values[5] = value.getY();
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }

    }

    /**
     * Returns a new PointF for the end point, or null for close.
     */
    public PointF getPoint() {
        switch (type) {
            case 2:
                return new PointF(values[0], values[1]);
            case 4:
                return new PointF(values[0], values[1]);
            case 6:
                return new PointF(values[2], values[3]);
            case 8:
                return new PointF(values[4], values[5]);
            case 10:
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }

    }

    /**
     * Values reach the sink in their stored order.
     */
    public void dispatch(PathSink pathSink) {
        switch (type) {
            case 2:
                pathSink.moveTo(values[0], values[1]);
                break;
            case 4:
                pathSink.lineTo(values[0], values[1]);
                break;
            case 6:
                pathSink.quadTo(values[0], values[1], values[2], values[3]);
                break;
            case 8:
                pathSink.cubicTo(values[0], values[1], values[2], values[3], values[4], values[5]);
                break;
            case 10:
                pathSink.closePath();
                break;
        }

    }
}
