/*
 * Builds a 12-vertex outline for a preset shape and sets the mirroring for its flip mode. The
 * constructor replaces the drawing surface's transform with a reflection or a half turn for flip
 * modes 2, 3 and 4. createPath reads no flip mode and places its vertices the same way in every
 * mode, scaled from up to three adjust values. Each value sets one horizontal length from the
 * width and the matching vertical length from the height, so in coordinates normalized to the box
 * the outline is symmetric about the top-left to bottom-right diagonal.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.Converter;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.render.shapes.graphics.core.drawing.drawing2d.Matrix;

class CubePathBuilder extends ShapeBase {
    CubePathBuilder(RenderContext2 context, float width, float height, ShapeStyle style) {
        super(context, width, height, style);
        Matrix transform = null;
        // Mirror the drawing surface according to the flip mode
        switch(super.presetGeometryContext.flipMode) {
            // Mode 2 maps (px, py) to (px, height - py), a top-to-bottom mirror; with height 50, a
            // point at y 10 lands at y 40. The sizes come from the geometry context, not from the
            // bounds later passed to createPath.
            case 2:
                transform = new Matrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, super.presetGeometryContext.getHeight());
                // resetTransform runs first so the mirror replaces, rather than compounds with,
                // whatever transform the surface already had.
                super.graphics.resetTransform();
                super.graphics.multiplyTransform(transform);
                break;
            // Mode 3 maps (px, py) to (width - px, height - py), mirroring both axes, which is a
            // half turn about the center.
            case 3:
                transform = new Matrix(-1.0F, 0.0F, 0.0F, -1.0F, super.presetGeometryContext.getWidth(), super.presetGeometryContext.getHeight());
                super.graphics.resetTransform();
                super.graphics.multiplyTransform(transform);
                break;
            // Mode 4 maps (px, py) to (width - px, py), a left-to-right mirror. Flip mode 1, or
            // any value other than 2, 3 and 4, leaves the surface transform as it was.
            case 4:
                transform = new Matrix(-1.0F, 0.0F, 0.0F, 1.0F, super.presetGeometryContext.getWidth(), 0.0F);
                super.graphics.resetTransform();
                super.graphics.multiplyTransform(transform);
        }

    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float unusedX1 = 0.0F;
        float unusedY1 = 0.0F;
        float unusedX2 = 0.0F;
        float unusedY2 = 0.0F;
        float unusedX3 = 0.0F;
        float unusedY3 = 0.0F;
        float unusedX4 = 0.0F;
        float unusedY4 = 0.0F;
        float leftOffset;
        float rightOffset;
        float innerOffset;
        float topOffset;
        float bottomOffset;
        float headOffset;
        // Only the count of adjust values picks which are read, not their ids. Three values set,
        // in order, the left/top, right/bottom and inner/head pairs, each applied once to the
        // width and once to the height.
        if (super.presetGeometryContext.properties.adjustProperties.size() == 3) {
            leftOffset = width * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
            rightOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
            innerOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(2)).getValue()) / 21600.0F;
            topOffset = height * (Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F);
            bottomOffset = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
            headOffset = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(2)).getValue()) / 21600.0F;
            float spanX = -width - leftOffset + 2.0F * rightOffset;
            float spanY = -height - topOffset + 2.0F * bottomOffset;
        } else if (super.presetGeometryContext.properties.adjustProperties.size() == 2) {
            leftOffset = width * 9146.0F / 21600.0F;
            rightOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
            innerOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
            topOffset = height * 9146.0F / 21600.0F;
            bottomOffset = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
            headOffset = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(1)).getValue()) / 21600.0F;
            float spanX = -width - leftOffset + 2.0F * rightOffset;
            float spanY = -height - topOffset + 2.0F * bottomOffset;
        } else if (super.presetGeometryContext.properties.adjustProperties.size() == 1) {
            leftOffset = width * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
            rightOffset = width * 18486.0F / 21600.0F;
            innerOffset = width * 6314.0F / 21600.0F;
            topOffset = height * Converter.toFloat(((ShapeProperty) super.presetGeometryContext.properties.adjustProperties.get(0)).getValue()) / 21600.0F;
            bottomOffset = height * 18486.0F / 21600.0F;
            headOffset = height * 6314.0F / 21600.0F;
            float spanX = -width - leftOffset + 2.0F * rightOffset;
            float spanY = -height - topOffset + 2.0F * bottomOffset;
        } else {
            leftOffset = width * 9146.0F / 21600.0F;
            rightOffset = width * 18486.0F / 21600.0F;
            innerOffset = width * 6314.0F / 21600.0F;
            topOffset = height * 9146.0F / 21600.0F;
            bottomOffset = height * 18486.0F / 21600.0F;
            headOffset = height * 6314.0F / 21600.0F;
            float spanX = -width - leftOffset + 2.0F * rightOffset;
            float spanY = -height - topOffset + 2.0F * bottomOffset;
        }

        GraphicsPath path = new GraphicsPath();
        float centerOffset = rightOffset - leftOffset / 2.0F;
        // With the 216 defaults the vertices are (0, 153.73), (63.14, 91.46), (63.14, 122.6),
        // (122.6, 122.6), (122.6, 63.14), (91.46, 63.14), (153.73, 0), (216, 63.14), (184.86,
        // 63.14), (184.86, 184.86), (63.14, 184.86) and (63.14, 216). Swapping x and y maps this
        // list onto itself in reverse order, which shows the diagonal symmetry.
        PointF[] points = new PointF[12];
        points[0] = new PointF(x, y + (height - topOffset) / 2.0F + topOffset);
        points[1] = new PointF(x + innerOffset, y + topOffset);
        points[2] = new PointF(x + innerOffset, y + (height - bottomOffset) + topOffset);
        points[3] = new PointF(x + leftOffset + (width - rightOffset), y + (height - bottomOffset) + topOffset);
        points[4] = new PointF(x + leftOffset + (width - rightOffset), y + headOffset);
        points[5] = new PointF(x + leftOffset, y + headOffset);
        points[6] = new PointF(x + leftOffset + (width - leftOffset) / 2.0F, y);
        points[7] = new PointF(x + width, y + headOffset);
        points[8] = new PointF(x + rightOffset, y + headOffset);
        points[9] = new PointF(x + rightOffset, y + bottomOffset);
        points[10] = new PointF(x + innerOffset, y + bottomOffset);
        points[11] = new PointF(x + innerOffset, y + height);
        path.addPolygon(points);
        return path;
    }
}
