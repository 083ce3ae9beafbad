/*
 * Builds a four-sided trapezoid path for a shape, pulling in the two corners of one horizontal
 * edge by an inset taken from the first geometry guide. The points are offset by rect's x and y,
 * so the polygon lies within rect.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class QuadShapeGeometry extends BasicShapeRenderer {
    QuadShapeGeometry(RenderContext2 context, float xOffset, float yOffset, ShapeStyle shapeStyle) {
        super(context, xOffset, yOffset, shapeStyle);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float inset = 0.0f;
        // The first guide gives the inset as a fraction of 21600 of the width.
        if (this.shapeInfo.geometry.guides.size() > 0) {
            // Example: width 216 and guide 5400 give an inset of 216 * 0.25 = 54.
            inset = rect.getWidth() * (NumberConverter.parseFloat(((GuideValue) this.shapeInfo.geometry.guides.get(0)).getValue()) / 21600.0f);
        } else {
            // Without a guide, the inset is a fixed 0.2549537 of the width.
            inset = rect.getWidth() * 0.2549537F;
        }
        PointF[] points = new PointF[4];
        switch (this.shapeInfo.orientation) {
            // Orientations 1 and 4 keep the top edge at full width and pull the bottom corners in
            // by the inset; 2 and 3 do the reverse and narrow the top edge.
            case 1:
            case 4:
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + width - inset, y + height);
                points[3] = new PointF(x + inset, y + height);
                break;
            case 2:
            case 3:
                points[0] = new PointF(x + inset, y);
                points[1] = new PointF(x + width - inset, y);
                points[2] = new PointF(x + width, y + height);
                points[3] = new PointF(x, y + height);
                break;
        }
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addPolygon(points);
        return graphicsPath;
    }
}
