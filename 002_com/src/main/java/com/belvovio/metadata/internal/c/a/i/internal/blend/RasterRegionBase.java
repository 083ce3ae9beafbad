/*
 * Base for region loaders whose subclasses compute int pixels for a rectangle, which are then
 * pushed to a fixed IntPixelSink. Row and region byte counts are derived from the subclass's bytes
 * per pixel, and the pixel format is fixed at construction.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import com.belvovio.metadata.internal.vendor.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.common.ImageLoader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;

public abstract class RasterRegionBase implements ImageLoader {
    private final IntPixelSink target;
    private final ImageOptions pixelFormat;

    public RasterRegionBase(IntPixelSink target, ImageOptions pixelFormat) {
        this.target = target;
        this.pixelFormat = pixelFormat;
    }

    @Override
    public final ImageOptions getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public final void setPixelFormat(ImageOptions value) {
        // The format cannot change after construction; any attempt throws.
        throw new NotSupportedException2();
    }

    @Override
    public final void drawRegion(Rectangle2 getBounds) {
        // Pixels are produced on demand and written with the region's top-left and bottom-right
        // corners as the span.
        target.writePixels(getBounds, getRegionPixels(getBounds), getBounds.toPoint(), new Point2(getBounds.getRight(), getBounds.getBottom()));
    }

    @Override
    public final long getRegionByteCount(Rectangle2 getBounds) {
        // Height is read as unsigned and multiplied by the row size; example: 100x50 at 8 bytes
        // per pixel gives 800 per row and 40000 in total.
        return ((long) getBounds.getHeight() & 0xffffffffL) * getRowByteCount(getBounds);
    }

    @Override
    public final long getRowByteCount(Rectangle2 getBounds) {
        return ((long) getBounds.getWidth() & 0xffffffffL) * getBytesPerPixel();
    }

    /**
     * Subclasses return the pixels for bounds, which drawRegion passes straight to the sink.
     */
    protected abstract int[] getRegionPixels(Rectangle2 bounds);
}
