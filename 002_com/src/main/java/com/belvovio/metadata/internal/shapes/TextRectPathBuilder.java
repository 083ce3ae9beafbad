/*
 * Builds a 24-point four-way arrow outline from up to three adjustment values and derives a text
 * rectangle from its shape. a1 is the stem thickness, a2 the half-width of each arrowhead and a3
 * each head's depth, all scaled by the shorter side. buildPath stores the rectangle in textRect
 * and updateTextRect passes it on. Before buildPath runs, textRect is the rectangle set in the
 * constructor from the position and the size of the options' bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.render.shapes.net.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.PointF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.drawing2d.GraphicsPath;

class TextRectPathBuilder extends ShapeBase2 {
    private RectangleF textRect = new RectangleF();

    TextRectPathBuilder(RenderContext2 renderContext, float x, float y, ShapeOptions options) throws Exception {
        super(renderContext, x, y, options);
        textRect = new RectangleF(x, y, options.getBounds().width(), options.getBounds().height());
    }

    @Override
    GraphicsPath buildPath(RectangleF r) {
        GraphicsPath graphicsPath;
        float x = r.x();
        float y = r.y();
        float w = r.width();
        float h = r.height();
        float a1 = 0F;
        float a2 = 0F;
        float a3 = 0F;

        float side = Math.min(w, h);
        // Indices 0 to 2 are read when present; a missing value falls back to the default offset.
        if (shapeContext.adjustments() != null && shapeContext.adjustments().values.size() > 0) {
            // An adjustment of 25000 gives a quarter of the shorter side; the 0.225 default equals
            // an adjustment of 22500.
            a1 = side * (NumberConverter.toFloat(shapeContext.adjustments().values.get(0)) / 100000f);
            a2 = shapeContext.adjustments().values.size() > 1
                    ? side * NumberConverter.toFloat(shapeContext.adjustments().values.get(1)) / 100000f
                    : side * 0.225f;
            a3 = shapeContext.adjustments().values.size() > 2
                    ? side * NumberConverter.toFloat(shapeContext.adjustments().values.get(2)) / 100000f
                    : side * 0.225f;
        } else {
            a1 = side * 0.225f;
            a2 = side * 0.225f;
            a3 = side * 0.225f;
        }

        graphicsPath = new GraphicsPath();
        PointF[] points = new PointF[24];
        // Point 0 is the top head's left barb, a2 left of centre and a3 down; (a2 - a1 / 2) is how
        // far each barb reaches past the stem.
        points[0] = new PointF(x + (w / 2 - a2), y + a3);
        points[1] = new PointF(x + w / 2, y);
        points[2] = new PointF(x + w - (w / 2 - a2), y + a3);
        points[3] = new PointF(x + w - (w / 2 - a1 / 2), y + a3);
        points[4] = new PointF(x + w - (w / 2 - a1 / 2), y + h / 2 - a1 / 2);
        points[5] = new PointF(x + w - a3, y + h / 2 - a1 / 2);
        points[6] = new PointF(x + w - a3, y + h / 2 - a1 / 2 - (a2 - a1 / 2));
        points[7] = new PointF(x + w, y + h / 2);
        points[8] = new PointF(x + w - a3, y + h / 2 + a1 / 2 + (a2 - a1 / 2));
        points[9] = new PointF(x + w - a3, y + h / 2 + a1 / 2);
        points[10] = new PointF(x + w - (w / 2 - a1 / 2), y + h / 2 + a1 / 2);
        points[11] = new PointF(x + w - (w / 2 - a1 / 2), y + h - a3);
        points[12] = new PointF(x + w - (w / 2 - a2), y + h - a3);
        points[13] = new PointF(x + w / 2, y + h);
        points[14] = new PointF(x + (w / 2 - a2), y + h - a3);
        points[15] = new PointF(x + (w / 2 - a2) + (a2 - a1 / 2), y + h - a3);
        points[16] = new PointF(x + (w / 2 - a2) + (a2 - a1 / 2), y + h / 2 + a1 / 2);
        points[17] = new PointF(x + a3, y + h / 2 + a1 / 2);
        points[18] = new PointF(x + a3, y + h / 2 + a1 / 2 + (a2 - a1 / 2));
        points[19] = new PointF(x, y + h / 2);
        points[20] = new PointF(x + a3, y + h / 2 - a1 / 2 - (a2 - a1 / 2));
        points[21] = new PointF(x + a3, y + h / 2 - a1 / 2);
        points[22] = new PointF(x + (w / 2 - a2) + (a2 - a1 / 2), y + h / 2 - a1 / 2);
        points[23] = new PointF(x + (w / 2 - a2) + (a2 - a1 / 2), y + a3);

        // The text rectangle starts where the line through points 19 and 20 meets the height of point 21
        float a4 = (points[19].y() - points[20].y()) / (points[19].x() - points[20].x());
        float a5 = (points[19].x() * points[20].y() - points[20].x() * points[19].y()) / (points[19].x() - points[20].x());
        float yTx = points[21].y();
        float xTx = (yTx - a5) / a4;
        float tmp = points[21].x() - xTx;
        // The width grows by tmp on each side, so the rectangle spans symmetrically between the
        // slanted head edges and is a1 tall. For a 100 by 100 rectangle at the origin with
        // defaults, a4 is -1, a5 is 50, xTx is 11.25 at y 38.75, tmp is 11.25 and the result is
        // (11.25, 38.75, 77.5, 22.5).
        textRect = new RectangleF(xTx, yTx, points[5].x() - points[21].x() + 2f * tmp, a1);
        graphicsPath.setPoints(points);
        return graphicsPath;

    }

    @Override
    void updateTextRect() throws Exception {
        super.setTextRect(textRect);
    }
}
