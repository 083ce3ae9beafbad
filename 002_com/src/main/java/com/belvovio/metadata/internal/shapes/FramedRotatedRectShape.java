/*
 * Draws a framed rectangle with inner vertical lines at 1/8 and 7/8 of its width, taking size,
 * fill, line and the rotation flag from ShapeContext on the ShapeBase2 base. draw fills and
 * strokes the bounds inside a saved graphics state before the base draws the interior.
 * applyContentBounds narrows the rectangle to the strip between the inner lines and, when the
 * context reports rotation, swaps the strip's width and height about its centre before the base
 * version receives it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.Pen;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.RectangleF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class FramedRotatedRectShape extends ShapeBase2 {

    FramedRotatedRectShape(ShapeOwner owner, float x, float y, ShapeOptions opts) throws Exception {
        super(owner, x, y, opts);
    }

    @Override
    void draw() throws Exception {

        float nTranslateX = x, nTranslateY = y, tw = ShapeContext.getSize().getWidth(), th = ShapeContext.getSize().getHeight();
        RectangleF bounds = new RectangleF(nTranslateX, nTranslateY, tw, th);

        // Restoring only after drawInterior keeps the rendering option in force for the interior
        // and confined to this shape.
        GraphicsState state = Graphics.save();
        Graphics.setRenderingOption(4, true);
        GraphicsPath gp = new GraphicsPath();

        gp.addRectangle(bounds);

        Pen pen = TextRenderer.fromFill(ShapeContext.getFill(), gp);
        BrushStyle brush = TextRenderer.fromLine(ShapeContext.getLine());

        if (!ShapeContext.getFill().isEmpty()) Graphics.fillRectangle(pen, bounds);
        if (!ShapeContext.getLine().isEmpty()) {
            // outer frame plus inner lines at 1/8 and 7/8 of the width
            Graphics.drawRectangle(brush, nTranslateX, nTranslateY, tw, th);
            Graphics.drawLine(brush, nTranslateX + tw / 8, nTranslateY, nTranslateX + tw / 8, nTranslateY + th);
            Graphics.drawLine(brush, nTranslateX + 7 * tw / 8, nTranslateY, nTranslateX + 7 * tw / 8, nTranslateY + th);
        }
        super.drawInterior();
        Graphics.restore(state);
    }

    @Override
    void applyContentBounds(RectangleF rect) throws Exception {

        super.applyContentBounds(narrowAndRotateRect(rect));
    }

    private RectangleF narrowAndRotateRect(RectangleF rect) {

        RectangleF result = rect;
        float x = rect.getX() + rect.getWidth() / 8;
        float y = rect.getY();
        // result is a fresh rectangle from here on, so the setters below change only the returned
        // value, not the caller's rect.
        result = new RectangleF(x, y, 3 * rect.getWidth() / 4, rect.getHeight());
        // For an 80 by 40 rectangle at the origin the strip is (10, 0, 60, 40) with centre (40,
        // 20), and swapped it becomes (20, -10, 40, 60) with the same centre. x and y are set
        // first because they read the unswapped sizes, and the old width is kept in a local before
        // setWidth overwrites it.
        if (ShapeContext.isRotated()) {
            // swap width and height around the center
            float centerX = result.getX() + result.getWidth() / 2;
            float centerY = result.getY() + result.getHeight() / 2;
            result.setX(centerX - result.getHeight() / 2);
            result.setY(centerY - result.getWidth() / 2);
            float width = result.getWidth();
            result.setWidth(result.getHeight());
            result.setHeight(width);
        }
        return result;
    }
}
