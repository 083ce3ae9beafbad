/*
 * Builds a horizontal hexagon whose left and right points are set in by an offset. The offset
 * comes from the connector's first adjust value, or defaults to 24% of the shorter side. An offset
 * of zero or less produces a plain rectangle instead.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.rendering.GraphicsPath;

class HexagonShape extends ShapeBase {

    HexagonShape(ShapeOwner parentObject, float x, float y, ShapeStyle options) {
        super(parentObject, x, y, options);
    }

    @Override
    GraphicsPath createPath(RectF boundsF) {
        GraphicsPath graphicsPath = new GraphicsPath();
        float offset = 0.0f;
        // Example: bounds of 200 by 100 with an adjust value of 5400 give 100 * 5400 / 21600 = 25.
        // With no adjust value the offset is 0.24 * 100 = 24.
        if (PathStyle.connector.adjustValues.size() > 0) {
            // the adjust value is given in 1/21600 of the shorter side
            offset = Math.min(boundsF.getWidth(), boundsF.getHeight()) * NumberConverter.toFloat(((GuideValue) PathStyle.connector.adjustValues.get(0)).getValue()) / 21600.0F;
        } else {
            offset = 0.24F * Math.min(boundsF.getWidth(), boundsF.getHeight());
        }

        if (offset <= 0.0F) {
            // This branch uses boundsF's own X and Y, whereas the hexagon branch places points
            // from this.x and this.y.
            graphicsPath.addRectangle(boundsF);
            graphicsPath.closeFigure();
            return graphicsPath;
        } else {
            // With a size of 200 by 100, an offset of 24 and origin 0, the points are (24,0),
            // (176,0), (200,50), (176,100), (24,100), (0,50). The left and right tips sit at half
            // height.
            PointF[] points = new PointF[]{new PointF(offset + this.x, this.y), new PointF(boundsF.getWidth() - offset + this.x, this.y), new PointF(boundsF.getWidth() + this.x, boundsF.getHeight() / 2.0F + this.y), new PointF(boundsF.getWidth() - offset + this.x, boundsF.getHeight() + this.y), new PointF(offset + this.x, boundsF.getHeight() + this.y), new PointF(this.x, boundsF.getHeight() / 2.0F + this.y)};
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[2], points[3]);
            graphicsPath.addLine(points[3], points[4]);
            graphicsPath.addLine(points[4], points[5]);
            graphicsPath.addLine(points[5], points[0]);
            graphicsPath.closeFigure();
            return graphicsPath;
        }
    }
}
