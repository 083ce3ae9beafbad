/*
 * Draws one straight line between two points placed as offsets from the frame's top-left corner,
 * and can draw the frame rectangle beneath it. Flipping is handled at two stages. The constructor
 * replaces the canvas transform with a mirror matrix chosen by flipMode. drawShape then separately
 * mirrors the line's end points about the shape center when the horizontal or vertical flip flags
 * are set. The points come from the first four geometry adjust values, in Y,X order, each in
 * 1/100000 of the frame size, or from fixed fractions otherwise. Rendering ends with finishShape.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.render.brushes.BrushStyle;

class FlipShapeRenderer extends ShapeBase2 {
    FlipShapeRenderer(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
        Matrix transform;
        // Matrix(m11, m12, m21, m22, dx, dy): mode 2 maps y to frameHeight - y, mode 4 maps x to
        // frameWidth - x, and mode 3 does both. With a frame height of 100, mode 2 sends y = 10 to
        // 90. For any other mode the canvas transform is left untouched.
        switch(shapeContext.flipMode) {
            case 2:
                transform = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, shapeContext.getFrame().getHeight());
                // The reset comes first, so the flip replaces any earlier transform instead of
                // being combined with it.
                canvas.resetTransform();
                canvas.multiplyTransform(transform);
                break;
            case 3:
                transform = new Matrix(-1.0F, 0.0F, 0.0F, -1.0F, shapeContext.getFrame().getWidth(), shapeContext.getFrame().getHeight());
                canvas.resetTransform();
                canvas.multiplyTransform(transform);
                break;
            case 4:
                transform = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, shapeContext.getFrame().getWidth(), 0.0F);
                canvas.resetTransform();
                canvas.multiplyTransform(transform);
        }

    }

    @Override
    void drawShape() throws Exception {
        GraphicsPath linePath = new GraphicsPath();
        float left = shapeContext.getLeft();
        float top = shapeContext.getTop();
        float width = shapeContext.getWidth();
        float height = shapeContext.getHeight();
        float deltaX1 = 0.0F;
        float deltaX2 = 0.0F;
        float deltaY1 = 0.0F;
        float deltaY2 = 0.0F;
        float adjustY1;
        float adjustX1;
        float adjustY2;
        float adjustX2;
        if (shapeContext.getGeometry() != null) {
            // With at least one adjust value present, indices 0 to 3 are read as start Y, start X,
            // end Y and end X.
            if (shapeContext.getGeometry().adjustValues.size() > 0) {
                adjustY1 = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) / 100000.0F * shapeContext.getHeight();
                adjustX1 = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(1)) / 100000.0F * shapeContext.getWidth();
                adjustY2 = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(2)) / 100000.0F * shapeContext.getHeight();
                adjustX2 = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(3)) / 100000.0F * shapeContext.getWidth();
            } else {
                // Defaults: with a width of 120 and a height of 80, start is about (-10, 15) and
                // end about (-46, 90), relative to the frame's corner.
                adjustY1 = 0.1875F * shapeContext.getHeight();
                adjustX1 = -0.08333F * shapeContext.getWidth();
                adjustY2 = 1.125F * shapeContext.getHeight();
                adjustX2 = -0.38333F * shapeContext.getWidth();
            }
        } else {
            adjustY1 = 0.1875F * shapeContext.getHeight();
            adjustX1 = -0.08333F * shapeContext.getWidth();
            adjustY2 = 1.125F * shapeContext.getHeight();
            adjustX2 = -0.38333F * shapeContext.getWidth();
        }

        float startX = adjustX1;
        float startY = adjustY1;
        float endX = adjustX2;
        float endY = adjustY2;
        float offsetX = 0.0F;
        float offsetY = 0.0F;
        PointF origin = new PointF(0.0F, 0.0F);
        // The center is relative to the frame, not absolute, matching the point offsets that are
        // later added to left and top.
        PointF center = new PointF(shapeContext.getWidth() / 2.0F, shapeContext.getHeight() / 2.0F);
        // Mirror the line end points around the shape center when flipped
        if (shapeContext.isFlipH()) {
            // Each coordinate becomes 2 * center - value. With a width of 120 the center X is 60,
            // so a start X of -10 becomes 130, moving the line from the left of the frame to its
            // right.
            deltaX1 = center.getX() - startX;
            deltaX2 = center.getX() - endX;
            startX = center.getX() + deltaX1;
            endX = center.getX() + deltaX2;
        }

        if (shapeContext.isFlipV()) {
            // The vertical mirror uses the same formula on Y. With a height of 80, an end Y of 90
            // becomes -10.
            deltaY1 = center.getY() - startY;
            deltaY2 = center.getY() - endY;
            startY = center.getY() + deltaY1;
            endY = center.getY() + deltaY2;
        }

        GraphicsPath framePath = new GraphicsPath();
        if (shapeContext.hidden) {
            framePath.addRectangle(new RectangleF(left, top, width, height));
            linePath.addLine(left + startX, top + startY, left + endX, top + endY);
        } else {
            framePath.addRectangle(new RectangleF(left + offsetX, top + offsetY, width, height));
            linePath.addLine(left + startX + offsetX, top + startY + offsetY, left + endX + offsetX, top + endY + offsetY);
        }

        BrushStyle brush = FillFactory.createBrushStyle(shapeContext.getLineFormat());
        Pen pen = FillFactory.createPen(shapeContext.getAreaFormat(), framePath);
        // The frame rectangle is drawn only when an area format is set; the line is always drawn.
        if (!shapeContext.getAreaFormat().isNone()) {
            canvas.renderPath(pen, framePath);
        }

        canvas.renderStyledPath(brush, linePath);
        finishShape();
    }

}
