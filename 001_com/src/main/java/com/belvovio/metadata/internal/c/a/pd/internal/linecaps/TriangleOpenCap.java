/*
 * Builds a cap at the start of the path. It computes corners from startDirection to startPoint,
 * makes caps on the forward left and right start segments, and then computes corners again from
 * each start edge point to its cap's anchor. applyCaps moves the start edge points to the
 * positions of the caps, and draw traces bottomLeft, bottomRight, topRight, topLeft.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class TriangleOpenCap extends TriangleCapBase {
    public TriangleOpenCap(float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
    }

    @Override
    public void buildPath() {
        computeCorners(startDirection, startPoint);

        startCap = createCap(startSegments.left().forward());
        endCap = createCap(startSegments.right().forward());

        // Each call overwrites all four corners, so draw uses the corners from the last call, made
        // with the second start edge point and endCap's anchor.
        computeCorners(commands.startEdge().getFirst(), startCap.anchor());
        computeCorners(commands.startEdge().getSecond(), endCap.anchor());
    }

    @Override
    public void applyCaps() {
        // A null position leaves the first start edge point unchanged.
        if (startCap.position()!= null)
            commands.setStartFirst(startCap.position().getX(), startCap.position().getY());

        if (endCap.position() != null)
            commands.setStartSecond(endCap.position().getX(), endCap.position().getY());
    }

    @Override
    public void draw() {
        commands.moveTo(bottomLeft.getX(), bottomLeft.getY());
        commands.lineTo(bottomRight.getX(), bottomRight.getY());
        commands.lineTo(topRight.getX(), topRight.getY());
        commands.lineTo(topLeft.getX(), topLeft.getY());
    }
}
