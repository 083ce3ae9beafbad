/*
 * Turns a bounding rectangle into a closed callout outline with three straight sides and one cubic
 * Bezier side, and draws it with narrowed bounds. The pathStyle variant selects which edge is
 * curved and in which direction. The same variant decides how far adjustCalloutBounds moves and
 * shrinks the rectangle before the base drawShape uses it.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsPath;

/**
 * Renderer for Callout options with four edges.
 */
class QuadCalloutShape extends ShapeBase {
    
    /**
     * Initializes a new instance.
     */
    QuadCalloutShape(RenderContext2 imageContext, float shapeWidth, float shapeHeight, ShapeStyle pathStyle) {
        super(imageContext, shapeWidth, shapeHeight, pathStyle);
    }
    
    @Override
    GraphicsPath buildShapePath(RectangleF rect) {
        GraphicsPath calloutPath = new GraphicsPath();
        PointF[] calloutPoints = new PointF[4];
        PointF controlPoint1, controlPoint2;
        // Only variants 1 to 4 add segments. For any other value the closed path has nothing in
        // it.
        switch (pathStyle.variant) {
            case 1:
                // Variant 1 keeps the top flat and curves the bottom: for a height of 50, the
                // right corner is at y 40 and the left at y 46.5.
                calloutPoints[0] = new PointF(rect.getX(), rect.getY());
                calloutPoints[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY());
                calloutPoints[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.80f);
                calloutPoints[3] = new PointF(rect.getX(), rect.getY() + rect.getHeight() * 0.93f);
                
                // The first control point is below the rectangle at 1.13 of the height, pulling
                // the bottom curve down, and the second stays at 0.80 beside the right corner.
                controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 1.13f);
                controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 0.80f);
                
                calloutPath.addLine(calloutPoints[0], calloutPoints[1]);
                calloutPath.addLine(calloutPoints[1], calloutPoints[2]);
                // Starting toward controlPoint2 keeps the curve level as it leaves the right
                // corner, so the bend happens toward the left side.
                calloutPath.addBezier(calloutPoints[2], controlPoint2, controlPoint1, calloutPoints[3]);
                calloutPath.addLine(calloutPoints[3], calloutPoints[0]);
                break;
            case 2:
                // Variant 2 curves the top instead: left corner at 0.07, right corner at 0.20 of
                // the height, with straight sides and a straight bottom.
                calloutPoints[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() * 0.07f);
                calloutPoints[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.20f);
                calloutPoints[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
                calloutPoints[3] = new PointF(rect.getX(), rect.getY() + rect.getHeight());
                
                // This control point is 0.13 of the height above the top edge, so the curve first
                // climbs out of the left corner.
                controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() - rect.getHeight() * 0.13f);
                controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 0.20f);
                
                calloutPath.addBezier(calloutPoints[0], controlPoint1, controlPoint2, calloutPoints[1]);
                calloutPath.addLine(calloutPoints[1], calloutPoints[2]);
                calloutPath.addLine(calloutPoints[2], calloutPoints[3]);
                calloutPath.addLine(calloutPoints[3], calloutPoints[0]);
                break;
            case 3:
                // Variant 3 is the left-right mirror of variant 2, with the lower corner now on
                // the left at 0.20.
                calloutPoints[0] = new PointF(rect.getX(), rect.getY() + rect.getHeight() * 0.20f);
                calloutPoints[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.07f);
                calloutPoints[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
                calloutPoints[3] = new PointF(rect.getX(), rect.getY() + rect.getHeight());
                
                controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() - rect.getHeight() * 0.13f);
                controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 0.20f);
                
                // The reversed control order places the raised point near the right corner, which
                // is the higher one here.
                calloutPath.addBezier(calloutPoints[0], controlPoint2, controlPoint1, calloutPoints[1]);
                calloutPath.addLine(calloutPoints[1], calloutPoints[2]);
                calloutPath.addLine(calloutPoints[2], calloutPoints[3]);
                calloutPath.addLine(calloutPoints[3], calloutPoints[0]);
                break;
            case 4:
                // Variant 4 mirrors variant 1: the right corner drops to 0.93 and the left stays
                // at 0.80.
                calloutPoints[0] = new PointF(rect.getX(), rect.getY());
                calloutPoints[1] = new PointF(rect.getX() + rect.getWidth(), rect.getY());
                calloutPoints[2] = new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.93f);
                calloutPoints[3] = new PointF(rect.getX(), rect.getY() + rect.getHeight() * 0.80f);
                
                controlPoint1 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 1.13f);
                controlPoint2 = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() * 0.80f);
                
                calloutPath.addLine(calloutPoints[0], calloutPoints[1]);
                calloutPath.addLine(calloutPoints[1], calloutPoints[2]);
                // The control order is swapped relative to variant 1, so the level tangent now
                // lands on the left corner.
                calloutPath.addBezier(calloutPoints[2], controlPoint1, controlPoint2, calloutPoints[3]);
                calloutPath.addLine(calloutPoints[3], calloutPoints[0]);
                break;
        }
        calloutPath.close();
        
        return calloutPath;
    }
    
    @Override
    void drawShape(RectangleF rect) throws Exception {
        // Drawing uses the narrowed rectangle from adjustCalloutBounds rather than the caller's
        // rectangle.
        super.drawShape(adjustCalloutBounds(rect));
    }
    
    /**
     * Height always shrinks to 80 percent. Example: (0,0,200,100) becomes (0,20,200,80) for
     * variants 2 and 3, and (0,0,200,80) otherwise, which trims the band that holds the curved
     * edge.
     */
    private RectangleF adjustCalloutBounds(RectangleF rect) {
        float adjustedX = rect.getX();
        float adjustedY = rect.getY();
        
        // Any variant other than 2 or 3 keeps the top-left corner unchanged.
        switch (pathStyle.variant) {
            case 2:
                adjustedY = rect.getY() + rect.getHeight() * 0.2F;
                break;
            case 3:
                adjustedY = rect.getY() + rect.getHeight() * 0.2F;
                break;
        }
        
        return new RectangleF(adjustedX, adjustedY, rect.getWidth(), rect.getHeight() * 0.80F);
    }
}
