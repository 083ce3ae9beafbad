/*
 * Computes a diamond of four points centred on one corner. basePoint lies on the axis toward
 * another corner and tipPoint away from it, and leftCorner and rightCorner lie across it, each
 * scaledWidth from the centre. computeGeometry must run before findIntersection, which starts its
 * test line at basePoint, and before any drawing that reads the points.
 */
package com.belvovio.metadata.internal.arrowcaps;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.core.drawing.graphics.internal.layout.PathSegment;

import java.util.Iterator;

/**
 * <p>Square cap shapes base</p>
 *
 */
public abstract class SquareCapBase extends CapBase
{
    protected FloatPoint tipPoint;
    protected FloatPoint basePoint;
    protected FloatPoint leftCorner;
    protected FloatPoint rightCorner;
    protected CapBase.IntersectionResult leftResult;
    protected CapBase.IntersectionResult rightResult;

    protected SquareCapBase(float width, LayoutBase path, FloatPoint cornerA, FloatPoint cornerB, FloatPoint cornerC, FloatPoint cornerD)
    {
        super(width, path, cornerA, cornerB, cornerC, cornerD);
    }

    protected void computeGeometry(FloatPoint tip, FloatPoint position)
    {
        // Widths of 1 or less are enlarged by sqrt(4.5), about 2.121, so width 1 gives a
        // scaledWidth of about 2.121 and width 0.5 about 1.061; wider strokes keep their width.
        float sinCosMultiplier = width <= 1.0f ? (float) Math.sqrt(4.5) : 1.0f;
        float scaledWidth = width * sinCosMultiplier;

        float distanceY = Math.abs(tip.getY() - position.getY());
        float distanceX = Math.abs(tip.getX() - position.getX());
        float distanceH = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
        float sin = distanceY / distanceH;
        float cos = distanceX / distanceH;
        distanceY = scaledWidth * sin;
        distanceX = scaledWidth * cos;

        float edgeX = position.getX();
        float edgeY = position.getY();

        float dx, dy;
        float dx2, dy2;
        // (dx, dy) lies scaledWidth from the centre toward the tip argument and (dx2, dy2) the
        // same distance away. Each axis is handled on its own because the distances are absolute
        // values.
        if (tip.getX() < position.getX())
        {
            dx = edgeX - distanceX;
            dx2 = edgeX + distanceX;
        }
        else
        {
            dx = edgeX + distanceX;
            dx2 = edgeX - distanceX;
        }

        if (tip.getY() < position.getY())
        {
            dy = edgeY - distanceY;
            dy2 = edgeY + distanceY;
        }
        else
        {
            dy = edgeY + distanceY;
            dy2 = edgeY - distanceY;
        }

        FloatPoint arrowShape = new FloatPoint(edgeX - dx, edgeY - dy);

        FloatPoint normal;
        // Perpendicular to the axis, as in the other cap bases; a zero y switches to (0, 1) so
        // nothing is divided by it.
        if (arrowShape.getY() == 0)
        {
            normal = new FloatPoint(-arrowShape.getY() / arrowShape.getX(), 1);
        }
        else
        {
            normal = new FloatPoint(1, -arrowShape.getX() / arrowShape.getY());
        }

        normal = scaleVector(normal, scaledWidth);

        float scaleX = Math.abs(normal.getX());
        float scaleY = Math.abs(normal.getY());

        // The side corners are the centre pushed scaledWidth each way along the normal. Example:
        // width 2, tip (10,0) and position (0,0) give arrowShape (-2, 0) and the last branch, with
        // leftCorner (0,-2) and rightCorner (0,2).
        if (arrowShape.getX() > 0)
        {
            if (arrowShape.getY() > 0)
            {
                leftCorner = new FloatPoint(edgeX - scaleX, edgeY + scaleY);
                rightCorner = new FloatPoint(edgeX + scaleX, edgeY - scaleY);
            }
            else
            {
                leftCorner = new FloatPoint(edgeX + scaleX, edgeY + scaleY);
                rightCorner = new FloatPoint(edgeX - scaleX, edgeY - scaleY);
            }
        }
        else
        {
            if (arrowShape.getY() > 0)
            {
                leftCorner = new FloatPoint(edgeX - scaleX, edgeY - scaleY);
                rightCorner = new FloatPoint(edgeX + scaleX, edgeY + scaleY);
            }
            else
            {
                leftCorner = new FloatPoint(edgeX + scaleX, edgeY - scaleY);
                rightCorner = new FloatPoint(edgeX - scaleX, edgeY + scaleY);
            }
        }

        // In the example, tipPoint is (-2, 0), away from the tip argument, and basePoint is (2,
        // 0), toward it.
        this.tipPoint = new FloatPoint(dx2, dy2);
        this.basePoint = new FloatPoint(dx, dy);
    }

    /**
     * Tests the line from basePoint to the given corner, which is one side of the diamond.
     */
    protected CapBase.IntersectionResult findIntersection(FloatPoint second, Iterator<PathSegment> segments)
    {
        return findIntersection(this.basePoint, second, segments);
    }
}
