/*
 * Draws a bevelled rectangle straight onto the canvas as three four-sided faces: a chamfered top
 * band, a larger lower-left face and a right band, meeting at an inner corner set by the bevel
 * size. Faces are first stroked with three pens built from the stroke style and then filled with
 * one brush from the border style, all inside one saved canvas state. A second saved state then
 * passes the inner rectangle to applyBounds, mirrored when exactly one flip is set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.paint.brushes.BrushStyle;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.Matrix;

class BevelShape extends ShapeBase2 {
    BevelShape(ShapeOwner shape, float f, float f2, ShapeOptions shapeStyle) throws Exception {
        super(shape, f, f2, shapeStyle);
    }

    @Override
    void buildGeometry() throws Exception {
        float f = this.originX;
        float f2 = this.originY;
        // Here top holds the bounds width and left the bounds height, and both are used that way
        // below.
        float top = this.shapeContext.getBoundsRect().getWidth();
        float left = this.shapeContext.getBoundsRect().getHeight();
        RectangleF rectangleF = new RectangleF(f, f2, top, left);
        GraphicsState t = this.canvas.save();
        this.canvas.setHint(4, true);
        PointF[] points = new PointF[7];
        Pen strokeObject;
        Pen outlineObject_1;
        Pen outlineObject_2;
        // The bevel is a fraction of the shorter side: the first animation value out of 100000, or
        // a quarter when there is no data or no value. Example: bounds 200 by 100 give min 100. A
        // value of 12500 then gives a bevel of 12.5, and no value gives 25.
        float min = Math.min(top, left);
        float bevelDim = 0;
        if (this.shapeContext.getAnimationData() != null) {
            if (this.shapeContext.getAnimationData().values.size() > 0)
                bevelDim = NumberConverter.toFloat(this.shapeContext.getAnimationData().values.get(0)) * min / 100000;
            else
                bevelDim = min * 0.25f;
        } else
            bevelDim = min * 0.25f;
        new RectangleF();
        GraphicsPath gpTop = new GraphicsPath();
        GraphicsPath gpLeft = new GraphicsPath();
        GraphicsPath gpRight = new GraphicsPath();
        // Point 0 and point 1 cut the top-left corner, point 2 is the top-right corner, and point
        // 3 is the inner corner. Point 4 and point 5 cut the bottom-right corner, and point 6 is
        // the bottom-left corner. All are offset by originX and originY.
        points[0] = new PointF(originX, originY + bevelDim);
        points[1] = new PointF(originX + bevelDim, originY);
        points[2] = new PointF(originX + rectangleF.getWidth(), originY);
        points[3] = new PointF(rectangleF.getWidth() - bevelDim + originX, originY + bevelDim);
        points[4] = new PointF(originX + rectangleF.getWidth(), rectangleF.getHeight() - bevelDim + originY);
        points[5] = new PointF(rectangleF.getWidth() - bevelDim + originX, originY + rectangleF.getHeight());
        points[6] = new PointF(originX, originY + rectangleF.getHeight());
        gpTop.addLine(points[0], points[1]);
        gpTop.addLine(points[1], points[2]);
        gpTop.addLine(points[2], points[3]);
        gpTop.addLine(points[3], points[0]);
        gpTop.closeFigure();
        gpLeft.addLine(points[0], points[3]);
        gpLeft.addLine(points[3], points[5]);
        gpLeft.addLine(points[5], points[6]);
        gpLeft.addLine(points[6], points[0]);
        gpLeft.closeFigure();
        gpRight.addLine(points[3], points[2]);
        gpRight.addLine(points[2], points[4]);
        gpRight.addLine(points[4], points[5]);
        gpRight.addLine(points[5], points[3]);
        gpRight.closeFigure();

        // The inner rectangle starts at point 0 and spans width − bevel by height − bevel, the
        // same area as the left face.
        RectangleF rectangle = new RectangleF(points[0].getX(), points[0].getY(), rectangleF.getWidth() - bevelDim, rectangleF.getHeight() - bevelDim);

        GraphicsPath gp = new GraphicsPath();
        gp.addRectangle(rectangleF);
        // All three pens come from the same stroke style and the full-bounds path, and differ only
        // in the extra numeric arguments.
        strokeObject = FillFactory.createPen(this.shapeContext.getStrokeStyle(), gp, 1.0f, 20.0f);
        outlineObject_1 = FillFactory.createPen(this.shapeContext.getStrokeStyle(), gp);
        outlineObject_2 = FillFactory.createPen(this.shapeContext.getStrokeStyle(), gp, 0.8f, 0);
        if (!this.shapeContext.getStrokeStyle().isNone()) {
            // A zero bevel makes the faces degenerate, so only the bounding rectangle is outlined.
            if (bevelDim == 0) {
                this.canvas.drawRect(outlineObject_1, rectangleF);
            } else {
                this.canvas.drawPath(strokeObject, gpTop);
                this.canvas.drawPath(outlineObject_1, gpLeft);
                this.canvas.drawPath(outlineObject_2, gpRight);
            }
        }

        BrushStyle fillObject = FillFactory.createBrush(this.shapeContext.getBorderStyle());
        if (!this.shapeContext.getBorderStyle().isNone()) {
            // Fills run after the strokes. With a zero bevel the whole bounds is filled as an
            // int-truncated rectangle, and the three faces are then filled in either case.
            if (bevelDim == 0)
                this.canvas.fillRect(fillObject, (int) f, (int) f2, (int) top, (int) left);
            this.canvas.fillPath(fillObject, gpTop);
            this.canvas.fillPath(fillObject, gpLeft);
            this.canvas.fillPath(fillObject, gpRight);
        }
        // Restoring here drops the rendering hint before the second state is saved, so the flip
        // transform starts from the caller's state.
        this.canvas.restore(t);
        t = this.canvas.save();
        // exactly one flip set: mirror horizontally around the inner rectangle's centre
        if ((!this.shapeContext.isFlipVertical() && this.shapeContext.isFlipHorizontal())
                || (this.shapeContext.isFlipVertical() && !this.shapeContext.isFlipHorizontal())) {
            float centerX = rectangle.getX() + rectangle.getWidth() / 2;
            float centerY = rectangle.getY() + rectangle.getHeight() / 2;
            // The matrix maps x to 2·centerX − x, a mirror about the vertical line through the
            // inner rectangle's centre. Example: rectangle x 10 and width 90 give centerX 55, so x
            // 10 maps to 100.
            Matrix m = new Matrix(-1, 0, 0, 1, 2 * centerX, 0);
            this.canvas.transform(m);
        }
        // applyBounds runs inside the possibly mirrored state. The restore after it keeps the
        // transform from reaching later drawing.
        super.applyBounds(rectangle);
        this.canvas.restore(t);
    }
}
