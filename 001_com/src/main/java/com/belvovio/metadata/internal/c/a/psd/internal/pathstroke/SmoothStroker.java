/*
 * Smooth stroker where each subpath's stroker computes the joins and each moveTo ends the previous
 * figure by flushing the sink. The first segment of a subpath, with nothing pending, starts its
 * left side through strokeLine. finishStroke closes the figure: it draws a line back to the start
 * point if needed, joins the last segment onto the first using pathDirection and prevBounds from
 * strokeLine, closes the left side, and starts the right side from the join.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pathstroke;

import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.PathSink;
import com.belvovio.metadata.internal.c.a.psd.internal.pathdata.Subpath;
import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.Bounds;

public class SmoothStroker
        extends PathStroker {
    public SmoothStroker(PathSink sink) {
        super(sink);
    }

    @Override
    public void moveTo(float x, float y) {
        // Flushes before the state reset so the previous figure's output is ended while its state
        // is intact.
        this.flush();
        super.moveTo(x, y);
    }

    @Override
    public void finishStroke() {
        // Adds the closing segment only when the pen is more than 1e-7 from the start.
        if (!GeometryUtils.isNear(this.state.currentPoint, this.state.startPoint, 1.0E-7f)) {
            this.lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }
        // Joins the end of each subpath back onto its first segment.
        for (Subpath subpath : this.subpaths) {
            float startX = this.state.startPoint.getX();
            float startY = this.state.startPoint.getY();
            float left = subpath.prevBounds.left;
            float top = subpath.prevBounds.top;
            float right = subpath.prevBounds.right;
            float bottom = subpath.prevBounds.bottom;
            subpath.leftStart = null;
            subpath.leftEnd = null;
            subpath.rightStart = null;
            subpath.rightEnd = null;
            // Reuses the first segment's direction and bounds so the join links the last segment
            // onto the first.
            this.strokeSubpath(subpath, this.state.pathDirection, subpath.prevBounds);
            if (subpath.leftStart != null) {
                this.sink.addLeftJoin(subpath, subpath.leftStart);
                this.sink.addLeftEnd(subpath, subpath.leftEnd);
                this.emitSubpath(subpath);
            } else {
                this.emitSubpath(subpath);
            }
            if (subpath.rightStart != null) {
                this.sink.addRightJoin(subpath, subpath.rightStart);
                this.sink.addRightEnd(subpath, subpath.rightEnd);
                this.emitOffsetMove(subpath, subpath.rightStart.getX(), subpath.rightStart.getY(), 0.0f, 0.0f);
                continue;
            }
            // Without a right join, the right side starts at the start point offset by the first
            // segment's right/bottom values.
            this.emitOffsetMove(subpath, startX, startY, right, bottom);
        }
        this.flush();
    }

    @Override
    public void close() {
        this.flush();
        super.close();
    }

    @Override
    protected void strokeSubpath(Subpath subpath, FloatPoint direction, Bounds segmentBounds) {
        // An empty pending list marks the subpath's first segment, which needs its starting move
        // before any join.
        if (subpath.pending.size() == 0) {
            this.strokeLine(subpath, direction, segmentBounds);
        }
        boolean isSameDirection = GeometryUtils.isSameDirection(this.state.lastDirection.getX(), this.state.lastDirection.getY(), direction.getX(), direction.getY());
        subpath.stroker.strokeSegment(this.sink, subpath, direction, segmentBounds, isSameDirection);
    }
}
