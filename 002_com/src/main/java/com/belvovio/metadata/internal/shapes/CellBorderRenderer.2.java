/*
 * Draws a brace-shaped cell border: two arms whose ends touch x = lT, a vertical spine at x = lT +
 * rW / 2 and a tip at x = lT + rW, or the mirror image of that. render() turns the adjustment list
 * into an arc half-height (actia) and a tip offset from the top (actib). It then fills a closed
 * path and strokes the same arcs and lines for the current orientation. The graphics state is
 * saved first and restored after completeRender, which undoes the rendering-mode change.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class CellBorderRenderer extends ShapeBase2 {

    CellBorderRenderer(RenderContext2 graphHelp, float x, float y, ShapeOptions shContext) throws Exception {
        super(graphHelp, x, y, shContext);
    }

    @Override
    void render() throws Exception {
        float lT = x;
        float tP = y;
        float rW = shapeContext.getBounds().getWidth();
        float rH = shapeContext.getBounds().getHeight();
        // The first adjustment is scaled against the shorter side, so the arc size follows
        // whichever dimension is smaller.
        float min = Math.min(rW, rH);

        GraphicsState GS = graphics.save();

        graphics.setRenderingMode(4, true);
        RectangleF r = new RectangleF(lT, tP, rW, rH);
        BrushStyle b = TextRenderer.createBrushStyle(shapeContext.getLineFormat());
        float actia = 0, actib = 0, actiax, actibx;
        if (shapeContext.getAdjustments() != null) {
            if (shapeContext.getAdjustments().values.size() > 0) {
                // Example: rW = 40, rH = 200 and a first value of 8333 give actia = 40 * 8333 /
                // 120000.01 ≈ 2.78. An exact zero becomes 0.1 so the arc rectangles keep some
                // height.
                actia = min * NumberConverter.toFloat(shapeContext.getAdjustments().values.get(0)) / 120000.01f;
                if (actia == 0) actia = 0.1f;

                // Index 1 is read only when present; otherwise the notch keeps its default position.
                actib = shapeContext.getAdjustments().values.size() > 1
                        ? rH * NumberConverter.toFloat(shapeContext.getAdjustments().values.get(1)) / 100000
                        : 3 * rH / 6;
                // keep the smaller value as the arc radius
                if (!(NumberConverter.toFloat(shapeContext.getAdjustments().values.get(0)) >= 100000) && (actia > actib)) {
                    // There is no swap when the first raw value is 100000 or more. Example: a 40 x
                    // 200 shape with values 90000 and 10000 gives actia ≈ 30 and actib = 20, which
                    // swap to 20 and 30.
                    float temp = actia;
                    actia = actib;
                    actib = temp;
                }

            } else {
                // These defaults also apply when the adjustment object is null. A 40 x 200 shape
                // gives actia ≈ 3.33 and actib = 100, the vertical middle.
                actia = min / 12;
                actib = 3 * rH / 6;
            }
        } else {
            actia = min / 12;
            actib = 3 * rH / 6;
        }
        // Absolute values keep arc heights positive for negative adjustments, and all drawing
        // below uses only these two.
        actiax = Math.abs(actia);
        actibx = Math.abs(actib);

        // Orientations 1 and 2 put the arm ends on the left edge and the tip on the right; 3 and 4
        // mirror this; any other value draws nothing.
        switch (shapeContext.orientation) {
            case 1:
            case 2:
                if (!shapeContext.getFillFormat().isNone()) {
                    // From top to bottom: a quarter arc from the top end to the spine, the upper
                    // spine, two quarter arcs meeting at the tip (lT + rW, tP + actibx), the lower
                    // spine, and a quarter arc to the bottom end. closeFigure joins the two ends
                    // so the area can be filled.
                    GraphicsPath path = new GraphicsPath();
                    path.addArc(lT - rW / 2, tP, rW, 2 * actiax, 270, 90);
                    path.addLine(lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    path.addArc(lT + rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 180, -90);
                    path.addArc(lT + rW / 2, tP + actibx, rW, 2 * actiax, 270, -90);
                    path.addLine(lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                    path.addArc(lT - rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 0, 90);
                    path.closeFigure();
                    Pen p = TextRenderer.createPen(shapeContext.getFillFormat(), path);
                    graphics.fillPath(p, path);
                }

                if (!shapeContext.getLineFormat().isNone()) {
                    // The outline repeats those arcs and lines without the closing segment, so
                    // only the curve itself is stroked.
                    graphics.drawArc(b, lT - rW / 2, tP, rW, 2 * actiax, 270, 90);
                    graphics.drawArc(b, lT + rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 180, -90);
                    graphics.drawArc(b, lT + rW / 2, tP + actibx, rW, 2 * actiax, 270, -90);
                    graphics.drawArc(b, lT - rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 0, 90);
                    graphics.drawLine(b, lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    graphics.drawLine(b, lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                }
                break;
            case 3:
            case 4:
                // Here the end arcs are centred on x = lT + rW and the tip arcs on x = lT, which
                // moves the tip to the left edge.
                if (!shapeContext.getFillFormat().isNone()) {
                    GraphicsPath path = new GraphicsPath();
                    path.addArc(lT + rW / 2, tP, rW, 2 * actiax, 270, -90);
                    path.addLine(lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    path.addArc(lT - rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 0, 90);
                    path.addArc(lT - rW / 2, tP + actibx, rW, 2 * actiax, 270, 90);
                    path.addLine(lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                    path.addArc(lT + rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 180, -90);
                    path.closeFigure();
                    Pen p = TextRenderer.createPen(shapeContext.getFillFormat(), path);

                    graphics.fillPath(p, path);
                }

                if (!shapeContext.getLineFormat().isNone()) {
                    graphics.drawArc(b, lT + rW / 2, tP, rW, 2 * actiax, 270, -90);
                    graphics.drawArc(b, lT - rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 0, 90);
                    graphics.drawArc(b, lT - rW / 2, tP + actibx, rW, 2 * actiax, 270, 90);
                    graphics.drawArc(b, lT + rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 180, -90);
                    graphics.drawLine(b, lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    graphics.drawLine(b, lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                }
                break;
            default:
                break;
        }

        super.completeRender();
        graphics.restore(GS);
    }
}
