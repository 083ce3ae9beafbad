/*
 * Places an open arrowhead with its apex at corner C, pointing toward corner D, and fits the
 * path's right side to it. computePoints swaps the two base points, searches the right stroke
 * edges from their tail, and trims the right-side tail segments up to each crossing. The draw
 * methods then read those results.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;

/**
 * <p>Open arrow cap shape</p>
 *
 */
public class OpenArrowCap extends ArrowCapBase
{
    public OpenArrowCap(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    @Override
    public void computePoints()
    {
        computeGeometry(cornerD, cornerC);
        // The swap moves coordinates, not references, so drawBody starts from the point
        // computeGeometry placed as right; the search finds the same crossing whichever way round
        // the base line's ends are.
        swapPoints(leftPoint, rightPoint);
        leftResult = findIntersection(this.rightStroke.getFirstEdge().tailSegments());
        rightResult = findIntersection(this.rightStroke.getSecondEdge().tailSegments());
        trimRight(this.path.getRightSide().getFirstEdge(), leftResult.getCount());
        trimRight(this.path.getRightSide().getSecondEdge(), rightResult.getCount());
    }

    @Override
    public void drawDecorations()
    {
        if (this.leftResult.getPoint() != null)
        {
            path.lineTo(this.leftResult.getPoint().getX(), this.leftResult.getPoint().getY());
        }

        if (this.rightResult.getPoint() != null)
        {
            path.joinRightSecond(this.rightResult.getPoint().getX(), this.rightResult.getPoint().getY());
        }
    }

    @Override
    public void drawBody()
    {
        // An open polyline: base point, apex, then the other base point, with no line back.
        path.moveTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(tipPoint.getX(), tipPoint.getY());
        path.lineTo(rightPoint.getX(), rightPoint.getY());
    }
}
