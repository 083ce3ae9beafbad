/*
 * Builds a closed band-shaped arc: an outer arc over the shape's size box and an inner arc inset
 * by a thickness, joined when the path is closed. The constructor composes a flip matrix onto the
 * shared graphics before any path is built. buildArcPath takes its angles and thickness from the
 * first three raw adjustment values, or from fixed defaults when there are none.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.Matrix;

class ArcShape extends ShapeBase2 {

    ArcShape(RenderContext2 context, float x, float y, ShapeOptions shape) throws Exception {
        super(context, x, y, shape);
        // Mirror the drawing according to the flip mode
        switch (shapeContext.flipMode) {
            // Mode 2 keeps x and maps y to height minus y, so with height 50 a point at y 0 lands
            // at y 50; state is saved before the matrix is composed onto the current transform.
            case 2: {
                Matrix matrix = new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, shapeContext.getBounds().getHeight());
                graphics.save();
                graphics.multiplyTransform(matrix);
                break;
            }
            // Mode 3 negates both axes and shifts by the full width and height, turning the
            // drawing half a turn inside its bounds.
            case 3: {
                Matrix matrix = new Matrix(-1.0f, 0.0f, 0.0f, -1.0f, shapeContext.getBounds().getWidth(), shapeContext.getBounds().getHeight());
                graphics.save();
                graphics.multiplyTransform(matrix);
                break;
            }
            // Mode 4 maps x to width minus x and keeps y.
            case 4: {
                Matrix matrix = new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, shapeContext.getBounds().getWidth(), 0.0f);
                graphics.save();
                graphics.multiplyTransform(matrix);
                break;
            }
            // Any other mode leaves the transform alone and saves no state.
            default:
                break;
        }
    }

    @Override
    GraphicsPath buildArcPath(RectangleF bounds) {
        float startAng = 0;
        float endAng = 0;
        float thick = 0;
        // Thickness scales with the shorter side of the given bounds, so bounds of 200 by 100 with
        // the default 25000 give 100 * 0.25 = 25.
        float side = Math.min(bounds.getWidth(), bounds.getHeight());
        if (shapeContext.getAdjustments() != null) {
            if (shapeContext.getAdjustments().adjustRaw.size() > 0) {
                // Dividing by 60000 turns a raw value into the angle passed to addArc, so 5400000
                // becomes 90.
                startAng = com.belvovio.metadata.internal.shapes.platform.system.NumberConverter.toFloat(shapeContext.getAdjustments().adjustRaw.get(0)) / 60000.0f;
                endAng = com.belvovio.metadata.internal.shapes.platform.system.NumberConverter.toFloat(shapeContext.getAdjustments().adjustRaw.get(1)) / 60000.0f;
                thick = side * com.belvovio.metadata.internal.shapes.platform.system.NumberConverter.toFloat(shapeContext.getAdjustments().adjustRaw.get(2)) / 100000.0f;
            } else {
                startAng = 180.0f;
                endAng = 0.0f;
                thick = side * 25000 / 100000.0f;
            }
        } else {
            startAng = 180.0f;
            endAng = 0.0f;
            thick = side * 25000 / 100000.0f;
        }

        GraphicsPath path = new GraphicsPath();
        // The arcs use the shape's own origin and size rather than the bounds argument, which only
        // feeds the thickness.
        float x = left;
        float y = top;
        float w = shapeContext.getSize().getWidth();
        float h = shapeContext.getSize().getHeight();
        RectangleF rect = new RectangleF(x, y, w, h);

        // An end angle in (180, 360] sweeps straight from start to end; any other end wraps past
        // 360, so start 180 and end 0 give 360 - 180 + 0 = 180.
        if (endAng > 180.0f && endAng <= 360.0f) {
            path.addArc(rect, startAng, endAng - startAng);
        } else {
            path.addArc(rect, startAng, 360.0f - startAng + endAng);
        }

        float inset = thick;
        // The inner arc starts at the end angle and sweeps backwards by the same amount in a box
        // shrunk by the thickness on every side, so close joins the two open ends into one band.
        if (endAng > 180.0f && endAng <= 360.0f) {
            path.addArc(x + inset, y + inset, w - 2 * inset, h - 2 * inset, endAng, -(endAng - startAng));
        } else {
            path.addArc(x + inset, y + inset, w - 2 * inset, h - 2 * inset, endAng, -(360.0f - startAng + endAng));
        }
        path.close();
        return path;
    }
}
