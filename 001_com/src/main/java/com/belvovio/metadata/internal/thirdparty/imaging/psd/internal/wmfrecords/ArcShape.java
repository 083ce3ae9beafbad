/*
 * Holds the two end points shared by the arc records and turns them into an Arc2D within the
 * inherited bounds. parse and write handle eight bytes of points ahead of the superclass data, and
 * createArc measures both points as angles around the bounds center to get a start angle and a
 * sweep.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.RectangleBlock;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class ArcShape extends RectangleBlock {
    Point startPoint;
    Point endPoint;

    public ArcShape() {
    }

    protected ArcShape(Rectangle bounds, Point startPoint, Point endPoint) {
        super(bounds);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void parse(byte[] data, int offset, int size) throws PsdException, IOException {
        // Each point is stored y first, then x, and the end point comes before the start point.
        this.endPoint = new Point(BigEndianCodec.readShort(data, offset + 2), BigEndianCodec.readShort(data, offset));
        offset += 4;

        this.startPoint = new Point(BigEndianCodec.readShort(data, offset + 2), BigEndianCodec.readShort(data, offset));
        offset += 4;

        super.parse(data, offset, size);
    }

    @Override
    public int bodyLength() {
        return super.bodyLength() + 8;
    }

    @Override
    public int write(byte[] data, int offset) {
        BigEndianCodec.writePoint(data, offset, endPoint);
        offset += 4;
        BigEndianCodec.writePoint(data, offset, startPoint);
        offset += 4;
        return super.write(data, offset);
    }

    protected final Arc2D.Float createArc(int arcDirection, int arcType) {
        float startAngle = angleOf(startPoint);
        float endAngle = angleOf(endPoint);

        // Direction 2 gives a negative sweep and any other a positive one: start 10, end 350 gives
        // end -10 and sweep -20; otherwise start 350, end 10 gives end 370 and sweep 20.
        if (arcDirection == 2) {
            if (endAngle > startAngle) {
                endAngle -= 360;
            }
        } else if (endAngle < startAngle) {
            endAngle += 360;
        }

        float sweepAngle = endAngle - startAngle;

        // Equal start and end angles draw a full 360-degree ellipse instead of an empty arc.
        if (Math.abs(sweepAngle) < 0.00001) {
            sweepAngle = 360;
        }

        return new Arc2D.Float(bounds, startAngle, sweepAngle, arcType);
    }

    // angle of the point around the center of the bounds, in degrees within [0, 360)
    private final float angleOf(Point point) {
        double xr = bounds.getCenterX();
        double yr = bounds.getCenterY();
        // Dividing by width and height places the point in the frame's scaled space, which matches
        // how Arc2D measures angles on a non-square frame: bounds 0,0,200,100 with point 200,0
        // give 45. A point at the center gives NaN.
        double dx = (point.x - xr) / bounds.getWidth();
        double dy = (point.y - yr) / bounds.getHeight();
        double length = Math.sqrt(dx * dx + dy * dy);
        float result = (float) (-Math.atan2(dy / length, dx / length) * 180.0 / Math.PI);

        if (result < 0) {
            result += 360;
        }
        return result;
    }
}
