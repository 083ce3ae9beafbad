/*
 * Builds the end-side cap for code 18 on LayoutBase. prepare places corners from point1 and
 * point2, intersects capInfo's edges walked from their start, and attaches arcs to the path's end
 * sides. finish moves each end point to its crossing where one exists; hit4 serves the first edge
 * and hit1 the second.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class SquareCap extends LayoutBase {
    public SquareCap(float w, LayoutInfo frame, PointF2 topCtrl1, PointF2 botCtrl1, PointF2 v0, PointF2 v1) {
        super(w, frame, topCtrl1, botCtrl1, v0, v1);
    }

    @Override
    public void prepare() {
        computeCorners(point1, point2);
        hit4 = intersect(capInfo.getFirstEdge().segmentsFromStart());
        hit1 = intersect(capInfo.getSecondEdge().segmentsFromStart());
        addArc(path.endSides().getFirstSide(), hit4.getSegment());
        addArc(path.endSides().getSecondSide(), hit1.getSegment());
    }

    @Override
    public void finish() {
        if (hit4.getPoint() != null) {
            path.setEndFirst(hit4.getPoint().getX(), hit4.getPoint().getY());
        }
        if (hit1.getPoint() != null) {
            path.setEndSecond(hit1.getPoint().getX(), hit1.getPoint().getY());
        }
    }
}
