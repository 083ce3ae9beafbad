/*
 * Stores one path segment as an integer type code plus a flat coordinate array. Factories build
 * each kind, accessors find the end point by type, and dispatch replays the segment into a
 * PathSink. Coordinates sit in drawing order, with the end point in the last pair.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.traversal.PathSink;

// Segment type codes: 2 move, 4 line, 6 quad, 8 cubic, 10 close.
public class PathItem {

    private int type;
    /**
     * Length follows the type: 2 for move and line, 4 for quad, 6 for cubic, 0 for close.
     * getCoords returns this array itself, so writes through it change the item.
     */
    private float[] coords;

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

    public static PathItem close() {
        return new PathItem(10, new float[0]);
    }

    private PathItem(int type, float[] coords) {
        // Only the five listed codes pass, and type is set nowhere else, so the default branches
        // below are never reached by items built here.
        if (type != 2
                && type != 4
                && type != 8
                && type != 6
                && type != 10)
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        this.type = type;
        this.coords = coords;
    }

    public int getType() {
        return type;
    }

    public float[] getCoords() {
        return coords;
    }

    public void setPoint(PointF2 pt) {
        // Writes the first pair whatever the type: the end point of a move or line, but the first
        // control point of a quad or cubic; a close has an empty array, so this throws
        // ArrayIndexOutOfBoundsException.
        coords[0] = pt.getX();
        coords[1] = pt.getY();
    }

    public void setLastPoint(PointF2 pt) {
        // Targets the end pair for each type, e.g. indices 4 and 5 of a cubic, and does nothing
        // for a close.
        switch (type) {
            case 2:
                coords[0] = pt.getX();
                coords[1] = pt.getY();
                break;
            case 4:
                coords[0] = pt.getX();
                coords[1] = pt.getY();
                break;
            case 6:
                coords[2] = pt.getX();
                coords[3] = pt.getY();
                break;
            case 8:
                coords[4] = pt.getX();
                coords[5] = pt.getY();
                break;
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    public PointF2 getEndPoint() {
        switch (type) {
            case 2:
                // Each call returns a new PointF2, so changing it leaves the item untouched.
                return new PointF2(coords[0], coords[1]);
            case 4:
                return new PointF2(coords[0], coords[1]);
            case 6:
                return new PointF2(coords[2], coords[3]);
            case 8:
                return new PointF2(coords[4], coords[5]);
            case 10:
                // A close has no coordinates, so callers get null and must check for it.
                return null;
            default:
                throw new IllegalArgumentException("Illegal type " + type + " for PathItem ");
        }
    }

    public void dispatch(PathSink pathSink) {
        switch (type) {
            case 2:
                pathSink.moveTo(coords[0], coords[1]);
                break;
            case 4:
                pathSink.lineTo(coords[0], coords[1]);
                break;
            case 6:
                pathSink.quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
            case 8:
                pathSink.cubicTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case 10:
                pathSink.close();
                break;
        }
    }
}
