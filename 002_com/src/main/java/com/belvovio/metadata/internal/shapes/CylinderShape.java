/*
 * Paints a cylinder in the box at this shape's x and y, with the preset context's size. It fills a
 * top ellipse one third of the height tall, then a body path between that ellipse and a bottom
 * arc, and outlines the same parts before painting the content. All of this happens between
 * graphics.save and graphics.restore, so the smoothing mode stays local to this shape. applyInset
 * limits the inner area to the band between the two ellipses.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.drawing2d.GraphicsState;

class CylinderShape extends ShapeBase {
    CylinderShape(RenderContext2 presetContext, float x, float y, ShapeStyle style) {
        super(presetContext, x, y, style);
    }

    @Override
    void paint() throws Exception {
        float left = this.x, top = this.y;
        float width = presetContext.getSize().getWidth(), height = presetContext.getSize().getHeight();
        RectangleF rect = new RectangleF(left, top, width, height);

        GraphicsState state = graphics.save();
        graphics.setSmoothingMode(4, true);

        GraphicsPath path = new GraphicsPath();
        // This rectangle path serves only as input to BrushFactory.fromFill and is not drawn.
        path.addRectangle(rect);

        Pen pen = BrushFactory.fromFill(presetContext.getFill(), path);
        BrushStyle brush = BrushFactory.fromLine(presetContext.getLine());

        // When the fill is none, no filling happens, and the outline below still depends only on
        // the line.
        if (!presetContext.getFill().isNone()) {
            graphics.fillEllipse(pen, left, top, width, height / 3);
            GraphicsPath pe = new GraphicsPath();
            pe.addArc(left, top, width, height / 3, 0, 180);
            // The side lines join at the ellipses' vertical centers, height/6 and 5*height/6; with
            // a height of 60 that is top+10 and top+50, and the bottom ellipse's box begins at
            // top+40.
            pe.addLine(left, top + height / 6, left, top + 5 * height / 6);
            pe.addArc(left, top + 2 * height / 3, width, height / 3, 180, -180);
            pe.addLine(left + width, top + 5 * height / 6, left + width, top + height / 6);
            pe.closeFigure();
            graphics.fillPath(pen, pe);
        }

        if (!presetContext.getLine().isNone()) {
            graphics.drawEllipse(brush, left, top, width, height / 3);
            graphics.drawArc(brush, left, top, width, height / 3, 0, 180);
            graphics.drawLine(brush, left, top + height / 6, left, top + 5 * height / 6);
            graphics.drawArc(brush, left, top + 2 * height / 3, width, height / 3, 180, -180);
            graphics.drawLine(brush, left + width, top + 5 * height / 6, left + width, top + height / 6);
        }

        // The content is drawn while the saved state is still replaced, so it shares the smoothing
        // setting.
        super.paintContent();
        graphics.restore(state);
    }

    @Override
    void applyInset(RectangleF rect) throws Exception {
        super.applyInset(insetRect(rect));
    }

    private RectangleF insetRect(RectangleF rect) {
        float left = rect.getX();
        // The inset begins one third down and covers half the height; with a height of 60 it runs
        // from top+20 to top+50.
        float top = rect.getY() + 2 * rect.getHeight() / 6;

        return new RectangleF(left, top, rect.getWidth(), rect.getHeight() * 3 / 6);
    }
}
