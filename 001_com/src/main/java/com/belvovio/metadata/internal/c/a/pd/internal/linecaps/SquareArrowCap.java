/*
 * Draws an arrow at the line's end from four points set by the inherited computeCorners for cp1 to
 * cp2: tip, leftWing, rightWing and tail, traced in that order. buildPath also makes caps on the
 * backward end segments, starting from tip and rightWing. applyCaps moves the end edge points to
 * the positions of those caps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class SquareArrowCap extends ArrowShape {

    public SquareArrowCap(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint) {
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    @Override
    public void buildPath() {
        computeCorners(cp1, cp2);
        // The segment from tip to rightWing is added before any caps are created.
        addSegment(tip, rightWing);

        startCap = createCap(tip, endSegments.left().backward());
        endCap = createCap(rightWing, endSegments.right().backward());

        // These calls read the anchors of the caps created just above.
        addSegment(commands.endEdge().getFirst(), startCap.anchor());
        addSegment(commands.endEdge().getSecond(), endCap.anchor());
    }

    @Override
    public void applyCaps() {
        // A null position leaves the matching end edge point unchanged.
        if (startCap.position() != null)
            commands.setEndFirst(startCap.position().getX(), startCap.position().getY());

        if (endCap.position() != null)
            commands.setEndSecond(endCap.position().getX(), endCap.position().getY());
    }

    @Override
    public void draw() {
        commands.moveTo(tip.getX(), tip.getY());
        commands.lineTo(leftWing.getX(), leftWing.getY());
        commands.lineTo(rightWing.getX(), rightWing.getY());
        commands.lineTo(tail.getX(), tail.getY());
    }
}
