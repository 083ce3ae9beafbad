/*
 * Draws a bent line of two straight segments, from a start point through a bend point to an end
 * point, and can draw the shape's frame rectangle beneath it. The three points are offsets from
 * the frame's top-left corner. They come from six geometry adjust values scaled to the frame size,
 * or from fixed fractions of width and height when there is no geometry or it has fewer than six
 * values. The frame is rendered with a pen built from the area format. The line is rendered with a
 * brush built from the line format, and finishShapeIn closes the shape with the same frame.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.render.brushes.BrushStyle;

class BracketShapeRenderer extends ShapeBase2 {
    BracketShapeRenderer(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
    }

    @Override
    void drawShape() throws Exception {
        GraphicsPath path = new GraphicsPath();
        float left = shapeContext.getLeft();
        float top = shapeContext.getTop();
        float width = shapeContext.getWidth();
        float height = shapeContext.getHeight();
        float endX;
        float endY;
        float startX;
        float startY;
        float midX;
        float midY;
        if (shapeContext.getGeometry() != null) {
            // Six adjust values are read, in Y,X pairs: 0/1 start, 2/3 bend, 4/5 end, each in
            // 1/100000 of the frame size; with fewer, the defaults are used.
            if (shapeContext.getGeometry().adjustValues.size() > 5) {
                endX = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(5)) / 100000.0F * shapeContext.getWidth();
                endY = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(4)) / 100000.0F * shapeContext.getHeight();
                startX = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(1)) / 100000.0F * shapeContext.getWidth();
                startY = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) / 100000.0F * shapeContext.getHeight();
                midX = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(3)) / 100000.0F * shapeContext.getWidth();
                midY = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(2)) / 100000.0F * shapeContext.getHeight();
            } else {
                // Default shape: with a width of 120 and a height of 80, start is about (-10, 15),
                // bend about (-20, 15) and end about (-56, 90). All X values lie left of the
                // frame, the first segment is horizontal, and the end point falls below the
                // frame's bottom.
                endX = -0.46667F * shapeContext.getWidth();
                endY = 1.125F * shapeContext.getHeight();
                startX = -0.08333F * shapeContext.getWidth();
                startY = 0.1875F * shapeContext.getHeight();
                midX = -0.16667F * shapeContext.getWidth();
                midY = 0.1875F * shapeContext.getHeight();
            }
        } else {
            // The same defaults apply when the shape has no geometry at all.
            endX = -0.46667F * shapeContext.getWidth();
            endY = 1.125F * shapeContext.getHeight();
            startX = -0.08333F * shapeContext.getWidth();
            startY = 0.1875F * shapeContext.getHeight();
            midX = -0.16667F * shapeContext.getWidth();
            midY = 0.1875F * shapeContext.getHeight();
        }

        RectangleF frame = new RectangleF(left, top, width, height);
        GraphicsPath framePath = new GraphicsPath();
        framePath.addRectangle(frame);
        Pen pen = FillFactory.createPen(shapeContext.getAreaFormat(), framePath);
        BrushStyle brush = FillFactory.createBrushStyle(shapeContext.getLineFormat());
        // The frame rectangle is drawn only when an area format is set, but it is always passed to
        // finishShapeIn below.
        if (!shapeContext.getAreaFormat().isNone()) {
            path.addRectangle(frame);
            canvas.renderPath(pen, path);
        }

        // Two-segment line: start point, bend point, end point
        path = new GraphicsPath();
        path.startFigure();
        // The two segments share the bend point, so one figure forms a connected polyline rather
        // than two separate strokes.
        path.addLine(left + startX, top + startY, left + midX, top + midY);
        path.addLine(left + midX, top + midY, left + endX, top + endY);
        canvas.renderStyledPath(brush, path);
        this.finishShapeIn(frame);
    }
}
