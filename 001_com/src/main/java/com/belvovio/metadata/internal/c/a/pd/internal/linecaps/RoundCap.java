/*
 * Draws a half circle as two cubic curves and adds no segments or sibling caps, since buildPath
 * and applyCaps are empty. The clockwise flag selects the centre and the radius vector. One choice
 * uses startPoint with the negated center vector. The other uses cp2, shifted by a multiple of the
 * radius vector turned a quarter turn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linecaps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Transform;

public class RoundCap extends StrokedShape {
    private boolean clockwise;
    private PointF2 center;
    private PointF2 radius;
    /**
     * Only 2 and 3 change the result; any other value gives a multiplier of zero.
     */
    private int style;

    public RoundCap(boolean clockwise, float lineWidth, Transform ctm, PointF2 startDirection, PointF2 cp1, PointF2 cp2, PointF2 startPoint,
                    PointF2 center, PointF2 radius, int style){
        super(lineWidth, ctm, startDirection, cp1, cp2, startPoint);
        this.clockwise = clockwise;
        this.center = center;
        this.radius = radius;
        this.style = style;
    }

    @Override
    public void buildPath() {
    }

    @Override
    public void applyCaps() {
    }

    @Override
    public void draw() {
        if (clockwise) {
            // In this branch the center field is used, negated, as the radius vector.
            drawCurvedCap(startPoint.getX(), startPoint.getY(), -center.getX(), -center.getY());
        }
        else {
            int idx;

            if (style == 2)
                idx = 1;
            else if (style == 3)
                idx = 2;
            else
                idx = 0;

            // The offset (radius.y, -radius.x) is perpendicular to radius. For style 3, with cp2
            // (5,5) and radius (1,0), the centre is (5,3).
            drawCurvedCap(cp2.getX() + radius.getY() * idx,
                    cp2.getY() - radius.getX() * idx,
                    radius.getX(),
                    radius.getY());
        }
    }

    private void drawCurvedCap(float cx, float cy, float radiusX, float radiusY) {
        // Bezier control point factor for a quarter circle
        float kappa = 0.5522847498f;

        // The arc runs from centre plus radius, through centre plus the radius turned a quarter
        // turn (-radiusY, radiusX), to centre minus radius. With centre (0,0) and radius (1,0)
        // that is (1,0), then (0,1), then (-1,0).
        commands.moveTo(cx + radiusX, cy + radiusY);
        commands.lineTo(cx + radiusX, cy + radiusY);
        // Each curveTo begins by repeating the point the path is already at. In the example, the
        // inner control points of this curve are (1, 0.552) and (0.552, 1).
        commands.curveTo(
                cx + radiusX, cy + radiusY,
                cx + radiusX - kappa * radiusY, cy + radiusY + kappa * radiusX,
                cx - radiusY + kappa * radiusX, cy + radiusX + kappa * radiusY,
                cx - radiusY, cy + radiusX);

        commands.curveTo(
                cx - radiusY, cy + radiusX,
                cx - radiusY - kappa * radiusX, cy + radiusX - kappa * radiusY,
                cx - radiusX - kappa * radiusY, cy - radiusY + kappa * radiusX,
                cx - radiusX, cy - radiusY);
    }
}
