/*
 * One path segment, made of a type code and a flat coordinate array whose layout depends on the
 * type. The static factories are the only way to build one, and the private constructor rejects
 * any other code. An item can report and overwrite its end point and replay itself to a
 * PathVisitor.
 */
package com.belvovio.metadata.internal.elements.internal.path;

import com.belvovio.metadata.internal.elements.internal.pathwalk.PathVisitor;
import com.belvovio.metadata.internal.elements.internal.primitives.PointF2;

public class PathItem {
    // Segment types: 2 move, 4 line, 6 quad, 8 cubic, 10 close.
    private int type;
    /**
     * Coordinates come in x,y pairs: one pair for move and line, two for quad (control, end),
     * three for cubic (two controls, end) and none for close.
     */
    private float[] values;

    public static PathItem moveTo(float x, float y){
        return new PathItem(2, new float[]{x,y});
    }

    public static PathItem lineTo(float x, float y){
        return new PathItem(4, new float[]{x,y});
    }

    public static PathItem quadTo(float x1, float y1, float x2, float y2){
        return new PathItem(6, new float[]{x1,y1,x2,y2});
    }

    public static PathItem cubicTo(float x1, float y1, float x2, float y2, float x3, float y3){
        return new PathItem(8, new float[]{x1,y1,x2,y2,x3,y3});
    }

    public static PathItem closePath(){
        return new PathItem(10, new float[0]);
    }

    private PathItem(int type, float[] values){
        if ( type != 2
            && type != 4
            && type != 6
            && type != 8
            && type != 10){
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.values = values;
    }

    public int getType (){
        return type;
    }

    /**
     * Returns the item's own array, so writing into it changes this item.
     */
    public float[] getValues(){
        return values;
    }

    /**
     * Overwrites the first x,y pair: the point itself for move and line, but the first control
     * point for quad and cubic. A close item has an empty array, so this throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setFirstPoint(final PointF2 point) {
        values[0] = point.getX();
        values[1] = point.getY();
    }

    /**
     * Overwrites the end point, which is always the last pair; a close item has none and is left
     * unchanged. The default branch can't be reached for items built through the factories.
     */
    public void setPoint(final PointF2 point) {
        switch(type) {
            case 2:
                values[0] = point.getX();
                values[1] = point.getY();
                break;
            case 4:
                values[0] = point.getX();
                values[1] = point.getY();
                break;
            case 6:
                values[2] = point.getX();
                values[3] = point.getY();
                break;
            case 8:
                values[4] = point.getX();
                values[5] = point.getY();
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    /**
     * Returns a new PointF2 for the last pair, so changing it doesn't alter the item; a close item
     * gives null.
     */
    public PointF2 getPoint() {
        switch(type) {
            case 2:
                return new PointF2(values[0], values[1]);
            case 4:
                return new PointF2(values[0], values[1]);
            case 6:
                return new PointF2(values[2], values[3]);
            case 8:
                return new PointF2(values[4], values[5]);
            case 10:
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    public void accept(PathVisitor visitor){
        switch (type) {
            case 2:
                visitor.moveTo(values[0], values[1]);
                break;
            case 4:
                visitor.lineTo(values[0], values[1]);
                break;
            case 6:
                visitor.quadTo(values[0], values[1], values[2], values[3]);
                break;
            case 8:
                visitor.cubicTo(values[0], values[1], values[2], values[3], values[4], values[5]);
                break;
            case 10:
                visitor.closePath();
                break;
        }
    }
}
