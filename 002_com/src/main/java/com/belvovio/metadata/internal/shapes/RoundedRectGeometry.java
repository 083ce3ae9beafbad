/*
 * Builds a straight-sided trapezoid path by shortening one horizontal edge at both ends by a value
 * from computeCornerRadius. getTextBounds shrinks the text area by insets derived from that same
 * value. createPath passes computeCornerRadius the rect it is given, while getTextBounds passes
 * the shape's own bounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class RoundedRectGeometry extends ShapeRenderer {
    RoundedRectGeometry(RenderContext2 context, float xOffset, float yOffset, ShapeOptions shapeOptions) throws Exception {
        super(context, xOffset, yOffset, shapeOptions);
    }

    /**
     * Returns the first adjust value as a fraction of 100000 of the shorter side, or a quarter of
     * the shorter side when there is no geometry or no adjust value; the result is capped at half
     * the width.
     */
    private float computeCornerRadius(RectangleF rect) {
        float radius;
        float halfWidth;
        if (this.shape.getGeometry() != null) {
            if (this.shape.getGeometry().adjustValues.size() > 0) {
                // The first adjust value is a fraction of 100000 of the shorter side.
                radius = Math.min(rect.getWidth(), rect.getHeight())
                        * (NumberConverter.parseFloat(this.shape.getGeometry().adjustValues.get(0)) / 100000.0F);
            } else {
                radius = Math.min(rect.getWidth(), rect.getHeight()) * 0.25F;
            }
        } else {
            radius = Math.min(rect.getWidth(), rect.getHeight()) * 0.25F;
        }
        halfWidth = rect.getWidth() / 2.0F;
        // Example: a 40 by 100 rect with adjust 200000 gives 80, capped to 20, so the shortened
        // edge collapses to a single point.
        if (radius > halfWidth)
            radius = halfWidth;
        return radius;
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        GraphicsPath graphicsPath = new GraphicsPath();
        float f = computeCornerRadius(rect);
        // A zero or negative value falls back to a plain closed rectangle.
        if (f <= 0.0F) {
            graphicsPath.addRectangle(rect);
            graphicsPath.closeFigure();
            return graphicsPath;
        }
        PointF[] points = new PointF[4];
        // Orientations 1 and 4 shorten the top edge by f at each end, and 2 and 3 shorten the
        // bottom edge; the four lines then trace the outline in order.
        if (this.shape.orientation == 1 || this.shape.orientation == 4) {
            points[0] = new PointF(f + rect.getX(), rect.getY());
            points[1] = new PointF(rect.getWidth() - f + rect.getX(), rect.getY());
            points[2] = new PointF(rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
            points[3] = new PointF(rect.getX(), rect.getHeight() + rect.getY());
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[2], points[3]);
            graphicsPath.addLine(points[3], points[0]);
        }
        if (this.shape.orientation == 2 || this.shape.orientation == 3) {
            points[0] = new PointF(rect.getX(), rect.getY());
            points[1] = new PointF(rect.getWidth() + rect.getX(), rect.getY());
            points[2] = new PointF(rect.getWidth() - f + rect.getX(), rect.getHeight() + rect.getY());
            points[3] = new PointF(f + rect.getX(), rect.getHeight() + rect.getY());
            graphicsPath.addLine(points[0], points[1]);
            graphicsPath.addLine(points[1], points[2]);
            graphicsPath.addLine(points[2], points[3]);
            graphicsPath.addLine(points[3], points[0]);
        }
        graphicsPath.closeFigure();
        return graphicsPath;
    }

    @Override
    RectangleF getTextBounds(RectangleF rect) {
        rect = super.getTextBounds(rect);
        RectangleF shapeBounds = this.shape.getBounds();
        // Uses the shape's bounds rather than the rect passed in, so the inset follows the shape's
        // size.
        float radius = computeCornerRadius(shapeBounds);
        // A radius below 1e-5 leaves the base class's text bounds unchanged.
        if (radius < 1.0E-5D)
            return rect;
        float scaledWidth = shapeBounds.getWidth() * 0.8F;
        // Example: a 200 by 100 shape with radius 25 gives scaledWidth 160 and insetX = 25 * 160 /
        // 185 ≈ 21.6. insetY = 0.5 * 21.6 ≈ 10.8, so the text box shrinks by about 43.2 in width
        // and 21.6 in height.
        float insetX = radius * scaledWidth / (radius + scaledWidth);
        // insetY scales insetX by the shape's height-to-width ratio, so both insets keep the
        // shape's proportions.
        float insetY = shapeBounds.getHeight() / shapeBounds.getWidth() * insetX;
        rect.setX(rect.getX() + insetX);
        rect.setY(rect.getY() + insetY);
        rect.setWidth(rect.getWidth() - insetX * 2.0F);
        rect.setHeight(rect.getHeight() - insetY * 2.0F);
        return rect;
    }
}
