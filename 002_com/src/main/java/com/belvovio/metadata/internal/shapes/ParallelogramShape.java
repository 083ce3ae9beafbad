/*
 * Builds a four-corner slanted outline whose top and bottom edges are shifted against each other
 * by a fixed fraction of the width. Orientation chooses the direction of the lean. Layout pulls
 * the content box in by that same offset on both sides.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.chart.shapes.platform.system.drawing.drawing2d.GraphicsPath;

/**
 * The ratio is static, so a change to it affects every instance from then on.
 */
class ParallelogramShape extends ShapeBase2 {
    // slant offset as a fraction of the width
    static float insetRatio = 0.2F;

    ParallelogramShape(RenderContext2 renderContext, float x, float y, ShapeOptions shapeFormat) throws Exception {
        super(renderContext, x, y, shapeFormat);
    }

    @Override
    GraphicsPath createPath(RectangleF bounds) {
        float minX = bounds.getX();
        float minY = bounds.getY();
        float maxX = bounds.getWidth();
        float maxY = bounds.getHeight();
        PointF[] pts = new PointF[4];
        // With a width of 100 the offset is 20.
        float offset = insetRatio * bounds.getWidth();

        // The corners use this shape's x and y as origin; bounds supply only width and height.
        switch (ShapeContext.orientation) {
            case 1:
            case 3:
                // Orientations 1 and 3, with width 100: top from x+20 to x+100, bottom from x+80
                // back to x.
                pts[0] = new PointF(offset + this.x, this.y);
                pts[1] = new PointF(bounds.getWidth() + this.x, this.y);
                pts[2] = new PointF(bounds.getWidth() - offset + this.x, bounds.getHeight() + this.y);
                pts[3] = new PointF(this.x, bounds.getHeight() + this.y);
                break;
            case 2:
            case 4:
                // Orientations 2 and 4 lean the other way: top from x to x+80, bottom from x+100
                // back to x+20.
                pts[0] = new PointF(this.x, this.y);
                pts[1] = new PointF(bounds.getWidth() - offset + this.x, this.y);
                pts[2] = new PointF(bounds.getWidth() + this.x, bounds.getHeight() + this.y);
                pts[3] = new PointF(offset + this.x, bounds.getHeight() + this.y);
                break;
        }

        GraphicsPath path = new GraphicsPath();
        path.addPolygon(pts);
        return path;
    }

    @Override
    void layoutBounds(RectangleF bounds) throws Exception {
        super.layoutBounds(insetBounds(bounds));
    }

    private RectangleF insetBounds(RectangleF bounds) {
        float offset = insetRatio * bounds.getWidth();
        // A box 100 wide at x 0 gives content from x 20 to x 80, 60 wide.
        return new RectangleF(bounds.getX() + offset, bounds.getY(),
                bounds.getWidth() - 2 * offset, bounds.getHeight());
    }
}
