/*
 * Turns the ShapeRenderer start and end calls into eight-value drawCap calls: an outer bound
 * point, then the start point and two bound vectors of one margin. A compound margin is split into
 * its sub-margins, each drawn with the outer bounds of the whole. A plain margin serves as both
 * the outer and the inner margin. The segment position is not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.StrokeGeometry.SegmentPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

abstract class PathCapBase implements ShapeRenderer {
    @Override
    public void renderStart(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition) {
        // A compound margin gets one cap per sub-margin, all sharing the outer bounds.
        if (marginData.isCompound()) {
            for (MarginData mdi : marginData.getCompoundMargins()) {
                renderStartSegment(pathSink, marginData, mdi);
            }
        } else {
            renderStartSegment(pathSink, marginData, marginData);
        }
    }

    @Override
    public void renderEnd(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition) {
        // Same split as renderStart; an empty list of compound margins draws nothing.
        if (marginData.isCompound()) {
            for (MarginData mdi : marginData.getCompoundMargins()) {
                renderEndSegment(pathSink, marginData, mdi);
            }
        } else {
            renderEndSegment(pathSink, marginData, marginData);
        }
    }

    private void renderStartSegment(PathSink pathSink, MarginData marginData, MarginData mdi) {
        // The start cap uses the outer second bound point and passes the inner bounds with the
        // second pair first.
        this.drawCap(pathSink, marginData.bounds.x2, marginData.bounds.y2, mdi.startPoint.getX(), mdi.startPoint.getY(), mdi.bounds.x2, mdi.bounds.y2, mdi.bounds.x1, mdi.bounds.y1);
    }

    private void renderEndSegment(PathSink pathSink, MarginData marginData, MarginData mdi) {
        // The end cap is the reverse: the outer first bound point, with the inner bounds in stored
        // order.
        this.drawCap(pathSink, marginData.bounds.x1, marginData.bounds.y1, mdi.startPoint.getX(), mdi.startPoint.getY(), mdi.bounds.x1, mdi.bounds.y1, mdi.bounds.x2, mdi.bounds.y2);
    }

    protected abstract void drawCap(PathSink pathSink, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8);
}
