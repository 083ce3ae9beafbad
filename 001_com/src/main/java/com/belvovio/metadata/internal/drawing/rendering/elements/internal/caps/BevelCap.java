/*
 * Builds the end-side cap for code 19 on LayoutOptions. prepare lays out corners from point1 and
 * point2, adds the line from corner3 to corner4, and searches capInfo's edges from their end for
 * crossings that start at corner3 and corner4. finish moves the path's end points onto any
 * crossings found, and draw traces the corners.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

import com.belvovio.metadata.internal.drawing.rendering.elements.internal.geometry.PointF2;
import com.belvovio.metadata.internal.drawing.rendering.elements.internal.paths.LayoutInfo;

public class BevelCap extends LayoutOptions {
    public BevelCap(float lineWidth, LayoutInfo capInfo, PointF2 capTop, PointF2 capBot,
                    PointF2 e0, PointF2 e1) {
        super(lineWidth, capInfo, capTop, capBot, e0, e1);
    }

    @Override
    public void prepare() {
        computeCorners(point1, point2);
        addLine(corner3, corner4);
        hit2 = findIntersectionFrom(corner3, capInfo.getFirstEdge().segmentsFromEnd());
        hit3 = findIntersectionFrom(corner4, capInfo.getSecondEdge().segmentsFromEnd());
        addArc(path.endSides().getFirstSide(), hit2.getSegment());
        addArc(path.endSides().getSecondSide(), hit3.getSegment());
    }

    @Override
    public void finish() {
        if (hit2.getPoint() != null) {
            path.setEndFirst(hit2.getPoint().getX(), hit2.getPoint().getY());
        }
        if (hit3.getPoint() != null) {
            path.setEndSecond(hit3.getPoint().getX(), hit3.getPoint().getY());
        }
    }

    @Override
    public void draw() {
        // The order 3, 1, 4, 2 runs from corner3 to corner1, across to corner4, then on to
        // corner2.
        path.moveTo(corner3.getX(), corner3.getY());
        path.lineTo(corner1.getX(), corner1.getY());
        path.lineTo(corner4.getX(), corner4.getY());
        path.lineTo(corner2.getX(), corner2.getY());
    }
}
