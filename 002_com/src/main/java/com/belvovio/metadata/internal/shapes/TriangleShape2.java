/*
 * Builds a triangle outline whose size comes from the given rectangle's width and height but whose
 * origin comes from the inherited x and y fields. Variants 1 and 4 point the apex up, and 2 and 3
 * point it down. drawShape passes the base class a smaller rectangle derived from the same three
 * points, so both methods depend on their matching switch cases.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsPath;

// Renderer for a triangle shape.
class TriangleShape2 extends ShapeBase {
    
    /**
     * Initializes a new instance.
     */
    TriangleShape2(RenderContext2 imageContext, float shapeWidth, float shapeHeight, ShapeStyle pathStyle) {
        super(imageContext, shapeWidth, shapeHeight, pathStyle);
    }
    
    @Override
    GraphicsPath buildShapePath(RectangleF rect) {
        GraphicsPath trianglePath = new GraphicsPath();
        PointF[] trianglePoints = new PointF[3];
        // midX is half the width measured from the origin, so adding x gives the horizontal
        // centre.
        float midX = rect.getWidth() / 2;
        // Only variants 1 to 4 assign the points; the rectangle's own getX and getY are never
        // read.
        switch (pathStyle.variant) {
            case 1:
            case 4:
                // Apex at top centre and base along the bottom: for width 100, height 60 and
                // origin (0,0), the points are (50,0), (100,60), (0,60).
                trianglePoints[0] = new PointF(midX + x, y);
                trianglePoints[1] = new PointF(rect.getWidth() + x, rect.getHeight() + y);
                trianglePoints[2] = new PointF(x, rect.getHeight() + y);
                break;
            case 2:
            case 3:
                // Flat top edge and apex at bottom centre: with the same numbers, the points are
                // (0,0), (100,0), (50,60).
                trianglePoints[0] = new PointF(x, y);
                trianglePoints[1] = new PointF(rect.getWidth() + x, y);
                trianglePoints[2] = new PointF(midX + x, rect.getHeight() + y);
                break;
        }
        trianglePath.addLine(trianglePoints[0], trianglePoints[1]);
        trianglePath.addLine(trianglePoints[1], trianglePoints[2]);
        trianglePath.addLine(trianglePoints[2], trianglePoints[0]);
        trianglePath.close();
        
        return trianglePath;
    }
    
    @Override
    void drawShape(RectangleF rect) throws Exception {
        super.drawShape(adjustTriangleBounds(rect));
    }
    
    /**
     * Rebuilds the same points as buildShapePath, then boxes the area starting at the midpoint of
     * the edge from point 0 to point 2.
     */
    private RectangleF adjustTriangleBounds(RectangleF rect) {
        PointF[] trianglePoints = new PointF[3];
        float midX = rect.getWidth() / 2;
        switch (pathStyle.variant) {
            case 1:
            case 4:
                trianglePoints[0] = new PointF(midX + x, y);
                trianglePoints[1] = new PointF(rect.getWidth() + x, rect.getHeight() + y);
                trianglePoints[2] = new PointF(x, rect.getHeight() + y);
                break;
            case 2:
            case 3:
                trianglePoints[0] = new PointF(x, y);
                trianglePoints[1] = new PointF(rect.getWidth() + x, y);
                trianglePoints[2] = new PointF(midX + x, rect.getHeight() + y);
                break;
        }
        // With width 100, height 60 and origin (0,0), variant 1 gives x 25 and y 30, and variant 2
        // also gives x 25 and y 30.
        float adjustedX = (trianglePoints[2].getX() + trianglePoints[0].getX()) / 2;
        float adjustedY = (trianglePoints[2].getY() + trianglePoints[0].getY()) / 2;
        // The width runs to the midpoint of points 0 and 1. Variant 1 gives 75 minus 25, which is
        // 50, so the box is (25,30,50,30). Variant 2 gives 50 minus 25, which is 25, so the box is
        // (25,30,25,30).
        float adjustedWidth = (trianglePoints[1].getX() + trianglePoints[0].getX()) / 2 - adjustedX;
        float adjustedHeight = rect.getHeight() / 2;
        
        return new RectangleF(adjustedX, adjustedY, adjustedWidth, adjustedHeight);
    }
}
