/*
 * Paints a cylinder filling the box at this shape's x and y, sized by the context. It draws a top
 * ellipse one third of the height tall, a body closed by a bottom arc, and the matching outline,
 * then the shape content. The graphics state is saved first and restored last, so the smoothing
 * change does not affect later drawing. applyInset narrows the text area to the body between the
 * two ellipses.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.drawing2d.GraphicsState;

class CylinderFlippedShape extends ShapeBase2 {
    CylinderFlippedShape(RenderContext2 shapeContext, float x, float y, ShapeOptions options) throws Exception {
        super(shapeContext, x, y, options);
    }

    @Override
    void paint() throws Exception {
        float left = this.x, top = this.y;
        float width = this.shapeContext.getSize().getWidth(), height = this.shapeContext.getSize().getHeight();
        RectangleF rect = new RectangleF(left, top, width, height);

        GraphicsState state = graphics.save();
        graphics.setSmoothingMode(4, true);

        GraphicsPath path = new GraphicsPath();
        // The full bounding rectangle is only passed to TextRenderer.fromFill; it is never filled
        // or drawn itself.
        path.addRectangle(rect);

        Pen pen = TextRenderer.fromFill(shapeContext.getFill(), path);
        BrushStyle brush = TextRenderer.fromLine(shapeContext.getLine());

        // The fill step and the outline step are each skipped when the fill or the line,
        // respectively, is none.
        if (!shapeContext.getFill().isNone()) {
            graphics.fillEllipse(pen, left, top, width, height / 3);
            GraphicsPath pe = new GraphicsPath();
            pe.addArc(left, top, width, height / 3, 0, 180);
            // The sides run from height/6 to 5*height/6, which are the vertical centers of the top
            // and bottom ellipses. For a height of 90 that is top+15 to top+75, and the bottom
            // arc's box starts at top+60.
            pe.addLine(left, top + height / 6, left, top + 5 * height / 6);
            pe.addArc(left, top + 2 * height / 3, width, height / 3, 180, -180);
            pe.addLine(left + width, top + 5 * height / 6, left + width, top + height / 6);
            pe.closeFigure();
            graphics.fillPath(pen, pe);
        }

        if (!shapeContext.getLine().isNone()) {
            graphics.drawEllipse(brush, left, top, width, height / 3);
            graphics.drawArc(brush, left, top, width, height / 3, 0, 180);
            graphics.drawLine(brush, left, top + height / 6, left, top + 5 * height / 6);
            graphics.drawArc(brush, left, top + 2 * height / 3, width, height / 3, 180, -180);
            graphics.drawLine(brush, left + width, top + 5 * height / 6, left + width, top + height / 6);
        }

        // Content is painted before the restore, so it still uses the smoothing set above.
        super.paintContent();
        graphics.restore(state);
    }

    @Override
    void applyInset(RectangleF rect) throws Exception {
        super.applyInset(insetRect(rect));
    }

    private RectangleF insetRect(RectangleF rect) {
        float left = rect.getX();
        // For a height of 90, the inset starts at top+30 and is 45 tall, ending at top+75, the
        // center of the bottom ellipse.
        float top = rect.getY() + 2 * rect.getHeight() / 6;

        return new RectangleF(left, top, rect.getWidth(), rect.getHeight() * 3 / 6);
    }
}
