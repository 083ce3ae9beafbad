/*
 * Builds a rectangle outline with a second rectangle inset on every side by the same distance, as
 * two closed figures in one path. Both figures are placed at offsetX/offsetY rather than at the
 * rect's own position. The inset comes from the first adjustment value, read in 1/100000 of the
 * shorter side, or is 13% of the height when there is none. A non-positive inset yields just the
 * rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.core.shapes.platform.system.Convert;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class CutCornerRectPath extends ShapeBase2 {
    CutCornerRectPath(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        GraphicsPath path = new GraphicsPath();
        PointF[] corners = new PointF[8];

        // Inset defaults to 13% of the height unless an adjustment value is given
        float cut = rect.getHeight() * 0.13f;
        // Example: a 200 x 100 rect with adjustment 12500 gives 100 * 12500 / 100000 = 12.5. The
        // inner figure then runs from (12.5, 12.5) to (187.5, 87.5) relative to the offset.
        if (shape.getAdjustments() != null) {
            if (shape.getAdjustments().values.size() > 0) {
                cut = Math.min(rect.getWidth(), rect.getHeight()) * Convert.toFloat(shape.getAdjustments().values.get(0)) / 100000.0F;
            }
        }
        if (cut <= 0) {
            path.addRectangle(rect);
            path.closeFigure();
            return path;
        }

        corners[0] = new PointF(offsetX, offsetY);
        corners[1] = new PointF(rect.getWidth() + offsetX, offsetY);
        corners[2] = new PointF(rect.getWidth() + offsetX, rect.getHeight() + offsetY);
        corners[3] = new PointF(offsetX, rect.getHeight() + offsetY);
        corners[4] = new PointF(cut + offsetX, cut + offsetY);
        corners[5] = new PointF(rect.getWidth() - cut + offsetX, cut + offsetY);
        corners[6] = new PointF(rect.getWidth() - cut + offsetX, rect.getHeight() - cut + offsetY);
        corners[7] = new PointF(cut + offsetX, rect.getHeight() - cut + offsetY);

        path.addLine(corners[0], corners[1]);
        path.addLine(corners[1], corners[2]);
        path.addLine(corners[2], corners[3]);
        path.addLine(corners[3], corners[0]);
        path.closeFigure();

        path.addLine(corners[4], corners[5]);
        path.addLine(corners[5], corners[6]);
        path.addLine(corners[6], corners[7]);
        path.addLine(corners[7], corners[4]);
        path.closeFigure();

        return path;
    }
}
