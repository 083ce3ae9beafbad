/*
 * Produces pixel regions by compositing an overlay over the matching pixels of source; renderer
 * draws the overlay at a shifted location. The base class passes the result to its sink in
 * drawRegion. A pixel equal to transparentColor, or one with zero overlay alpha, shows the source
 * pixel unchanged. Otherwise the color channels mix source and overlay, and alpha comes from the
 * overlay.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import com.belvovio.metadata.internal.vendor.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Image2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Size;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.IntPixelLoader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.conversion.ObjectConverter;

public class BlendRenderer extends RasterRegionBase {
    private final AlphaImage source;
    private final Image2 renderer;
    /**
     * Stored as a Size so it can be subtracted from a region's corner point.
     */
    private final Size offset;
    private final int transparentColor;

    public BlendRenderer(AlphaImage source, Image2 renderer, Point2 offset, int transparentColor, IntPixelSink target, ImageOptions pixelFormat) {
        super(target, pixelFormat);
        this.source = source;
        this.renderer = renderer;
        this.offset = new Size(offset.getX(), offset.getY());
        this.transparentColor = transparentColor;
    }

    @Override
    public long getBytesPerPixel() {
        // Fixed at 8; the base class multiplies it into the row and region byte counts.
        return 8;
    }

    @Override
    protected int[] getRegionPixels(Rectangle2 bounds) {
        int[] sourcePixels = source.getPixels(bounds.copy());

        // The overlay is sampled at the region moved back by offset; example: bounds at (50,20)
        // with offset (10,5) render the overlay's area at (40,15).
        Rectangle2 location = new Rectangle2(Point2.minus(bounds.toPoint(), offset), bounds.getSize());
        IntPixelLoader overlayLoader = new IntPixelLoader(location);
        renderer.renderTo(location, overlayLoader);

        int[] overlayPixels = overlayLoader.getPixels();
        // Pixels are packed with alpha in bits 24-31, then red, green and blue; overlayPixels
        // doubles as the result array and is indexed alongside sourcePixels, both taken for
        // regions of the same size.
        for (int i = 0; i < overlayPixels.length; i++) {
            int overlayPixel = overlayPixels[i];
            if (overlayPixel == transparentColor) {
                overlayPixels[i] = sourcePixels[i];
                continue;
            }

            byte overlayA = (byte) (((overlayPixel >> 24) & 0xFF));
            // The alpha test guards the division by overlay alpha below.
            if ((overlayA & 0xFF) > 0) {
                byte overlayR = (byte) (((overlayPixel >> 16) & 0xFF));
                byte overlayG = (byte) (((overlayPixel >> 8) & 0xFF));
                byte overlayB = (byte) ((overlayPixel & 0xFF));

                int sourcePixel = sourcePixels[i];
                byte sourceA = (byte) (((sourcePixel >> 24) & 0xFF));
                byte sourceR = (byte) (((sourcePixel >> 16) & 0xFF));
                byte sourceG = (byte) (((sourcePixel >> 8) & 0xFF));
                byte sourceB = (byte) ((sourcePixel & 0xFF));

                // The source weight is ((255 - overlayA) / overlayA) * sourceA / 255; example:
                // overlayA 128 and sourceA 255 give about 0.992, so source red 100 over overlay
                // red 50 yields about 149.
                double blendAlpha = (((double) (255 - (overlayA & 0xFF)) / (double) (overlayA & 0xFF)) * (double) (sourceA & 0xFF)) / 255.0;

                overlayPixels[i] = ((overlayA & 0xFF) << 24)
                        | (ObjectConverter.doubleToUnsignedByte((sourceR & 0xFF) * blendAlpha + (overlayR & 0xFF)) & 0xFF) << 16
                        | (ObjectConverter.doubleToUnsignedByte((sourceG & 0xFF) * blendAlpha + (overlayG & 0xFF)) & 0xFF) << 8
                        | (ObjectConverter.doubleToUnsignedByte((sourceB & 0xFF) * blendAlpha + (overlayB & 0xFF)) & 0xFF);
            } else {
                overlayPixels[i] = sourcePixels[i];
            }
        }
        return overlayPixels;
    }
}
