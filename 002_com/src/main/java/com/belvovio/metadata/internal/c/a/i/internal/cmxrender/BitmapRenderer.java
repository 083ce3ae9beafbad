/*
 * Draws a group spec's first image at the group's bounds, taking the width from the bounds and
 * deriving the height from the image's proportions. A bottom-up spec moves the draw point up by
 * that height. The spec's transform is set around the draw only when it is not the identity.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.core.graphics.imaging.RectangleF;
import com.belvovio.metadata.internal.core.graphics.imaging.SizeF;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.GroupSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.converters.TransformHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;

public class BitmapRenderer extends RendererBase<GroupSpec>
{
    @Override
    public void draw(DrawContext context)
    {
        RectangleF bounds = this.spec.getBounds();

        // With width 100 and a 400 by 200 image, the height below works out to 100 * 200 / 400 =
        // 50.
        float width = bounds.getWidth();
        // Only the first image sets the proportions, and an empty image array throws here.
        ImageSpec image = this.spec.getImages()[0];

        // Height follows the image aspect ratio (dimensions are unsigned).
        float height = width * (image.getHeight() & 0xffffffffL) / (image.getWidth() & 0xffffffffL);

        PointF dstLocation = bounds.toPointF();

        if (this.spec.isTopDown())
        {
            dstLocation = new PointF(dstLocation.getX(), dstLocation.getY());
        }
        else
        {
            // A bottom-up spec moves the origin up by the image height, so bounds at y 300 with
            // height 50 draw from y 250.
            dstLocation = new PointF(dstLocation.getX(), dstLocation.getY() - height);
        }

        if (this.spec.getTransform().isIdentity())
        {
            context.drawImage(dstLocation, new SizeF(width, height), spec);
        }
        else
        {
            context.setTransform(TransformHelper.toAffine(this.spec.getTransform()));

            context.drawImage(dstLocation, new SizeF(width, height), spec);

            context.restoreState();
        }
    }
}
