/*
 * Builds the outline of a right triangle that spans the shape's width and height from originX and
 * originY. buildPath returns a closed three-edge path whose corners are chosen by orientation.
 * Only the width and height of r are used, not its position.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.common.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class TriangleShapeRenderer extends ShapeBase {
    TriangleShapeRenderer(RenderContext2 graphHelp, float x, float y, ShapeStyle shContext) {
        super(graphHelp, x, y, shContext);
    }

    @Override
    GraphicsPath buildPath(RectangleF r) {
        GraphicsPath path = new GraphicsPath();
        PointF[] point = new PointF[3];
        // right angle corner depends on the orientation
        switch (presetContext.orientation) {
            case 1:
                point[0] = new PointF(originX, originY);
                point[1] = new PointF(r.getWidth() + originX, r.getHeight() + originY);
                point[2] = new PointF(originX, r.getHeight() + originY);
                break;
            case 2:
                point[0] = new PointF(originX, originY);
                point[1] = new PointF(r.getWidth() + originX, originY);
                point[2] = new PointF(originX, r.getHeight() + originY);
                break;
            case 3:
                point[0] = new PointF(originX, originY);
                point[1] = new PointF(r.getWidth() + originX, originY);
                point[2] = new PointF(r.getWidth() + originX, r.getHeight() + originY);
                break;
            case 4:
                point[0] = new PointF(r.getWidth() + originX, originY);
                point[1] = new PointF(r.getWidth() + originX, r.getHeight() + originY);
                point[2] = new PointF(originX, r.getHeight() + originY);
                break;
        }
        // The third edge already returns to point[0], and closeFigure then marks the figure as
        // closed.
        path.addLineBetween(point[0], point[1]);
        path.addLineBetween(point[1], point[2]);
        path.addLineBetween(point[2], point[0]);

        path.closeFigure();
        return path;
    }
}
