/*
 * Builds the outline of a vertical double-headed arrow inside a rectangle: one head at the top,
 * one at the bottom, joined by a narrower shaft. When the preset geometry has adjust values, the
 * first sets the shaft width and the second sets the head length, both in 1/100000 units.
 * Otherwise half the width is used for each. The base class's offsetX, offsetY and
 * shapeContext.renderMode decide where the points land. Values of zero or below switch to a
 * right-pointing triangle or to a three-line figure.
 */
package com.belvovio.metadata.internal.imaging.rendering.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.compat.system.drawing.drawing2d.GraphicsPath;

class CanShape extends ShapeBase2 {
    CanShape(RenderContext2 renderContext, float fontSize, float baseSize, ShapeOptions options) throws Exception{
        super(renderContext, fontSize, baseSize, options);
    }

    @Override
    GraphicsPath createPath(RectangleF outerRect) {
        // adjustX is the shaft width: adjust value 0 as a share of the width in 1/100000, or half
        // the width when there is no such value. E.g. width 100 and value 30000 give 30.
        float adjustX = (shapeContext.getPresetGeometry() != null)
                ? (shapeContext.getPresetGeometry().adjustValues.size() > 0) ? ((outerRect.getWidth() * NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(0))) / 100000) : outerRect.getWidth() * 0.5f
                : outerRect.getWidth() * 0.5f;

        float shapeRatio = outerRect.getHeight() / outerRect.getWidth();
        // h - adjustY is the head length. When the rect is taller than wide, the value is divided
        // by the ratio, so the length follows the width. Default head length is width/2. E.g.
        // width 100, height 200: ratio 2, adjustY = 200 * (1 - 50000/200000) = 150, so each head
        // is 50 tall.
        float adjustY = (shapeContext.getPresetGeometry() != null)
                ? (shapeContext.getPresetGeometry().adjustValues.size() > 1) ? (outerRect.getHeight() * (1 - NumberConverter.toFloat(shapeContext.getPresetGeometry().adjustValues.get(1)) / (100000 * (outerRect.getHeight() > outerRect.getWidth() ? shapeRatio : (float) 1)))) : (outerRect.getHeight() * (1 - 50000 / (100000 * shapeRatio)))
                : (outerRect.getHeight() * (1 - 50000 / (100000 * shapeRatio)));

        // With width 100, height 200 and the defaults (adjustX 50, adjustY 150), points 0 to 9 are
        // (0,50), (50,0), (100,50), (75,50), (75,150), (100,150), (50,200), (0,150), (25,150),
        // (25,50) before offsets.
        PointF[] ptArr = new PointF[10];

