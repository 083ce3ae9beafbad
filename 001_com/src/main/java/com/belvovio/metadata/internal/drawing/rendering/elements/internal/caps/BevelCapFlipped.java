/*
 * Start-side counterpart of the code 19 cap. Corners come from point3 and point4, crossings are
 * searched along capInfoFlipped's edges from their start, and arcs attach to the path's start
 * sides. finish replaces a start point only where a crossing point was found.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class BevelCapFlipped extends LayoutOptions {
    public BevelCapFlipped(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                           PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        computeCorners(point3, point4);
        hit2 = findIntersectionFrom(corner3, capInfoFlipped.getFirstEdge().segmentsFromStart());
        hit3 = findIntersectionFrom(corner4, capInfoFlipped.getSecondEdge().segmentsFromStart());
        addArcFlipped(path.startSides().getFirstSide(), hit2.getSegment());
        addArcFlipped(path.startSides().getSecondSide(), hit3.getSegment());
    }

    @Override
    public void finish() {
        if (hit2.getPoint() != null) {
            path.setStartFirst(hit2.getPoint().getX(), hit2.getPoint().getY());
        }
        if (hit3.getPoint() != null) {
            path.setStartSecond(hit3.getPoint().getX(), hit3.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        // Begins at corner4 rather than corner3, so the traced order 4, 1, 3, 2 differs from the
        // end-side cap's 3, 1, 4, 2.
        path.moveTo(corner4.getX(), corner4.getY());
        path.lineTo(corner1.getX(), corner1.getY());
        path.lineTo(corner3.getX(), corner3.getY());
        path.lineTo(corner2.getX(), corner2.getY());
    }
}
