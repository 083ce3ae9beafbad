/*
 * Paints a shape from two pieces: a full ellipse in the right third of the box, and a closed body
 * whose left half-arcs are linked by straight top and bottom edges. Size comes from the preset
 * geometry context and position from the shape's own coordinates. Fill and outline are each
 * applied only when their style is not none. The content is drawn before the saved graphics state
 * is restored. Layout hands the base class a content box cut down to the middle half of the width.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsState;

class DualArcShape extends ShapeBase {
    DualArcShape(RenderContext2 renderContext, float x, float y, ShapeStyle shapeFormat) {
        super(renderContext, x, y, shapeFormat);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void drawShape() throws Exception {
        float bx = this.x, by = this.y,
                bw = PresetGeometryContext.getBounds().getWidth(),
                bh = PresetGeometryContext.getBounds().getHeight();
        RectangleF bounds = new RectangleF(bx, by, bw, bh);

        // Pairs with the restore after drawContent, so the rendering hint change does not leak to
        // later shapes.
        GraphicsState cs = Graphics.save();
        Graphics.setRenderingHint(4, true);

        GraphicsPath gPath = new GraphicsPath();
        gPath.addRectangle(bounds);
        // Both the fill and the line are created before either is checked for none, so both
        // creations run for every shape.
        Pen penBrCtx = BrushFactory.createFill(PresetGeometryContext.getFill(), gPath);
        BrushStyle styleBrCtx = BrushFactory.createLine(PresetGeometryContext.getLine());

        if (!PresetGeometryContext.getFill().isNone()) {
            // The right ellipse is filled on its own first; the body path below then covers the
            // span between the two ends.
            Graphics.fillEllipse(penBrCtx, bx + 2 * bw / 3, by, bw / 3, bh);
            GraphicsPath gPath2 = new GraphicsPath();
            gPath2.addArc(bx + 2 * bw / 3, by, bw / 3, bh, 90, 180);
            gPath2.addLine(bx + 5 * bw / 6, by + bh, bx + bw / 6, by + bh);
            gPath2.addArc(bx, by, bw / 3, bh, 90, 180);
            gPath2.addLine(bx + bw / 6, by, bx + 5 * bw / 6, by);
            gPath2.closeFigure();
            Graphics.fillPath(penBrCtx, gPath2);
        }
        if (!PresetGeometryContext.getLine().isNone()) {
            // The outline is drawn as separate ellipse, arc and line calls rather than by stroking
            // the body path, and it goes on top of the fill.
            Graphics.drawEllipse(styleBrCtx, bx + 2 * bw / 3, by, bw / 3, bh);
            Graphics.drawArc(styleBrCtx, bx + 2 * bw / 3, by, bw / 3, bh, 90, 180);
            Graphics.drawLine(styleBrCtx, bx + 5 * bw / 6, by + bh, bx + bw / 6, by + bh);
            Graphics.drawArc(styleBrCtx, bx, by, bw / 3, bh, 90, 180);
            Graphics.drawLine(styleBrCtx, bx + bw / 6, by, bx + 5 * bw / 6, by);
        }
        super.drawContent();
        Graphics.restore(cs);
    }

    @Override
    void layoutBounds(RectangleF bounds) throws Exception {
        super.layoutBounds(shrinkBounds(bounds));
    }

    private RectangleF shrinkBounds(RectangleF bounds) {
        float minX = bounds.getX();
        float minY = bounds.getY();
        // This is the width; for a box at x 10 and 60 wide, the content box starts at x 20 and is
        // 30 wide.
        float maxX = bounds.getWidth();
        return new RectangleF(minX + maxX / 6, minY, maxX / 2, bounds.getHeight());
    }
}
