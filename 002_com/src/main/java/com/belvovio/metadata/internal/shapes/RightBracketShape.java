/*
 * Makes a closed outline from one straight vertical side and a half-ellipse that spans the whole
 * box, with the shape context orientation choosing which side is curved. The content box is
 * trimmed using RectFlipper.deflate before the base class lays it out.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class RightBracketShape extends ShapeBase2 {
    RightBracketShape(RenderContext2 renderContext, float x, float y, ShapeOptions shapeFormat) throws Exception {
        super(renderContext, x, y, shapeFormat);
    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        float minX = bounds.getX();
        float minY = bounds.getY();
        float maxX = bounds.getWidth();
        float maxY = bounds.getHeight();
        GraphicsPath path = new GraphicsPath();
        // Values 1 and 2 curve the right side, and 3 and 4 curve the left. Any other value
        // produces an empty closed path.
        switch (ShapeContext.orientation) {
            case 1:
            case 2:
                path.addLine(minX, minY, minX + (float) 0.5 * maxX, minY);
                path.addArc(minX, minY, maxX, maxY, 270, 180);
                path.addLine(minX + maxX / 2, minY + maxY, minX, minY + maxY);
                path.addLine(minX, minY + maxY, minX, minY);
                break;
            case 3:
            case 4:
                // The arc from 90 sweeping 180 is the left half of the full-box ellipse, ending at
                // the top middle, where the top line starts.
                path.addArc(minX, minY, maxX, maxY, 90, 180);
                path.addLine(minX + maxX / 2, minY, minX + maxX, minY);
                path.addLine(minX + maxX, minY, minX + maxX, minY + maxY);
                path.addLine(minX + maxX, minY + maxY, minX + maxX / 2, minY + maxY);
                break;
        }

        path.closeFigure();
        return path;
    }

    @Override
    void layoutBounds(RectangleF bounds) throws Exception {
        super.layoutBounds(computeBounds(bounds));
    }

    private RectangleF computeBounds(RectangleF bounds) {
        RectangleF deflated = RectFlipper.deflate(bounds);
        float deltaX = deflated.getX() - bounds.getX();
        float deltaY = deflated.getY() - bounds.getY();
        // Suppose deflate shifts a 100 by 50 box by 5 and 3: the result keeps x, moves 3 down and
        // is 95 by 44, trimmed from the right only.
        return new RectangleF(bounds.getX(), bounds.getY() + deltaY,
                bounds.getWidth() - deltaX, bounds.getHeight() - 2 * deltaY);
    }
}
