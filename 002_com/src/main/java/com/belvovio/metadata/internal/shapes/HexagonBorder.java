/*
 * Builds a six-sided outline whose slanted sides are inset from the left and right edges, and sets
 * the text area inside it. buildHexagonPath gets the inset from cornerRadius and, as a side
 * effect, stores the inner rectangle in bounds. applyClip passes the shape bounds through
 * insetBounds, which for shape type 117 returns that stored rectangle. The text area therefore
 * reflects the last path built, or the constructor's rectangle if none was built with a positive
 * inset.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.NumberConverter;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.PointF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.RectangleF;
import com.belvovio.metadata.internal.imaging.drawing.shapes.runtime.common.graphics.drawing2d.GraphicsPath;

class HexagonBorder extends ShapeBase2 {
    private RectangleF bounds = new RectangleF();

    HexagonBorder(ShapeOwner owner, float x, float y, ShapeOptions options) throws Exception {
        super(owner, x, y, options);
        // Starts bounds at the shape's own size placed at x, y; it is replaced only when a path is
        // built with a positive inset.
        this.bounds = new RectangleF(x, y, options.getBounds().getWidth(), options.getBounds().getHeight());
    }

    // Horizontal inset of the slanted sides: first adjust value in 1/100000 of the shorter side,
    // 20% of the width by default, never more than half the width.
    private float cornerRadius(RectangleF rect) {
        float radius = 0.2f * rect.getWidth();
        if (this.shapeContext.getGeometry() != null && this.shapeContext.getGeometry().adjustValues.size() > 0) {
            // Example: a 200 by 100 rectangle with adjust 25000 gives 100 * 25000 / 100000 = 25;
            // with no adjust value the inset is 40, and a value giving more than 100 is cut to
            // 100.
            radius = Math.min(rect.getWidth(), rect.getHeight()) * NumberConverter.toFloat(this.shapeContext.getGeometry().adjustValues.get(0)) / 100000.0f;
        }

        float halfWidth = rect.getWidth() / 2.0F;
        if (radius > halfWidth) {
            radius = halfWidth;
        }

        return radius;
    }


    @Override
    GraphicsPath buildHexagonPath(RectangleF rect) {
        GraphicsPath path = new GraphicsPath();
        float radius = this.cornerRadius(rect);
        // A zero or negative inset would put the slanted corners on or past the edges, so a plain
        // rectangle is drawn instead and bounds is left unchanged.
        if (radius <= 0.0F) {
            path.addRectangle(rect);
            path.closeFigure();
            return path;
        } else {
            PointF[] points = new PointF[]{
                    new PointF(radius + rect.getX(), rect.getY()),
                    new PointF(rect.getWidth() - radius + rect.getX(), rect.getY()),
                    new PointF(rect.getWidth() + rect.getX(), rect.getHeight() / 2.0F + rect.getY()),
                    new PointF(rect.getWidth() - radius + rect.getX(), rect.getHeight() + rect.getY()),
                    new PointF(radius + rect.getX(), rect.getHeight() + rect.getY()),
                    new PointF(rect.getX(), rect.getHeight() / 2.0F + rect.getY())
            };
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[0]);
            path.closeFigure();
            // For the 200 by 100 example with inset 25 this stores x + 25, y, width 150, height
            // 100: the flat top edge spanning the full height.
            this.bounds = new RectangleF(points[0].getX(), points[0].getY(), points[1].getX() - points[0].getX(), points[4].getY() - points[0].getY());
            return path;
        }
    }


    @Override
    void applyClip() throws Exception {
        super.setTextBounds(this.insetBounds(this.shapeContext.getBounds()));
    }


    private RectangleF insetBounds(RectangleF rect) {
        // Shape type 117 uses the inner rectangle computed while building the path.
        if (this.shapeContext.getShapeType() == 117) {
            return this.bounds;
        } else {
            float radius = this.cornerRadius(rect);
            RectangleF shapeBounds = this.shapeContext.getBounds();
            float insetX;
            float insetY;
            // A near-zero inset, as from a zero adjust value, falls back to 9 percent of each
            // side.
            if (radius < 1.0E-4) {
                insetX = 0.09F * shapeBounds.getWidth();
                insetY = 0.09F * shapeBounds.getHeight();
            } else {
                insetX = 0.8F * shapeBounds.getWidth();
                // With the 200 by 100 shape and inset 25, 0.8 * 200 = 160 and insetX = 25 * 160 /
                // 185, about 21.6; insetY follows the aspect ratio, 21.6 * 100 / 200, about 10.8.
                // The formula keeps insetX below both the inset and 80 percent of the width.
                insetX = radius * insetX / (radius + insetX);
                insetY = shapeBounds.getHeight() / shapeBounds.getWidth() * insetX;
            }

            // The passed rectangle is changed in place and returned, shrunk by insetX on each side
            // and by insetY at top and bottom.
            rect.setX(rect.getX() + insetX);
            rect.setWidth(rect.getWidth() - insetX * 2.0F);
            rect.setY(rect.getY() + insetY);
            rect.setHeight(rect.getHeight() - insetY * 2.0F);
            return rect;
        }
    }
}
