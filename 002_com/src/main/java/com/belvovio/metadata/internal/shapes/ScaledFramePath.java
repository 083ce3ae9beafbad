/*
 * Builds an eleven-point closed polygon of a rectangular box with an arrow pointing away from one
 * edge. The adjust values come as a plain list in 1/100000 units and are scaled by the smaller of
 * width and height, except the box depth, which scales by height. buildPath records the box
 * rectangle in lastBounds, and applyLastBounds passes that rectangle to setTextBounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class ScaledFramePath extends ShapeBase2 {
    private GraphicsPath cachedPath = null;
    private RectangleF lastBounds = new RectangleF();

    ScaledFramePath(RenderContext2 context, float x, float y, ShapeOptions options) throws Exception {
        super(context, x, y, options);
        // The full shape rectangle serves as the text bounds until buildPath replaces it with the
        // box part.
        lastBounds = new RectangleF(x, y, options.getSize().getWidth(), options.getSize().getHeight());
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float w = shapeContext.getSize().getWidth();
        float h = shapeContext.getSize().getHeight();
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

        // Scaling by the smaller side means that stretching one side beyond the other leaves the
        // shaft and head sizes unchanged.
        float smallestDim = Math.min(w, h);

        // adjust values are given in 1/100000 of the size they scale
        if (shapeContext.getGeometry() != null) {
            // A non-empty list is read at indexes 0 through 3, and a missing value takes its
            // default below. For w = 200 and h = 100, a value of 25000 gives 25.
            if (shapeContext.getGeometry().adjustList.size() > 0) {
                adjust1Horiz = smallestDim * (NumberConverter.toFloat(shapeContext.getGeometry().adjustList.get(0)) / 100000f);
                adjust1Vert = shapeContext.getGeometry().adjustList.size() > 1 ? smallestDim * NumberConverter.toFloat(shapeContext.getGeometry().adjustList.get(1)) / 100000 : smallestDim * 0.25f;
                adjust2Horiz = shapeContext.getGeometry().adjustList.size() > 2 ? smallestDim * NumberConverter.toFloat(shapeContext.getGeometry().adjustList.get(2)) / 100000 : smallestDim * 0.25f;
                // Only the fourth value, the box depth, scales by h instead of smallestDim.
                adjust2Vert = shapeContext.getGeometry().adjustList.size() > 3 ? h * NumberConverter.toFloat(shapeContext.getGeometry().adjustList.get(3)) / 100000 : h * 0.66019f;
            } else {
                // Defaults for an empty list, the same as the null-geometry branch below.
                adjust1Horiz = smallestDim * 0.25f;
                adjust1Vert = smallestDim * 0.25f;
                adjust2Horiz = smallestDim * 0.25f;
                adjust2Vert = h * 0.66019f;
            }
        } else {
            adjust1Horiz = smallestDim * 0.25f;
            adjust1Vert = smallestDim * 0.25f;
            adjust2Horiz = smallestDim * 0.25f;
            adjust2Vert = h * 0.66019f;
        }

        // For w = 200 and h = 100 with the defaults: iy = 66.019, dx1 = 100 - 25 = 75, dy1 = 100 -
        // 25 = 75 and dx2 = 100 - 12.5 = 87.5. The shaft is therefore adjust1Horiz = 25 wide, the
        // head reaches adjust1Vert = 25 to each side of centre, and the head is adjust2Horiz = 25
        // deep.
        float iy = adjust2Vert;
        float dx1 = w / 2 - adjust1Vert;
        float dy1 = h - adjust2Horiz;
        float dx2 = w / 2 - adjust1Horiz / 2;

        PointF[] points = new PointF[11];
        GraphicsPath path = new GraphicsPath();

        switch (shapeContext.direction) {
            // box at the top, arrow pointing down
            case 1:
            case 4:
                // Downward layout: the box runs from y to y + iy. In the example, the shaft spans
                // x + 87.5 to x + 112.5, the head base lies at y + 75 from x + 75 to x + 125, and
                // the tip is at the bottom centre.
                points[0] = new PointF(x, y);
                points[1] = new PointF(x, y + iy);
                points[2] = new PointF(x + dx2, y + iy);
                points[3] = new PointF(x + dx2, y + dy1);
                points[4] = new PointF(x + dx1, y + dy1);
                points[5] = new PointF(x + w / 2, y + h);
                points[6] = new PointF(x + w - dx1, y + dy1);
                points[7] = new PointF(x + w - dx2, y + dy1);
                points[8] = new PointF(x + w - dx2, y + iy);
                points[9] = new PointF(x + w, y + iy);
                points[10] = new PointF(x + w, y);
                break;


            // box at the bottom, arrow pointing up
            case 2:
            case 3:
                // The upward layout places the head base adjust2Horiz below the top rather than
                // using dy1, which mirrors the downward head depth. The box fills the bottom iy of
                // the shape.
                points[0] = new PointF(x, y + h - iy);
                points[1] = new PointF(x + dx2, y + h - iy);
                points[2] = new PointF(x + dx2, y + adjust2Horiz);
                points[3] = new PointF(x + dx1, y + adjust2Horiz);
                points[4] = new PointF(x + w / 2, y);
                points[5] = new PointF(x + w - dx1, y + adjust2Horiz);
                points[6] = new PointF(x + w - dx2, y + adjust2Horiz);
                points[7] = new PointF(x + w - dx2, y + h - iy);
                points[8] = new PointF(x + w, y + h - iy);
                points[9] = new PointF(x + w, y + h);
                points[10] = new PointF(x, y + h);
                break;
        }

        // The text area is the box only, and points[0] is its top-left corner in both layouts.
        lastBounds = new RectangleF(points[0].getX(), points[0].getY(), w, iy);

        path.addPolygon(points);
        return path;
    }

    @Override
    void applyLastBounds() throws Exception {
        // Uses the rectangle from the latest buildPath call, or the full shape rectangle if
        // buildPath has not yet run.
        super.setTextBounds(lastBounds);
    }

}
