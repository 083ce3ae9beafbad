/*
 * Draws a half-circle cap from two cubic Bezier quarter arcs. computePoints and connectPoints do
 * nothing because drawCap works only from the constructor values. When reversed is set, the arc is
 * centred on lineEndAlt and starts at the negated startPoint offset; otherwise it is centred on
 * lineEnd, shifted according to stepCount, and starts from endPoint.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

import com.belvovio.metadata.internal.shared.graphics.drawing.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.drawing.internal.paths.GraphicsPath;

public class RoundCap extends PathCapBase {
    private boolean reversed;
    private PointF2 startPoint;
    private PointF2 endPoint;
    private int stepCount;

    public RoundCap(boolean reversed, float width, GraphicsPath path, PointF2 lineStart, PointF2 lineEnd, PointF2 lineStartAlt, PointF2 lineEndAlt, PointF2 startPoint, PointF2 endPoint, int stepCount) {
        super(width, path, lineStart, lineEnd, lineStartAlt, lineEndAlt);
        this.reversed = reversed;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.stepCount = stepCount;
    }

    @Override
    public void computePoints() {
    }

    @Override
    public void connectPoints() {
    }

    @Override
    public void drawCap() {
        if (reversed) {
            drawCircle(lineEndAlt.getX(), lineEndAlt.getY(), -startPoint.getX(), -startPoint.getY());
        } else {
            // shift the centre along the normal depending on the step count
            int stepAmount = 0;
            // Example: stepCount 3, lineEnd (10, 10) and endPoint (0, 2) give stepAmount 2 and
            // centre (14, 10), the shift being endPoint turned a quarter turn. Any count other
            // than 2 or 3 gives no shift.
            if (stepCount == 2) {
                stepAmount = 1;
            } else if (stepCount == 3) {
                stepAmount = 2;
            }
            drawCircle(lineEnd.getX() + stepAmount * endPoint.getY(), lineEnd.getY() - stepAmount * endPoint.getX(), endPoint.getX(), endPoint.getY());
        }
    }

    private void drawCircle(float centerX, float centerY, float startX, float startY) {
        // Bezier control-point factor for a quarter circle
        final float KAPPA = 0.5522848f;
        // The radius is the length of (startX, startY), and each curveTo repeats its start point
        // first. Centre (0, 0) with start (0, 2) passes through (-2, 0) and ends opposite the
        // start, at (0, -2).
        path.moveTo(centerX + startX, centerY + startY);

        path.lineTo(centerX + startX, centerY + startY);
        path.curveTo(centerX + startX, centerY + startY,
                centerX + startX - startY * KAPPA, centerY + startY + startX * KAPPA,
                centerX - startY + startX * KAPPA, centerY + startX + startY * KAPPA,
                centerX - startY, centerY + startX);

        path.curveTo(centerX - startY, centerY + startX,
                centerX - startY - startX * KAPPA, centerY + startX - startY * KAPPA,
                centerX - startX - startY * KAPPA, centerY - startY + startX * KAPPA,
                centerX - startX, centerY - startY);

    }
}
