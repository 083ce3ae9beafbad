/*
 * Applies a per-pixel 8-bit mask to ARGB pixel buffers by scaling alpha: each mask value m
 * multiplies alpha by m/255 and leaves colour as it is. The mask comes from layer mask info, from
 * a raw byte array, or from the alpha channel of pixels rendered by a ShapeFactory. process
 * handles int buffers handed to the sink, and applyMask scales a byte buffer the same way. Outside
 * the mask bounds, the default mask value is used.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;
import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.IntImageSink;
import com.belvovio.metadata.internal.imaging.core.psd.ShapeFactory;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerMaskInfo;
import com.belvovio.metadata.internal.imaging.core.psd.system.Delegate;

public class LayerMaskProcessor implements IntImageSink {
    private PixelMaskOperation maskOperation;
    private byte defaultMaskValue;
    private byte[] maskData;
    private ImageCanvas maskBounds;
    private boolean isContainerMask;

    public LayerMaskProcessor(LayerMaskInfo mask, ImageCanvas bounds) {
        this(mask, bounds, false);
    }

    public LayerMaskProcessor(LayerMaskInfo mask, ImageCanvas bounds, boolean isContainerMask) {
        // A missing mask or one with empty bounds leaves the operation and data null, which turns
        // process and applyMask into no-ops.
        if (mask != null && !mask.getBounds().isEmpty()) {
            // Stores the mask rectangle relative to the layer's bounds, so a mask at left 110 over
            // a layer at left 100 gets left 10.
            maskBounds = new ImageCanvas(mask.getBounds().getLeft() - bounds.getLeft(), mask.getBounds().getTop() - bounds.getTop(),
                    mask.getBounds().getWidth(), mask.getBounds().getHeight());
            this.isContainerMask = isContainerMask;
            maskOperation = new PixelMaskOperation() {
                @Override
                public String getDelegateId() {
                    return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)";
                }

                @Override
                public int combine(int pixel, byte maskValue) {
                    return LayerMaskProcessor.multiplyAlpha(pixel, maskValue);
                }
            };
            defaultMaskValue = mask.getDefaultColor();
            maskData = mask.getMaskData();
        }
    }

    public LayerMaskProcessor(byte[] mask, ImageCanvas bounds) {
        maskBounds = bounds;
        maskOperation = new PixelMaskOperation() {
            @Override
            public String getDelegateId() {
                return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)";
            }

            @Override
            public int combine(int pixel, byte maskValue) {
                return LayerMaskProcessor.multiplyAlpha(pixel, maskValue);
            }
        };
        defaultMaskValue = 0;
        maskData = mask;
    }

    public LayerMaskProcessor(ShapeFactory maskFactory, ImageCanvas bounds) {
        final PixelCollector maskCollector = new PixelCollector();
        maskBounds = bounds;
        // Renders the mask source into maskCollector over the target bounds right away; only its
        // alpha is kept.
        maskFactory.loadPixels(maskBounds, maskCollector);
        maskOperation = new PixelMaskOperation() {
            @Override
            public String getDelegateId() {
                return "Aspose.PSD.FileFormats.Psd.Layers.LayerMaskPartialProcessor.ApplyMaskToPixel(int,byte)";
            }

            @Override
            public int combine(int pixel, byte maskValue) {
                return LayerMaskProcessor.multiplyAlpha(pixel, maskValue);
            }
        };
        defaultMaskValue = 0;
        maskData = extractAlpha(maskCollector.getPixels());
    }

    @Override
    public final void process(ImageCanvas imageCanvas, int[] srcRect, ImageRegion destRect, ImageRegion args) {
        // Runs only when a mask was set up with data; imageCanvas is the area covered by srcRect.
        if (maskOperation != null && maskData != null && maskData.length > 0) {
            applyMaskToPixels(srcRect, imageCanvas, maskData, maskBounds, defaultMaskValue, maskOperation, isContainerMask);
        }
    }

    public final void applyMask(ImageCanvas strRect, byte[] srcRect) {
        byte[] mask = maskData;
        ImageCanvas maskRegion = maskBounds;
        byte defaultVal = defaultMaskValue;
        // Returns before touching maskRegion when no mask was configured, so a null maskBounds
        // from the first constructor is never read.
        if (maskOperation == null || maskRegion.isEmpty()) {
            return;
        }

        ImageCanvas maskIntersect = ImageCanvas.intersect(maskRegion, strRect);
        for (int srcX = strRect.getLeft(); srcX < strRect.getRight(); ++srcX) {
            for (int srcY = strRect.getTop(); srcY < strRect.getBottom(); ++srcY) {
                int srcIndex = (srcX - strRect.getLeft()) + (srcY - strRect.getTop()) * strRect.getWidth();
                // Pixels inside both rectangles read the mask at their offset within maskRegion;
                // the rest use the default value.
                byte maskVal = srcX >= maskIntersect.getLeft() && srcX < maskIntersect.getRight() && (srcY >= maskIntersect.getTop() && srcY < maskIntersect.getBottom()) ? mask[srcX - maskRegion.getLeft() + (srcY - maskRegion.getTop()) * maskRegion.getWidth()] : defaultVal;
                // Integer scaling: mask 128 on value 200 gives 128·200/255 = 100.
                srcRect[srcIndex] = (byte) ((maskVal & 255) * (srcRect[srcIndex] & 255) / 255);
            }
        }
    }

    private static byte[] extractAlpha(int[] pixels) {
        byte[] mask = new byte[pixels.length];
        for (int i = 0; i < pixels.length; ++i) {
            // Takes the top byte of each ARGB value, i.e. its alpha.
            mask[i] = (byte) (pixels[i] >> 24 & 255);
        }

        return mask;
    }

    /**
     * At the call site, maskRegion receives the pixel area and strRect receives the mask bounds,
     * so the loops walk the pixel area and strRect indexes the mask.
     */
    private static void applyMaskToPixels(int[] srcRect, ImageCanvas maskRegion, byte[] mask, ImageCanvas strRect, byte defaultVal, PixelMaskOperation maskOperation, boolean isContainerMask) {
        if (strRect.isEmpty()) {
            return;
        }

        ImageCanvas maskIntersect = ImageCanvas.intersect(strRect, maskRegion);
        // For a container mask, iteration starts at coordinate 0 instead of the area's left and
        // top.
        int startX = isContainerMask ? 0 : maskRegion.getLeft();
        int startY = isContainerMask ? 0 : maskRegion.getTop();

        for (int x = startX; x < maskRegion.getRight(); ++x) {
            for (int y = startY; y < maskRegion.getBottom(); ++y) {
                int srcIndex = x - maskRegion.getLeft() + (y - maskRegion.getTop()) * maskRegion.getWidth();
                byte maskVal = x >= maskIntersect.getLeft() && x < maskIntersect.getRight() && (y >= maskIntersect.getTop() && y < maskIntersect.getBottom()) ? mask[x - strRect.getLeft() + (y - strRect.getTop()) * strRect.getWidth()] : defaultVal;
                srcRect[srcIndex] = maskOperation.combine(srcRect[srcIndex], maskVal);
            }
        }
    }

    /**
     * Only alpha changes: alpha 255 with mask 128 becomes 255·128/255 = 128, while red, green and
     * blue are repacked unchanged.
     */
    private static int multiplyAlpha(int pixel, byte maskPixel) {
        int a = pixel >> 24 & 255;
        int r = pixel >> 16 & 255;
        int g = pixel >> 8 & 255;
        int b = pixel & 255;
        byte alphaByte = (byte) (a * (maskPixel & 255) / 255);
        a = alphaByte & 255;
        r = (byte) r & 255;
        g = (byte) g & 255;
        b = (byte) b & 255;
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Delegate carrying the combine step; every instance here uses multiplyAlpha and reports the
     * same identifier string.
     */
    abstract static class PixelMaskOperation extends Delegate {
        public abstract int combine(int pixel, byte maskValue);
    }
}
