/*
 * Builds an outline path from the shape's bounds rectangle and one straight line whose two end
 * points come from four adjust values or from fixed fractions of the shape size. Before the points
 * are offset by the bounds origin and added to the path, they are mirrored around the shape centre
 * for horizontal and vertical flips.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.system.core.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.drawing2d.GraphicsPath;

class SingleUnderline extends ShapeBase2 {
    SingleUnderline(ShapeOwner shapeOwner, float x, float y, ShapeOptions shapeContext) throws Exception {
        super(shapeOwner, x, y, shapeContext);
    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float am1 = 0.0f;
        float am2 = 0.0f;
        float am3 = 0.0f;
        float am4 = 0.0f;
        if (this.context.getGeometry() != null) {
            // At least four values are needed: indices 0 and 2 are the y of the start and end,
            // scaled by height, and indices 1 and 3 are their x, scaled by width.
            if (this.context.getGeometry().adjustValues.size() > 3) {
                // Adjust values are given in 1/100000 of the shape size
                am1 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(0)) / 100000.0f) * this.context.getHeight();
                am3 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(1)) / 100000.0f) * this.context.getWidth();
                am2 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(2)) / 100000.0f) * this.context.getHeight();
                am4 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(3)) / 100000.0f) * this.context.getWidth();
            } else {
                // Defaults for a 120x80 shape give a start of (-10, 15) and an end of (-46, 90),
                // left of the shape and past its bottom edge.
                am1 = 0.1875f * this.context.getHeight();
                am3 = -0.08333f * this.context.getWidth();
                am2 = 1.125f * this.context.getHeight();
                am4 = -0.38333f * this.context.getWidth();
            }
        } else {
            am1 = 0.1875f * this.context.getHeight();
            am3 = -0.08333f * this.context.getWidth();
            am2 = 1.125f * this.context.getHeight();
            am4 = -0.38333f * this.context.getWidth();
        }
        float p1x = am3;
        float p1y = am1;
        float p2x = am4;
        float p2y = am2;
        float x2 = 0.0f;
        float y2 = 0.0f;
        PointF origin = new PointF(0.0f, 0.0f);
        // The centre comes from the context size, not the bounds size, matching the scale used for
        // the points.
        PointF center = new PointF(this.context.getWidth() / 2.0f, this.context.getHeight() / 2.0f);
        // Mirror the line points around the centre of the shape
        if (this.context.isFlippedHorizontal()) {
            // Reflection is 2*centre - p: with width 120 (centre 60), p1x -10 becomes 130.
            float dx1 = center.getX() - p1x;
            float dx2 = center.getX() - p2x;
            p1x = center.getX() + dx1;
            p2x = center.getX() + dx2;
        }
        if (this.context.isFlippedVertical()) {
            // With height 80 (centre 40), p1y 15 becomes 65.
            float dy1 = center.getY() - p1y;
            float dy2 = center.getY() - p2y;
            p1y = center.getY() + dy1;
            p2y = center.getY() + dy2;
        }
        if (this.context.useOrigin) {
            path.addRectangle(new RectangleF(x, y, w, h));
            // The line goes in its own figure so it is not joined to the rectangle outline.
            path.startFigure();
            path.addLine(x + p1x, y + p1y, x + p2x, y + p2y);
        } else {
            path.addRectangle(new RectangleF(x + x2, y + y2, w, h));
            path.startFigure();
            path.addLine(x + p1x + x2, y + p1y + y2, x + p2x + x2, y + p2y + y2);
        }
        return path;
    }
}
