/*
 * Stores one path command as an integer type tag plus a float array whose length depends on the
 * tag, with factories for each tag, end-point access and dispatch to a PathVisitor. The
 * constructor rejects unknown tags. cubicTo builds four-value CURVE_TO items and quadTo builds
 * six-value QUAD_TO items. dispatch sends CURVE_TO to visitor.quadTo and QUAD_TO to
 * visitor.curveTo, a pairing that the visitors in this package undo when they collect items.
 */
package com.belvovio.metadata.internal.imaging.core.drawing.internal.pathdata;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.traversal.PathVisitor;

import java.util.Arrays;

/**
 * A single path command: its type and its coordinates.
 */
public class PathItem {
    /**
     * The constructor, setEndPoint, getEndPoint and dispatch compare these tag values, and
     * PathData.toRelative switches on them.
     */
    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int CURVE_TO = 6;
    public static final int QUAD_TO = 8;
    public static final int CLOSE = 10;

    private int type;
    private float[] coords;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(PathItem.MOVE_TO, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(PathItem.LINE_TO, new float[]{x, y});
    }

    public static PathItem cubicTo(float cx1, float cy1, float cx2, float cy2) {
        return new PathItem(PathItem.CURVE_TO, new float[]{cx1, cy1, cx2, cy2});
    }

    public static PathItem quadTo(float cx1, float cy1, float cx2, float cy2, float cx3, float cy3) {
        return new PathItem(PathItem.QUAD_TO, new float[]{cx1, cy1, cx2, cy2, cx3, cy3});
    }

    public static PathItem close() {
        return new PathItem(PathItem.CLOSE, new float[]{});
    }

    public PathItem(PathItem item) {
        // The array is copied, so the new item can be edited without touching the original.
        this(item.getType(), Arrays.copyOf(item.coords, item.coords.length));
    }

    private PathItem(int type, float[] coords) {
        if (type != MOVE_TO && type != LINE_TO && type != CURVE_TO
                && type != QUAD_TO && type != CLOSE) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the tag changes and the array keeps its length, so the new type must use the same
     * number of coordinates. An unknown tag makes getEndPoint and setEndPoint throw
     * IllegalArgumentException, while dispatch ignores it.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the live array, so writes to it change this item.
     */
    public float[] getCoords() {
        return coords;
    }

    /**
     * Writes the first coordinate pair, which is the end point only for moves and lines and the
     * first control point for curves; on a CLOSE item's empty array it throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPoint(FloatPoint p) {
        coords[0] = p.getX();
        coords[1] = p.getY();
    }

    public void setEndPoint(FloatPoint p) {
        switch (type) {
            case MOVE_TO:
            case LINE_TO:
                coords[0] = p.getX();
                coords[1] = p.getY();
                break;
            case CLOSE:
                // ignore
                break;
            case CURVE_TO:
                coords[2] = p.getX();
                coords[3] = p.getY();
                break;
            case QUAD_TO:
                coords[4] = p.getX();
                coords[5] = p.getY();
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Reads the last coordinate pair for the tag into a new FloatPoint; CLOSE has no point and
     * returns null.
     */
    public FloatPoint getEndPoint() {
        switch (type) {
            case MOVE_TO:
            case LINE_TO:
                return new FloatPoint(coords[0], coords[1]);
            case CLOSE:
                return null;
            case CURVE_TO:
                return new FloatPoint(coords[2], coords[3]);
            case QUAD_TO:
                return new FloatPoint(coords[4], coords[5]);
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    public void dispatch(PathVisitor visitor) {

        switch (type) {
            case MOVE_TO:
                visitor.moveTo(coords[0], coords[1]);
                break;
            case LINE_TO:
                visitor.lineTo(coords[0], coords[1]);
                break;
            case CURVE_TO:
                visitor.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case QUAD_TO:
                visitor.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case CLOSE:
                visitor.closePath();
                break;
        }
    }
}
