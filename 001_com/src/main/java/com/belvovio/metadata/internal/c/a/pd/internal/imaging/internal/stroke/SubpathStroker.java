/*
 * Strokes subpaths one at a time: moveTo and finish flush the context's entries first, and
 * closeSubpath draws the closing edge, joins it to the first segment and flushes. strokeSegment
 * starts each entry's outline on its first segment and hands every join to the entry's joiner.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.PathStroker;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.StrokeEntry;

/**
 * Stroker that joins consecutive segments and closes subpaths back to their start point
 */
public class SubpathStroker extends AbstractStroker {

    public SubpathStroker(PathStroker context) {
        super(context);
    }

    @Override
    public void moveTo(float x, float y) {
        this.flush();
        super.moveTo(x, y);
    }

    @Override
    public void closeSubpath() {
        // The closing edge is drawn only when the current point is not already at the start point.
        if (!Geometry2.isClose(this.state.controlB, this.state.startPoint, 0.0000001f)) {
            this.lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }

        for (StrokeEntry entry : this.vertices) {
            float saveX, saveY;
            float left, top, right, bottom;
            saveX = this.state.startPoint.getX();
            saveY = this.state.startPoint.getY();

            left = entry.bounds.left;
            top = entry.bounds.top;
            right = entry.bounds.right;
            bottom = entry.bounds.bottom;

            entry.startLeft = entry.startRight = entry.endLeft = entry.endRight = null;
            // Joins the closing edge to the first segment, using the direction and offsets that
            // offsetVertex stored in controlA and entry.bounds.
            strokeSegment(entry, this.state.controlA, entry.bounds);

            if (entry.startLeft != null) {
                this.context.setStartLeft(entry, entry.startLeft);
                this.context.setStartRight(entry, entry.startRight);
                this.beginSegment(entry);
            } else {
                this.beginSegment(entry);
            }

            // emit pending points IFF any
            if (entry.endLeft != null) {
                this.context.setEndLeft(entry, entry.endLeft);
                this.context.setEndRight(entry, entry.endRight);
                this.emitMove(entry, entry.endLeft.getX(), entry.endLeft.getY(), 0, 0);
            } else {
                // No pending path points
                this.emitMove(entry, saveX, saveY, right, bottom);
            }

        }

        // distinct subpaths
        this.flush();
    }

    @Override
    public void finish() {
        this.flush();
        super.finish();
    }

    @Override
    protected void strokeSegment(StrokeEntry entry, FloatPoint direction, QuadBounds offset) {
        // An empty pending list marks the entry's first segment, which starts its outline through
        // offsetVertex.
        if (entry.pending.size() == 0) {
            super.offsetVertex(entry, direction, offset);
        }

        // The previous direction, endPoint, and the new one go to Geometry2.isSlopeNotGreater; its
        // result and the offsets are handed to the entry's joiner.
        boolean isDegree = Geometry2.isSlopeNotGreater(this.state.endPoint.getX(), this.state.endPoint.getY(), direction.getX(), direction.getY());

        entry.joiner.join(this.context, entry, direction, offset, isDegree);
    }
}
