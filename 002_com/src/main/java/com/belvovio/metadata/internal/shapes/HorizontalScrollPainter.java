/*
 * Paints a shape made of two narrow vertical bars at its left edge and a seven-point polygon,
 * which is a horizontal band that widens at the right into a triangular tip ending at the middle
 * of the right edge. paint takes the position from originX/originY and the size from the shape
 * context. It derives the band half-height and the tip length from up to two adjustment values. It
 * then strokes and fills that geometry with one pen and one brush, and ends with completePaint.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.drawing.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.PointF;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.Pen;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.RectangleF;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.advanced.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class HorizontalScrollPainter extends ShapeBase2 {
    HorizontalScrollPainter(RenderContext renderContext, float left, float top, ShapeOptions options) throws Exception {
        super(renderContext, left, top, options);
    }

    @Override
    void paint() throws Exception {
        float left = this.originX;
        float top = this.originY;
        float width = this.shapeContext.getWidth();
        float height = this.shapeContext.getHeight();
        float deltaX = 0f;
        float deltaY = 0f;

        // The tip length and the bar widths scale with the smaller side, so for a 200 by 100 shape
        // every factor applies to 100.
        float shapePoint = Math.min(width, height);
        float dy = 0;
        float dx = 0;
        RectangleF boundsRect = new RectangleF(left, top, width, height);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(boundsRect);
        Pen borderPen = ShapeBrushFactory.createPen(this.shapeContext.getLine(), path);
        BrushStyle fillBrush = ShapeBrushFactory.createBrush(this.shapeContext.getFill());

        // adjustment values are given in 1/100000 units
        if (this.shapeContext.getAdjustments() != null) {
            // A single adjustment value sets only the band; the tip length then keeps its default.
            if (this.shapeContext.getAdjustments().adjustValues.size() > 0) {
                // The first value scales half the height: with height 100 and a value of 50000, dy
                // = 50 * 0.5 = 25.
                dy = height / 2 * (NumberConverter.toFloat(this.shapeContext.getAdjustments().adjustValues.get(0)) / 100000f);
                dx = this.shapeContext.getAdjustments().adjustValues.size() > 1
                        ? shapePoint * NumberConverter.toFloat(this.shapeContext.getAdjustments().adjustValues.get(1)) / 100000f
                        : shapePoint * (0.5f);
            } else {
                dy = height / 2 * (0.5f);
                dx = shapePoint * (0.5f);
            }
        } else {
            dy = height / 2 * (0.5f);
            dx = shapePoint * (0.5f);
        }
        // With the defaults on a 200 by 100 shape, dy = 25 and dx = 50, so the tip starts at x1 =
        // 150, the band top sits at y1 = 25, and the band height y3 = 50, which is always 2 * dy.
        float x1 = width - dx;
        float y1 = height / 2 - dy;
        float y3 = height - 2 * y1;

        // A zero or negative dy makes y3 non-positive. Forcing 1 keeps the bars one unit tall,
        // while the polygon still uses the unclamped y1.
        if (y3 <= 0) {
            y3 = 1;
        }

        float size = shapePoint * 0.03333f;
        float size2 = shapePoint * 0.06065f;
        RectangleF[] rectangles = new RectangleF[2];
        // Both bars span the band's height. The second bar starts 6.444% of shapePoint in, just
        // past the first bar's 3.333% width.
        rectangles[0] = new RectangleF(left, top + (y1), size, y3);
        rectangles[1] = new RectangleF(left + (shapePoint * 0.06444f), top + (y1), size2, y3);

        PointF[] points = new PointF[6 + 1];
        GraphicsPath polygon = new GraphicsPath();

        // The outline starts at 15.777% of shapePoint, right of both bars. It runs along the band
        // top to x1, rises to the top edge, meets the tip, drops to the bottom edge and returns
        // along the band bottom.
        points[0] = new PointF(left + (shapePoint * 0.15777f), top + (y1));
        points[1] = new PointF(left + (x1), top + (y1));
        points[2] = new PointF(left + (x1), top);
        points[3] = new PointF(left + (width), top + height / 2);
        points[4] = new PointF(left + (x1), top + (height));
        points[5] = new PointF(left + (x1), top + height - y1);
        points[6] = new PointF(left + (shapePoint * 0.15777f), top + height - y1);
        polygon.addPolygon(points);

        // Outlines are drawn before fills, and each pass is skipped when the line or the fill is
        // empty.
        if (!shapeContext.getLine().isEmpty()) {
            Canvas.drawRectangle(borderPen, rectangles[0]);
            Canvas.drawRectangle(borderPen, rectangles[1]);
            Canvas.drawPath(borderPen, polygon);
        }
        if (!shapeContext.getFill().isEmpty()) {
            Canvas.fillRectangles(fillBrush, rectangles);
            Canvas.fillPath(fillBrush, polygon);
        }
        super.completePaint();
    }
}
