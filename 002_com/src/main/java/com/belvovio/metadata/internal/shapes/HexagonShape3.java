/*
 * Returns a closed outline that is a half-ellipse at one end and a point at the other, in the
 * shape's bounds. Which end is which follows the orientation in the preset geometry context. For
 * layout, the content box is trimmed to the central two thirds of the width before the base class
 * receives it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class HexagonShape3 extends ShapeBase {
    HexagonShape3(RenderContext2 renderContext, float x, float y, ShapeStyle shapeFormat) {
        super(renderContext, x, y, shapeFormat);
    }

    @Override
    @SuppressWarnings("Duplicates")
    GraphicsPath createPath(RectangleF bounds) {
        float minX = bounds.getX();
        float minY = bounds.getY();
        float maxX = bounds.getWidth();
        float maxY = bounds.getHeight();

        GraphicsPath path = new GraphicsPath();
        // Values 1 and 2 give a rounded right end, and 3 and 4 a rounded left end. Any other value
        // returns an empty closed path.
        switch (PresetGeometryContext.orientation) {
            case 1:
            case 2:
                // The arc from 270 sweeping 180 is the right half of an ellipse spanning the last
                // third of the width. It ends at the bottom, where the bottom edge begins.
                path.addArc(minX + 2 * maxX / 3, minY, maxX / 3, maxY, 270, 180);
                path.addLine(minX + 5 * maxX / 6, minY + maxY, minX + maxX / 6, minY + maxY);
                // Without the float cast, 1 / 2 is integer zero and the tip would land on the top
                // edge instead of at mid-height.
                path.addLine(minX + maxX / 6, minY + maxY, minX, minY + (float) 1 / 2 * maxY);
                path.addLine(minX, minY + (float) 1 / 2 * maxY, minX + maxX / 6, minY);
                path.addLine(minX + maxX / 6, minY, minX + 5 * maxX / 6, minY);
                break;
            case 3:
            case 4:
                path.addArc(minX, minY, maxX / 3, maxY, 90, 180);
                path.addLine(minX + maxX / 6, minY, minX + 5 * maxX / 6, minY);
                path.addLine(minX + 5 * maxX / 6, minY, minX + maxX, minY + (float) 1 / 2 * maxY);
                path.addLine(minX + maxX, minY + (float) 1 / 2 * maxY, minX + 5 * maxX / 6, minY + maxY);
                path.addLine(minX + 5 * maxX / 6, minY + maxY, minX + maxX / 6, minY + maxY);
                break;
        }

        path.closeFigure();
        return path;
    }

    @Override
    void layoutBounds(RectangleF bounds) throws Exception {
        super.layoutBounds(computeBounds(bounds));
    }

    private RectangleF computeBounds(RectangleF bounds) {
        // A width of 90 at x 30 gives content starting at x 45 and 60 wide.
        return new RectangleF(bounds.getX() + bounds.getWidth() / 6, bounds.getY(),
                2 * bounds.getWidth() / 3, bounds.getHeight());
    }
}
