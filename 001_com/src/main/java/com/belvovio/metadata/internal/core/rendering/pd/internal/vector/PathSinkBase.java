/*
 * Gives PathFeeder default sink behaviour: each segment call moves the current point to the
 * segment's end, close resets it to the origin, and quadratics are passed to cubicTo, so a
 * subclass that overrides cubicTo also receives quadratic segments.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import java.io.IOException;

public abstract class PathSinkBase extends PathFeeder {
    protected PathSinkBase() {
    }

    @Override
    public void moveTo(double x, double y) throws IOException {
        currentX = x;
        currentY = y;
    }

    @Override
    public void lineTo(double x, double y) throws IOException {
        currentX = x;
        currentY = y;
    }

    /**
     * The current point is read as the curve's start. From (0,0), with control (3,3) and end
     * (6,0), the cubic controls become (2,2) and (4,2).
     */
    @Override
    public void quadTo(double x1, double y1, double x2, double y2) throws IOException {
        // Express the quadratic segment through its equivalent cubic control points
        cubicTo(x1 + (currentX - x1) / 3, y1 + (currentY - y1) / 3, x1 + (x2 - x1) / 3, y1 + (y2 - y1) / 3, x2, y2);

        currentX = x2;
        currentY = y2;
    }

    @Override
    public void cubicTo(double x1, double y1, double x2, double y2, double x3, double y3) throws IOException {
        currentX = x3;
        currentY = y3;
    }

    @Override
    public void closePath() throws IOException {
        currentX = 0;
        currentY = 0;
    }
}
