/*
 * Builds a closed eleven-point outline inside a box in one of four mirrored orientations, picked
 * by the shared PresetGeometryContext.type. Every vertex is a fixed fraction of the box's width
 * and height added to the inherited x and y origin, so the outline stretches with the box along
 * each axis on its own. Each case puts the same set of fractional points in its own order and
 * starting vertex.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.PointF;
import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.graphics.render.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;

class FreeformGeometry extends ShapeBase {
    FreeformGeometry(RenderContext2 context, float width, float height, ShapeStyle style) {
        super(context, width, height, style);
    }

    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        // The origin comes from the inherited x and y fields, not from bounds; only the width and
        // height are read from bounds.
        float startX = x;
        float startY = y;
        float right = bounds.getWidth();
        float bottom = bounds.getHeight();
        // The eleven vertices are joined in array order, so reordering them within a case changes
        // the drawn edges, not just the start point.
        PointF[] pts = new PointF[11];
        // each case is the same outline mirrored for a different orientation
        switch (PresetGeometryContext.type) {
            // Traced on a 100 by 100 box at the origin, case 1 starts at (0,18), rises to (40,0),
            // zigzags down and right through the body, and reaches the far corner at pts[6] =
            // (100,100) before coming back up the other side.
            case 1:
                pts[0] = new PointF(startX, startY + (bottom * 0.18f));
                pts[1] = new PointF(startX + (right * 0.4f), startY);
                pts[2] = new PointF(startX + (right * 0.6f), startY + (bottom * 0.28f));
                pts[3] = new PointF(startX + (right * 0.51f), startY + (bottom * 0.32f));
                pts[4] = new PointF(startX + (right * 0.77f), startY + (bottom * 0.56f));
                pts[5] = new PointF(startX + (right * 0.7f), startY + (bottom * 0.6f));
                pts[6] = new PointF(startX + right, startY + bottom);
                pts[7] = new PointF(startX + (right * 0.47f), startY + (bottom * 0.7f));
                pts[8] = new PointF(startX + (right * 0.59f), startY + (bottom * 0.65f));
                pts[9] = new PointF(startX + (right * 0.24f), startY + (bottom * 0.46f));
                pts[10] = new PointF(startX + (right * 0.35f), startY + (bottom * 0.4f));
                break;
            // Case 1 flipped top-to-bottom (each y fraction f becomes 1 - f), starting at the
            // point that was pts[6], so the tip sits at the top-right corner.
            case 2:
                pts[0] = new PointF(startX + right, startY);
                pts[1] = new PointF(startX + (right * 0.7f), startY + (bottom * 0.4f));
                pts[2] = new PointF(startX + (right * 0.77f), startY + (bottom * 0.44f));
                pts[3] = new PointF(startX + (right * 0.51f), startY + (bottom * 0.68f));
                pts[4] = new PointF(startX + (right * 0.6f), startY + (bottom * 0.72f));
                pts[5] = new PointF(startX + (right * 0.4f), startY + bottom);
                pts[6] = new PointF(startX, startY + (bottom * 0.82f));
                pts[7] = new PointF(startX + (right * 0.35f), startY + (bottom * 0.6f));
                pts[8] = new PointF(startX + (right * 0.24f), startY + (bottom * 0.54f));
                pts[9] = new PointF(startX + (right * 0.59f), startY + (bottom * 0.35f));
                pts[10] = new PointF(startX + (right * 0.47f), startY + (bottom * 0.3f));
                break;
            // Case 2 flipped left-to-right (each x fraction f becomes 1 - f), with the tip at the
            // top-left origin.
            case 3:
                pts[0] = new PointF(startX, startY);
                pts[1] = new PointF(startX + (right * 0.3f), startY + (bottom * 0.4f));
                pts[2] = new PointF(startX + (right * 0.23f), startY + (bottom * 0.44f));
                pts[3] = new PointF(startX + (right * 0.49f), startY + (bottom * 0.68f));
                pts[4] = new PointF(startX + (right * 0.4f), startY + (bottom * 0.72f));
                pts[5] = new PointF(startX + (right * 0.6f), startY + bottom);
                pts[6] = new PointF(startX + right, startY + (bottom * 0.82f));
                pts[7] = new PointF(startX + (right * 0.65f), startY + (bottom * 0.6f));
                pts[8] = new PointF(startX + (right * 0.76f), startY + (bottom * 0.54f));
                pts[9] = new PointF(startX + (right * 0.41f), startY + (bottom * 0.35f));
                pts[10] = new PointF(startX + (right * 0.53f), startY + (bottom * 0.3f));
                break;
            // Case 1 flipped left-to-right, with the tip at pts[6], the bottom-left corner.
            case 4:
                pts[0] = new PointF(startX + right, startY + (bottom * 0.18f));
                pts[1] = new PointF(startX + (right * 0.6f), startY);
                pts[2] = new PointF(startX + (right * 0.4f), startY + (bottom * 0.28f));
                pts[3] = new PointF(startX + (right * 0.49f), startY + (bottom * 0.32f));
                pts[4] = new PointF(startX + (right * 0.23f), startY + (bottom * 0.56f));
                pts[5] = new PointF(startX + (right * 0.3f), startY + (bottom * 0.6f));
                pts[6] = new PointF(startX, startY + bottom);
                pts[7] = new PointF(startX + (right * 0.53f), startY + (bottom * 0.7f));
                pts[8] = new PointF(startX + (right * 0.41f), startY + (bottom * 0.65f));
                pts[9] = new PointF(startX + (right * 0.76f), startY + (bottom * 0.46f));
                pts[10] = new PointF(startX + (right * 0.65f), startY + (bottom * 0.4f));
                break;
        }
        path.setPoints(pts);
        // Closing the figure after the points are set adds the edge from pts[10] back to pts[0].
        path.closeFigure();
        return path;
    }
}
