/*
 * Fits a square cap centred at corner A, turned toward corner B, to the path's left side.
 * computePoints must run first. It fixes the four points, tests the line from basePoint to each
 * side corner against the matching left stroke edge from its head, and trims the path's left-side
 * segments that come before each crossing.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Reversed square cap shape</p>
 *
 */
public class ReversedSquareCap extends SquareCapBase
{
    public ReversedSquareCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        computeGeometry(cornerB, cornerA);
        // Unlike SquareCap, the corners are not swapped, so the first edge is tested against
        // leftCorner.
        leftResult = findIntersection(leftCorner, this.leftStroke.getFirstEdge().headSegments());
        rightResult = findIntersection(rightCorner, this.leftStroke.getSecondEdge().headSegments());
        trimLeft(this.path.getLeftSide().getFirstEdge(), leftResult.getCount());
        trimLeft(this.path.getLeftSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        if (leftResult.getPoint() != null)
        {
            path.joinLeftFirst(leftResult.getPoint().getX(), leftResult.getPoint().getY());
        }

        if (rightResult.getPoint() != null)
        {
            path.joinLeftSecond(rightResult.getPoint().getX(), rightResult.getPoint().getY());
        }
    }

    @Override
    public void drawBody()
    {
        // Starts from the point computeGeometry placed as right, as SquareCap does after its swap.
        path.moveTo(rightCorner.getX(), rightCorner.getY());
        path.lineTo(tipPoint.getX(), tipPoint.getY());
        path.lineTo(leftCorner.getX(), leftCorner.getY());
        path.lineTo(basePoint.getX(), basePoint.getY());
    }
}
