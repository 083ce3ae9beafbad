/*
 * Draws a quadrilateral that fills the bounds except for one corner, which is moved in by 20% of
 * the height. The corner is chosen by the static ShapeContext.type: type 1 lowers the top-left
 * corner, 4 the top-right, 2 raises the bottom-left and 3 the bottom-right. layoutRect gives the
 * base class only the 80% of the height that lies below a lowered top edge or above a raised
 * bottom edge, so that part is free of the slanted strip.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class TrapezoidShape extends ShapeBase2 {

    TrapezoidShape(final RenderContext2 context, final float x, final float y, final ShapeOptions options) throws Exception {
        super(context, x, y, options);
    }

    @Override
    GraphicsPath buildPath(final RectangleF bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        final PointF[] points = new PointF[4];
        switch (ShapeContext.type) {
            case 1: {
                points[0] = new PointF(x, y + 0.2f * height);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + width, y + height);
                points[3] = new PointF(x, y + height);
                break;
            }
            case 2: {
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + width, y + height);
                points[3] = new PointF(x, y + 0.8f * height);
                break;
            }
            case 3: {
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + width, y + 0.8f * height);
                points[3] = new PointF(x, y + height);
                break;
            }
            case 4: {
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y + 0.2f * bounds.getHeight());
                points[2] = new PointF(x + width, y + height);
                points[3] = new PointF(x, y + height);
                break;
            }
        }
        final GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        return path;
    }

    @Override
    void layoutRect(final RectangleF bounds) throws Exception {
        super.layoutRect(this.shrinkRect(bounds));
    }

    /**
     * Types 2 and 3 keep the starting x and y, so only the height shrinks; types 1 and 4 also move
     * the top down past the lowered corner. Example: y 0 and height 50 give y 10 and height 40 for
     * types 1 and 4, and y 0 and height 40 for types 2 and 3.
     */
    private RectangleF shrinkRect(final RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        switch (ShapeContext.type) {
            case 1:
            case 4: {
                x = bounds.getX();
                y = bounds.getY() + 0.2f * bounds.getHeight();
                break;
            }
        }
        return new RectangleF(x, y, bounds.getWidth(), bounds.getHeight() * 0.8f);
    }
}
