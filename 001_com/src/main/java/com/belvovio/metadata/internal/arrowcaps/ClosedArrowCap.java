/*
 * Places a closed triangular arrowhead with its apex at corner A, pointing toward corner B, and
 * fits the path's left side to it. computePoints must come before both draw methods. It fixes the
 * points, finds where the base line crosses each left stroke edge from its head, and trims the
 * segments that come before those crossings.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Closed arrow cap shape</p>
 *
 */
public class ClosedArrowCap extends ArrowCapBase
{
    public ClosedArrowCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        computeGeometry(cornerB, cornerA);
        leftResult = findIntersection(this.leftStroke.getFirstEdge().headSegments());
        rightResult = findIntersection(this.leftStroke.getSecondEdge().headSegments());
        // Counts found on the stroke's edges are applied to the path's left-side edges.
        trimLeft(this.path.getLeftSide().getFirstEdge(), leftResult.getCount());
        trimLeft(this.path.getLeftSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        if (this.leftResult.getPoint() != null)
        {
            path.joinLeftFirst(this.leftResult.getPoint().getX(), this.leftResult.getPoint().getY());
        }

        if (this.rightResult.getPoint() != null)
        {
            path.joinLeftSecond(this.rightResult.getPoint().getX(), this.rightResult.getPoint().getY());
        }
    }

    @Override
    public void drawBody()
    {
        // Draws the base and then the apex: three points with no closing segment.
        path.moveTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(rightPoint.getX(), rightPoint.getY());
        path.lineTo(tipPoint.getX(), tipPoint.getY());
    }
}
