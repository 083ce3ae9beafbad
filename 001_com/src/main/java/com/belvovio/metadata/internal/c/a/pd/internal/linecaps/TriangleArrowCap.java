/*
 * Draws a rectangle at the line's end from the corners that TriangleCapBase computes for cp1 to
 * cp2, and adds its two cross edges as segments. It then creates caps on the backward left and
 * right end segments and links the end edge points to the caps' anchors. applyCaps later moves
 * those edge points to the positions of the caps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class TriangleArrowCap extends TriangleCapBase {
    public TriangleArrowCap(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    @Override
    public void buildPath() {
        computeCorners(cp1, cp2);
        addSegment(topLeft, bottomLeft);
        addSegment(topRight, bottomRight);

        // Both caps are built from topLeft and bottomLeft through the base class's createCap.
        startCap = createCap(endSegments.left().backward());
        endCap = createCap(endSegments.right().backward());

        // These calls read the anchors of the caps created just above.
        addSegment(commands.endEdge().getFirst(), startCap.anchor());
        addSegment(commands.endEdge().getSecond(), endCap.anchor());
    }

    @Override
    public void applyCaps() {
        // The start cap position replaces the first end edge point.
        if (startCap.position() != null)
            commands.setEndFirst(startCap.position().getX(), startCap.position().getY());

        // A null position leaves the second end edge point unchanged.
        if (endCap.position() != null)
            commands.setEndSecond(endCap.position().getX(), endCap.position().getY());
    }

    @Override
    public void draw() {
        commands.moveTo(topLeft.getX(), topLeft.getY());
        commands.lineTo(topRight.getX(), topRight.getY());
        commands.lineTo(bottomRight.getX(), bottomRight.getY());
        commands.lineTo(bottomLeft.getX(), bottomLeft.getY());
    }
}
