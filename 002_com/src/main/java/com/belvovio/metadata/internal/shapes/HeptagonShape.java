/*
 * Builds a closed seven-sided path inside the bounds. The parent's orientation selects one of two
 * layouts. Orientations 1 and 4 put a vertex at top centre and a flat edge along the bottom.
 * Orientations 2 and 3 flip this, with a flat edge on top and a vertex at bottom centre.
 * insetBounds narrows the area used for content.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.drawing.rendering.GraphicsPath;

class HeptagonShape extends ShapeBase2 {

    HeptagonShape(ShapeOwner parentObject, float x, float y, ShapeOptions options) throws Exception {
        super(parentObject, x, y, options);
    }

    @Override
    GraphicsPath createPath(RectF boundsF) {
        GraphicsPath graphicsPath = new GraphicsPath();
        // The origin comes from this.x and this.y, and the size from boundsF. The X and Y of
        // boundsF are not read.
        float xp = this.x;
        float yp = this.y;
        float xs = boundsF.getWidth();
        float ys = boundsF.getHeight();
        PointF[] heptagon = new PointF[7];
        // For any other orientation value no point is assigned, and all seven entries stay null.
        switch (parent.orientation) {
            case 4:
            case 1:
                // Example with origin 0 and a size of 100 by 50: (50,0), (90,10), (100,32),
                // (72,50), (28,50), (0,32), (10,10).
                heptagon[0] = new PointF(xp + 0.5f * xs, yp);
                heptagon[1] = new PointF(xp + 0.9f * xs, yp + 0.2f * ys);
                heptagon[2] = new PointF(xp + 1.0f * xs, yp + 0.64f * ys);
                heptagon[3] = new PointF(xp + 0.72f * xs, yp + 1.0f * ys);
                heptagon[4] = new PointF(xp + 0.28f * xs, yp + 1.0f * ys);
                heptagon[5] = new PointF(xp, yp + 0.64f * ys);
                heptagon[6] = new PointF(xp + 0.1f * xs, yp + 0.2f * ys);
                break;
            case 3:
            case 2:
                // This is the first layout mirrored top to bottom: each y fraction here is 1 minus
                // the matching fraction above, for example 0.36 = 1 - 0.64.
                heptagon[0] = new PointF(xp + 0.28f * xs, yp);
                heptagon[1] = new PointF(xp + 0.72f * xs, yp);
                heptagon[2] = new PointF(xp + 1.0f * xs, yp + 0.36f * ys);
                heptagon[3] = new PointF(xp + 0.9f * xs, yp + 0.8f * ys);
                heptagon[4] = new PointF(xp + 0.5f * xs, yp + 1.0f * ys);
                heptagon[5] = new PointF(xp + 0.1f * xs, yp + 0.8f * ys);
                heptagon[6] = new PointF(xp, yp + 0.36f * ys);
                break;
        }
        // The edges join the points in array order, and the seventh edge returns to point 0.
        graphicsPath.addLine(heptagon[0], heptagon[1]);
        graphicsPath.addLine(heptagon[1], heptagon[2]);
        graphicsPath.addLine(heptagon[2], heptagon[3]);
        graphicsPath.addLine(heptagon[3], heptagon[4]);
        graphicsPath.addLine(heptagon[4], heptagon[5]);
        graphicsPath.addLine(heptagon[5], heptagon[6]);
        graphicsPath.addLine(heptagon[6], heptagon[0]);
        graphicsPath.closeFigure();
        return graphicsPath;
    }

    @Override
    RectF insetBounds(RectF boundsF) {
        // Each side is moved in by 10% of the width and 20% of the height, in place. Example: 100
        // by 50 at the origin gives dx 10 and dy 10, so x 10, y 10, 80 by 30.
        float dx = boundsF.getWidth() * 0.1f;
        float dy = boundsF.getHeight() * 0.2f;
        boundsF.setX(boundsF.getX() + dx);
        boundsF.setY(boundsF.getY() + dy);
        boundsF.setWidth(boundsF.getWidth() - 2.0f * dx);
        boundsF.setHeight(boundsF.getHeight() - 2.0f * dy);
        return super.insetBounds(boundsF);
    }
}
