/*
 * Draws a horizontal bar with one circle centred above it and one below, stroking and filling each
 * part with a pen and brush set up from the bar's rectangle. Sizes come from three adjustment
 * values in 1/100000 of the shorter side: a is the bar height, b the gap between bar and circle,
 * and c the circle radius, with d as its diameter. Fixed defaults are used when there are no
 * adjustments. The whole stack, a + 2d + 2b high, is centred vertically inside the bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.core.shapes.platform.system.Convert;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class ThreePartRenderer extends ShapeBase2 {
    ThreePartRenderer(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
    }

    @Override
    void draw() throws Exception {
        // Save the graphics state and switch the rendering mode
        GraphicsState os = graphics.save();
        graphics.setSmoothingMode(4, true);

        float a = 0;
        float b = 0;
        float c = 0;
        float shapeSize = 1;
        if (shape.getAdjustments() != null) {
            // Adjustments are read by position: index 0 for the bar height, 1 for the gap and 2
            // for the radius.
            if (shape.getAdjustments().values.size() > 0) {
                a = Math.min(shape.getWidth(), shape.getHeight()) * Convert.toFloat(shape.getAdjustments().values.get(0)) / 100000.0F;
                b = shapeSize * Math.min(shape.getWidth(), shape.getHeight()) * Convert.toFloat(shape.getAdjustments().values.get(1)) / 100000.0F;
                c = Math.min(shape.getWidth(), shape.getHeight()) * Convert.toFloat(shape.getAdjustments().values.get(2)) / 100000.0F;
            } else {
                a = Math.min(shape.getWidth(), shape.getHeight()) * 23520.0F / 100000F;
                b = Math.min(shape.getWidth(), shape.getHeight()) * 2930.0F / 100000F;
                c = Math.min(shape.getWidth(), shape.getHeight()) * 11760.0F / 100000F;
            }
        } else {
            a = Math.min(shape.getWidth(), shape.getHeight()) * 23520.0F / 100000F;
            b = Math.min(shape.getWidth(), shape.getHeight()) * 2930.0F / 100000F;
            c = Math.min(shape.getWidth(), shape.getHeight()) * 11760.0F / 100000F;
        }

        float d = 2 * c;

        // The bar spans 13.5% to 86.5% of the bounds width and is centred vertically. Example for
        // a 100 x 100 shape with defaults: a = 23.52, b = 2.93, c = 11.76 and d = 23.52, so the
        // bar's top is (100 - 23.52) / 2 = 38.24.
        RectangleF rect = new RectangleF(offsetX + 0.135f * shape.getBounds().getWidth(), offsetY + (shape.getBounds().getHeight() - a) / 2,
                0.73f * shape.getBounds().getWidth(), a);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(rect);
        Pen pen = TextRenderer.createPen(shape.getLine(), path);
        BrushStyle solid = TextRenderer.createBrush(shape.getFill());

        // Render the middle bar...
        graphics.drawRectangle(pen, rect);
        graphics.fillRectangle(solid, offsetX + 0.135f * shape.getBounds().getWidth(), offsetY + (shape.getBounds().getHeight() - a) / 2,
                0.73f * shape.getBounds().getWidth(), a);

        // Render the upper circle...
        graphics.drawEllipse(pen, offsetX + shape.getBounds().getWidth() / 2 - c, offsetY + (shape.getBounds().getHeight() - (a + 2 * d + 2 * b)) / 2, d, d);
        // The upper circle sits at the top of the centred stack. In the same example the stack is
        // 23.52 + 47.04 + 5.86 = 76.42 high, so it starts at (100 - 76.42) / 2 = 11.79. The
        // circle's bottom, at 35.31, is b = 2.93 above the bar.
        graphics.fillEllipse(solid, offsetX + shape.getBounds().getWidth() / 2 - c, offsetY + (shape.getBounds().getHeight() - (a + 2 * d + 2 * b)) / 2, d, d);

        // Render the lower circle...
        graphics.drawEllipse(pen, offsetX + shape.getBounds().getWidth() / 2 - c, offsetY + shape.getBounds().getHeight() - d - (shape.getBounds().getHeight() - (a + 2 * d + 2 * b)) / 2, d, d);
        // The lower circle mirrors the upper one from the bottom edge, here at 100 - 23.52 - 11.79
        // = 64.69, leaving the same 2.93 gap below the bar's bottom at 61.76. The base transform
        // is applied only after all parts are drawn, and the saved state is restored last.
        graphics.fillEllipse(solid, offsetX + shape.getBounds().getWidth() / 2 - c, offsetY + shape.getBounds().getHeight() - d - (shape.getBounds().getHeight() - (a + 2 * d + 2 * b)) / 2, d, d);

        // If the auto transform has been set, then apply the transformations...
        super.applyTransform(rect);

        // Restore the renderer graphics state...
        graphics.restore(os);
    }
}
