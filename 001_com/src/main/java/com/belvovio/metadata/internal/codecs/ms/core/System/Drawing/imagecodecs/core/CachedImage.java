/*
 * Keeps an image's pixels in an in-memory RasterBuffer that becomes its raw data source. The first
 * raw pixel write, or cacheData, builds the buffer at the image's size and palette and fills it
 * from the current source through readRegion, unless the write covers the whole image. It then
 * installs the buffer with attachCache, which refreshes the dimensions and fires the onCached
 * hook. Later writes go straight into that buffer, and palette changes are passed on to it.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.ported.ms.core.System.Drawing.imagecodecs.core.fileformats.internal.RasterBuffer;
import com.belvovio.metadata.internal.codecs.ported.ms.core.System.Drawing.imagecodecs.core.interfaces.CacheTarget;
import com.belvovio.metadata.internal.codecs.ported.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.ported.ms.lang.Operators;

/**

 Image cached in memory
 */
public abstract class CachedImage extends RasterImage2 {
    protected CachedImage() {
        super();
    }

    protected CachedImage(Palette palette) {
        super(palette);
    }

    @Override
    public final boolean isCached() {
        return Operators.is(getRawDataSource(), RasterBuffer.class);
    }

    @Override
    public final void cacheData() {
        // Empty bounds with null data make writePixelsRaw only build and fill the cache from the
        // current source, writing no new pixels.
        writePixelsRaw(PixelSource.getEmpty().copy(), (int[]) null);
    }

    protected abstract void updateDimensions(int width, int height);

    protected void onCached() {

    }

    @Override
    protected final void writePixelsRaw(PixelSource bounds, int[] data) {
        if (!Operators.is(getRawDataSource(), RasterBuffer.class)) {
            RasterBuffer buffer = null;

            try {
                buffer = new RasterBuffer(this.getWidth(), this.getHeight());
                buffer.setPalette(getPalette());
                // A write that covers the whole image and carries data replaces every pixel, so
                // the old pixels need not be read first.
                if (PixelSource.isSameArea(bounds, getBounds()) && data != null) {
                    buffer.writePixels(bounds.copy(), data);
                } else {
                    RasterWriter writer = new RasterWriter(buffer);
                    this.readRegion(getBounds().copy(), writer);
                    if (data != null) {
                        buffer.writePixels(bounds.copy(), data);
                    }
                }
            } catch (RuntimeException ex) {
                // The half-built buffer is released before the error propagates, so nothing is
                // attached when filling fails.
                if (buffer != null) {
                    buffer.dispose();
                }

                throw ex;
            }

            this.attachCache(buffer);
        } else if (data != null) {
            Operators.as(getRawDataSource(), RasterBuffer.class).writePixels(bounds.copy(), data);
        }
    }

    @Override
    protected void transferCache(Palette oldPal, Palette newPal) {
        if (Operators.is(this.getRawDataSource(), RasterBuffer.class)) {
            Operators.as(this.getRawDataSource(), RasterBuffer.class).setPalette(newPal);
        }

        super.transferCache(oldPal, newPal);
    }

    protected void attachCache(RasterBuffer key) {
        this.setRawDataSource((CacheTarget) key);
        // A null key clears the source without touching the dimensions, yet onCached still runs.
        if (key != null) {
            this.updateDimensions(key.getWidth(), key.getHeight());
        }

        this.onCached();
    }
}
