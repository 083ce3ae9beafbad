/*
 * Draws a rect spec as a rectangle with optional rounded corners. The rectangle is rebuilt from
 * the spec's center and size and rotated about that center when the spec has a rotation. The
 * unrotated rectangle becomes the context bounds in both branches.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.SizeF;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.RectSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.math.Angles;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class EllipseRenderer extends RendererBase<RectSpec>
{
    @Override
    public void draw(DrawContext context)
    {
        // A center of (50, 40) with width 20 and height 10 gives the rectangle at (40, 35), sized
        // 20 by 10.
        RectangleF re = new RectangleF(this.spec.getCenterX() - (this.spec.getWidth() / 2), this.spec.getCenterY() - (this.spec.getHeight() / 2), this.spec.getWidth(), this.spec.getHeight());
        // A zero or negative corner radius gives an empty size, and a positive one rounds both
        // axes by the same amount.
        SizeF cornerRadius = this.spec.getCornerRadius() > 0 ? new SizeF(this.spec.getCornerRadius(), this.spec.getCornerRadius()) : SizeF.empty();

        context.setBounds(re);

        // Not rotated
        if (this.spec.getRotation() == 0.0f)
        {
            context.drawRect(re, cornerRadius);
        }
        // Rotated
        else
        {
            Matrix matrix = new Matrix();

            // The rotation is converted from degrees to radians and applied about the rectangle's
            // center.
            matrix.rotateAt((float)Angles.toRadians(this.spec.getRotation()), new PointF2(this.spec.getCenterX(), this.spec.getCenterY()), 1);

            context.setTransform(matrix);

            context.drawRect(re, cornerRadius);

            context.restoreState();
        }
    }
}
