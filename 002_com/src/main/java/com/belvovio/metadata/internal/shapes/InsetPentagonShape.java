/*
 * Draws a five-sided outline with the apex up for shape types 1 and 4 and with the apex down for
 * types 2 and 3, and narrows the text area to sit inside it. buildPath sets the vertices as
 * fractions of the given size and places them with the inherited offsetX and offsetY, while
 * insetTextRect shrinks the rectangle it is given before handing it to the base class.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.RectangleF;

class InsetPentagonShape extends ShapeBase2
{
    InsetPentagonShape(RenderContext2 renderContext, float width, float height, ShapeOptions shape) throws Exception
    {
        super(renderContext, width, height, shape);
    }

    /**
     * Shrinks rect in place by 20% of the shape width on each side and by 24% of the shape height
     * at the top only, measured from the shape's size rather than rect's; a 100 by 50 shape with
     * rect (0, 0, 100, 50) gives (20, 12, 60, 38) before the base inset runs.
     */
    @Override
    RectangleF insetTextRect(RectangleF rect)
    {
        float x = shapeContext.size().width() * 0.2f;
        float y1 = shapeContext.size().height() * 0.24f;
        rect.setX(rect.x() + x);
        rect.setY(rect.y() + y1);
        rect.setWidth(rect.width() - (2 * x));
        rect.setHeight(rect.height() - y1);
        return super.insetTextRect(rect);
    }

    // Shape (Abstract) class implementation
    @Override
    GraphicsPath buildPath(RectangleF position)
    {
        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] pathPoints = new PointF[5];
        switch (shapeContext.shapeType)
        {
            // Apex up: top vertex at half the width, side vertices at 0.38 of the height (half
            // minus 24% of half), base vertices at 0.19 and 0.81 of the width.
            case 1:
            case 4:
                pathPoints[0] = new PointF((position.width() / 2) + offsetX, offsetY);
                pathPoints[1] = new PointF((position.width()) + offsetX,
                        (position.height() / 2) - ((position.height() / 2) * 0.24f) + offsetY);
                pathPoints[2] = new PointF((position.width() / 2) + ((position.width() / 2) * 0.62f) + offsetX,
                        (position.height()) + offsetY);
                pathPoints[3] = new PointF((position.width() / 2) - ((position.width() / 2) * 0.62f) + offsetX,
                        (position.height()) + offsetY);
                pathPoints[4] = new PointF(offsetX, (position.height() / 2) - ((position.height() / 2) * 0.24f) + offsetY);
                break;
            // Apex down: top vertices at 0.19 and 0.81 of the width, side vertices at 0.62 of the
            // height, lowest vertex at half the width.
            case 2:
            case 3:
                pathPoints[0] = new PointF(offsetX + ((position.width() / 2) * 0.38f), offsetY);
                pathPoints[1] = new PointF((position.width() / 2) + ((position.width() / 2) * 0.62f) + offsetX, offsetY);
                pathPoints[2] = new PointF((position.width()) + offsetX,
                        (position.height() / 2) + ((position.height() / 2) * 0.24f) + offsetY);
                pathPoints[3] = new PointF((position.width() / 2) + offsetX, offsetY + (position.height()));
                pathPoints[4] = new PointF(offsetX,
                        (position.height() / 2) + ((position.height() / 2) * 0.24f) + offsetY);
                break;
        }

        // Each edge joins consecutive vertices and the last returns to the first, so the path is
        // one closed loop.
        graphicsPath.addLine(pathPoints[0], pathPoints[1]);
        graphicsPath.addLine(pathPoints[1], pathPoints[2]);
        graphicsPath.addLine(pathPoints[2], pathPoints[3]);
        graphicsPath.addLine(pathPoints[3], pathPoints[4]);
        graphicsPath.addLine(pathPoints[4], pathPoints[0]);
        graphicsPath.close();
        return graphicsPath;
    }
} // end of InsetPentagonShape
