/*
 * Draws a five-sided outline for the ShapeBase hierarchy, choosing the orientation from
 * geometryContext.kind: kinds 1 and 4 point up, kinds 2 and 3 point down.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.port.system.drawing.RectangleF;

class PentagonShape extends ShapeBase
{
    PentagonShape(RenderContext2 renderContext, float width, float height, ShapeStyle shape)
    {
        super(renderContext, width, height, shape);
    }

    // Shape (Abstract) class implementation
    @Override
    GraphicsPath buildPath(RectangleF position)
    {
        GraphicsPath graphicsPath = new GraphicsPath();
        PointF[] pathPoints = new PointF[5];
        // Only the size of position is read; the inherited offsetX and offsetY place every vertex.
        switch (geometryContext.kind)
        {
            // Apex up: top vertex at half the width, side vertices at 0.38 of the height, base
            // vertices at 0.19 and 0.81 of the width along the bottom.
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
            // Apex down: for a width of 100, (100 / 2) * 0.38 puts the top-left vertex at 19 and
            // the top-right at 81, with side vertices at 0.62 of the height and the lowest vertex
            // at 50.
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

        // Edges are added in vertex order, and the fifth line returns to the first point before
        // the path is closed.
        graphicsPath.addLine(pathPoints[0], pathPoints[1]);
        graphicsPath.addLine(pathPoints[1], pathPoints[2]);
        graphicsPath.addLine(pathPoints[2], pathPoints[3]);
        graphicsPath.addLine(pathPoints[3], pathPoints[4]);
        graphicsPath.addLine(pathPoints[4], pathPoints[0]);
        graphicsPath.close();
        return graphicsPath;
    }
} // end of PentagonShape
