/*
 * Builds a five-point pentagon outline whose point faces up or down depending on style.direction,
 * and narrows the content rectangle to its box-shaped part so content stays off the point.
 * createPath and insetPentagonBounds test the same direction groups, 1 and 4 against 2 and 3, so
 * the outline and the content area stay in step.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.PointF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.RectangleF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsPath;

class PentagonArrowShape extends ShapeBase {

    PentagonArrowShape(ShapeOwner owner, float x, float y, ShapeStyle style) {

        super(owner, x, y, style);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {

        RectangleF r = rect;
        float x = r.getX();
        float y = r.getY();
        float w = r.getWidth();
        float h = r.getHeight();
        PointF[] points = new PointF[5];
        switch (style.direction) {
            case 1:
            case 4:
                // Directions 1 and 4 give a flat top, sides down to 0.8 of the height and the tip
                // at the bottom centre; for a height of 50 the lower corners sit at y 40 and the
                // tip at 50.
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + w, y);
                points[2] = new PointF(x + w, y + 0.8f * h);
                points[3] = new PointF(x + 0.5f * w, y + h);
                points[4] = new PointF(x, y + 0.8f * h);
                break;

            case 2:
            case 3:
                // Directions 2 and 3 mirror this, with the apex at the top centre, shoulders at
                // 0.2 of the height and a flat bottom.
                points[0] = new PointF(x, y + rect.getHeight() * 0.2f);
                points[1] = new PointF(x + w * 0.5f, y);
                points[2] = new PointF(x + w, y + 0.2f * h);
                points[3] = new PointF(x + w, y + h);
                points[4] = new PointF(x, y + h);
                break;
        }

        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        return path;
    }

    @Override
    void applyContentBounds(RectangleF rect) throws Exception {

        super.applyContentBounds(insetPentagonBounds(rect));
    }

    private RectangleF insetPentagonBounds(RectangleF rect) {

        RectangleF inner = rect;
        float x = inner.getX();
        float y = inner.getY();
        // Content always keeps 0.8 of the height, and only directions 2 and 3 move it down by 0.2
        // so it starts below the shoulders; for a height of 50 that gives y 10 to 50, while 1 and
        // 4 keep y 0 to 40, above the tip's corners.
        switch (style.direction) {
            case 2:
            case 3:
                y = rect.getY() + rect.getHeight() * 0.2f;
                break;
        }

        return new RectangleF(x, y, inner.getWidth(), inner.getHeight() * 0.8f);
    }
}
