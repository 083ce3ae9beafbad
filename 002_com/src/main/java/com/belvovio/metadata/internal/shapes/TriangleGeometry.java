/*
 * Builds a triangle path whose apex is placed along one horizontal edge by the first geometry
 * guide, and draws the shape's text in a box derived from the same three corners. createPath and
 * computeTextBounds compute the apex and the points the same way, so a change to one needs the
 * same change in the other. The points are placed from the renderer's offsetX and offsetY, with
 * rect supplying only the width and height.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.vector.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class TriangleGeometry extends BasicShapeRenderer {
    TriangleGeometry(RenderContext2 context, float xOffset, float yOffset, ShapeStyle shapeStyle) {
        super(context, xOffset, yOffset, shapeStyle);
    }

    @Override
    GraphicsPath createPath(RectangleF rect) {
        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] points = new PointF[3];
        // The first guide places the apex at a fraction of 21600 of the width.
        float f = this.shapeInfo.geometry.guides.size() > 0 ? rect.getWidth() * NumberConverter.parseFloat(((GuideValue) this.shapeInfo.geometry.guides.get(0)).getValue()) / 21600.0F : rect.getWidth() / 2.0F;
        switch (this.shapeInfo.orientation) {
            // Orientations 1 and 4 put the apex on the top edge and the base along the bottom; 2
            // and 3 put the base on top and the apex at the bottom.
            case 1:
            case 4:
                points[0] = new PointF(this.offsetX + f, this.offsetY);
                points[1] = new PointF(this.offsetX + rect.getWidth(), this.offsetY + rect.getHeight());
                points[2] = new PointF(this.offsetX, this.offsetY + rect.getHeight());
                break;
            case 2:
            case 3:
                points[0] = new PointF(this.offsetX, this.offsetY);
                points[1] = new PointF(this.offsetX + rect.getWidth(), this.offsetY);
                points[2] = new PointF(this.offsetX + f, this.offsetY + rect.getHeight());
                break;
        }
        graphicsPath.addLine(points[0], points[1]);
        graphicsPath.addLine(points[1], points[2]);
        graphicsPath.addLine(points[2], points[0]);
        graphicsPath.closeFigure();
        return graphicsPath;
    }

    @Override
    void drawText(RectangleF rect) throws Exception {
        // The base class draws the text into the box computed below instead of into rect.
        super.drawText(computeTextBounds(rect));
    }

    private RectangleF computeTextBounds(RectangleF rect) {
        PointF[] points = new PointF[3];
        float apexX = this.shapeInfo.geometry.guides.size() > 0 ? rect.getWidth() * NumberConverter.parseFloat(((GuideValue) this.shapeInfo.geometry.guides.get(0)).getValue()) / 21600.0F : rect.getWidth() / 2.0F;
        switch (this.shapeInfo.orientation) {
            case 1:
            case 4:
                points[0] = new PointF(this.offsetX + apexX, this.offsetY);
                points[1] = new PointF(this.offsetX + rect.getWidth(), this.offsetY + rect.getHeight());
                points[2] = new PointF(this.offsetX, this.offsetY + rect.getHeight());
                break;
            case 2:
            case 3:
                points[0] = new PointF(this.offsetX, this.offsetY);
                points[1] = new PointF(this.offsetX + rect.getWidth(), this.offsetY);
                points[2] = new PointF(this.offsetX + apexX, this.offsetY + rect.getHeight());
                break;
        }
        // left and top are the midpoint of the left side (points 2 and 0), and width runs to the
        // midpoint of points 1 and 0. Example: orientation 1, offsets 0, 200 by 100, apex 100
        // gives points (100,0), (200,100), (0,100) and a box at (50, 50), 100 wide and 50 high.
        float left = (points[2].getX() + points[0].getX()) / 2.0F;
        float top = (points[2].getY() + points[0].getY()) / 2.0F;
        float width = (points[1].getX() + points[0].getX()) / 2.0F - left;
        // The height is half the rect's height in every orientation.
        float height = rect.getHeight() / 2.0F;
        return new RectangleF(left, top, width, height);
    }
}
