/*
 * Builds a symmetric four-point trapezoid path within the bounds, choosing its orientation from
 * the static PresetGeometryContext.kind each time the path is built. Kinds 1 and 4 narrow the
 * shape toward the bottom, and kinds 2 and 3 narrow it toward the top, with the short edge running
 * from 20% to 80% of the width. arrangeRect hands the base class a rectangle cut down to that
 * central 60% of the width.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.bundled.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class ShiftedTrapezoidShape extends ShapeBase {

    ShiftedTrapezoidShape(final RenderContext2 context, final float x, final float y, final ShapeStyle style) {
        super(context, x, y, style);
    }

    @Override
    GraphicsPath buildPath(final RectangleF bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        final PointF[] points = new PointF[4];
        switch (PresetGeometryContext.kind) {
            case 1:
            case 4: {
                points[0] = new PointF(x, y);
                points[1] = new PointF(x + width, y);
                points[2] = new PointF(x + 0.8f * width, y + height);
                points[3] = new PointF(x + 0.2f * width, y + height);
                break;
            }
            case 2:
            case 3: {
                points[0] = new PointF(x + bounds.getWidth() * 0.2f, y);
                points[1] = new PointF(x + width * 0.8f, y);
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
    void arrangeRect(final RectangleF rect) throws Exception {
        super.arrangeRect(this.narrowRect(rect));
    }

    /**
     * Removes a fifth of the width from each side: a rect at x 0 with width 50 becomes x 10 with
     * width 30, and y and height stay unchanged.
     */
    private RectangleF narrowRect(final RectangleF rect) {
        final float x = rect.getX() + rect.getWidth() / 5.0f;
        final float y = rect.getY();
        return new RectangleF(x, y, 0.6f * rect.getWidth(), rect.getHeight());
    }
}
