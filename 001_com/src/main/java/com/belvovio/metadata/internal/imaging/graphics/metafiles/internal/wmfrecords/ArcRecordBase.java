package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfrecords;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.RectangleRecord;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

public abstract class ArcRecordBase extends RectangleRecord {
    Point startPoint;
    Point endPoint;

    public ArcRecordBase() {
    }

    protected ArcRecordBase(Rectangle boundary, Point startPoint, Point endPoint) {
        super(boundary);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override
    public void read(byte[] buffer, int recordOffset, int recordSize) throws CodecException, IOException {
        int offset = recordOffset;
        // Points are stored y before x, and the end point precedes the start point.
        this.endPoint = new Point(ByteCodec.readShort(buffer, offset + 2), ByteCodec.readShort(buffer, offset));
        offset += 4;

        this.startPoint = new Point(ByteCodec.readShort(buffer, offset + 2), ByteCodec.readShort(buffer, offset));
        offset += 4;

        // The bounding rectangle follows the two points, so the parent reads past the 8 bytes
        // consumed here.
        super.read(buffer, offset, recordSize);
    }

    @Override
    public int getSize() {
        return super.getSize() + 8;
    }

    @Override
    public int write(byte[] buffer, int offset) {
        ByteCodec.writePointShortReversed(buffer, offset, this.endPoint);
        offset += 4;
        ByteCodec.writePointShortReversed(buffer, offset, this.startPoint);
        offset += 4;
        return super.write(buffer, offset);
    }

    /**
     * Creates a new {@link Arc2D} with direction and closure type set.
     *
     * @param direction   the direction
     * @param closureType the closure type
     * @return the new {@link Arc2D}.
     */
    protected final Arc2D.Float createArc(int direction, int closureType) {
        float start = this.angleOf(this.startPoint);
        float end = this.angleOf(this.endPoint);
        // Direction 2 sweeps clockwise in Arc2D terms, giving a negative extent; otherwise the
        // extent is positive.
        if (direction == 2) {
            // Make sure the end is "behind" the start.
            if (end > start) {
                end -= 360f;
            }
        } else {
            // Make sure the end is "after" the start.
            if (end < start) {
                end += 360f;
            }
        }

        float extent = end - start;
        // Start and end at the same angle means a full ellipse, not an empty arc.
        if (Math.abs(extent) < 0.00001) {
            extent = 360f;
        }

        return new Arc2D.Float(this.bounds, start, extent, closureType);
    }

    /**
     * Calculates the angle of a point relative to the bounding rectangle center in degrees.
     *
     * @param point The point.
     * @return The angle.
     */
    private final float angleOf(Point point) {
        // Vector from the center of the rectangle to the point
        double relativeX = (point.x - this.bounds.getCenterX()) / this.bounds.getWidth();
        double relativeY = (point.y - this.bounds.getCenterY()) / this.bounds.getHeight();

        // Angle of the vector (o)
        double relativeLength = Math.sqrt((relativeX * relativeX) + (relativeY * relativeY));
        // A point at the centre gives zero length and a NaN angle here.
        double cosO = relativeX / relativeLength;
        double sinO = relativeY / relativeLength;
        float angle = (float)((-Math.atan2(sinO, cosO) * 180) / Math.PI);

        // normalize to a non-negative angle
        if (angle < 0) {
            angle += 360f;
        }
        return angle;
    }
}
