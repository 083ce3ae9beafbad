/*
 * Builds and draws a four-sided callout whose one wavy edge is a cubic Bezier, choosing which edge
 * carries the wave and which way it bends from the variant number on the shared shape context.
 * buildShapePath turns a bounding rectangle into a closed outline. The drawShape override first
 * narrows the rectangle to the band the wave leaves untouched, then hands it to the base drawing
 * code. Both methods switch on the same variant, so their cases must change together.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsPath;

// Renderer for a callout shape with four edges.
class QuadCalloutAltShape extends ShapeBase2 {
    
    /**
     * Initializes a new instance of the {@link QuadCalloutAltShape} class.
     */
    QuadCalloutAltShape(RenderContext2 shapeContext, float x, float y, ShapeOptions shapeOptions) throws Exception {
        super(shapeContext, x, y, shapeOptions);
    }
    
    @Override
    GraphicsPath buildShapePath(RectangleF rectangleF) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] points = new PointF[4];
        PointF controlPoint1, controlPoint2;
        // Variants 1 and 4 curve the bottom edge, and 2 and 3 curve the top edge; any other value
        // adds no segments before the path is closed.
        switch (shapeContext.variant) {
            case 1:
                // Corners are fractions of the height: for a 100 by 50 rectangle at (0,0), the
                // right corner sits at y 40 and the left at y 46.5, so the bottom slopes down to
                // the left.
                points[0] = new PointF(rectangleF.getX(), rectangleF.getY());
                points[1] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY());
                points[2] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.80f);
                points[3] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() * 0.93f);
                
                // Both control points lie on the horizontal centre, at y 56.5 and y 40 for a
                // height of 50; the first is below the rectangle and pulls the middle of the curve
                // down toward the bottom edge.
                controlPoint1 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 1.13f);
                controlPoint2 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 0.80f);
                
                graphicsPath.addLine(points[0], points[1]);
                graphicsPath.addLine(points[1], points[2]);
                // Passing controlPoint2 first makes the curve leave the right corner level at 0.80
                // of the height and bend downward only toward the left.
                graphicsPath.addBezier(points[2], controlPoint2, controlPoint1, points[3]);
                graphicsPath.addLine(points[3], points[0]);
                break;
            case 2:
                // Variant 2 moves the wave to the top edge, from 0.07 of the height on the left to
                // 0.20 on the right, and the other three sides are straight.
                points[0] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() * 0.07f);
                points[1] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.20f);
                points[2] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight());
                points[3] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight());
                
                // The first control point sits 0.13 of the height above the rectangle, so the
                // curve rises as it leaves the left corner before falling to the lower right
                // corner.
                controlPoint1 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() - rectangleF.getHeight() * 0.13f);
                controlPoint2 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 0.20f);
                
                graphicsPath.addBezier(points[0], controlPoint1, controlPoint2, points[1]);
                graphicsPath.addLine(points[1], points[2]);
                graphicsPath.addLine(points[2], points[3]);
                graphicsPath.addLine(points[3], points[0]);
                break;
            case 3:
                // Variant 3 mirrors variant 2, with the left corner the lower one at 0.20 and the
                // right at 0.07.
                points[0] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() * 0.20f);
                points[1] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.07f);
                points[2] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight());
                points[3] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight());
                
                controlPoint1 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() - rectangleF.getHeight() * 0.13f);
                controlPoint2 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 0.20f);
                
                // The control points are given in the opposite order, which puts the raised one
                // next to the higher right-hand corner and mirrors the bulge of variant 2.
                graphicsPath.addBezier(points[0], controlPoint2, controlPoint1, points[1]);
                graphicsPath.addLine(points[1], points[2]);
                graphicsPath.addLine(points[2], points[3]);
                graphicsPath.addLine(points[3], points[0]);
                break;
            case 4:
                // Variant 4 mirrors variant 1: the right corner is at 0.93 and the left at 0.80 of
                // the height.
                points[0] = new PointF(rectangleF.getX(), rectangleF.getY());
                points[1] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY());
                points[2] = new PointF(rectangleF.getX() + rectangleF.getWidth(), rectangleF.getY() + rectangleF.getHeight() * 0.93f);
                points[3] = new PointF(rectangleF.getX(), rectangleF.getY() + rectangleF.getHeight() * 0.80f);
                
                controlPoint1 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 1.13f);
                controlPoint2 = new PointF(rectangleF.getX() + rectangleF.getWidth() / 2, rectangleF.getY() + rectangleF.getHeight() * 0.80f);
                
                graphicsPath.addLine(points[0], points[1]);
                graphicsPath.addLine(points[1], points[2]);
                // With controlPoint1 first, the curve arrives level at the left corner instead of
                // leaving level from the right.
                graphicsPath.addBezier(points[2], controlPoint1, controlPoint2, points[3]);
                graphicsPath.addLine(points[3], points[0]);
                break;
        }
        graphicsPath.close();
        
        return graphicsPath;
    }
    
    @Override
    void drawShape(RectangleF rectangleF) throws Exception {
        // The base drawShape receives only the narrowed rectangle, never the one passed in.
        super.drawShape(adjustCalloutBounds(rectangleF));
    }
    
    /**
     * Keeps 80 percent of the height and drops the 20 percent band the wave occupies. For a
     * rectangle (10,20,100,50), variant 2 or 3 gives (10,30,100,40), and variant 1, 4 or any other
     * value gives (10,20,100,40).
     */
    private RectangleF adjustCalloutBounds(RectangleF rectangleF) {
        float x = rectangleF.getX();
        float y = rectangleF.getY();
        // Only variants 2 and 3 move the top down, because their wave is on the top edge; the rest
        // keep the original origin and lose the bottom band.
        switch (shapeContext.variant) {
            case 2:
                y = rectangleF.getY() + rectangleF.getHeight() * 0.2F;
                break;
            case 3:
                y = rectangleF.getY() + rectangleF.getHeight() * 0.2F;
                break;
        }
        return new RectangleF(x, y, rectangleF.getWidth(), rectangleF.getHeight() * 0.80F);
    }
}
