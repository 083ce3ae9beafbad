/*
 * Builds the outline of an L-shaped figure inside a box, offset by originX and originY. buildPath
 * takes two arm thicknesses from the shape's adjust values, or half the box's shorter side by
 * default. It then places six corner points whose layout depends on context.kind and joins them
 * into one closed figure. When both thicknesses are zero or less, it draws only an open
 * two-segment line.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.model.shapes.port.system.ConvertUtil;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.drawing2d.GraphicsPath;

class PresetGeometryPath extends ShapeBase2 {
    PresetGeometryPath(ShapeOwner shape, float originX, float originY, ShapeOptions options) throws Exception {
        super(shape, originX, originY, options);
    }

    /**
     * Only the width and height of bounds are read, never its position, so every point is placed
     * relative to originX and originY.
     */
    @Override
    GraphicsPath buildPath(RectangleF bounds) {
        GraphicsPath path = new GraphicsPath();
        // Six slots hold the corners of the L; the degenerate branch fills only the first three.
        PointF[] points = new PointF[6];
        float insetY;
        float insetX;
        // With no geometry info, or no adjust values, both thicknesses are half the shorter side:
        // a 40 by 80 box gives 20 for each.
        if (context.getGeometryInfo() == null) {
            insetY = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.5F;
            insetX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.5F;
        } else {
            if (context.getGeometryInfo().adjustValues.size() > 0) {
                // Adjust values are in 1/100000 of the shorter side; 25000 on a 40 by 80 box gives
                // an inset of 10. A missing second value leaves insetX at half the shorter side.
                insetY = Math.min(bounds.getWidth(), bounds.getHeight()) * ConvertUtil.toFloat(context.getGeometryInfo().adjustValues.get(0)) / 100000.0F;
                if (context.getGeometryInfo().adjustValues.size() > 1) {
                    insetX = Math.min(bounds.getWidth(), bounds.getHeight()) * ConvertUtil.toFloat(context.getGeometryInfo().adjustValues.get(1)) / 100000.0F;
                } else {
                    insetX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.5F;
                }
            } else {
                insetY = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.5F;
                insetX = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.5F;
            }
        }

        // Only when both thicknesses are zero or negative does the shape become an open line down
        // the left edge and along the bottom. A single zero thickness still takes the six-point
        // branch.
        if (insetY <= 0.0F && insetX <= 0.0F) {
            points[0] = new PointF(originX, originY);
            points[1] = new PointF(originX, bounds.getHeight() + originY);
            points[2] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            return path;
        } else {
            switch (context.kind) {
                // Kind 1 has an arm insetX wide on the left edge and an arm insetY tall on the
                // bottom edge. For a 40 by 80 box with both thicknesses 20 and a zero origin, the
                // points are (0,0), (20,0), (20,60), (40,60), (40,80) and (0,80).
                case 1:
                    points[0] = new PointF(originX, originY);
                    points[1] = new PointF(insetX + originX, originY);
                    points[2] = new PointF(insetX + originX, bounds.getHeight() - insetY + originY);
                    points[3] = new PointF(bounds.getWidth() + originX, bounds.getHeight() - insetY + originY);
                    points[4] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
                    points[5] = new PointF(originX, bounds.getHeight() + originY);
                    break;
                // Kind 2 has its arms along the top and left edges.
                case 2:
                    points[0] = new PointF(originX, originY);
                    points[1] = new PointF(bounds.getWidth() + originX, originY);
                    points[2] = new PointF(bounds.getWidth() + originX, insetY + originY);
                    points[3] = new PointF(insetX + originX, insetY + originY);
                    points[4] = new PointF(insetX + originX, bounds.getHeight() + originY);
                    points[5] = new PointF(originX, bounds.getHeight() + originY);
                    break;
                // Kind 3 has its arms along the top and right edges.
                case 3:
                    points[0] = new PointF(originX, originY);
                    points[1] = new PointF(bounds.getWidth() + originX, originY);
                    points[2] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
                    points[3] = new PointF(bounds.getWidth() - insetX + originX, bounds.getHeight() + originY);
                    points[4] = new PointF(bounds.getWidth() - insetX + originX, insetY + originY);
                    points[5] = new PointF(originX, insetY + originY);
                    break;
                // Kind 4 has its arms along the right and bottom edges, starting at the inner top
                // corner of the right arm.
                case 4:
                    points[0] = new PointF(bounds.getWidth() - insetX + originX, originY);
                    points[1] = new PointF(bounds.getWidth() + originX, originY);
                    points[2] = new PointF(bounds.getWidth() + originX, bounds.getHeight() + originY);
                    points[3] = new PointF(originX, bounds.getHeight() + originY);
                    points[4] = new PointF(originX, bounds.getHeight() - insetY + originY);
                    points[5] = new PointF(bounds.getWidth() - insetX + originX, bounds.getHeight() - insetY + originY);
                    break;
                default:
                    break;
            }

            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[5], points[0]);
            path.closeFigure();
            return path;
        }
    }
}
