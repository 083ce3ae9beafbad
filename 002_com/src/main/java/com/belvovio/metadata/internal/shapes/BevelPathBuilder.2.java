/*
 * Builds a closed 17-vertex outline inside a bounding rectangle for a preset shape. createPath
 * turns the adjust properties of the inherited preset geometry context into three lengths: a body
 * offset and a stem offset scaled by the width, and a head length scaled by the height. It derives
 * insets from those lengths and places the vertices for the context's flip mode. In flip modes 1
 * and 4 the outline touches the top edge at its center, the left and right edges at one shared
 * height, and the bottom edge at two points; modes 2 and 3 mirror it top to bottom.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.Converter;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.drawing2d.GraphicsPath;

class BevelPathBuilder extends ShapeBase {
    BevelPathBuilder(RenderContext2 context, float width, float height, ShapeStyle style) {
        super(context, width, height, style);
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
        float bodyOffset = 0.0F;
        float stemOffset = 0.0F;
        float headLength = 0.0F;
        // Adjust values are given in units of 1/21600 of the shape size
        switch(super.presetGeometryContext.properties.adjustProperties.size()) {
            // With one adjust property, its id decides which length it sets: 327 sets the body
            // offset, 328 the stem offset, and any other id the head length; the other two lengths
            // keep their defaults. For example, id 327 with value 10800 on a 200-wide box gives a
            // body offset of 100, which later makes the side inset zero.
            case 1:
                if (((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getId() == 327) {
                    bodyOffset = width * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
                    stemOffset = width * 0.40097222F;
                    headLength = height * 0.28800926F;
                } else {
                    if (((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getId() == 328) {
                        bodyOffset = width * 0.29833335F;
                        stemOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
                        headLength = height * 0.28800926F;
                    } else {
                        bodyOffset = width * 0.29833335F;
                        stemOffset = width * 0.40097222F;
                        headLength = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
                    }
                }
                break;
            // With two properties, only the id pairs (327, 328), (327, 329) and (328, 329), in
            // that order, are recognized. Any other pair, including a reversed one, leaves all
            // three lengths at their initial zero.
            case 2:
                if (((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getId() == 327 && ((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getId() == 328) {
                    bodyOffset = width * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
                    stemOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
                    headLength = height * 0.28800926F;
                } else if (((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getId() == 327 && ((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getId() == 329) {
                    bodyOffset = width * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
                    stemOffset = width * 0.40097222F;
                    headLength = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
                } else if (((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getId() == 328 && ((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getId() == 329) {
                    bodyOffset = width * 0.29833335F;
                    stemOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
                    headLength = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
                }
                break;
            // With three properties the ids are not checked: positions 0, 1 and 2 feed the body
            // offset, stem offset and head length in that order.
            case 3:
                bodyOffset = width * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
                stemOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
                headLength = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(2)).getValue()) / 21600.0F;
                break;
            // No properties, or more than three, fall back to the fixed default ratios for all
            // three lengths.
            default:
                bodyOffset = width * 0.29833335F;
                stemOffset = width * 0.40097222F;
                headLength = height * 0.28800926F;
        }

        // The stem is what remains of the width after the stem offset is taken from both sides, so
        // stemInset below works out equal to stemOffset, and bodyInset equals width / 2 -
        // bodyOffset. With the defaults on a 100 by 100 box this gives stem width about 19.81,
        // side inset 20.17, head inset 21.20, half stem 9.90, neck depth 18.90 and stem inset
        // 40.10.
        float stemWidth = width - stemOffset * 2.0F;
        float headDepth = headLength;
        float bodyInset = (width - bodyOffset * 2.0F) / 2.0F;
        float headInset = width / 2.0F - headDepth;
        float sideInset = bodyInset;
        float halfStem = stemWidth / 2.0F;
        // Because neckDepth = headDepth - halfStem, headDepth equals neckDepth + halfStem. That
        // identity lets the modes 2 and 3 formulas use headDepth where modes 1 and 4 use neckDepth
        // + halfStem.
        float neckDepth = headDepth - stemWidth / 2.0F;
        float stemInset = width / 2.0F - halfStem;
        PointF[] points = new PointF[17];
        // In modes 1 and 4 the vertices run from the left shoulder over the top-center apex, down
        // the right side of the stem, out to the right point, across the bottom and back up the
        // left side. With the 100 by 100 defaults the apex is (50, 0), the right point (100, 71.2)
        // and the left point (0, 71.2).
        switch(super.presetGeometryContext.flipMode) {
            case 1:
            case 4:
                points[0] = new PointF(x + headInset, y + sideInset);
                points[1] = new PointF(x + width / 2.0F, y);
                points[2] = new PointF(x + width - headInset, y + sideInset);
                points[3] = new PointF(x + width - stemInset, y + sideInset);
                points[4] = new PointF(x + width - stemInset, y + height - neckDepth - 2.0F * halfStem);
                points[5] = new PointF(x + width - sideInset, y + height - neckDepth - 2.0F * halfStem);
                points[6] = new PointF(x + width - sideInset, y + height - 2.0F * neckDepth - 2.0F * halfStem);
                points[7] = new PointF(x + width, y + height - neckDepth - halfStem);
                points[8] = new PointF(x + width - sideInset, y + height);
                points[9] = new PointF(x + width - sideInset, y + height - neckDepth);
                points[10] = new PointF(x + sideInset, y + height - neckDepth);
                points[11] = new PointF(x + sideInset, y + height);
                points[12] = new PointF(x, y + height - neckDepth - halfStem);
                points[13] = new PointF(x + sideInset, y + height - 2.0F * neckDepth - 2.0F * halfStem);
                points[14] = new PointF(x + sideInset, y + height - neckDepth - 2.0F * halfStem);
                points[15] = new PointF(x + stemInset, y + height - neckDepth - 2.0F * halfStem);
                points[16] = new PointF(x + stemInset, y + sideInset);
                break;
            // Modes 2 and 3 mirror the layout top to bottom: each y here is height minus the
            // matching y of modes 1 and 4, so the apex sits at the bottom center.
            case 2:
            case 3:
                points[0] = new PointF(x + headInset, y + height - sideInset);
                points[1] = new PointF(x + width / 2.0F, y + height);
                points[2] = new PointF(x + width - headInset, y + height - sideInset);
                points[3] = new PointF(x + width - stemInset, y + height - sideInset);
                points[4] = new PointF(x + width - stemInset, y + neckDepth + stemWidth);
                points[5] = new PointF(x + width - sideInset, y + neckDepth + stemWidth);
                points[6] = new PointF(x + width - sideInset, y + 2.0F * headDepth);
                points[7] = new PointF(x + width, y + headDepth);
                points[8] = new PointF(x + width - sideInset, y);
                points[9] = new PointF(x + width - sideInset, y + neckDepth);
                points[10] = new PointF(x + sideInset, y + neckDepth);
                points[11] = new PointF(x + sideInset, y);
                points[12] = new PointF(x, y + headDepth);
                points[13] = new PointF(x + sideInset, y + 2.0F * headDepth);
                points[14] = new PointF(x + sideInset, y + 2.0F * headDepth - neckDepth);
                points[15] = new PointF(x + stemInset, y + 2.0F * headDepth - neckDepth);
                points[16] = new PointF(x + stemInset, y + height - sideInset);
        }

        // The points are added as one closed figure in array order, so reordering them changes the
        // outline.
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        return path;
    }
}
