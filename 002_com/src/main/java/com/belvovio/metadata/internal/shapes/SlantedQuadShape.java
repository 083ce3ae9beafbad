/*
 * Describes a four-cornered outline that matches its bounding rectangle except for one corner,
 * which is moved along its vertical edge by 20% of the height. presetContext.orientation, with
 * values 1 to 4, picks which corner moves. buildPath returns this outline as a polygon. applyInset
 * gives the inner area 80% of the height, shifted down only when a top corner was lowered.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.office.cells.platform.system.drawing.drawing2d.GraphicsPath;

class SlantedQuadShape extends ShapeBase {
    SlantedQuadShape(RenderContext2 presetContext, float x, float y, ShapeStyle style) {
        super(presetContext, x, y, style);
    }

    @Override
    GraphicsPath buildPath(RectangleF rect) {
        float left = rect.getX(), top = rect.getY();
        float width = rect.getWidth(), height = rect.getHeight();

        PointF[] pts = new PointF[4];
        // Case 1 lowers the top-left corner and case 4 the top-right by 0.2*height; case 2 raises
        // the bottom-left and case 3 the bottom-right to 0.8*height. With a height of 50, the
        // moved corner sits 10 units from its rectangle corner.
        switch (presetContext.orientation) {
            case 1:
                pts[0] = new PointF(left, top + 0.2f * height);
                pts[1] = new PointF(left + width, top);
                pts[2] = new PointF(left + width, top + height);
                pts[3] = new PointF(left, top + height);
                break;
            case 2:
                pts[0] = new PointF(left, top);
                pts[1] = new PointF(left + width, top);
                pts[2] = new PointF(left + width, top + height);
                pts[3] = new PointF(left, top + 0.8f * height);
                break;
            case 3:
                pts[0] = new PointF(left, top);
                pts[1] = new PointF(left + width, top);
                pts[2] = new PointF(left + width, top + 0.8f * height);
                pts[3] = new PointF(left, top + height);
                break;
            case 4:
                pts[0] = new PointF(left, top);
                pts[1] = new PointF(left + width, top + 0.2f * rect.getHeight());
                pts[2] = new PointF(left + width, top + height);
                pts[3] = new PointF(left, top + height);
                break;
            default:
                break;
        }

        GraphicsPath path = new GraphicsPath();
        // Points are listed top-left, top-right, bottom-right, bottom-left, so the polygon's edges
        // do not cross.
        path.addPolygon(pts);
        return path;
    }

    @Override
    void applyInset(RectangleF rect) throws Exception {
        super.applyInset(insetRect(rect));
    }

    private RectangleF insetRect(RectangleF rect) {
        float left = rect.getX();
        float top = rect.getY();

        // Only orientations 1 and 4, where a top corner is lowered, move the inset down; other
        // orientations keep it at the rectangle's top.
        switch (presetContext.orientation) {
            case 1:
                left = rect.getX();
                top = rect.getY() + 0.2f * rect.getHeight();
                break;
            case 4:
                left = rect.getX();
                top = rect.getY() + 0.2f * rect.getHeight();
                break;
            default:
                break;
        }

        // With a height of 50, orientation 1 gives an inset from top+10 that is 40 tall, while
        // orientation 2 gives one from top to top+40.
        return new RectangleF(left, top, rect.getWidth(), rect.getHeight() * 0.8f);
    }
}
