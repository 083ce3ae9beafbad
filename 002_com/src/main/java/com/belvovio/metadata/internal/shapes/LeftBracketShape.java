/*
 * Builds a closed outline with one flat vertical side and one side that is half an ellipse
 * spanning the full bounds. Orientation picks whether the curve faces right or left. Layout trims
 * the content box using the result of RectDeflater.deflate.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class LeftBracketShape extends ShapeBase {
    LeftBracketShape(RenderContext2 renderContext, float x, float y, ShapeStyle shapeFormat) {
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

        // Orientations 1 and 2 keep the left side flat and curve the right. 3 and 4 mirror this.
        // Other values close an empty path.
        switch (PresetGeometryContext.orientation) {
            case 1:
            case 2:
                path.addLine(minX, minY, minX + (float) 0.5 * maxX, minY);
                // The ellipse fills the whole box, so this half reaches from the middle to the
                // right edge and joins the top and bottom lines at half the width.
                path.addArc(minX, minY, maxX, maxY, 270, 180);
                path.addLine(minX + maxX / 2, minY + maxY, minX, minY + maxY);
                path.addLine(minX, minY + maxY, minX, minY);
                break;
            case 3:
            case 4:
                path.addArc(minX, minY, maxX, maxY, 90, 180);
                path.addLine(minX + maxX / 2, minY, minX + maxX, minY);
                path.addLine(minX + maxX, minY, minX + maxX, minY + maxY);
                path.addLine(minX + maxX, minY + maxY, minX + maxX / 2, minY + maxY);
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
        RectangleF deflated = RectDeflater.deflate(bounds);
        // The deltas are how far deflate moved the origin. For a 100 by 50 box moved by 5 and 3,
        // the result is 95 wide and 44 tall, keeps x and starts 3 lower.
        float deltaX = deflated.getX() - bounds.getX();
        float deltaY = deflated.getY() - bounds.getY();
        // Only the width loses deltaX, and x is unchanged, so the cut comes from the right side
        // alone.
        return new RectangleF(bounds.getX(), bounds.getY() + deltaY,
                bounds.getWidth() - deltaX, bounds.getHeight() - 2 * deltaY);
    }
}
