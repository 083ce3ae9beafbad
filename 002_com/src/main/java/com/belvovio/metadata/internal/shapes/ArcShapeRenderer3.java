/*
 * Builds a closed elliptical arc outline, reading its start and end angles from the geometry's
 * adjust values and falling back to 0 and 270 degrees. The arc sits at the renderer's own x and y
 * but takes its width and height from the given rectangle. getTextRect passes the text box through
 * applyFlip and applies RectFlipper only when applyFlip reports that no flip happened.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsPath;

class ArcShapeRenderer3 extends ShapeBase2 {
    ArcShapeRenderer3(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        float left = this.x;
        float top = this.y;
        float width = rect.getWidth();
        float height = rect.getHeight();

        GraphicsPath objGraphicsPath = new GraphicsPath();

        float startAngle = 0.0f;
        float sweepAngle = 0.0f;

        if (shapeContext.getGeometry() != null) {
            if (shapeContext.getGeometry().adjustValues.size() > 0) {
                // Angles are stored in 60000ths of a degree, so 5400000 is 90 degrees. If only one
                // value is present, the second takes its default.
                startAngle = NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) / 60000.0f;
                sweepAngle = shapeContext.getGeometry().adjustValues.size() > 1 ? NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(1)) / 60000.0f : 270;
            } else {
                startAngle = 0;
                sweepAngle = 270;
            }
        } else {
            startAngle = 0;
            sweepAngle = 270;
        }

        // The second value acts as an end angle, so the sweep passed on is end minus start,
        // wrapped by 360 when the end is not greater; start 300 and end 90 give 360 + 90 - 300 =
        // 150, and equal values give a full 360-degree ellipse.
        if (sweepAngle > startAngle) {
            objGraphicsPath.addArcCoordinates(left, top, width, height, startAngle, sweepAngle - startAngle);
        } else {
            objGraphicsPath.addArcCoordinates(left, top, width, height, startAngle, 360 + sweepAngle - startAngle);
        }

        // Closing the figure joins the arc's last point back to its first with a straight chord.
        objGraphicsPath.closeFigure();
        return objGraphicsPath;
    }

    @Override
    RectangleF getTextRect(RectangleF textRect) {
        // The rectangle travels in a one-element array and is read back from rects[0], so a
        // replacement that applyFlip stores there is picked up.
        RectangleF[] rects = new RectangleF[]{textRect};
        boolean isFlipped = applyFlip(rects);
        RectangleF result = rects[0];
        return !isFlipped ? RectFlipper.flip(result) : result;
    }
}
