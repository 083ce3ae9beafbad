/*
 * Fits a square cap centred at corner C, turned toward corner D, to the path's right side.
 * computePoints fixes the four points and swaps the side corners. It then tests the line from
 * basePoint to each corner against the matching right stroke edge from its tail, and trims the
 * right-side tail segments that come before each crossing. The draw methods read those results.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Square cap shape</p>
 *
 */
public class SquareCap extends SquareCapBase
{
    public SquareCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        computeGeometry(cornerD, cornerC);
        // The swap exchanges coordinates, so the first right edge is tested against the corner
        // computeGeometry placed as right, and drawBody starts there.
        swapPoints(leftCorner, rightCorner);
        leftResult = findIntersection(leftCorner, this.rightStroke.getFirstEdge().tailSegments());
        rightResult = findIntersection(rightCorner, this.rightStroke.getSecondEdge().tailSegments());
        trimRight(path.getRightSide().getFirstEdge(), leftResult.getCount());
        trimRight(path.getRightSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        if (leftResult.getPoint() != null)
        {
            path.lineTo(leftResult.getPoint().getX(), leftResult.getPoint().getY());
        }

        if (rightResult.getPoint() != null)
        {
            path.joinRightSecond(rightResult.getPoint().getX(), rightResult.getPoint().getY());
        }
    }

    @Override
    public void drawBody()
    {
        // A closed diamond outline: side corner, tip, other side corner, base; the tip and base
        // lie on the axis.
        path.moveTo(leftCorner.getX(), leftCorner.getY());
        path.lineTo(tipPoint.getX(), tipPoint.getY());
        path.lineTo(rightCorner.getX(), rightCorner.getY());
        path.lineTo(basePoint.getX(), basePoint.getY());
    }
}
