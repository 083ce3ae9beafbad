/*
 * Applies a byte mask to pixel alpha. As an ImageDataSink, processArgb rewrites each ARGB pixel's
 * alpha through a PixelBlender, and applyMask scales a bare alpha array the same way. Each
 * constructor fixes the state that both paths read: the mask rectangle in bounds, the mask bytes,
 * the blender, and the fill byte used wherever a pixel falls outside the mask. The mask bytes come
 * from a MaskData, a raw array, or the alpha bytes of pixels loaded from an ImageDataSource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;

public class ClipShape implements ImageDataSink {

    /**
     * Combines one ARGB pixel with one mask byte and returns the new ARGB value.
     */
    interface PixelBlender {
        int blend(int rgb, byte mask);
    }

    /**
     * Keeps RGB and scales the pixel's alpha by the mask: mask 128 on alpha 255 gives 128*255/255
     * = 128, and mask 0 gives alpha 0 whatever the pixel had.
     */
    private static final PixelBlender alphaMultiplyBlender = new PixelBlender() {
        @Override
        public int blend(int rgb, byte mask) {
            int a0 = (rgb >> 24) & 0xff;
            return ((byte) ((mask & 0xff) * a0 / 255) & 0xff) << 24
                    | ((byte) ((rgb >> 16) & 0xff) & 0xff) << 16
                    | ((byte) ((rgb >> 8) & 0xff) & 0xff) << 8
                    | (byte) (rgb & 0xff) & 0xff;
        }
    };

    /**
     * Keeps RGB and puts the mask byte in as the new alpha, whatever the old alpha was; blenderFor
     * picks this one for masks with bit depth 8.
     */
    private static final PixelBlender alphaReplaceBlender = new PixelBlender() {
        @Override
        public int blend(int rgb, byte mask) {
            return (mask & 0xff) << 24
                    | ((rgb >> 16) & 0xff) << 16
                    | ((rgb >> 8) & 0xff) << 8
                    | (rgb & 0xff);
        }
    };

    /**
     * Mask rectangle in the same coordinate space as the rectangles given to processArgb and
     * applyMask; stays an empty Rectangle when the MaskData constructor gets a null or empty mask.
     */
    private Rectangle bounds = new Rectangle();
    private byte[] maskData;
    /**
     * Null only when the MaskData constructor skipped its body, which makes processArgb and
     * applyMask do nothing.
     */
    private PixelBlender blender;
    /**
     * Mask value used for pixels outside the mask rectangle or past the end of maskData.
     */
    private byte defaultValue;

    public ClipShape(MaskData mask, Rectangle shadowBounds) {
        this(mask, shadowBounds, false);
    }

    /**
     * Stores the mask's bounds as an offset from shadowBounds' top-left: a mask at (110, 50)
     * against shadowBounds at (100, 40) gives (10, 10) with the mask's own size. With cloneRect,
     * that location is then overwritten by shadowBounds' own top-left, so only the mask size is
     * kept. A null or empty mask leaves every field at its default.
     */
    public ClipShape(MaskData mask, Rectangle shadowBounds, boolean cloneRect) {
        if (mask != null && !mask.getBounds().isEmpty()) {
            this.bounds = new Rectangle(mask.getBounds().getLeft() - shadowBounds.getLeft(),
                    mask.getBounds().getTop() - shadowBounds.getTop(),
                    mask.getBounds().getWidth(),
                    mask.getBounds().getHeight());
            if (cloneRect) {
                this.bounds.setLocation(new Point(shadowBounds.getLeft(), shadowBounds.getTop()));
            }
            this.defaultValue = mask.getDefaultValue();
            this.blender = blenderFor(mask.getBitDepth());
            this.maskData = mask.getData();
        }
    }

    /**
     * Uses the given bytes as a mask covering exactly imageBounds, with the multiply blender and
     * fill 0, so pixels outside imageBounds end up with alpha 0.
     */
    public ClipShape(byte[] layerTransparencyData, Rectangle imageBounds) {
        imageBounds.CloneTo(this.bounds);
        this.blender = alphaMultiplyBlender;
        this.defaultValue = 0;
        this.maskData = layerTransparencyData;
    }

    /**
     * Loads the pixels of layerMask over imageBounds through a PixelCollector and keeps only their
     * alpha bytes as the mask, laid out over imageBounds.
     */
    public ClipShape(ImageDataSource layerMask, Rectangle imageBounds) {
        PixelCollector collector = new PixelCollector();

        imageBounds.CloneTo(this.bounds);

        layerMask.loadPixels(imageBounds.Clone(), collector);

        this.blender = alphaMultiplyBlender;
        this.defaultValue = 0;
        this.maskData = extractAlpha(collector.getPixels());
    }

    @Override
    public final void processArgb(Rectangle rectangle, int[] argb, Point point, Point point1) {
        // The blender check comes first, so in the null-mask case, where maskData is also null,
        // maskData.length is never evaluated.
        if (blender != null && maskData.length > 0) {
            blendInto(argb, rectangle, maskData, bounds, defaultValue, blender);
        }
    }

    /**
     * Scales the given alpha values by the mask, in place.
     *
     * @param imageBounds Location of the source image.
     * @param alphaMap    Alpha values to scale.
     */
    public final void applyMask(Rectangle imageBounds, byte[] alphaMap) {
        byte[] maskPixels = maskData;
        Rectangle maskBounds = this.bounds.Clone();
        byte fill = this.defaultValue;
        PixelBlender blende = blender;

        // Without a blender or with an empty mask rectangle, the alpha values are left unchanged.
        if (blende == null || maskBounds.isEmpty()) {
            return;
        }

        Rectangle intersected = Rectangle.intersect(maskBounds, imageBounds);

        for (int x = imageBounds.getLeft(); x < imageBounds.getRight(); x++) {
            for (int y = imageBounds.getTop(); y < imageBounds.getBottom(); y++) {
                int argbIndex = (x - imageBounds.getLeft()) + ((y - imageBounds.getTop()) * imageBounds.getWidth());
                int maskIndex = (x - maskBounds.getLeft()) + ((y - maskBounds.getTop()) * maskBounds.getWidth());
                byte mask;

                if (x < intersected.getLeft() || x >= intersected.getRight() || y < intersected.getTop() || y >= intersected.getBottom()) {
                    mask = fill;
                } else if (maskIndex >= 0 && maskIndex < maskPixels.length) {
                    mask = maskPixels[maskIndex];
                } else {
                    mask = fill;
                }

                // applyMask always multiplies, even when blender is alphaReplaceBlender: mask 255
                // keeps an alpha of 200, and mask 0 turns it into 0.
                int blended = (mask & 0xff) * (alphaMap[argbIndex] & 0xff) / 255;

                alphaMap[argbIndex] = (byte) blended;
            }
        }
    }


    /**
     * Keeps bits 24 to 31 of each ARGB int, so the output has one byte per input pixel in the same
     * order.
     */
    private static byte[] extractAlpha(int[] pixels) {
        byte[] pixels8 = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            pixels8[i] = (byte) ((argb >> 24) & 0xff);
        }
        return pixels8;
    }


    /**
     * Walks every pixel of bounds, with argb laid out row by row over bounds; each pixel takes its
     * mask byte from the same absolute position in maskBounds. Example: bounds (10,10,4,4) and
     * maskBounds (12,10,2,2) map pixel (12,11) to argb index 2 + 1*4 = 6 and mask index 0 + 1*2 =
     * 2.
     */
    private static void blendInto(int[] argb, Rectangle bounds, byte[] maskPixels,
                                  Rectangle maskBounds, byte fill, PixelBlender blender) {
        if (maskBounds.isEmpty()) {
            return;
        }

        Rectangle intersected = Rectangle.intersect(maskBounds, bounds);

        for (int x = bounds.getLeft(); x < bounds.getRight(); x++) {
            for (int y = bounds.getTop(); y < bounds.getBottom(); y++) {
                int argbIndex = (x - bounds.getLeft()) + ((y - bounds.getTop()) * bounds.getWidth());
                int maskIndex = (x - maskBounds.getLeft()) + ((y - maskBounds.getTop()) * maskBounds.getWidth());
                byte mask;

                // Pixels outside the overlap, and positions the mask array is too short for, take
                // the fill value instead.
                if (x < intersected.getLeft() || x >= intersected.getRight() || y < intersected.getTop() || y >= intersected.getBottom()) {
                    mask = fill;
                } else if (maskIndex >= 0 && maskIndex < maskPixels.length) {
                    mask = maskPixels[maskIndex];
                } else {
                    mask = fill;
                }

                int blended = blender.blend(argb[argbIndex], mask);

                argb[argbIndex] = blended;
            }
        }

    }

    /**
     * Bit depth 8 replaces alpha with the mask; any other depth multiplies.
     */
    private static PixelBlender blenderFor(byte bitDepth) {
        return bitDepth == 8 ? alphaReplaceBlender : alphaMultiplyBlender;
    }
}
