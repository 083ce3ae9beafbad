/*
 * Builds an eleven-point closed polygon shaped as a rectangular box with an arrow pointing away
 * from one edge. The polygon is sized from the shape's width and height and up to four adjust
 * values. buildPath reads the adjust values, turns them into offsets and places the points for the
 * chosen direction. It then records the box rectangle in lastBounds, which applyLastBounds hands
 * to setTextBounds. The text area therefore reflects the most recent buildPath call, and before
 * the first call it is the full shape rectangle set by the constructor.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class BracketedFramePath extends ShapeBase {
    private GraphicsPath cachedPath = null;
    /**
     * Rectangle later given to setTextBounds. It starts empty, the constructor replaces it with
     * the whole shape area, and each buildPath call replaces it with the box part only.
     */
    private RectangleF lastBounds = new RectangleF();

    BracketedFramePath(RenderContext2 context, float x, float y, ShapeStyle style) {
        super(context, x, y, style);
        // Until buildPath runs, text is bounded by the whole shape, with its origin at (x, y) and
        // its size taken from the style.
        lastBounds = new RectangleF(x, y, style.getSize().getWidth(), style.getSize().getHeight());
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        // Size and position come from presetGeometryContext and the left/top fields; the bounds
        // argument is not read.
        float w = presetGeometryContext.getSize().getWidth();
        float h = presetGeometryContext.getSize().getHeight();
        float x = this.left;
        float y = this.top;

        float adjust1Horiz = 0;
        float adjust1Vert = 0;
        float adjust2Horiz = 0;
        float adjust2Vert = 0;
        float adjust3Horiz = 0;
        float adjust3Vert = 0;
        float adjust4Horiz = 0;
        float adjust4Vert = 0;

        // Adjust values come as (property id, value) pairs in 1/21600 of the shape size;
        // ids 327..330 select the first to fourth adjust value, missing ones keep their defaults.
        switch (presetGeometryContext.geometry.adjustValues.size()) {
            // This branch handles both an empty list and a list of more than four entries, and all
            // four values take their defaults. For w = h = 216 they are 52.33, 142.94, 79.05 and
            // 181.06.
            default:
                adjust1Horiz = w * 5233 / 21600;
                adjust1Vert = h * 14294 / 21600;

                adjust2Horiz = w * 7905 / 21600;
                adjust2Vert = h * 18106 / 21600;
                break;

            case 1:
                // With a single entry, its id decides which one value it overrides: 327 sets the
                // first vertical, 328 the first horizontal, 329 the second vertical and 330 the
                // second horizontal. The other three values keep their defaults.
                if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 328) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 329) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 330) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                    adjust2Vert = h * 18106 / 21600;
                }
                break;

            case 2:
                // Two entries are matched only as pairs in ascending id order. Each matched pair
                // overrides its two values with the same id-to-field mapping as the single-entry
                // case, and the remaining two keep their defaults.
                if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 328) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 329) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 330) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 328 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 329) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 328 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 330) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 329 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 330) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                }
                break;

            case 3:
                // Three entries are matched only as ascending triples, so the one id missing from
                // 327..330 marks the value left at its default.
                if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 328 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getId() == 329) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * 7905 / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getValue()) / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 328 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getId() == 330) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getValue()) / 21600;
                    adjust2Vert = h * 18106 / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 327 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 329 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getId() == 330) {
                    adjust1Horiz = w * 5233 / 21600;
                    adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getValue()) / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                } else if (((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getId() == 328 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getId() == 329 && ((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getId() == 330) {
                    adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600;
                    adjust1Vert = h * 14294 / 21600;

                    adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getValue()) / 21600;
                    adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                }
                break;

            case 4:
                // With four entries, positions are fixed and ids are not checked. Index 0 is the
                // first vertical, 1 the first horizontal, 2 the second vertical and 3 the second
                // horizontal, matching the ascending id order.
                adjust1Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(1)).getValue()) / 21600;
                adjust1Vert = h * (NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(0)).getValue()) / 21600f);

                adjust2Horiz = w * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(3)).getValue()) / 21600;
                adjust2Vert = h * NumberConverter.toFloat(((AdjustProperty) presetGeometryContext.geometry.adjustValues.get(2)).getValue()) / 21600;

                break;
        }

        // The derived offsets reduce back to the adjust values. With the defaults at w = h = 216:
        // iw = 216 - 2 * 79.05 = 57.9, ih = 216 - 181.06 = 34.94, dy1 = 181.06 (adjust2Vert), dx1
        // = 108 - 52.33 = 55.67, dx3 = 108 - 55.67 = 52.33 (adjust1Horiz) and dx2 = 108 - 28.95 =
        // 79.05 (adjust2Horiz). iy is the box depth, measured from the edge opposite the arrow.
        float iy = adjust1Vert;
        float iw = w - 2 * adjust2Horiz;
        float ih = h - adjust2Vert;
        float dx1 = w / 2 - adjust1Horiz;
        float dy1 = h - ih;
        float dx3 = w / 2 - dx1;
        float dx2 = w / 2 - iw / 2;

        // The points trace the outline in order: down the box side, in to the shaft, along the
        // shaft, out to the head corner, to the tip, and back out symmetrically. addPolygon closes
        // the last point back to the first.
        PointF[] points = new PointF[11];
        GraphicsPath path = new GraphicsPath();

        switch (presetGeometryContext.direction) {
            // box at the top, arrow pointing down
            case 1:
            case 4:
                // The outline starts at the top-left corner and runs down the left side of the
                // box, and the closing edge back to this point is the box top. With the defaults
                // above, the shaft spans x + 79.05 to x + 136.95 and the head base spans x + 52.33
                // to x + 163.67 at y + 181.06, with the tip at y + h.
                points[0] = new PointF(x, y);
                points[1] = new PointF(x, y + iy);
                points[2] = new PointF(x + dx2, y + iy);
                points[3] = new PointF(x + dx2, y + dy1);
                points[4] = new PointF(x + dx3, y + dy1);
                points[5] = new PointF(x + w / 2, y + h);
                points[6] = new PointF(x + w - dx3, y + dy1);
                points[7] = new PointF(x + w - dx2, y + dy1);
                points[8] = new PointF(x + w - dx2, y + iy);
                points[9] = new PointF(x + w, y + iy);
                points[10] = new PointF(x + w, y);
                break;


            // box at the bottom, arrow pointing up
            case 2:
            case 3:
                // This is the mirror image about the horizontal centre line. The box fills the
                // bottom iy of the shape, the head base sits ih below the top, and the tip is at
                // the top centre. The last two points run along the bottom edge before the polygon
                // closes up the left side.
                points[0] = new PointF(x, y + h - iy);
                points[1] = new PointF(x + dx2, y + h - iy);
                points[2] = new PointF(x + dx2, y + ih);
                points[3] = new PointF(x + dx3, y + ih);
                points[4] = new PointF(x + w / 2, y);
                points[5] = new PointF(x + w - dx3, y + ih);
                points[6] = new PointF(x + w - dx2, y + ih);
                points[7] = new PointF(x + w - dx2, y + h - iy);
                points[8] = new PointF(x + w, y + h - iy);
                points[9] = new PointF(x + w, y + h);
                points[10] = new PointF(x, y + h);
                break;
        }

        // Only the box part is kept for text: (x, y, w, iy) in the downward layout and (x, y + h -
        // iy, w, iy) in the upward one. This works because points[0] is the box's top-left corner
        // in both layouts.
        lastBounds = new RectangleF(points[0].getX(), points[0].getY(), w, iy);

        path.addPolygon(points);
        return path;
    }

    @Override
    void applyLastBounds() throws Exception {
        // Passes whatever buildPath stored last, so text lands inside the box only when this runs
        // after buildPath; before that, the whole shape rectangle is used.
        super.setTextBounds(lastBounds);
    }


}
