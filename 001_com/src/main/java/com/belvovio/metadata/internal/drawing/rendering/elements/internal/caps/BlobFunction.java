/*
 * Builds the end-side cap for code 20 on FlatCapBase using three corners. prepare places them from
 * point1 and point2, adds the line from corner2 to corner3, and records where each of capInfo's
 * edges, walked from its end, meets the cap.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class BlobFunction extends FlatCapBase {
    public BlobFunction(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                           PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        computeCorners(point1, point2);
        addLine(corner2, corner3);
        hit1 = intersect(capInfo.getFirstEdge().segmentsFromEnd());
        hit2 = intersect(capInfo.getSecondEdge().segmentsFromEnd());
        addArc(path.endSides().getFirstSide(), hit1.getSegment());
        addArc(path.endSides().getSecondSide(), hit2.getSegment());
    }

    @Override
    public void finish() {
        if (hit1.getPoint() != null) {
            // The first crossing is appended to the path as a line segment, while the second
            // replaces the second side's end point; a null point leaves that side alone.
            path.lineTo(hit1.getPoint().getX(), hit1.getPoint().getY());
        }
        if (hit2.getPoint() != null) {
            path.setEndSecond(hit2.getPoint().getX(), hit2.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        path.moveTo(corner2.getX(), corner2.getY());
        path.lineTo(corner1.getX(), corner1.getY());
        path.lineTo(corner3.getX(), corner3.getY());
    }
}