        GraphicsPath aPath = new GraphicsPath();
        // When adjustX is zero or below and adjustY equals the width, the three-line figure in the
        // outer else is used instead of the arrow.
        if (!(adjustX <= 0 && adjustY == outerRect.getWidth())) {
            // When both adjust values are zero or below, the triangle is drawn instead.
            if (!(adjustX <= 0 && adjustY <= 0)) {
                // Mode 3 adds offsetX only to the two left-edge points and uses offsetY only as
                // the top apex's y. Modes 1, 2 and 4 shift every point by both offsets.
                switch (shapeContext.renderMode) {
                    case 3:
                        ptArr[0] = new PointF(0 + offsetX, outerRect.getHeight() - adjustY);
                        ptArr[1] = new PointF((float) outerRect.getWidth() / 2, offsetY);
                        ptArr[2] = new PointF(outerRect.getWidth(), outerRect.getHeight() - adjustY);

                        ptArr[3] = new PointF(adjustX + (outerRect.getWidth() - adjustX) / 2, outerRect.getHeight() - adjustY);
                        ptArr[4] = new PointF(adjustX + (outerRect.getWidth() - adjustX) / 2, 0 + adjustY);
                        ptArr[5] = new PointF(outerRect.getWidth(), 0 + adjustY);
                        ptArr[6] = new PointF((float) outerRect.getWidth() / 2, outerRect.getHeight());
                        ptArr[7] = new PointF(0 + offsetX, 0 + adjustY);

                        ptArr[8] = new PointF(0 + (outerRect.getWidth() - adjustX) / 2, 0 + adjustY);
                        ptArr[9] = new PointF(0 + (outerRect.getWidth() - adjustX) / 2, outerRect.getHeight() - adjustY);
                        break;
                    case 2:
                    case 4:
                    case 1:
                        ptArr[0] = new PointF(0 + offsetX, outerRect.getHeight() - adjustY + offsetY);
                        ptArr[1] = new PointF((float) outerRect.getWidth() / 2 + offsetX, offsetY);
                        ptArr[2] = new PointF(outerRect.getWidth() + offsetX, outerRect.getHeight() - adjustY + offsetY);

                        ptArr[3] = new PointF(adjustX + (outerRect.getWidth() - adjustX) / 2 + offsetX, outerRect.getHeight() - adjustY + offsetY);
                        ptArr[4] = new PointF(adjustX + (outerRect.getWidth() - adjustX) / 2 + offsetX, 0 + adjustY + offsetY);
                        ptArr[5] = new PointF(outerRect.getWidth() + offsetX, 0 + adjustY + offsetY);
                        ptArr[6] = new PointF((float) outerRect.getWidth() / 2 + offsetX, outerRect.getHeight() + offsetY);
                        ptArr[7] = new PointF(0 + offsetX, 0 + adjustY + offsetY);

                        ptArr[8] = new PointF(0 + (outerRect.getWidth() - adjustX) / 2 + offsetX, 0 + adjustY + offsetY);
                        ptArr[9] = new PointF(0 + (outerRect.getWidth() - adjustX) / 2 + offsetX, outerRect.getHeight() - adjustY + offsetY);
                        break;
                    default:
                        break;
                }
                // The ten segments visit the points in order and the last returns to point 0, so
                // the arrow is a single closed loop.
                aPath.addLineBetween(ptArr[0], ptArr[1]);
                aPath.addLineBetween(ptArr[1], ptArr[2]);
                aPath.addLineBetween(ptArr[2], ptArr[3]);

                aPath.addLineBetween(ptArr[3], ptArr[4]);
                aPath.addLineBetween(ptArr[4], ptArr[5]);
                aPath.addLineBetween(ptArr[5], ptArr[6]);

                aPath.addLineBetween(ptArr[6], ptArr[7]);
                aPath.addLineBetween(ptArr[7], ptArr[8]);
                aPath.addLineBetween(ptArr[8], ptArr[9]);

                aPath.addLineBetween(ptArr[9], ptArr[0]);
                aPath.closeFigure();
            } else {

                // Triangle with its tip at the middle of the right edge and its base along the
                // whole left edge.
                ptArr[0] = new PointF(0 + offsetX, 0 + offsetY);
                ptArr[1] = new PointF(outerRect.getWidth() + offsetX, outerRect.getHeight() / 2 + offsetY);
                ptArr[2] = new PointF(0 + offsetX, outerRect.getHeight() + offsetY);
                aPath.addLineBetween(ptArr[0], ptArr[1]);
                aPath.addLineBetween(ptArr[1], ptArr[2]);
                aPath.addLineBetween(ptArr[2], ptArr[0]);
            }
        } else {

            // A horizontal line across the middle plus the right edge split at its midpoint. No
            // closeFigure is called, so the segments stay an open figure.
            ptArr[0] = new PointF(0 + offsetX, outerRect.getHeight() / 2 + offsetY);
            ptArr[1] = new PointF(outerRect.getWidth() + offsetX, 0 + offsetY);
            ptArr[2] = new PointF(outerRect.getWidth() + offsetX, outerRect.getHeight() / 2 + offsetY);
            ptArr[3] = new PointF(outerRect.getWidth() + offsetX, outerRect.getHeight() + offsetY);
            aPath.addLineBetween(ptArr[0], ptArr[2]);
            aPath.addLineBetween(ptArr[1], ptArr[2]);
            aPath.addLineBetween(ptArr[2], ptArr[3]);
        }
        return aPath;
    }
}
