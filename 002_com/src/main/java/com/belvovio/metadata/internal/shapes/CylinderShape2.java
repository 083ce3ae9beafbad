/*
 * Builds the outline of a cylinder in a given rectangle and narrows the rectangle handed on for
 * content to the straight body between its curved ends. createPath picks one of two wave-shaped
 * end outlines from style.direction, and applyContentBounds passes a lowered, shorter copy of its
 * rectangle to the ShapeBase version.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.RectangleF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsPath;

class CylinderShape2 extends ShapeBase {

    CylinderShape2(ShapeOwner owner, float x, float y, ShapeStyle style) {
        super(owner, x, y, style);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {

        RectangleF inflatedRect = rect;

        GraphicsPath path;

        float x = inflatedRect.getX();
        float y = inflatedRect.getY();
        float width = inflatedRect.getWidth();
        float height = inflatedRect.getHeight();

        path = new GraphicsPath();

        // Directions 1 and 3 share one outline, and 2 and 4 share its mirror, because the second
        // group reverses the sign of every arc sweep; any other value adds nothing and the
        // returned path is empty.
        switch (style.direction) {
            case 1:
            case 3:
                // Each end is two half-width elliptic arcs 0.2 of the height tall, and the sides
                // run between the arcs' vertical centres at 0.1 and 0.9 of the height; for a 100
                // by 50 rectangle at the origin the top arcs span y 0 to 10, the sides y 5 to 45
                // and the bottom arcs y 40 to 50.
                path.addArc(x, y, 0.5f * width, 0.2f * height, 180, -180);
                path.addArc(x + 0.5f * width, y, 0.5f * width, 0.2f * height, 180, 180);
                path.addLine(x + width, y + 0.1f * height, x + width, y + 0.9f * height);
                path.addArc(x + 0.5f * width, y + 0.8f * height, 0.5f * width, 0.2f * height, 0, -180);
                path.addArc(x, y + 0.8f * height, 0.5f * width, 0.2f * height, 0, 180);
                path.addLine(x, y + 0.9f * height, x, y + 0.1f * height);
                break;
            case 2:
            case 4:
                path.addArc(x, y, 0.5f * width, 0.2f * height, 180, 180);
                path.addArc(x + rect.getWidth() * 0.5f, y, 0.5f * width, 0.2f * height, 180, -180);
                path.addLine(x + width, y + 0.1f * height, x + width, y + 0.9f * height);
                path.addArc(x + rect.getWidth() * 0.5f, y + 0.8f * height, 0.5f * width, 0.2f * height, 0, 180);
                path.addArc(x, y + 0.8f * height, 0.5f * width, 0.2f * height, 0, -180);
                path.addLine(x, y + 0.9f * height, x, y + 0.1f * height);
                break;
        }
        return path;
    }

    @Override
    void applyContentBounds(RectangleF rect) throws Exception {

        super.applyContentBounds(lowerAndShrinkRect(rect));
    }

    private RectangleF lowerAndShrinkRect(RectangleF rect) {

        RectangleF r = rect;
        // Content starts 0.2 of the height down and keeps 0.6 of it, so for a height of 50 it
        // spans y 10 to 40, ending where the bottom arc box begins; a new rectangle is built,
        // leaving the caller's untouched.
        float y = r.getY() + r.getHeight() * 0.2f;
        r = new RectangleF(r.getX(), y, r.getWidth(), r.getHeight() * 0.6f);
        return r;
    }
}
