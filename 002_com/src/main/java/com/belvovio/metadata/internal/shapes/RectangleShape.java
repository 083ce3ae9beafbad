/*
 * Paints a picture-frame shape: the rectangle is split into four trapezoid borders around an inner
 * rectangle, whose margin is the first raw adjustment as a fraction of 100000 of the shorter side.
 * Each border is stroked with its own pen, made from the shape's line plus a side-specific offset
 * effect, and the inner rectangle with a plain pen. One brush fills all five parts after the
 * strokes are drawn, so fills paint over the strokes. Afterwards the inner rectangle becomes the
 * shape's bounds, and the graphics state saved at the start is restored.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class RectangleShape extends ShapeBase2 {

    RectangleShape(RenderContext2 context, float x, float y, ShapeOptions shape) throws Exception {
        super(context, x, y, shape);
    }

    @Override
    void paintFrame() throws Exception {
        com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsState saved = graphics.saveState();
        graphics.setFlag(4, true);
        float x = left;
        float y = top;
        float w = shapeContext.getSize().getWidth();
        float h = shapeContext.getSize().getHeight();
        float indent = 0;
        RectangleF rect = new RectangleF(x, y, w, h);
        GraphicsPath borderPath = new GraphicsPath();
        borderPath.addRectangle(rect);
        // The brush is built once and reused for all five fills.
        BrushStyle brush = TextRenderer.createBrushStyle(shapeContext.getFill());

        // With no adjustments or an empty list, the indent falls back to 12500 / 100000 = 0.125.
        if (shapeContext.getAdjustments() != null) {
            if (shapeContext.getAdjustments().adjustRaw.size() > 0) {
                indent = com.belvovio.metadata.internal.shapes.platform.system.NumberConverter.toFloat(shapeContext.getAdjustments().adjustRaw.get(0)) / 100000.0f;
            } else {
                indent = 12500.0f / 100000.0f;
            }
        } else {
            indent = 12500.0f / 100000.0f;
        }

        // The margin scales with the shorter side, so a 200 by 80 frame with the default indent
        // gets 0.125 * 80 = 10 on every side.
        float shortSide = (w > h) ? h : w;
        float innerMargin = indent * shortSide;

        // Outer corners of the frame, then the corners inset by the margin
        PointF a1 = new PointF(x, y);
        PointF a2 = new PointF(x + w, y);
        PointF a3 = new PointF(x + w, y + h);
        PointF a4 = new PointF(x, y + h);
        PointF a1_in = new PointF(x + innerMargin, y + innerMargin);
        PointF a2_in = new PointF(x + w - innerMargin, y + innerMargin);
        PointF a3_in = new PointF(x + w - innerMargin, y + h - innerMargin);
        PointF a4_in = new PointF(x + innerMargin, y + h - innerMargin);

        // Each border lists two outer corners and then the matching inner corners in reverse
        // order, so its four points go round the trapezoid without crossing; the four borders and
        // the centre together cover the whole rectangle.
        PointF[] topEdge = {a1, a2, a2_in, a1_in};
        PointF[] rightEdge = {a2, a3, a3_in, a2_in};
        PointF[] bottomEdge = {a3, a4, a4_in, a3_in};
        PointF[] leftEdge = {a4, a1, a1_in, a4_in};
        PointF[] centerPart = {a1_in, a2_in, a3_in, a4_in};

        // Every pen is built from the full-rectangle border path, and only the four side pens get
        // an offset effect.
        Pen topPen = TextRenderer.applyEffect(TextRenderer.createPen(shapeContext.getLine(), borderPath), new TopOffset());
        Pen rightPen = TextRenderer.applyEffect(TextRenderer.createPen(shapeContext.getLine(), borderPath), new RightOffset());
        Pen bottomPen = TextRenderer.applyEffect(TextRenderer.createPen(shapeContext.getLine(), borderPath), new BottomOffset());
        Pen leftPen = TextRenderer.applyEffect(TextRenderer.createPen(shapeContext.getLine(), borderPath), new LeftOffset());
        Pen innerPen = TextRenderer.createPen(shapeContext.getLine(), borderPath);

        // Strokes and fills are skipped independently: a line marked none draws no outlines, and a
        // fill marked none fills nothing.
        if (!shapeContext.getLine().isNone()) {
            graphics.drawPolygon(topPen, topEdge);
            graphics.drawPolygon(rightPen, rightEdge);
            graphics.drawPolygon(bottomPen, bottomEdge);
            graphics.drawPolygon(leftPen, leftEdge);
            graphics.drawPolygon(innerPen, centerPart);
        }
        if (!shapeContext.getFill().isNone()) {
            graphics.fillPolygon(brush, topEdge);
            graphics.fillPolygon(brush, rightEdge);
            graphics.fillPolygon(brush, bottomEdge);
            graphics.fillPolygon(brush, leftEdge);
            graphics.fillPolygon(brush, centerPart);
        }
        // The inner rectangle becomes the new bounds, which is x + 10, y + 10 and 180 by 60 for
        // the 200 by 80 example, and it is set before the saved state is restored.
        super.setBounds(new RectangleF(a1_in.getX(), a1_in.getY(), a2_in.getX() - a1_in.getX(), a4_in.getY() - a1_in.getY()));
        graphics.restoreState(saved);
    }
}
