/*
 * Draws a V-shaped head at the line's end. computeCorners from cp1 to cp2 gives two outer base
 * points and the apex at cp2, and draw joins outer point, apex, outer point. buildPath also
 * creates caps on the backward end segments and links the end edge points to their anchors.
 * applyCaps then moves those edge points to the positions of the caps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class DiamondCap extends ArrowCapBase {

    public DiamondCap(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint) {
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    @Override
    public void buildPath() {
        computeCorners(cp1, cp2);
        // The base line between the two outer points is added as a segment before any caps are
        // made.
        addSegment(outerStart, outerEnd);

        startCap = createCap(endSegments.left().backward());
        endCap = createCap(endSegments.right().backward());

        // These calls read the anchors of the caps created just above.
        addSegment(commands.endEdge().getFirst(), startCap.anchor());
        addSegment(commands.endEdge().getSecond(), endCap.anchor());
    }

    @Override
    public void applyCaps() {
        // startCap is null until buildPath sets it, so calling this first throws
        // NullPointerException. A null position leaves the edge point unchanged.
        if (startCap.position() != null)
            commands.setEndFirst(startCap.position().getX(), startCap.position().getY());

        if (endCap.position() != null)
            commands.setEndSecond(endCap.position().getX(), endCap.position().getY());
    }

    @Override
    public void draw() {
        commands.moveTo(outerStart.getX(), outerStart.getY());
        commands.lineTo(innerStart.getX(), innerStart.getY());
        commands.lineTo(outerEnd.getX(), outerEnd.getY());
    }
}
