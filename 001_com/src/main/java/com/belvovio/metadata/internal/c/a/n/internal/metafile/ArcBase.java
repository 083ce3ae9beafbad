/*
 * Base for arc-shaped records. It reads and writes two end points ahead of the bounding rectangle
 * that the parent class handles, and turns them into a Java2D arc. Each point is stored with y
 * first, so reading and writing both swap the two shorts. computeArc needs bounds to be set first,
 * either by the constructor or by readFrom.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.io.IOException;

abstract class ArcBase extends BoundedRecord2
{
    Point start;
    Point end;
    
    protected ArcBase() {
    }
    
    protected ArcBase(final Rectangle rectangle, final Point start, final Point end) {
        super(rectangle);
        this.start = start;
        this.end = end;
    }
    
    @Override
    public void readFrom(final byte[] data, final int offset, final int limit) throws MetafileException, IOException {
        int pos = offset;
        this.end = new Point(BinaryCodec.readShort(data, pos + 2), BinaryCodec.readShort(data, pos));
        pos += 4;
        this.start = new Point(BinaryCodec.readShort(data, pos + 2), BinaryCodec.readShort(data, pos));
        pos += 4;
        super.readFrom(data, pos, limit);
    }
    
    @Override
    public int getSize() {
        // Eight extra bytes for the two points, two shorts each.
        return super.getSize() + 8;
    }
    
    @Override
    public int writeTo(final byte[] data, final int offset) {
        int pos = offset;
        BinaryCodec.writePointShortReversed(data, pos, this.end);
        pos += 4;
        BinaryCodec.writePointShortReversed(data, pos, this.start);
        pos += 4;
        return super.writeTo(data, pos);
    }
    
    /**
     * Angles are in degrees, counter-clockwise, from 0 to 360. When direction is 2 the end angle
     * is pulled below the start so the extent is negative; otherwise it is pushed above it, e.g.
     * start 350 and end 10 become end 370 and extent 20. An extent near zero means both points
     * give the same angle, and it becomes a full 360-degree ellipse.
     */
    protected final Arc2D.Float computeArc(final int direction, final int arcType) {
        float startAngle = this.angleOf(this.start);
        float endAngle = this.angleOf(this.end);
        if (direction == 2) {
            if (endAngle > startAngle) {
                endAngle -= 360.0f;
            }
        }
        else if (endAngle < startAngle) {
            endAngle += 360.0f;
        }
        float extent = endAngle - startAngle;
        if (Math.abs(extent) < 1.0E-5) {
            extent = 360.0f;
        }
        return new Arc2D.Float(super.bounds, startAngle, extent, arcType);
    }
    
    /**
     * Divides the offset from the bounds centre by the width and height, so the angle is taken on
     * the ellipse as if it were a circle. The angle is negated because y grows downward, and the
     * result is mapped into 0..360.
     */
    private final float angleOf(final Point point) {
        final double centerX = super.bounds.getCenterX();
        final double centerY = super.bounds.getCenterY();
        final double dx = (point.x - centerX) / super.bounds.getWidth();
        final double dy = (point.y - centerY) / super.bounds.getHeight();
        final double sqrt = Math.sqrt(dx * dx + dy * dy);
        final float angle = (float)(-Math.atan2(dy / sqrt, dx / sqrt) * 180.0 / 3.141592653589793);
        return (angle < 0.0f) ? (angle + 360.0f) : angle;
    }
}
