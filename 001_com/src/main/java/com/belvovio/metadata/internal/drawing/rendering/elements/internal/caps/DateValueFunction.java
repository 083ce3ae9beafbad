/*
 * Builds the end-side cap for code 17 from EdgeCap's widened box placed with point1 and point2.
 * prepare adds the box's base and far edges as lines and intersects the base with both of
 * capInfo's edges, walked from their end. draw outlines the box once, going corner1, corner2,
 * corner4, corner3.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class DateValueFunction extends EdgeCap {
    public DateValueFunction(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                                PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        computeCorners(point1, point2);
        addLine(corner1, corner3);
        addLine(corner2, corner4);
        hit2 = intersect(capInfo.getFirstEdge().segmentsFromEnd());
        hit3 = intersect(capInfo.getSecondEdge().segmentsFromEnd());
        addArc(path.endSides().getFirstSide(), hit2.getSegment());
        addArc(path.endSides().getSecondSide(), hit3.getSegment());
    }

    @Override
    public void finish() {
        if (hit2.getPoint() != null) {
            // The first crossing is appended as a line segment and the second becomes the second
            // side's end point; a null point leaves that side unchanged.
            path.lineTo(hit2.getPoint().getX(), hit2.getPoint().getY());
        }
        if (hit3.getPoint() != null) {
            path.setEndSecond(hit3.getPoint().getX(), hit3.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        path.moveTo(corner1.getX(), corner1.getY());
        path.lineTo(corner2.getX(), corner2.getY());
        path.lineTo(corner4.getX(), corner4.getY());
        path.lineTo(corner3.getX(), corner3.getY());
    }
}
