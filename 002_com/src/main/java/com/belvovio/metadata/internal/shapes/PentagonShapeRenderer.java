/*
 * Outlines a five-point pentagonal arrow in the given rectangle's own coordinates. The depth of
 * the point comes from the first adjust value in 100000ths of the shorter side and defaults to
 * half of that side. The context orientation picks which side the point faces.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.port.system.drawing.drawing2d.GraphicsPath;

class PentagonShapeRenderer extends ShapeBase2 {
    PentagonShapeRenderer(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float indentWidth = 0.0f;
        float minSide = Math.min(width, height);

        if (shapeContext.getGeometry() != null) {
            if (shapeContext.getGeometry().adjustValues.size() > 0) {
                // With width 200, height 100 and value 50000, minSide is 100 and the indent is 50,
                // which leaves a flat part 150 long.
                indentWidth = minSide * (NumberConverter.toFloat(shapeContext.getGeometry().adjustValues.get(0)) / 100000);
            } else {
                indentWidth = minSide * 0.5f;
            }
        } else {
            indentWidth = minSide * 0.5f;
        }

        GraphicsPath homePlatePath = new GraphicsPath();

        float adj = (height - indentWidth) / 2.0f;
        PointF[] points = new PointF[5];

        // Orientations 1 and 2 point right and build a polygon from the five points, while 3 and 4
        // point left using five joined lines that end at the start; any other value leaves the
        // path empty.
        switch (shapeContext.orientation) {
            case 1:
            case 2:
                points[0] = new PointF(left, top);
                points[1] = new PointF(left + width - indentWidth, top);
                points[2] = new PointF(left + width, top + height / 2.0f);
                points[3] = new PointF(left + width - indentWidth, top + height);
                points[4] = new PointF(left, top + height);

                homePlatePath.addPolygon(points);
                break;
            case 3:
            case 4:
                points[0] = new PointF(left + width, top);
                points[1] = new PointF(left + indentWidth, top);
                points[2] = new PointF(left, top + height / 2.0f);
                points[3] = new PointF(left + indentWidth, top + height);
                points[4] = new PointF(left + width, top + height);

                homePlatePath.addLine(points[0], points[1]);
                homePlatePath.addLine(points[1], points[2]);
                homePlatePath.addLine(points[2], points[3]);
                homePlatePath.addLine(points[3], points[4]);
                homePlatePath.addLine(points[4], points[0]);
                break;
        }

        return homePlatePath;
    }
}
