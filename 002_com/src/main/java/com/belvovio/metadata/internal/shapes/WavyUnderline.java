/*
 * Draws a shape made of an optional outlined rectangle and a three-segment leader line through
 * four points, then draws its text inside that rectangle. The constructor may first mirror the
 * whole graphics transform, depending on the flip mode. drawDecoration reads eight adjust values
 * or fixed defaults and shifts the rectangle by how far the points reach past its edges. It then
 * draws the outline and the leader and ends by calling drawText. drawText repeats the same point
 * and offset calculation, so the text rectangle lands where the outline was drawn.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.Pen;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.drawing2d.Matrix;

class WavyUnderline extends ShapeBase2 {
    WavyUnderline(ShapeOwner shapeOwner, float x, float y, ShapeOptions shapeContext) throws Exception {
        super(shapeOwner, x, y, shapeContext);
        // Mirror the drawing according to the flip mode
        switch (this.context.flip) {
            // Flip 2 maps y to offsetY - y, flip 3 maps both axes that way, and flip 4 maps x to
            // offsetX - x; with offset y 50, flip 2 sends y 10 to 40. Each case begins a graphics
            // state before multiplying, and any other flip value leaves the transform as it is.
            case 2: {
                Matrix matrix = new Matrix(1f, 0f, 0f, -1f, 0f, this.context.getOffset().getY());
                this.graphics.beginState();
                this.graphics.multiplyTransform(matrix);
                break;
            }
            case 3: {
                Matrix matrix = new Matrix(-1f, 0f, 0f, -1f, this.context.getOffset().getX(), this.context.getOffset().getY());
                this.graphics.beginState();
                this.graphics.multiplyTransform(matrix);
                break;
            }
            case 4: {
                Matrix matrix = new Matrix(-1f, 0f, 0f, 1f, this.context.getOffset().getX(), 0f);
                this.graphics.beginState();
                this.graphics.multiplyTransform(matrix);
                break;
            }
        }
    }

    @Override
    void drawDecoration() throws Exception {
        Pen pen;
        float am1 = 0.0f;
        float am2 = 0.0f;
        float am3 = 0.0f;
        float am4 = 0.0f;
        float am5 = 0.0f;
        float am6 = 0.0f;
        float am7 = 0.0f;
        float am8 = 0.0f;
        GraphicsPath path = new GraphicsPath();
        // Every drawn point is this left/top origin plus a scaled offset plus offsetX or offsetY.
        float x = this.context.getLeft();
        float y = this.context.getTop();
        float w = this.context.getWidth();
        float h = this.context.getHeight();
        // A null geometry and an adjust list of fewer than eight values both fall back to the same
        // default leader points.
        if (this.context.getGeometry() != null) {
            // Eight values are needed, read as (height, width) pairs: indices 0-1 give the first
            // point, 2-3 the second, 4-5 the third and 6-7 the last.
            if (this.context.getGeometry().adjustValues.size() > 7) {
                // Adjust values are given in 1/100000 of the shape size
                am1 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(1)) / 100000.0f) * this.context.getWidth();
                am2 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(0)) / 100000.0f) * this.context.getHeight();
                am3 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(3)) / 100000.0f) * this.context.getWidth();
                am4 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(2)) / 100000.0f) * this.context.getHeight();
                am5 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(5)) / 100000.0f) * this.context.getWidth();
                am6 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(4)) / 100000.0f) * this.context.getHeight();
                am7 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(7)) / 100000.0f) * this.context.getWidth();
                am8 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(6)) / 100000.0f) * this.context.getHeight();
            } else {
                // Defaults for a 120x80 shape are (-10, 15), (-20, 15), (-20, 80) and (-10,
                // 90.37), all left of the shape, with the last below its bottom edge.
                am1 = -0.08333f * this.context.getWidth();
                am2 = 0.1875f * this.context.getHeight();
                am3 = -0.16667f * this.context.getWidth();
                am4 = 0.1875f * this.context.getHeight();
                am5 = -0.16667f * this.context.getWidth();
                am6 = 1.0f * this.context.getHeight();
                am7 = -0.08333f * this.context.getWidth();
                am8 = 1.12963f * this.context.getHeight();
            }
        } else {
            am1 = -0.08333f * this.context.getWidth();
            am2 = 0.1875f * this.context.getHeight();
            am3 = -0.16667f * this.context.getWidth();
            am4 = 0.1875f * this.context.getHeight();
            am5 = -0.16667f * this.context.getWidth();
            am6 = 1.0f * this.context.getHeight();
            am7 = -0.08333f * this.context.getWidth();
            am8 = 1.12963f * this.context.getHeight();
        }
        // check and check1 end up as the smallest and largest x of the four points, and check2 and
        // check3 as the smallest and largest y.
        float m1 = Math.min(am1, Math.min(am3, am5));
        float check = Math.min(m1, am7);
        float m2 = Math.max(am1, Math.max(am3, am5));
        float check1 = Math.max(m2, am7);
        float m3 = Math.min(am2, Math.min(am4, am6));
        float check2 = Math.min(m3, am8);
        float m4 = Math.max(am2, Math.max(am4, am6));
        float check3 = Math.max(m4, am8);
        // How far the callout points reach outside the shape bounds
        float offsetX = 0.0f;
        float overflowX = 0.0f;
        float offsetY = 0.0f;
        float overflowY = 0.0f;
        // A negative minimum pushes the rectangle right or down by that amount; the overflows
        // measure how far the largest x or y passes w or h. With the defaults, offsetX is 20,
        // offsetY 0, overflowX 0 and overflowY about 10.37.
        if (check < 0.0f) {
            offsetX = -check;
        }
        if (check1 > w) {
            overflowX = check1 - w;
        }
        if (check3 > h) {
            overflowY = check3 - h;
        }
        if (check2 < 0.0f) {
            offsetY = -check2;
        }
        // x is reflected on horizontal flip and y on vertical flip.
        // The overflow past the far edge then becomes the shift.
        if (this.context.isFlippedHorizontal()) {
            am1 = (-am1) + w;
            am3 = (-am3) + w;
            am5 = (-am5) + w;
            am7 = (-am7) + w;
            offsetX = overflowX;
        }
        if (this.context.isFlippedVertical()) {
            // With the defaults, the last y of 90.37 becomes -10.37 and offsetY takes overflowY
            // 10.37, so that point is drawn exactly at the top y.
            am2 = (-am2) + h;
            am4 = (-am4) + h;
            am6 = (-am6) + h;
            am8 = (-am8) + h;
            offsetY = overflowY;
        }
        // The rectangle keeps the shape size and only moves by the offsets.
        RectangleF rect = new RectangleF(x + offsetX, y + offsetY, w, h);
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(rect);
        // The pen is built from the outline settings and a path holding only the rectangle, while
        // the leader is drawn with a brush built from the decoration settings.
        pen = TextRenderer.createPen(this.context.getOutline(), graphicsPath);
        BrushStyle brush = TextRenderer.createBrush(this.context.getDecoration());
        // The rectangle is skipped when the outline is none, but the three leader segments are
        // drawn either way, each starting where the previous one ended.
        if (!this.context.getOutline().isNone()) {
            path.addRectangle(rect);
            this.graphics.drawPath(pen, path);
        }
        this.graphics.drawLine(brush, x + am1 + offsetX, y + am2 + offsetY, x + am3 + offsetX, y + am4 + offsetY);
        this.graphics.drawLine(brush, x + am3 + offsetX, y + am4 + offsetY, x + am5 + offsetX, y + am6 + offsetY);
        this.graphics.drawLine(brush, x + am5 + offsetX, y + am6 + offsetY, x + am7 + offsetX, y + am8 + offsetY);
        // The text is drawn last, over the outline and leader.
        drawText();
    }

    @Override
    void drawText() throws Exception {
        float am1 = 0.0f;
        float am2 = 0.0f;
        float am3 = 0.0f;
        float am4 = 0.0f;
        float am5 = 0.0f;
        float am6 = 0.0f;
        float am7 = 0.0f;
        float am8 = 0.0f;
        float x = this.context.getLeft();
        float y = this.context.getTop();
        float w = this.context.getWidth();
        float h = this.context.getHeight();
        // The reading matches drawDecoration, with the null-geometry and short-list cases merged
        // into one fallback, so both methods get the same points for the same context.
        if (this.context.getGeometry() != null && this.context.getGeometry().adjustValues.size() > 7) {
            am1 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(1)) / 100000.0f) * this.context.getWidth();
            am2 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(0)) / 100000.0f) * this.context.getHeight();
            am3 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(3)) / 100000.0f) * this.context.getWidth();
            am4 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(2)) / 100000.0f) * this.context.getHeight();
            am5 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(5)) / 100000.0f) * this.context.getWidth();
            am6 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(4)) / 100000.0f) * this.context.getHeight();
            am7 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(7)) / 100000.0f) * this.context.getWidth();
            am8 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(6)) / 100000.0f) * this.context.getHeight();
        } else {
            am1 = -0.08333f * this.context.getWidth();
            am2 = 0.1875f * this.context.getHeight();
            am3 = -0.16667f * this.context.getWidth();
            am4 = 0.1875f * this.context.getHeight();
            am5 = -0.16667f * this.context.getWidth();
            am6 = 1.0f * this.context.getHeight();
            am7 = -0.08333f * this.context.getWidth();
            am8 = 1.12963f * this.context.getHeight();
        }
        float m1 = Math.min(am1, Math.min(am3, am5));
        float check = Math.min(m1, am7);
        float m2 = Math.max(am1, Math.max(am3, am5));
        float check1 = Math.max(m2, am7);
        float m3 = Math.min(am2, Math.min(am4, am6));
        float check2 = Math.min(m3, am8);
        float m4 = Math.max(am2, Math.max(am4, am6));
        float check3 = Math.max(m4, am8);
        float offsetX = 0.0f;
        float overflowX = 0.0f;
        float offsetY = 0.0f;
        float overflowY = 0.0f;
        // These offsets must match drawDecoration's, or the text rectangle would not line up with
        // the drawn outline.
        if (check < 0.0f) {
            offsetX = -check;
        }
        if (check1 > w) {
            overflowX = check1 - w;
        }
        if (check3 > h) {
            overflowY = check3 - h;
        }
        if (check2 < 0.0f) {
            offsetY = -check2;
        }
        // On a flip the offset takes the overflow value, the same switch drawDecoration makes.
        if (this.context.isFlippedHorizontal()) {
            float am12 = (-am1) + w;
            float am32 = (-am3) + w;
            float am52 = (-am5) + w;
            float am72 = (-am7) + w;
            offsetX = overflowX;
        }
        if (this.context.isFlippedVertical()) {
            float am22 = (-am2) + h;
            float am42 = (-am4) + h;
            float am62 = (-am6) + h;
            float am82 = (-am8) + h;
            offsetY = overflowY;
        }
        RectangleF rect = new RectangleF(x + offsetX, y + offsetY, w, h);
        if (!this.context.getDecoration().isNone()) {
            // This shrinks the rectangle by half the decoration width on each side; with width 4
            // it moves in by 2 and loses 4 from both width and height.
            rect.inflate(-(this.context.getDecoration().getWidth() / 2.0f), -(this.context.getDecoration().getWidth() / 2.0f));
        }
        float indent = TextRenderer.getIndent(this.context.getFontSize());
        // Codes 257 and 512 move the left edge right by the font-based indent while keeping the
        // width, and codes 528 and 259 pull only the right edge in; other alignments leave the
        // rectangle unchanged.
        if (this.context.getAlignment() == 257 || this.context.getAlignment() == 512) {
            rect.setX(rect.getX() + indent);
        } else if (this.context.getAlignment() == 528 || this.context.getAlignment() == 259) {
            rect.setWidth(rect.getWidth() - indent);
        }
        // A text that is a single line break draws nothing, even though the rectangle has already
        // been worked out.
        if (this.context.getText().equals("\n")) {
            return;
        }
        // TextRenderer handles layout, wrapping and line spacing, and receives the adjusted
        // rectangle and each text setting from the context.
        TextRenderer.drawText(this.graphics, this.context, rect, this.context.getText(), this.context.getFont(), this.context.getFontSize(), this.context.getFontStyle(), this.context.getAlignment(), this.context.getLineSpacing(), this.context.getWrapMode());
    }
}
