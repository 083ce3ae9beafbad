/*
 * Paints a shape's background before its body: a shadow fill over the style's bounds when the
 * shadow is not empty, then a border-brush rectangle when the border is not empty. The shadow is
 * painted first, so the border fill lands on top of it, and renderBody runs after both.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.platform.system.drawing.drawing2d.GraphicsPath;

class ShapeTransformRenderer extends ShapeBase {

    ShapeTransformRenderer(ShapeOwner canvas, float width, float height, ShapeStyle pathStyle) {
        super(canvas, width, height, pathStyle);
    }

    private static void applyTransforms(ShapeOwner canvas, ShapeStyle pathStyle) throws Exception {
        if (!pathStyle.getShadow().isEmpty()) {
            GraphicsPath path = new GraphicsPath();
            path.setBounds(pathStyle.getBoundsCopy());
            canvas.fill(BrushFactory.create(pathStyle.getShadow(), path), pathStyle.getBoundsCopy());
        }
        if (!pathStyle.getBorder().isEmpty()) {
            // Width and weight are set to zero only while the brush is built and the rectangle
            // filled, then written back; the weight is restored from getSavedWeight.
            int dx = pathStyle.getBorder().getLineWidth(), dy = pathStyle.getBorder().getSavedWeight();
            pathStyle.getBorder().setLineWidth(0);
            pathStyle.getBorder().setWeight(0);
            canvas.fillRect(BrushFactory.create(pathStyle.getBorder()), pathStyle.getLeft(), pathStyle.getTop(), pathStyle.getX(), pathStyle.getY());
            pathStyle.getBorder().setLineWidth(dx);
            pathStyle.getBorder().setWeight(dy);
        }
    }

    @Override
    void render() throws Exception {
        applyTransforms(canvas, pathStyle);
        renderBody();
    }
}
