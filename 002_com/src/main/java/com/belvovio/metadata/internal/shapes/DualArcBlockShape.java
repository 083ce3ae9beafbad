/*
 * Paints a shape made of a full ellipse in the right third of its box plus a closed body that
 * joins two left half-arcs with top and bottom edges. It fills before it strokes, then has the
 * base class draw the content inside the same saved graphics state. The layout override narrows
 * the content area to the middle half of the box before the base class places it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsState;

class DualArcBlockShape extends ShapeBase2 {
    DualArcBlockShape(RenderContext2 renderContext, float x, float y, ShapeOptions shapeFormat) throws Exception {
        super(renderContext, x, y, shapeFormat);
    }

    @Override
    @SuppressWarnings("Duplicates")
    void drawShape() throws Exception {
        // Position comes from this shape's own x and y, and size comes from the context bounds.
        float bx = this.x, by = this.y, bw = ShapeContext.getBounds().getWidth(),
                bh = ShapeContext.getBounds().getHeight();
        RectangleF bounds = new RectangleF(bx, by, bw, bh);

        // The state is restored only after drawContent, so the hint set below also covers the
        // content and is then undone.
        GraphicsState cs = Graphics.save();
        Graphics.setRenderingHint(4, true);

        GraphicsPath gPath = new GraphicsPath();
        gPath.addRectangle(bounds);
        // The fill is built against the whole bounding rectangle, not against the ellipse or body
        // it later paints.
        Pen penBrCtx = TextRenderer.createFill(ShapeContext.getFill(), gPath);
        BrushStyle styleBrCtx = TextRenderer.createLine(ShapeContext.getLine());

        if (!ShapeContext.getFill().isNone()) {
            Graphics.fillEllipse(penBrCtx, bx + 2 * bw / 3, by, bw / 3, bh);
            GraphicsPath gPath2 = new GraphicsPath();
            // For a 120 by 60 box at the origin, the ellipses start at x 80 and x 0, each 40 wide,
            // and the edges run from x 20 to x 100.
            gPath2.addArc(bx + 2 * bw / 3, by, bw / 3, bh, 90, 180);
            gPath2.addLine(bx + 5 * bw / 6, by + bh, bx + bw / 6, by + bh);
            gPath2.addArc(bx, by, bw / 3, bh, 90, 180);
            gPath2.addLine(bx + bw / 6, by, bx + 5 * bw / 6, by);
            gPath2.closeFigure();
            Graphics.fillPath(penBrCtx, gPath2);
        }
        if (!ShapeContext.getLine().isNone()) {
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
        // This holds the width: a box 120 wide at x 0 yields content from x 20, 60 wide.
        float maxX = bounds.getWidth();
        return new RectangleF(minX + maxX / 6, minY, maxX / 2, bounds.getHeight());
    }
}
