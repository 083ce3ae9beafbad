/*
 * Draws a symmetric trapezoid as a four-point polygon inside the given bounds, with its
 * orientation read from the static ShapeContext.type on each call. Types 1 and 4 put the
 * full-width edge on top and run the bottom edge from 20% to 80% of the width, while types 2 and 3
 * swap the two edges. layoutRect passes the base class only the middle 60% of the width, the span
 * that both edges cover.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class NarrowedTrapezoidShape extends ShapeBase2 {

    NarrowedTrapezoidShape(final RenderContext2 context, final float x, final float y, final ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    @Override
    GraphicsPath buildPath(final RectangleF bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        final PointF[] points = new PointF[4];
        switch (ShapeContext.type) {
            case 1:
            case 4: {
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + 0.8f * width, y + height);
                points[3] = new PointF(x + 0.2f * width, y + height);
                break;
            }
            case 2:
            case 3: {
                points[0] = new PointF(x + bounds.getWidth() * 0.2f, y);
                points[1] = new PointF(x + width * 0.8f, y);
                points[2] = new PointF(x + width, y + height);
                points[3] = new PointF(x, y + height);
                break;
            }
        }
        final GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutRect(final RectangleF bounds) throws Exception {
        super.layoutRect(this.shrinkRect(bounds));
    }

    /**
     * Example: bounds at x 10 with width 100 give x 30 and width 60, which lines up with the 0.2
     * and 0.8 inset points used in buildPath.
     */
    private RectangleF shrinkRect(final RectangleF bounds) {
        final float x = bounds.getX() + bounds.getWidth() / 5.0f;
        final float y = bounds.getY();
        return new RectangleF(x, y, 0.6f * bounds.getWidth(), bounds.getHeight());
    }
}
