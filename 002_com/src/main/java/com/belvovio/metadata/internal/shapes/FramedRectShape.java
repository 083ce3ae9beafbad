/*
 * Draws a rectangle with two extra vertical lines inside its frame and confines content to the
 * strip between those lines. draw builds the bounds from x, y and the style size, fills and
 * strokes them, and lets ShapeBase draw the interior, all between a save and a restore of the
 * graphics state. applyContentBounds narrows the rectangle before handing it to the ShapeBase
 * version.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.Pen;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.RectangleF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * The framed rectangle shape.
 */
class FramedRectShape extends ShapeBase {

    FramedRectShape(ShapeOwner owner, float x, float y, ShapeStyle style) {
        super(owner, x, y, style);
    }

    @Override
    void draw() throws Exception {

        float tx = x, ty = y, tw = style.getSize().getWidth(), th = style.getSize().getHeight();
        RectangleF bounds = new RectangleF(tx, ty, tw, th);

        // The state is saved before the rendering option is changed and restored only after
        // drawInterior, so the option also covers the interior and does not carry over to later
        // drawing.
        GraphicsState state = Graphics.save();
        Graphics.setRenderingOption(4, true);
        GraphicsPath gp = new GraphicsPath();

        gp.addRectangle(bounds);

        Pen pen = BrushFactory.fromFill(style.getFill(), gp);
        BrushStyle brush = BrushFactory.fromLine(style.getLine());
        // Fill and line are each skipped when empty, so a shape with neither draws only its
        // interior.
        if (!style.getFill().isEmpty()) Graphics.fillRectangle(pen, bounds);
        if (!style.getLine().isEmpty()) {
            // outer frame plus inner lines at 1/8 and 7/8 of the width
            Graphics.drawRectangle(brush, tx, ty, tw, th);
            Graphics.drawLine(brush, tx + tw / 8, ty, tx + tw / 8, ty + th);
            Graphics.drawLine(brush, tx + 7 * tw / 8, ty, tx + 7 * tw / 8, ty + th);
        }
        super.drawInterior();
        Graphics.restore(state);
    }

    @Override
    void applyContentBounds(RectangleF rect) throws Exception {

        super.applyContentBounds(shiftAndNarrowRect(rect));
    }

    private RectangleF shiftAndNarrowRect(RectangleF rect) {

        RectangleF result = rect;
        // The content strip starts at the first inner line and is three quarters wide, ending at
        // the second; for a width of 80 it starts 10 in and is 60 wide, ending at 70, the 7/8
        // line.
        float x = rect.getX() + rect.getWidth() / 8;
        float y = rect.getY();
        result = new RectangleF(x, y, 3 * rect.getWidth() / 4, rect.getHeight());
        return result;
    }
}
