/*
 * Start-side counterpart of the code 18 cap. Corners come from point3 and point4, capInfoFlipped's
 * edges are walked from their start for crossings, and arcs attach to the path's start sides.
 * finish replaces each start point with its crossing, skipping any edge whose crossing has no
 * point.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class SquareCapFlipped extends LayoutBase {
    public SquareCapFlipped(float w, LayoutInfo frame, PointF2 topCtrl1, PointF2 botCtrl1, PointF2 v0, PointF2 v1) {
        super(w, frame, topCtrl1, botCtrl1, v0, v1);
    }

    @Override
    public void prepare() {
        computeCorners(point3, point4);
        hit4 = intersect(capInfoFlipped.getFirstEdge().segmentsFromStart());
        hit1 = intersect(capInfoFlipped.getSecondEdge().segmentsFromStart());
        addArcFlipped(path.startSides().getFirstSide(), hit4.getSegment());
        addArcFlipped(path.startSides().getSecondSide(), hit1.getSegment());
    }

    @Override
    public void finish() {
        if (hit4.getPoint() != null) {
            path.setStartFirst(hit4.getPoint().getX(), hit4.getPoint().getY());
        }
        if (hit1.getPoint() != null) {
            path.setStartSecond(hit1.getPoint().getX(), hit1.getPoint().getY());
        }
    }
}
