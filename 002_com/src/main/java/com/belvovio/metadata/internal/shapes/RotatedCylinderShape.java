/*
 * Builds the same wave-ended cylinder outline as CylinderShape2 but reads direction from
 * ShapeContext on a ShapeBase2 base, and trims the rectangle passed on for content to the straight
 * body. createPath chooses the outline by direction group, and applyContentBounds hands a lowered,
 * shorter copy of its rectangle to the ShapeBase2 version.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.RectangleF;
import com.belvovio.metadata.internal.drawing.engine.shapes.ported.gdi.primitives.drawing2d.GraphicsPath;

class RotatedCylinderShape extends ShapeBase2 {

    RotatedCylinderShape(ShapeOwner owner, float x, float y, ShapeOptions opts) throws Exception {
        super(owner, x, y, opts);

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
        // Directions 1 and 3 and directions 2 and 4 differ only in the sign of every arc sweep,
        // which flips the wave of both ends; any other value leaves the returned path empty.
        switch (ShapeContext.direction) {
            case 1:
            case 3:
                // Ends are pairs of half-width arcs 0.2 of the height tall, and side lines join
                // the arc centres at 0.1 and 0.9 of the height, so a 60 by 100 rectangle at the
                // origin gets end arcs in y 0 to 20 and 80 to 100 and sides from 10 to 90.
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
        // Content runs from 0.2 to 0.8 of the height: for y 0 and height 100 it becomes y 20 with
        // height 60, ending at 80 where the bottom arcs begin. A new rectangle is returned, so the
        // argument is left as it was.
        float y = r.getY() + r.getHeight() * 0.2f;
        r = new RectangleF(r.getX(), y, r.getWidth(), r.getHeight() * 0.6f);
        return r;
    }
}
