/*
 * Paints the same composite outline as a scroll shape: two narrow vertical bars at the left edge
 * and a seven-point polygon whose band ends in a tip at the middle of the right edge. The tip
 * start x1 and the band offset y1 come from zero, one or two guide values in 21600 units. Fixed
 * fractions are used when guides are missing, and one special single value has its own branch. Bar
 * sizes scale with the width. One pen and one brush, built from the path style, are shared by the
 * outline and fill passes, and finishPaint runs last.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.drawing.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.PointF;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.Pen;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.RectangleF;
import com.belvovio.metadata.internal.office.drawing.shapes.common.system.graphics.advanced.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

class VerticalScrollPainter extends ShapeBase {

    VerticalScrollPainter(RenderContext renderContext, float left, float top, ShapeStyle shapeStyle) {
        super(renderContext, left, top, shapeStyle);
    }

    @Override
    void paint() throws Exception {
        float left = this.offsetX;
        float top = this.offsetY;
        float width = this.pathStyle.getWidth();
        float height = this.pathStyle.getHeight();
        float deltaX = 0f;
        float deltaY = 0f;

        RectangleF boundsRect = new RectangleF(left, top, width, height);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(boundsRect);
        Pen borderPen = BrushFactory.createPen(this.pathStyle.getLine(), path);
        BrushStyle fillBrush = BrushFactory.createBrush(this.pathStyle.getFill());

        float dy = 0f;
        float dx = 0f;

        // adjustment values are given in 21600-unit shape coordinates
        if (this.pathStyle.guides.values.size() == 2) {
            dx = width - width *
                    (NumberConverter.toFloat(((GuideValue) this.pathStyle.guides.values.get(0)).getValue()) / 21600f);

            dy = height - 2 *
                    (height * NumberConverter.toFloat(((GuideValue) this.pathStyle.guides.values.get(1)).getValue()) / 21600f);
        } else if (this.pathStyle.guides.values.size() == 1) {
            // The value 327 takes the default band and uses itself for the tip, so x1 = width *
            // 327 / 21600.
            if (((GuideValue) this.pathStyle.guides.values.get(0)).getValue() == 327) {
                dy = height - 2 * (height * 0.27027777f);
                dx = width - width * (NumberConverter.toFloat(((GuideValue) this.pathStyle.guides.values.get(0)).getValue()) / 21600f);
            } else {
                // Here dy is derived from height, so the band height follows the shape's
                // height.
                dy = height - height * (NumberConverter.toFloat(((GuideValue) this.pathStyle.guides.values.get(0)).getValue()) / 21600f);
                // In this branch y1 works out to height * g / 43200, half the proportion of the
                // two-guide case. With height 216 and g = 5400, dy = 162 and y1 = 27.
                dx = width - width * 0.7558333f;
            }
        } else {
            // These defaults give x1 = 0.7558333 * width and y1 = 0.27027777 * height. This branch
            // also covers more than two guides.
            dx = width - width * 0.7558333f;
            dy = height - 2 * (height * 0.27027777f);
        }

        // dx and dy are stored as complements, and these lines turn them back into the tip start
        // and the band offset.
        float x1 = width - dx;
        float y1 = (height - dy) / 2;

        // y3 is the band height between the two band edges. With y1 = 54 of 216, y3 = 108.
        float y3 = height - 2 * y1;
        // The bar widths and offsets are fractions of the width alone, not of the smaller side.
        float size = width * 0.03333f;
        float size2 = width * 0.06065f;
        RectangleF rect = new RectangleF(left, top + (y1), size, y3);
        RectangleF rect2 = new RectangleF(left + (width * 0.06444f), top + (y1), size2, y3);

        PointF[] points = new PointF[6 + 1];
        GraphicsPath polygon = new GraphicsPath();

        points[0] = new PointF(left + (width * 0.15777f), top + (y1));
        points[1] = new PointF(left + (x1), top + (y1));
        points[2] = new PointF(left + (x1), top);
        points[3] = new PointF(left + (width), top + height / 2);
        points[4] = new PointF(left + (x1), top + (height));
        points[5] = new PointF(left + (x1), top + height - y1);
        points[6] = new PointF(left + (width * 0.15777f), top + height - y1);
        polygon.addPolygon(points);

        // Outlines come first and fills second, and each pass runs only when its line or fill is
        // non-empty.
        if (!this.pathStyle.getLine().isEmpty()) {
            Canvas.drawRectangle(borderPen, rect);
            Canvas.drawRectangle(borderPen, rect2);
            Canvas.drawPath(borderPen, polygon);
        }
        if (!this.pathStyle.getFill().isEmpty()) {
            // The fill coordinates repeat those of rect and rect2, so the filled and stroked bars
            // coincide.
            Canvas.fillRectangle(fillBrush, left, top + (y1), size, y3);
            Canvas.fillRectangle(fillBrush, left + (width * 0.06444f), top + (y1), size2, y3);
            Canvas.fillPath(fillBrush, polygon);
        }

        super.finishPaint();
    }
}
