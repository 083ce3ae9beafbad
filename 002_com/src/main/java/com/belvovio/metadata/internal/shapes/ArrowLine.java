/*
 * Builds a shape whose path is its bounds rectangle plus a two-segment leader line, with the
 * leader points taken from six adjust values or from fixed fractions of the shape size. createPath
 * builds the path and stores the rectangle it was given in the bounds field. drawText reads that
 * field, may mirror the graphics transform, and passes the rectangle to the base class drawPath,
 * so it uses the constructor's rectangle unless createPath ran first.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.system.core.NumberConverter;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.system.core.drawing.drawing2d.Matrix;

class ArrowLine extends ShapeBase2 {
    /**
     * Holds the last rectangle passed to createPath; drawText takes both its mirror centre and the
     * drawn path from it.
     */
    private RectangleF bounds;

    ArrowLine(ShapeOwner shapeOwner, float x, float y, ShapeOptions shapeContext) throws Exception {
        super(shapeOwner, x, y, shapeContext);
        this.bounds = new RectangleF();
    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float am1 = 0.0f;
        float am2 = 0.0f;
        float am3 = 0.0f;
        float am4 = 0.0f;
        float am5 = 0.0f;
        float am6 = 0.0f;
        if (this.context.getGeometry() != null) {
            // At least six values are needed, read as (height, width) pairs: indices 0-1 give the
            // leader start, 2-3 its bend and 4-5 its end.
            if (this.context.getGeometry().adjustValues.size() > 5) {
                // Adjust values are given in 1/100000 of the shape size
                am1 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(5)) / 100000.0f) * this.context.getWidth();
                am2 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(4)) / 100000.0f) * this.context.getHeight();
                am3 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(1)) / 100000.0f) * this.context.getWidth();
                am4 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(0)) / 100000.0f) * this.context.getHeight();
                am5 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(3)) / 100000.0f) * this.context.getWidth();
                am6 = (NumberConverter.toFloat(this.context.getGeometry().adjustValues.get(2)) / 100000.0f) * this.context.getHeight();
            } else {
                // Defaults for a 120x80 shape are start (-10, 15), bend (-20, 15) and end (-56,
                // 90), so the leader runs left of the shape and ends below its bottom edge.
                am1 = -0.46667f * this.context.getWidth();
                am2 = 1.125f * this.context.getHeight();
                am3 = -0.08333f * this.context.getWidth();
                am4 = 0.1875f * this.context.getHeight();
                am5 = -0.16667f * this.context.getWidth();
                am6 = 0.1875f * this.context.getHeight();
            }
        } else {
            am2 = 1.125f * this.context.getHeight();
            am1 = -0.46667f * this.context.getWidth();
            am4 = 0.1875f * this.context.getHeight();
            am3 = -0.08333f * this.context.getWidth();
            am6 = 0.1875f * this.context.getHeight();
            am5 = -0.16667f * this.context.getWidth();
        }
        // The leader offsets are scaled by the context size but added to the origin of the bounds
        // argument.
        this.bounds = new RectangleF(x, y, w, h);
        path.addRectangle(this.bounds);
        if (!this.currentColor) {
            // startFigure keeps the leader a separate figure so it is not joined to the rectangle;
            // when currentColor is true the path holds only the rectangle.
            path.startFigure();
            path.addLine(x + am3, y + am4, x + am5, y + am6);
            path.addLine(x + am5, y + am6, x + am1, y + am2);
        }
        return path;
    }

    @Override
    void drawText() throws Exception {
        float arcMidHorz = this.bounds.getX() + (this.bounds.getWidth() / 2.0f);
        float arcMidVert = this.bounds.getY() + (this.bounds.getHeight() / 2.0f);
        // Only flip values 2 and 4 mirror: x maps to 2*mid - x, so with bounds x 10 and width 100
        // (mid 60), x 10 becomes 110, and drawPath then draws the whole path mirrored.
        switch (this.context.flip) {
            case 2:
            case 4:
                // Mirror horizontally around the centre of the bounds
                Matrix matrix = new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, 2.0f * arcMidHorz, 0.0f);
                this.graphics.multiplyTransform(matrix);
                break;
        }
        super.drawPath(this.bounds);
    }
}
