/*
 * Draws a brace-shaped page border from a preset shape: arms that end on one edge, a spine along
 * the middle of the width and a tip on the other edge. drawShape() saves the graphics state and
 * turns the geometry adjust values into an arc half-height (actia) and a tip offset from the top
 * (actib). It then fills a closed path and strokes the same arcs and lines for the orientation.
 * Finally it calls completeDrawing and restores the state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class PageBorderRenderer extends ShapeBase {
    PageBorderRenderer(RenderContext2 graphHelp, float x, float y, ShapeStyle shContext) {
        super(graphHelp, x, y, shContext);
    }

    @Override
    void drawShape() throws Exception  {
        float lT = x;
        float tP = y;
        float rW = presetContext.getBounds().getWidth();
        float rH = presetContext.getBounds().getHeight();

        GraphicsState GS = graphics.save();

        graphics.setRenderingMode(4, true);
        RectangleF r = new RectangleF(lT, tP, rW, rH);
        // The fill pen is built from the bounding rectangle before any path exists, and it is
        // created even when no fill is drawn later.
        Pen p = BrushFactory.createPen(presetContext.getFillFormat(), r);
        BrushStyle b = BrushFactory.createBrushStyle(presetContext.getLineFormat());
        float actia = 0, actib = 0, actiax, actibx;
        // adjust values are given in 1/21600 of the shape height
        if (presetContext.geometry.adjustValues.size() == 2) {
            // Example: rH = 216 with values 1800 and 10800 gives actia = 18 and actib = 108.
            actia = rH * NumberConverter.toFloat(((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getValue()) / 21600;
            actib = rH * NumberConverter.toFloat(((ShapeAdjustValue) presetContext.geometry.adjustValues.get(1)).getValue()) / 21600;
        }
        else if (presetContext.geometry.adjustValues.size() == 1) {
            // A single value is routed by its property id. Id 327 sets actia and leaves actib at
            // half the height; id 328 sets actib and leaves actia at a tenth; any other id keeps
            // both defaults.
            if (((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getPropertyId() == 327) {
                actia = rH * NumberConverter.toFloat(((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getValue()) / 21600;
            }
            else {
                actia = rH / 10;
            }
            if (((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getPropertyId() == 328) {
                actib = rH * NumberConverter.toFloat(((ShapeAdjustValue) presetContext.geometry.adjustValues.get(0)).getValue()) / 21600;
            }
            else {
                actib = 3 * rH / 6;
            }
        }
        else
        {
            // No values, or three or more, give the defaults: rH = 216 yields actia = 21.6 and
            // actib = 108.
            actia = rH / 10;
            actib = 3 * rH / 6;
        }
        // Absolute values turn negative adjustments into positive sizes.
        actiax = Math.abs(actia);
        actibx = Math.abs(actib);


        switch (presetContext.orientation) {
            case 1:
            case 2:
                // actia can be zero when an adjust value is 0. The rW > 0 and actiax > 0 checks
                // then skip both fill and outline rather than build zero-height arcs.
                if (!presetContext.getFillFormat().isNone() && rW > 0 && actiax > 0) {

                    GraphicsPath path = new GraphicsPath();
                    // Arcs and lines share endpoints: each spine segment starts where the previous
                    // arc ends and stops where the next one begins. The two middle arcs meet at
                    // (lT + rW, tP + actibx), and closeFigure joins the bottom end to the top end.
                    path.addArc(lT - rW / 2, tP, rW, 2 * actiax, 270, 90);
                    path.addLine(lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    path.addArc(lT + rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 180, -90);
                    path.addArc(lT + rW / 2, tP + actibx, rW, 2 * actiax, 270, -90);
                    path.addLine(lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                    path.addArc(lT - rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 0, 90);
                    path.closeFigure();
                    graphics.fillPath(p, path);

                }
                if (!presetContext.getLineFormat().isNone() && rW > 0 && actiax > 0) {
                    // The outline draws the same four arcs and two lines as separate strokes,
                    // leaving out the closing segment.
                    graphics.drawArc(b, lT - rW / 2, tP, rW, 2 * actiax, 270, 90);
                    graphics.drawArc(b, lT + rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 180, -90);
                    graphics.drawArc(b, lT + rW / 2, tP + actibx, rW, 2 * actiax, 270, -90);
                    graphics.drawArc(b, lT - rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 0, 90);
                    graphics.drawLine(b, lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    graphics.drawLine(b, lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                }
                break;
            // Mirror of orientations 1 and 2: arc rectangles and sweep directions are swapped so
            // the bracket opens to the right. The same zero-size guard applies in this branch.
            case 3:
            case 4:
                if (!presetContext.getFillFormat().isNone() && rW > 0 && actiax > 0) {
                    GraphicsPath path = new GraphicsPath();

                    // Here the tip arcs are centred on x = lT and the end arcs on x = lT + rW.
                    path.addArc(lT + rW / 2, tP, rW, 2 * actiax, 270, -90);
                    path.addLine(lT + rW / 2, tP + actiax, lT + rW / 2, tP + actibx - actiax);
                    path.addArc(lT - rW / 2, tP + actibx - 2 * actiax, rW, 2 * actiax, 0, 90);
                    path.addArc(lT - rW / 2, tP + actibx, rW, 2 * actiax, 270, 90);
                    path.addLine(lT + rW / 2, tP + actibx + actiax, lT + rW / 2, tP + rH - actiax);
                    path.addArc(lT + rW / 2, tP + rH - 2 * actiax, rW, 2 * actiax, 180, -90);
                    path.closeFigure();
                    graphics.fillPath(p, path);
                }

                if (!presetContext.getLineFormat().isNone() && rW > 0 && actiax > 0) {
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

        // completeDrawing runs before the restore, while this method's rendering mode is still
        // set.
        super.completeDrawing();
        graphics.restore(GS);
    }
}
