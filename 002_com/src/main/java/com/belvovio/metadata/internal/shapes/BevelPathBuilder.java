/*
 * Builds, without drawing, a closed outline made of two arcs and straight edges inside a
 * rectangle. Four distances are derived from the shorter side of the rectangle and up to four
 * adjustment values, and any that is zero is replaced by 0.1. The shape's zOrder then selects one
 * of four mirrored layouts of the same figure. The path is returned to the caller through the
 * buildPath override.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.drawing.core.NumberConverter;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.RectangleF;
import com.belvovio.metadata.internal.shapes.drawing.core.geometry.drawing2d.GraphicsPath;

class BevelPathBuilder extends ShapeBase2 {
    BevelPathBuilder(ShapeOwner shape, float originX, float originY, ShapeOptions shapeOptions) throws Exception {
        super(shape, originX, originY, shapeOptions);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        float d1 = 0;
        float d2 = 0;
        float d3 = 0;
        float d4 = 0;

        // Every distance is a fraction of the shorter side; for a 200 × 100 rectangle the defaults
        // give d1 = 23.83, d2 = 25, d3 = 25 and d4 = 43.75.
        float minSide = Math.min(w, h);
        if (shapeOptions.getAnimationData() != null) {
            if (shapeOptions.getAnimationData().adjustValues.size() > 0) {
                // Adjustment values are in units of 1/100000 of the shorter side, so 50000 on a
                // 100-unit side gives 50. Missing later values fall back to the same defaults as
                // the no-data case; d1 has no such fallback and is read whenever the list is
                // non-empty.
                d1 = minSide * (NumberConverter.toFloat(shapeOptions.getAnimationData().adjustValues.get(0)) / 100000f);
                d2 = shapeOptions.getAnimationData().adjustValues.size() > 1 ? minSide * NumberConverter.toFloat(shapeOptions.getAnimationData().adjustValues.get(1)) / 100000f : minSide * 0.25f;
                d3 = shapeOptions.getAnimationData().adjustValues.size() > 2 ? minSide * NumberConverter.toFloat(shapeOptions.getAnimationData().adjustValues.get(2)) / 100000f : minSide * 0.25f;
                d4 = shapeOptions.getAnimationData().adjustValues.size() > 3 ? minSide * NumberConverter.toFloat(shapeOptions.getAnimationData().adjustValues.get(3)) / 100000f : minSide * 0.4375f;
            } else {
                d1 = minSide * 0.2383f;
                d2 = minSide * 0.25f;
                d3 = minSide * 0.25f;
                d4 = minSide * 0.4375f;
            }
        }
        else{
            d1 = minSide * 0.2383f;
            d2 = minSide * 0.25f;
            d3 = minSide * 0.25f;
            d4 = minSide * 0.4375f;
        }

        // A zero distance becomes 0.1 so that the arc size 2 * r1 is never zero.
        d1 = d1 == 0 ? 0.1f : d1;
        d2 = d2 == 0 ? 0.1f : d2;
        d3 = d3 == 0 ? 0.1f : d3;
        d4 = d4 == 0 ? 0.1f : d4;

        float r1 = d4;
        float rx = Math.abs(r1 - d1);
        // rx needs its own guard because d4 and d1 can be equal and nonzero; with the defaults
        // above, rx = |43.75 - 23.83| = 19.92.
        rx = rx == 0 ? 0.1f : rx;
        float ry = d2;
        // With the defaults, dy = 25 - 11.915 = 13.085 and dy2 = 11.915.
        float dy = d2 - d1/2;
        float dy2 = d1 / 2;

        GraphicsPath path = new GraphicsPath();

        // Case 1 builds the figure from the left and top edges; case 2 mirrors it top to bottom,
        // case 3 mirrors it both ways and case 4 mirrors it left to right. Any other zOrder adds
        // no segments, and the empty path is still closed and returned.
        switch (shapeOptions.zOrder) {
            case 1:
                path.addArc(x, y + dy, 2 * r1, 2 * r1, 180, 90);
                path.addLine(x + r1, y + dy, x + (w - d3), y + dy);
                path.addLine(x + (w - d3), y + dy, x + (w - d3), y);
                path.addLine(x + (w - d3), y, x + w, y + d2);
                path.addLine(x + w, y + d2, x + (w - d3), y + 2 * d2);
                path.addLine(x + (w - d3), y + d2 + dy2, x + r1, y + 2 * ry - dy);
                path.addArc(x + d1, y + d2 + dy2, 2 * rx, 2 * rx, 270, -90);
                path.addLine(x + d1, y + h, x, y + h);
                break;
            case 2:
                path.addArc(x, y + h - dy - 2 * r1, 2 * r1, 2 * r1, 180, -90);
                path.addLine(x + r1, y + h - dy, x + (w - d3), y + h - dy);
                path.addLine(x + (w - d3), y + h - dy, x + (w - d3), y + h);
                path.addLine(x + (w - d3), y + h, x + w, y + h - d2);
                path.addLine(x + w, y + h - d2, x + (w - d3), y + h - 2 * d2);
                path.addLine(x + (w - d3), y + h - d1 - dy, x + r1, y + h - d1 - dy);
                path.addArc(x + d1, y + h - d1 - dy - 2 * rx, 2 * rx, 2 * rx, 90, 90);
                path.addLine(x + d1, y, x, y);
                break;
            case 3:
                path.addArc(x + w - 2 * r1, y + h - dy - 2 * r1, 2 * r1, 2 * r1, 0, 90);
                path.addLine(x + w - r1, y + h - dy, x + d3, y + h - dy);
                path.addLine(x + d3, y + h - dy, x + d3, y + h);
                path.addLine(x + d3, y + h, x, y + h - d2);
                path.addLine(x, y + h - d2, x + d3, y + h - 2 * d2);
                path.addLine(x + d3, y + h - d1 - dy, x + w - r1, y + h - d1 - dy);
                path.addArc(x + w - d1 - 2 * rx, y + h - d1 - dy - 2 * rx, 2 * rx, 2 * rx, 90, -90);
                path.addLine(x + w - d1, y, x + w, y);
                break;
            case 4:
                path.addArc(x + w - 2 * r1, y + dy, 2 * r1, 2 * r1, 0, -90);
                path.addLine(x + w - r1, y + dy, x + d3, y + dy);
                path.addLine(x + d3, y + dy, x + d3, y);
                path.addLine(x + d3, y, x, y + d2);
                path.addLine(x, y + d2, x + d3, y + 2 * d2);
                path.addLine(x + d3, y + d1 + dy, x + w - r1, y + d1 + dy);
                path.addArc(x + w - d1 - 2 * rx, y + d1 + dy, 2 * rx, 2 * rx, 270, 90);
                path.addLine(x + w - d1, y + h, x + w, y + h);
                break;
        }

        path.closeFigure();
        return path;
    }
}
