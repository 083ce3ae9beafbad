/*
 * Builds the outline of a four-way arrow as 24 points inside the given rectangle, with tips at the
 * middle of the top, right, bottom and left edges. The preset's guide list sets three sizes. a1
 * and outRad are fractions of the width, and inRad is a fraction of the height. Each is either a
 * guide's angle over 21600 or a fixed fraction. The sizes become tip, stem and overhang offsets,
 * and the points are listed around the outline from the top arrowhead into a new GraphicsPath.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.render.shapes.net.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.PointF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.render.shapes.net.system.drawing.drawing2d.GraphicsPath;

class ArcBandPathBuilder extends ShapeBase {
    ArcBandPathBuilder(RenderContext2 renderContext, float dx, float dy, ShapeStyle shapeStyle) {
        super(renderContext, dx, dy, shapeStyle);
    }

    @Override
    GraphicsPath buildPath(RectangleF r) {
        GraphicsPath graphicsPath;
        graphicsPath = new GraphicsPath();
        float x = r.x();
        float y = r.y();
        float w = r.width();
        float h = r.height();
        float a2;
        float a3;
        // These zeros are kept only when there are two guides and their types match none of the
        // three pairs tested below; then all three sizes stay 0.
        float a1 = 0F;
        float outRad = 0;
        float inRad = 0;
        float txRect = 0;
        // Each guide's type tells which of the three values it overrides
        switch (presetContext.geometry.guides.size()) {
            case 1:
                if (((Guide) presetContext.geometry.guides.get(0)).type() == 327) {
                    // A guide angle is divided by 21600, so an angle of 6480 gives a1 = 0.3 of the
                    // width; outRad and inRad use the same scaling.
                    a1 = w * (NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600F);
                    outRad = w * 0.40097222f;
                    inRad = h * 0.20166667f;
                }
                else if (((Guide) presetContext.geometry.guides.get(0)).type() == 328) {
                    a1 = w * 0.29833335f;
                    outRad = w * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600f;
                    inRad = h * 0.20166667f;
                }
                else {
                    a1 = w * 0.29833335f;
                    outRad = w * 0.40097222f;
                    inRad = h * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600F;
                }

                break;
            case 2:
                // Types must come in the order a1, outRad, inRad; a 328 guide followed by a 327
                // guide matches no branch.
                if (((Guide) presetContext.geometry.guides.get(0)).type() == 327 && ((Guide) presetContext.geometry.guides.get(1)).type() == 328) {
                    a1 = w * (NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600F);
                    outRad = w * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(1)).angle()) / 21600f;
                    inRad = h * 0.20166667f;

                }
                else if (((Guide) presetContext.geometry.guides.get(0)).type() == 327 && ((Guide) presetContext.geometry.guides.get(1)).type() == 329) {
                    a1 = w * (NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600F);
                    outRad = w * 0.40097222f;
                    inRad = h * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(1)).angle()) / 21600f;
                } else if (((Guide) presetContext.geometry.guides.get(0)).type() == 328 && ((Guide) presetContext.geometry.guides.get(1)).type() == 329) {
                    a1 = w * 0.29833335f;
                    outRad = w * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600f;
                    inRad = h * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(1)).angle()) / 21600f;

                }
                break;
            case 3:
                a1 = w * (NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(0)).angle()) / 21600F);
                outRad = w * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(1)).angle()) / 21600f;
                inRad = h * NumberConverter.toFloat(((Guide) presetContext.geometry.guides.get(2)).angle()) / 21600F;

                break;
            // With no guides, or four or more, these fractions for a1 and outRad differ slightly
            // from the fixed values used in the one-guide case.
            default:
                a1 = w * 0.30203703f;
                outRad = w * 0.40814814f;
                inRad = h * 0.20166667f;
                break;


        }
        // a3 works out to w/2 - a1, so below tipOffset equals a1, halfStem is w/2 - outRad,
        // headOverhang is outRad - a1 and stemOffset equals outRad. With no guides and w = 100, a1
        // ≈ 30.20 and outRad ≈ 40.81 give a2 ≈ 18.37, a3 ≈ 19.80, halfStem ≈ 9.19 and headOverhang
        // ≈ 10.61.
        a2 = w - outRad * 2;
        a3 = (w - a1 * 2) / 2;

        txRect = inRad;
        float tipOffset = w / 2 - a3;
        float halfStem = a2 / 2;
        float headOverhang = a3 - a2 / 2;
        float stemOffset = w / 2 - halfStem;
        PointF[] points = new PointF[24];
        // Arrowhead depth comes from inRad, which scales with the height, while the stem and head
        // half-widths scale with the width, including for the left and right heads.
        points[0] = new PointF(x + tipOffset, y + txRect);
        points[1] = new PointF(x + w / 2, y);
        points[2] = new PointF(x + w - tipOffset, y + txRect);
        points[3] = new PointF(x + w - stemOffset, y + txRect);
        points[4] = new PointF(x + w - stemOffset, y + h / 2 - halfStem);
        points[5] = new PointF(x + w - txRect, y + h / 2 - halfStem);
        points[6] = new PointF(x + w - txRect, y + h / 2 - halfStem - headOverhang);
        points[7] = new PointF(x + w, y + h / 2);
        points[8] = new PointF(x + w - txRect, y + h / 2 + halfStem + headOverhang);
        points[9] = new PointF(x + w - txRect, y + h / 2 + halfStem);
        points[10] = new PointF(x + w - stemOffset, y + h / 2 + halfStem);
        points[11] = new PointF(x + w - stemOffset, y + h - txRect);

        points[12] = new PointF(x + w - tipOffset, y + h - txRect);
        points[13] = new PointF(x + w / 2, y + h);
        points[14] = new PointF(x + tipOffset, y + h - txRect);
        // tipOffset + headOverhang equals stemOffset, so points 15, 16, 22 and 23 lie on the
        // vertical stem's left edge, mirroring points 11, 10, 4 and 3 on its right edge.
        points[15] = new PointF(x + tipOffset + headOverhang, y + h - txRect);
        points[16] = new PointF(x + tipOffset + headOverhang, y + h / 2 + halfStem);
        points[17] = new PointF(x + txRect, y + h / 2 + halfStem);
        points[18] = new PointF(x + txRect, y + h / 2 + halfStem + headOverhang);
        points[19] = new PointF(x, y + h / 2);
        points[20] = new PointF(x + txRect, y + h / 2 - halfStem - headOverhang);
        points[21] = new PointF(x + txRect, y + h / 2 - halfStem);
        points[22] = new PointF(x + tipOffset + headOverhang, y + h / 2 - halfStem);
        points[23] = new PointF(x + tipOffset + headOverhang, y + txRect);
        graphicsPath.setPoints(points);
        return graphicsPath;

    }
}
