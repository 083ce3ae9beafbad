/*
 * Builds the start-side cap for code 17. EdgeCap's widened box is placed with point3 and point4,
 * and its base edge is intersected with both of capInfoFlipped's edges, walked from their start.
 * finish then moves the path's two start points to those crossings.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class Atan2Function extends EdgeCap {
    public Atan2Function(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                            PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        // prepare must run before finish and draw, because both read the corners and hits stored
        // here; called earlier, they find null fields.
        computeCorners(point3, point4);
        hit2 = intersect(capInfoFlipped.getFirstEdge().segmentsFromStart());
        hit3 = intersect(capInfoFlipped.getSecondEdge().segmentsFromStart());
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
        path.moveTo(corner3.getX(), corner3.getY());
        path.lineTo(corner4.getX(), corner4.getY());
        path.lineTo(corner2.getX(), corner2.getY());
        path.lineTo(corner1.getX(), corner1.getY());
    }
}
