/*
 * Maps any point into one rectangle by repeating that rectangle endlessly in both directions.
 * transform copies points the rectangle contains and passes every other point to wrapPoint, which
 * subclasses may override. Each result is then clamped to the range from the rectangle's origin to
 * maxX and maxY. The tile-index helpers count whole tile widths away from the rectangle and are
 * shared with the mirroring subclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

public class TileWrapper implements PointMapper {
    protected RectangleF2 tileRect;
    protected float maxX;
    protected float maxY;

    public TileWrapper(RectangleF2 traceRect) {
        this.tileRect = new RectangleF2(traceRect.getX(), traceRect.getY(), traceRect.getWidth(), traceRect.getHeight());
        // maxX is the rectangle's right edge minus one, for example x=0 with width 10 gives 9.
        this.maxX = (this.tileRect.getX() + this.tileRect.getWidth()) - 1;
        this.maxY = (this.tileRect.getY() + this.tileRect.getHeight()) - 1;
    }

    @Override
    public void transform(FloatPoint q, FloatPoint p) {
        // Clamping below runs on every path, so even a contained point with x above maxX is pulled
        // back to maxX.
        if (this.tileRect.containsPoint(q.getX(), q.getY())) {
            p.setX(q.getX());
            p.setY(q.getY());
        } else {
            this.wrapPoint(q, p);
        }
        this.clampPoint(p);
    }

    protected void wrapPoint(FloatPoint q, FloatPoint p) {
        this.wrapX(q, p);
        this.wrapY(q, p);
    }

    protected void wrapX(FloatPoint q, FloatPoint p) {
        // Points left of the rectangle move right by whole widths. With x=0, w=10 and q.x=-3, the
        // index is 1 and the result is 7; q.x=-10 gives 0.
        if (q.getX() < this.tileRect.getX()) {
            int index = this.tileIndexX(q);
            p.setX(q.getX() + (index * this.tileRect.getWidth()));
        } else {
            // For points at or right of the origin the remainder is taken; q.x=25 with width 10
            // gives 5.
            float x = (q.getX() - this.tileRect.getX()) % this.tileRect.getWidth();
            // A remainder within 0.00001 of the full width is snapped to 0, so it lands at the
            // tile's start instead of just past maxX.
            if (Math.abs(x - this.tileRect.getWidth()) < 0.00001) x = 0f;
            p.setX(x + this.tileRect.getX());
        }
    }

    protected void wrapY(FloatPoint q, FloatPoint p) {
        if (q.getY() < this.tileRect.getY()) {
            int index = this.tileIndexY(q);
            p.setY(q.getY() + (index * this.tileRect.getHeight()));
        } else {
            float y = (q.getY() - this.tileRect.getY()) % this.tileRect.getHeight();
            if (Math.abs(y - this.tileRect.getHeight()) < 0.00001) y = 0f;
            p.setY(y + this.tileRect.getY());
        }
    }

    protected void clampPoint(FloatPoint q) {
        this.clampX(q);
        this.clampY(q);
    }

    /**
     * Keeps x within [origin, maxX], so a wrapped 9.5 with maxX 9 becomes 9.
     */
    protected void clampX(FloatPoint point) {
        if (point.getX() < this.tileRect.getX()) point.setX(this.tileRect.getX());
        if (point.getX() > this.maxX) point.setX(this.maxX);
    }

    protected void clampY(FloatPoint point) {
        if (point.getY() < this.tileRect.getY()) point.setY(this.tileRect.getY());
        if (point.getY() > this.maxY) point.setY(this.maxY);
    }

    protected int tileIndexX(FloatPoint q) {
        // Left of the origin the count uses ceil, so -3 with width 10 gives 1; on the right it
        // truncates, so 25 gives 2. Both counts are non-negative.
        if (q.getX() < this.tileRect.getX())
            return (int) Math.ceil((this.tileRect.getX() - q.getX()) / this.tileRect.getWidth());
        else
            return (int) ((q.getX() - this.tileRect.getX()) / this.tileRect.getWidth());
    }

    protected int tileIndexY(FloatPoint q) {
        if (q.getY() < this.tileRect.getY())
            return (int) Math.ceil((this.tileRect.getY() - q.getY()) / this.tileRect.getHeight());
        else
            return (int) ((q.getY() - this.tileRect.getY()) / this.tileRect.getHeight());
    }
}
