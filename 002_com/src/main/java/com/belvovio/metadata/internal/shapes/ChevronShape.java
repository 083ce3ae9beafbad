/*
 * Overrides buildPolygon to return the outline as one GraphicsPath. That outline is a six-point
 * polygon in one of four orientations chosen by zOrder, using two insets derived from the
 * adjustment values. Adjustments at the extremes give instead the bounds rectangle (first inset
 * not positive) or a right triangle (values summing to 100000). The polygon and triangle take
 * their position from originX and originY and only their size from bounds, while the rectangle
 * fallback uses bounds as given.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class ChevronShape extends ShapeBase2 {
    ChevronShape(ShapeOwner shape, float f, float f2, ShapeOptions shapeStyle) throws Exception {
        super(shape, f, f2, shapeStyle);
    }

    @Override
    GraphicsPath buildPolygon(RectangleF bounds) {
        GraphicsPath gpPolygon = new GraphicsPath();
        PointF[] points = new PointF[6];
        float x = 0;
        float y = 0;
        // sumXY stays 0 unless adjustment values are read, so the triangle case is reached only
        // through explicit adjustments.
        float sumXY = 0;
        if (this.shapeContext.getAnimationData() != null) {
            if (this.shapeContext.getAnimationData().values.size() > 0) {
                // Both insets scale the shorter side by a value out of 100000, and a non-empty
                // list has its first two entries read. Example: bounds 200 by 100 with values
                // 20000 and 30000 give x = 20, y = 30 and sumXY = 50000. Without values each inset
                // is 0.33333 of the shorter side, 33.333 for the same bounds.
                x = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.shapeContext.getAnimationData().values.get(0)) / 100000;

                y = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.shapeContext.getAnimationData().values.get(1)) / 100000;

                sumXY = NumberConverter.toFloat(this.shapeContext.getAnimationData().values.get(0)) + NumberConverter.toFloat(this.shapeContext.getAnimationData().values.get(1));
            } else {
                x = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333f;
                y = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333f;
            }
        } else {
            x = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333f;
            y = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.33333f;
        }

        // A non-positive first inset leaves no notch to cut, so the method returns early with just
        // the rectangle.
        if (x <= 0) {
            gpPolygon.addRectangle(bounds);
            gpPolygon.closeFigure();
            return gpPolygon;
        }

        // The triangle joins the top-left, top-right and bottom-left corners and ends with a line
        // back to its start instead of a closeFigure call.
        if (sumXY == 100000) {  // adjustments fill the shape: triangle
            points[0] = new PointF(originX, originY);
            points[1] = new PointF(bounds.getWidth() + originX, originY);
            points[2] = new PointF(originX, bounds.getHeight() + originY);
            gpPolygon.addLine(points[0], points[1]);
            gpPolygon.addLine(points[1], points[2]);
            gpPolygon.addLine(points[2], points[0]);
            return gpPolygon;
        }

        // yh and xw scale the remaining height and width by the aspect ratio. Example: bounds 200
        // by 100 with default insets 33.333 give yh = (100 − 33.333) × 2 = 133.33 and xw = (200 −
        // 33.333) × 0.5 = 83.33.
        float yh = (bounds.getHeight() - x) * bounds.getWidth() / bounds.getHeight();
        float xw = (bounds.getWidth() - y) * bounds.getHeight() / bounds.getWidth();


        // Each case keeps two full outer edges and places the other points inside the bounds. Case
        // 1 keeps top and left, case 2 left and bottom, case 3 right and bottom, and case 4 top
        // and right. With the example above, case 1 gives (0,0), (200,0), (133.33,33.33),
        // (33.33,33.33), (33.33,83.33) and (0,100), relative to the origin.
        switch (this.shapeContext.zOrder) {
            case 1:
                points[0] = new PointF(originX, originY);
                points[1] = new PointF(bounds.getWidth() + originX, originY);
                points[2] = new PointF(yh + originX, x + originY);
                points[3] = new PointF(y + originX, x + originY);
                points[4] = new PointF(y + originX, xw + originY);
                points[5] = new PointF(originX, bounds.getHeight() + originY);
                break;
            case 2:
                points[0] = new PointF(originX, originY);
                points[1] = new PointF(y + originX, bounds.getHeight() - xw + originY);
                points[2] = new PointF(y + originX, bounds.getHeight() - x + originY);
                points[3] = new PointF(yh + originX, bounds.getHeight() - x + originY);
                points[4] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
                points[5] = new PointF(originX, bounds.getHeight() + originY);
                break;
            case 3:
                points[0] = new PointF(originX + bounds.getWidth(), originY);
                points[1] = new PointF(bounds.getWidth() + originX, originY + bounds.getHeight());
                points[2] = new PointF(originX, bounds.getHeight() + originY);
                points[3] = new PointF(bounds.getWidth() - yh + originX, bounds.getHeight() - x + originY);
                points[4] = new PointF(bounds.getWidth() - y + originX, bounds.getHeight() - x + originY);
                points[5] = new PointF(originX + bounds.getWidth() - y, bounds.getHeight() - xw + originY);
                break;
            case 4:
                points[0] = new PointF(originX, originY);
                points[1] = new PointF(bounds.getWidth() + originX, originY);
                points[2] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
                points[3] = new PointF(bounds.getWidth() - y + originX, xw + originY);
                points[4] = new PointF(bounds.getWidth() - y + originX, x + originY);
                points[5] = new PointF(bounds.getWidth() - yh + originX, x + originY);
                break;
            default:
                break;
        }

        // Joining the six points in order and back to point 0 forms a single closed figure.
        gpPolygon.addLine(points[0], points[1]);
        gpPolygon.addLine(points[1], points[2]);
        gpPolygon.addLine(points[2], points[3]);
        gpPolygon.addLine(points[3], points[4]);
        gpPolygon.addLine(points[4], points[5]);
        gpPolygon.addLine(points[5], points[0]);
        gpPolygon.closeFigure();


        return gpPolygon;
    }

}
