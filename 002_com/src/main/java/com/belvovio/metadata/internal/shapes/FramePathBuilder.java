/*
 * Builds a closed 17-vertex outline for a preset shape from the shape context's preset geometry.
 * createPath scales three adjust values by the shorter side of the bounds into a stem width, a
 * head width and a head length, derives insets from them, and places the vertices for the
 * context's flip type. In flip types 1 and 4 the outline touches the top edge at its center, the
 * left and right edges, and the bottom edge; types 2 and 3 mirror it top to bottom. The result is
 * a new GraphicsPath holding one polygon.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.Converter;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.drawing2d.GraphicsPath;

class FramePathBuilder extends ShapeBase2 {
    /**
     * Passes its arguments to ShapeBase2 and lets any exception from that constructor propagate to
     * the caller.
     */
    FramePathBuilder(RenderContext2 context, float width, float height, ShapeOptions options) throws Exception {
        super(context, width, height, options);
    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float unusedLeft = 0.0F;
        float unusedTop = 0.0F;
        float unusedRight = 0.0F;
        // All three lengths scale with the shorter side, so in a 300 by 120 box an adjust value of
        // 25000 gives 30 whatever the 300.
        float minSide = Math.min(width, height);
        float stemWidth;
        float headWidth;
        float headLength;
        // Adjust values are given in units of 1/100000 of the shorter side
        if (super.shapeContext.getPresetGeometry() != null) {
            // A list is read at indexes 0 through 2 only when it holds at least three values.
            if (super.shapeContext.getPresetGeometry().adjustValues.size() > 2) {
                stemWidth = minSide * (Converter.toFloat(super.shapeContext.getPresetGeometry().adjustValues.get(0)) / 100000.0F);
                headWidth = minSide * Converter.toFloat(super.shapeContext.getPresetGeometry().adjustValues.get(1)) / 100000.0F;
                headLength = minSide * Converter.toFloat(super.shapeContext.getPresetGeometry().adjustValues.get(2)) / 100000.0F;
                // A head width value of exactly 50000 zeroes the head length, and a value of
                // exactly 0 zeroes the stem width. Both checks compare the raw adjust value, not
                // the scaled length.
                if (Converter.toFloat(super.shapeContext.getPresetGeometry().adjustValues.get(1)) == 50000.0F) {
                    headLength = 0.0F;
                }

                if (Converter.toFloat(super.shapeContext.getPresetGeometry().adjustValues.get(1)) == 0.0F) {
                    stemWidth = 0.0F;
                }
            } else {
                // Without three adjust values or preset geometry, every dimension is a quarter of the
                // shorter side. For example, a 200x100 box gives 25 for each.
                stemWidth = minSide * 0.25F;
                headWidth = minSide * 0.25F;
                headLength = minSide * 0.25F;
            }
        } else {
            stemWidth = minSide * 0.25F;
            headWidth = minSide * 0.25F;
            headLength = minSide * 0.25F;
        }

        // headInset is the distance from the left edge to the left shoulder, and stemInset is
        // where each side of the stem stands. For the default 200 by 100 box this gives head inset
        // 75, half stem 12.5, neck depth 12.5 and stem inset 87.5.
        float headInset = width / 2.0F - headWidth;
        float headDepth = headLength;
        float halfStem = stemWidth / 2.0F;
        // neckDepth + halfStem equals headWidth, which is why the types 2 and 3 formulas can use
        // multiples of headWidth in place of sums of neckDepth and halfStem.
        float neckDepth = headWidth - stemWidth / 2.0F;
        float stemInset = width / 2.0F - halfStem;
        PointF[] points = new PointF[17];
        // Head depth sets both how far the top shoulders sit below the apex and how far the side
        // points' inner corners sit from the left and right edges. For the 200 by 100 default,
        // types 1 and 4 give apex (100, 0), right point (200, 75), left point (0, 75) and bottom
        // corners (175, 100) and (25, 100).
        switch(super.shapeContext.flipType) {
            case 1:
            case 4:
                points[0] = new PointF(x + headInset, y + headDepth);
                points[1] = new PointF(x + width / 2.0F, y);
                points[2] = new PointF(x + width - headInset, y + headDepth);
                points[3] = new PointF(x + width - stemInset, y + headDepth);
                points[4] = new PointF(x + width - stemInset, y + height - neckDepth - 2.0F * halfStem);
                points[5] = new PointF(x + width - headDepth, y + height - neckDepth - 2.0F * halfStem);
                points[6] = new PointF(x + width - headDepth, y + height - 2.0F * neckDepth - 2.0F * halfStem);
                points[7] = new PointF(x + width, y + height - neckDepth - halfStem);
                points[8] = new PointF(x + width - headDepth, y + height);
                points[9] = new PointF(x + width - headDepth, y + height - neckDepth);
                points[10] = new PointF(x + headDepth, y + height - neckDepth);
                points[11] = new PointF(x + headDepth, y + height);
                points[12] = new PointF(x, y + height - neckDepth - halfStem);
                points[13] = new PointF(x + headDepth, y + height - 2.0F * neckDepth - 2.0F * halfStem);
                points[14] = new PointF(x + headDepth, y + height - neckDepth - 2.0F * halfStem);
                points[15] = new PointF(x + stemInset, y + height - neckDepth - 2.0F * halfStem);
                points[16] = new PointF(x + stemInset, y + headDepth);
                break;
            // Types 2 and 3 flip the layout top to bottom: each y is height minus the matching y
            // of types 1 and 4, which puts the apex at the bottom center.
            case 2:
            case 3:
                points[0] = new PointF(x + headInset, y + height - headDepth);
                points[1] = new PointF(x + width / 2.0F, y + height);
                points[2] = new PointF(x + width - headInset, y + height - headDepth);
                points[3] = new PointF(x + width - stemInset, y + height - headDepth);
                points[4] = new PointF(x + width - stemInset, y + neckDepth + stemWidth);
                points[5] = new PointF(x + width - headDepth, y + neckDepth + stemWidth);
                points[6] = new PointF(x + width - headDepth, y + 2.0F * headWidth);
                points[7] = new PointF(x + width, y + headWidth);
                points[8] = new PointF(x + width - headDepth, y);
                points[9] = new PointF(x + width - headDepth, y + neckDepth);
                points[10] = new PointF(x + headDepth, y + neckDepth);
                points[11] = new PointF(x + headDepth, y);
                points[12] = new PointF(x, y + headWidth);
                points[13] = new PointF(x + headDepth, y + 2.0F * headWidth);
                points[14] = new PointF(x + headDepth, y + 2.0F * headWidth - neckDepth);
                points[15] = new PointF(x + stemInset, y + 2.0F * headWidth - neckDepth);
                points[16] = new PointF(x + stemInset, y + height - headDepth);
        }

        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        return path;
    }
}
