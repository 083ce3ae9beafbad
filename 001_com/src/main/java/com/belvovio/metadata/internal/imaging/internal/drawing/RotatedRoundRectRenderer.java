/*
 * Draws a rounded rectangle described by its centre, size, corner radius and rotation. The
 * rectangle is rebuilt from the centre and recorded as the context bounds before drawing. A
 * non-zero rotation is applied as a transform about the centre, pushed for the draw call and
 * popped afterwards.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.AngleMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.RoundRectangle;

public class RotatedRoundRectRenderer extends ElementRenderer<RoundRectangle> {

    public RotatedRoundRectRenderer(RoundRectangle renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        // Example: centre (50, 40) with size 20 x 10 gives a rectangle at (40, 35) of size 20 x
        // 10.
        RectangleF2 roundRect = new RectangleF2(element.getCenterX() - element.getWidth() / 2f, element.getCenterY() - element.getHeight() / 2f, element.getWidth(), element.getHeight());
        // A radius of zero or less falls back to empty radii.
        Scale2 radii = element.getCornerRadius() > 0 ? new Scale2(element.getCornerRadius(), element.getCornerRadius()) : Scale2.getEmpty();

        // The bounds are the unrotated rectangle even when the shape is drawn rotated.
        context.setBounds(roundRect);

        if (element.getRotation() == 0) {
            context.drawRoundedRectangle(roundRect, radii);
        } else {
            Matrix2 matrix = new Matrix2();
            // The rotation goes through AngleMath.toDegrees first, and turning about the centre
            // keeps the shape centred where it was.
            matrix.rotateAt((float) AngleMath.toDegrees(element.getRotation()), new FloatPoint(element.getCenterX(), element.getCenterY()), 1);

            context.pushTransform(matrix);
            context.drawRoundedRectangle(roundRect, radii);

            context.popTransform();
        }
    }
}
