/*
 * Builds a closed outline with one rounded end and one pointed end, picking the side of each from
 * the context orientation. The rounded end is a half-ellipse one third of the box wide. The point
 * sits at mid-height on the box edge. Layout gives the base class the middle two thirds of the
 * width.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class HexagonOutlineShape extends ShapeBase2 {
    HexagonOutlineShape(RenderContext2 renderContext, float x, float y, ShapeOptions shapeFormat) throws Exception {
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

        // Orientations 1 and 2 round the right end and point the left. 3 and 4 do the reverse. Any
        // other value leaves the path empty before closeFigure.
        switch (ShapeContext.orientation) {
            case 1:
            case 2:
                path.addArc(minX + 2 * maxX / 3, minY, maxX / 3, maxY, 270, 180);
                path.addLine(minX + 5 * maxX / 6, minY + maxY, minX + maxX / 6, minY + maxY);
                // The float cast makes this 0.5; integer 1 / 2 would be 0 and would move the point
                // up to the top edge.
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
        // For a box 120 wide at x 0, this yields content from x 20, 80 wide.
        return new RectangleF(bounds.getX() + bounds.getWidth() / 6, bounds.getY(),
                2 * bounds.getWidth() / 3, bounds.getHeight());
    }
}
