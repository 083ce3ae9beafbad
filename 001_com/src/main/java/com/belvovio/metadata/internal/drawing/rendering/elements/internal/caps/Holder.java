/*
 * Builds the start-side cap for code 20 on FlatCapBase. Corners come from point3 and point4, the
 * cap is intersected with both of capInfoFlipped's edges walked from their start, and arcs attach
 * to the path's start sides. finish moves each start point to its crossing when one was found, and
 * draw traces corners 2, 3 and 1.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class Holder extends FlatCapBase {
    public Holder(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                     PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        computeCorners(point3, point4);
        hit1 = intersect(capInfoFlipped.getFirstEdge().segmentsFromStart());
        hit2 = intersect(capInfoFlipped.getSecondEdge().segmentsFromStart());
        addArcFlipped(path.startSides().getFirstSide(), hit1.getSegment());
        addArcFlipped(path.startSides().getSecondSide(), hit2.getSegment());
    }

    @Override
    public void finish() {
        if (hit1.getPoint() != null) {
            path.setStartFirst(hit1.getPoint().getX(), hit1.getPoint().getY());
        }
        if (hit2.getPoint() != null) {
            path.setStartSecond(hit2.getPoint().getX(), hit2.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        path.moveTo(corner2.getX(), corner2.getY());
        path.lineTo(corner3.getX(), corner3.getY());
        path.lineTo(corner1.getX(), corner1.getY());
    }
}
