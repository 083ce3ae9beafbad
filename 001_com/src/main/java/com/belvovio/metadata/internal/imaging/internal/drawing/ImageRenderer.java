/*
 * Draws a bitmap-bearing element into its bounds. The drawn width is the bounds width, and the
 * height is derived from the first bitmap's proportions. The draw point depends on whether the
 * element is stored top-down. When the element carries a non-identity transform, that transform is
 * pushed onto the context around the single drawImage call and popped right after.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.colorconversion2.MatrixConverter;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.PointF2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.primitives.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.BitmapInfo;
import com.belvovio.metadata.internal.thirdparty.shaded.pd.internal.shapes.CompoundBlock;

public class ImageRenderer extends ElementRenderer<CompoundBlock> {
    public ImageRenderer(CompoundBlock renderingObject) {
        super(renderingObject);
    }

    @Override
    public void render(RenderContext context) {
        RectangleF2 bounds = element.getBounds();
        float width = bounds.getWidth();
        // Only the first bitmap entry sizes the image, and an empty array throws here. Example:
        // bounds width 200 with a 400 x 300 bitmap gives height 200 * 300 / 400 = 150. A zero
        // bitmap width gives Infinity or NaN rather than an exception, because the division is
        // done in float.
        BitmapInfo info = element.getBitmapInfos()[0];
        // Height keeps the bitmap's aspect ratio (dimensions are unsigned).
        float height = width * (info.getHeight() & 0xFFFFFFFFL) / (info.getWidth() & 0xFFFFFFFFL);

        PointF2 location = bounds.getLocation();
        PointF2 drawPoint;
        // For bottom-up elements the location is the bottom edge, so the draw point moves up by
        // the derived height; location y 500 with height 150 draws from y 350.
        if (element.isTopDown()) {
            drawPoint = new PointF2(location.getX(), location.getY());
        } else {
            drawPoint = new PointF2(location.getX(), location.getY() - height);
        }

        if (element.getTransform().isIdentity()) {
            context.drawImage(drawPoint, new Scale2(width, height), element);
        } else {
            // Push and pop must pair so that later elements are not drawn under this transform.
            context.pushTransform(MatrixConverter.toMatrix(element.getTransform()));
            context.drawImage(drawPoint, new Scale2(width, height), element);
            context.popTransform();
        }
    }
}
