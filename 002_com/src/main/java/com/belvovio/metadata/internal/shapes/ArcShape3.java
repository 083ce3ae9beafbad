/*
 * Draws a preset shape from four fixed vertices and fixed path codes on a 21600 by 21600 grid,
 * with no segment table and no adjustment values. A ShapeRenderer of type 37 draws it using the
 * path style's position, outline, shadow, rotation and flips.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;

class ArcShape3 extends ShapeBase {
    final static AnglePair[] presetVertices = new AnglePair[]{
            new AnglePair(0, 0),
            new AnglePair(10800, 0),
            new AnglePair(21600, 10800),
            new AnglePair(21600, 21600)
    };
    static final int[] presetPaths = new int[]{8193, 32768};
    final static AnglePair[] presetGuides = new AnglePair[]{};

    ArcShape3(ShapeOwner p, float originX, float originY, ShapeStyle style) {
        super(p, originX, originY, style);
    }

    @Override
    void buildGeometry() throws Exception {
        int coordSizeBaseValue = 21600;
        int sweepAngle = Integer.MIN_VALUE;
        int startAngle = Integer.MIN_VALUE;
        // The int cast truncates each style value toward zero. The four values go in the same
        // order to the clipping rectangle and to the renderer.
        int xRadius = (int) this.pathStyle.getLeft();
        int yRadius = (int) this.pathStyle.getTop();
        int offsetX = (int) this.pathStyle.getX();
        int offsetY = (int) this.pathStyle.getY();
        RectangleF rectangleF = new RectangleF(xRadius, yRadius, offsetX, offsetY);

        AutoShapeGeometry geometry = new AutoShapeGeometry(presetVertices, presetPaths, null, null, null, coordSizeBaseValue, coordSizeBaseValue, startAngle, sweepAngle, presetGuides);
        ShapeRenderer box = new ShapeRenderer(37, xRadius, yRadius, offsetX, offsetY, this.pathStyle.getBorder().getOutlineWidth(), this.pathStyle.getBorder().getOutlineColor(), this.pathStyle.getShadow().getShadowDistance(), geometry);
        // Rotation and both flips are set before render, the call that draws onto the canvas.
        // isFlipped sets the horizontal flip and isFlippedVertical the vertical one.
        box.setRotation(this.pathStyle.getRotation());
        box.setFlipVertical(this.pathStyle.isFlippedVertical());
        box.setFlipHorizontal(this.pathStyle.isFlipped());
        box.render(this.canvas, this.pathStyle, rectangleF);
    }
}
