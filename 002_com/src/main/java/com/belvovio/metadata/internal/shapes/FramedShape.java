/*
 * Draws a frame shape. GuideCalculator builds the paths for shape type 76 over a box placed at
 * this shape's x and y and sized by the parent's bounds. Each path is stroked when the parent's
 * line is not empty and filled when its fill is not empty, then the content is drawn. insetBounds
 * narrows the content area before the base class adjusts it further.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.core.shapes.fill.brushes.Paint;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.rendering.GraphicsPath;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.rendering.GraphicsState;

class FramedShape extends ShapeBase2 {

    FramedShape(ShapeOwner parentObject, float x, float y, ShapeOptions options) throws Exception {
        super(parentObject, x, y, options);
    }

    @Override
    void draw() throws Exception {
        GuideCalculator builder = new GuideCalculator();
        builder.setShapeType(76);
        float xp = this.x;
        float yp = this.y;
        float xs = parent.getBounds().getWidth();
        float ys = parent.getBounds().getHeight();
        RectF boundsF = new RectF(xp, yp, xs, ys);
        GraphicsState old = Canvas.saveState();
        Canvas.setOption(4, true);
        Paint brushStyle = FillFactory.createBrush(parent.getFill());
        // The box position comes from this.x and this.y, while its size comes from the parent.
        GraphicsPath[] paths = builder.createPaths(boundsF.getX(), boundsF.getY(), boundsF.getWidth(), boundsF.getHeight());
        int length = paths.length;
        // When there are no paths, nothing is drawn, including the content from drawContent.
        if (length == 0) return;
        for (int i = 0; i < length; ++i) {
            if (!parent.getLine().isEmpty()) {
                Pen borderPen = FillFactory.createPen(parent.getLine(), paths[i]);
                Canvas.drawPath(borderPen, paths[i]);
            }
            if (!parent.getFill().isEmpty()) {
                Canvas.fillPath(brushStyle, paths[i]);
            }
        }
        super.drawContent();
        Canvas.restoreState(old);
    }

    @Override
    RectF insetBounds(RectF boundsF) {
        // Each side is moved in by 20% of the width and 25% of the height, and the passed
        // rectangle is changed in place. Example: x 0, y 0, 100 by 80 gives dx 20 and dy 20, so x
        // 20, y 20, 60 by 40.
        float dx = boundsF.getWidth() * 0.2f;
        float dy = boundsF.getHeight() * 0.25f;
        boundsF.setX(boundsF.getX() + dx);
        boundsF.setY(boundsF.getY() + dy);
        boundsF.setWidth(boundsF.getWidth() - 2.0f * dx);
        boundsF.setHeight(boundsF.getHeight() - 2.0f * dy);
        return super.insetBounds(boundsF);
    }
}
