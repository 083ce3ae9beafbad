/*
 * Holds an ellipse bounding box plus start and end points, and turns them into an Arc2D for
 * subclasses to fill or stroke. read takes the two points from the front of the record and leaves
 * the rectangle to the parent reader. createArc converts each point to an angle around the box
 * centre and picks the sweep sign from the arc direction.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.records;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.bo.AbstractRectRecord;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

/**
 * Base record for arcs given by a bounding rectangle and start and end points.
 */
public abstract class ArcBaseRecord extends AbstractRectRecord {
    Point start;
    Point end;

    public ArcBaseRecord() {
    }

    /**
     * Ctor for creating new value
     */
    protected ArcBaseRecord(Rectangle bounds, Point start, Point end) {
        super(bounds);
        this.start = start;
        this.end = end;
    }

    @Override
    public void read(byte[] data, int offset, int recordSize) throws ImageException2, IOException {
        // The end point comes first in the record. Each point is stored y then x, hence offset + 2
        // for x.
        this.end = new Point(BinaryUtils.readShort(data, offset + 2), BinaryUtils.readShort(data, offset));
        offset += 4;
        this.start = new Point(BinaryUtils.readShort(data, offset + 2), BinaryUtils.readShort(data, offset));
        offset += 4;

        // The rectangle follows the 8 bytes of points.
        super.read(data, offset, recordSize);
    }

    protected final Arc2D.Float createArc(int arcDir, int arcType) {
        float startAngle = angleOf(this.start);
        float endAngle = angleOf(this.end);

        // Direction 2 sweeps clockwise, giving a negative extent: start 90 and end 0 give -90. Any
        // other direction sweeps counterclockwise, so start 90 and end 0 become end 360 and extent
        // 270.
        if (arcDir == 2) {
            if (endAngle > startAngle) {
                endAngle -= 360f;
            }
        } else {
            if (endAngle < startAngle) {
                endAngle += 360f;
            }
        }
        float extent = endAngle - startAngle;
        // Start and end angles that coincide mean a full ellipse, not an empty arc.
        if (Math.abs(extent) < 0.000010) {
            extent = 360f;
        }

        return new Arc2D.Float(bounds, startAngle, extent, arcType);
    }

    private final float angleOf(Point p) {
        double xCenter = bounds.getCenterX();
        double yCenter = bounds.getCenterY();
        // Dividing by width and height puts angles in the normalised frame Arc2D uses, where 45
        // degrees points at the upper right corner of the bounds. y is negated because screen y
        // grows downward, and the result is shifted into 0 to 360.
        double x = (p.x - xCenter) / bounds.getWidth();
        double y = (p.y - yCenter) / bounds.getHeight();
        double h = Math.sqrt(x * x + y * y);
        float ang = (float) (-java.lang.Math.atan2(y / h, x / h) * 180 / java.lang.Math.PI);
        ang = ang < 0 ? ang + 360 : ang;
        return ang;
    }

}
