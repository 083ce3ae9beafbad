/*
 * Represents one path command as a type code and a float array whose last two values are the end
 * point, with control points before it: two values for moveTo and lineTo, four for quadTo, six for
 * cubicTo and none for close. The static factories build each form and the private constructor
 * rejects any other type. getPoint and setEndPoint read and write the end point by type, and
 * sendTo replays the command into a PathSink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.util.Arrays;

public class PathItem {

    public static final int MOVE_TO = 2;
    public static final int LINE_TO = 4;
    public static final int QUAD_TO = 6;
    public static final int CUBIC_TO = 8;
    public static final int CLOSE = 10;
    /**
     * The codes written as literals throughout this class are the values of the constants above.
     */
    private int type;
    private float[] points;

    public static PathItem moveTo(float x, float y) {
        return new PathItem(2, new float[]{x, y});
    }

    public static PathItem lineTo(float x, float y) {
        return new PathItem(4, new float[]{x, y});
    }

    public static PathItem quadTo(float cx, float cy, float x, float y) {
        return new PathItem(6, new float[]{cx, cy, x, y});
    }

    public static PathItem cubicTo(float ctrlx1, float ctrly1, float ctrlx2, float ctrly2, float x, float y) {
        return new PathItem(8, new float[]{ctrlx1, ctrly1, ctrlx2, ctrly2, x, y});
    }

    public static PathItem close() {
        return new PathItem(10, new float[0]);
    }

    public PathItem(final PathItem p) {
        // The copy gets its own points array, so editing it leaves the source item unchanged.
        this(p.getType(), Arrays.copyOf(p.points, p.points.length));
    }

    private PathItem(int type, final float[] points) {
        if (type != 2 && type != 4 && type != 6 && type != 8 && type != 10) {
            throw new IllegalArgumentException("Illegal type " + type + " for PathItem");
        }
        this.type = type;
        this.points = points;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Unlike the constructor, this accepts any value and does not resize points; after an unknown
     * type getPoint and setEndPoint throw and sendTo does nothing, and a type needing more values
     * than points holds makes them throw ArrayIndexOutOfBoundsException.
     */
    public void setType(final int type) {
        this.type = type;
    }

    /**
     * Returns the internal array, so writes through it change this item.
     */
    public float[] getPoints() {
        return this.points;
    }

    /**
     * Writes the first coordinate pair whatever the type: the end point for moveTo and lineTo, but
     * the first control point for curves; on a close item the empty array makes it throw.
     */
    public void setPoint(final FloatPoint p) {
        this.points[0] = p.getX();
        this.points[1] = p.getY();
    }

    public void setEndPoint(final FloatPoint p) {
        switch (this.type) {
            case 2: {
                this.points[0] = p.getX();
                this.points[1] = p.getY();
                break;
            }
            case 4: {
                this.points[0] = p.getX();
                this.points[1] = p.getY();
                break;
            }
            case 6: {
                this.points[2] = p.getX();
                this.points[3] = p.getY();
                break;
            }
            case 8: {
                this.points[4] = p.getX();
                this.points[5] = p.getY();
                break;
            }
            case 10: {
                break;
            }
            default: {
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            }
        }
    }

    /**
     * Returns a new FloatPoint on each call, and null for close.
     */
    public FloatPoint getPoint() {
        switch (this.type) {
            case 2: {
                return new FloatPoint(this.points[0], this.points[1]);
            }
            case 4: {
                return new FloatPoint(this.points[0], this.points[1]);
            }
            case 6: {
                return new FloatPoint(this.points[2], this.points[3]);
            }
            case 8: {
                return new FloatPoint(this.points[4], this.points[5]);
            }
            case 10: {
                return null;
            }
            default: {
                throw new IllegalArgumentException("Illegal type " + this.type + " for PathItem ");
            }
        }
    }

    public void sendTo(final PathSink sink) {
        switch (this.type) {
            case 2: {
                sink.moveTo(this.points[0], this.points[1]);
                break;
            }
            case 4: {
                sink.lineTo(this.points[0], this.points[1]);
                break;
            }
            case 6: {
                sink.quadTo(this.points[0], this.points[1], this.points[2], this.points[3]);
                break;
            }
            case 8: {
                sink.cubicTo(this.points[0], this.points[1], this.points[2], this.points[3], this.points[4], this.points[5]);
                break;
            }
            case 10: {
                sink.close();
                break;
            }
            default: {
                break;
            }
        }
    }
}
