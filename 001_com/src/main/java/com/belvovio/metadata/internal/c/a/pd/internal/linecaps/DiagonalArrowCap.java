/*
 * Builds a cap at the start of the path, using the line from startDirection toward startPoint. It
 * creates caps on the forward left and right start segments and then recomputes corners toward
 * their anchors. applyCaps moves the start edge points to the positions of those caps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class DiagonalArrowCap extends CapShape {

    public DiagonalArrowCap(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    @Override
    public void buildPath() {
        computeCorners(startDirection, startPoint);

        startCap = createCap(startSegments.left().forward());
        endCap = createCap(startSegments.right().forward());

        // These calls read each cap's anchor, so they must follow the two createCap lines above.
        computeCorners(commands.startEdge().getFirst(), startCap.anchor());
        computeCorners(commands.startEdge().getSecond(), endCap.anchor());
    }

    @Override
    public void applyCaps() {
        // A null position leaves the first start edge point where it is.
        if (startCap.position() != null)
            commands.setStartFirst(startCap.position().getX(), startCap.position().getY());

        if (endCap.position() != null)
            commands.setStartSecond(endCap.position().getX(), endCap.position().getY());
    }
}
