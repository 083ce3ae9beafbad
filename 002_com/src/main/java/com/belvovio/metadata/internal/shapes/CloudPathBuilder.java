/*
 * Builds a 32-point outline of four arrows pointing left, up, right and down from a central box,
 * fitted to the given rectangle. The sizes come from the shape's adjustment list when it has
 * entries, and otherwise from fixed fractions. edge, mid and width scale with the shorter side,
 * height with the rectangle's height and innerWidth with its width. The points start at the left
 * tip and pass the top, right and bottom tips in turn, then the array is stored in a new
 * GraphicsPath.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.render.shapes.net.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.PointF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.drawing2d.GraphicsPath;

class CloudPathBuilder extends ShapeBase2 {
    CloudPathBuilder(RenderContext2 renderContext, float dx, float dy, ShapeOptions options) throws Exception {
        super(renderContext, dx, dy, options);
    }

    @Override
    GraphicsPath buildPath(RectangleF r) {
        GraphicsPath graphicsPath = new GraphicsPath();

        float a1;
        float a2;
        float a3;
        float a4;
        float a5;

        PointF[] pt = new PointF[32];
        // Basing edge, mid and width on the shorter side keeps stems and heads the same size on
        // both axes in a non-square rectangle.
        float side = Math.min(r.width(), r.height());
        float edge;
        float width;
        float height;
        float mid;
        float innerWidth;
        // Adjustment values are given in 1/100000 of the base length
        if (shapeContext.adjustments() != null) {
            if (shapeContext.adjustments().values.size() > 0) {
                edge = side * (NumberConverter.toFloat(shapeContext.adjustments().values.get(0)) / 100000f);
                mid = side * NumberConverter.toFloat(shapeContext.adjustments().values.get(1)) / 100000f;
                width = side * NumberConverter.toFloat(shapeContext.adjustments().values.get(2)) / 100000f;
                height = r.height() * NumberConverter.toFloat(shapeContext.adjustments().values.get(3)) / 100000f;
                innerWidth = r.width() * NumberConverter.toFloat(shapeContext.adjustments().values.get(3)) / 100000f;
            }
            else {
                // Both default branches give the same sizes: edge, mid and width are each 18.515%
                // of the shorter side, and the box is 48.123% of the height and of the width.
                edge = side * 0.18515f;
                mid = side * 18515f / 100000f;
                width = side * 18515f / 100000f;
                height = r.height() * 48123f / 100000f;
                innerWidth = r.width() * 48123f / 100000f;
            }
        }
        else {
            edge = side * 0.18515f;
            mid = side * 18515f / 100000f;
            width = side * 18515f / 100000f;
            height = r.height() * 48123f / 100000f;
            innerWidth = r.width() * 48123f / 100000f;
        }

        // For a 200 by 100 rectangle at the origin with defaults, side is 100, so edge, mid and
        // width are about 18.52. The box spans x 51.88 to 148.12 and y 25.94 to 74.06, and the
        // left stem lies between y 40.74 and 59.26.
        pt[0] = new PointF(r.x(), r.y() + r.height() / 2);
        // Point 1 is the left head's upper barb, mid above centre and width in from the edge;
        // points 2 and 3 trace the stem's upper side, edge/2 above centre, to the box.
        pt[1] = new PointF(r.x() + width, r.y() + r.height() / 2 - mid);
        pt[2] = new PointF(r.x() + width, r.y() + r.height() / 2 - edge / 2);
        pt[3] = new PointF(r.x() + (r.width() - innerWidth) / 2, r.y() + r.height() / 2 - edge / 2);
        pt[4] = new PointF(r.x() + (r.width() - innerWidth) / 2, r.y() + (r.height() - height) / 2);
        pt[5] = new PointF(r.x() + r.width() / 2 - edge / 2, r.y() + (r.height() - height) / 2);
        pt[6] = new PointF(r.x() + r.width() / 2 - edge / 2, r.y() + width);
        // (r.width() - 2 * mid) / 2 is the centre minus mid, so point 7 mirrors point 9 across the
        // vertical centre line.
        pt[7] = new PointF(r.x() + (r.width() - 2 * mid) / 2, r.y() + width);

        pt[8] = new PointF(r.x() + r.width() / 2, r.y());

        pt[9] = new PointF(r.x() + r.width() / 2 + mid, r.y() + width);
        pt[10] = new PointF(r.x() + r.width() / 2 + edge / 2, r.y() + width);
        pt[11] = new PointF(r.x() + r.width() / 2 + edge / 2, r.y() + (r.height() - height) / 2);
        // r.width() - (r.width() - innerWidth) / 2 is the box's right edge, the mirror of the left
        // edge used by points 3 and 4.
        pt[12] = new PointF(r.x() + (r.width() - (r.width() - innerWidth) / 2), r.y() + (r.height() - height) / 2);
        pt[13] = new PointF(r.x() + (r.width() - (r.width() - innerWidth) / 2), r.y() + r.height() / 2 - edge / 2);
        pt[14] = new PointF(r.x() + r.width() - width, r.y() + r.height() / 2 - edge / 2);
        pt[15] = new PointF(r.x() + r.width() - width, r.y() + r.height() / 2 - mid);

        pt[16] = new PointF(r.x() + r.width(), r.y() + r.height() / 2);

        // Points 17 to 31 repeat points 15 back to 1, mirrored below the horizontal centre line.
        pt[17] = new PointF(r.x() + r.width() - width, r.y() + r.height() / 2 + mid);
        pt[18] = new PointF(r.x() + r.width() - width, r.y() + r.height() / 2 + edge / 2);
        pt[19] = new PointF(r.x() + (r.width() - (r.width() - innerWidth) / 2), r.y() + r.height() / 2 + edge / 2);
        pt[20] = new PointF(r.x() + (r.width() - (r.width() - innerWidth) / 2), r.y() + (r.height() - height) / 2 + height);
        pt[21] = new PointF(r.x() + r.width() / 2 + edge / 2, r.y() + (r.height() - height) / 2 + height);
        pt[22] = new PointF(r.x() + r.width() / 2 + edge / 2, r.y() + r.height() - width);
        pt[23] = new PointF(r.x() + r.width() / 2 + mid, r.y() + r.height() - width);

        pt[24] = new PointF(r.x() + r.width() / 2, r.y() + r.height());

        pt[25] = new PointF(r.x() + (r.width() - 2 * mid) / 2, r.y() + r.height() - width);
        pt[26] = new PointF(r.x() + r.width() / 2 - edge / 2, r.y() + r.height() - width);
        pt[27] = new PointF(r.x() + r.width() / 2 - edge / 2, r.y() + (r.height() - height) / 2 + height);
        pt[28] = new PointF(r.x() + (r.width() - innerWidth) / 2, r.y() + (r.height() - height) / 2 + height);
        pt[29] = new PointF(r.x() + (r.width() - innerWidth) / 2, r.y() + r.height() / 2 + edge / 2);
        pt[30] = new PointF(r.x() + width, r.y() + r.height() / 2 + edge / 2);
        pt[31] = new PointF(r.x() + width, r.y() + r.height() / 2 + mid);
        graphicsPath.setPoints(pt);
        return graphicsPath;

    }
}
