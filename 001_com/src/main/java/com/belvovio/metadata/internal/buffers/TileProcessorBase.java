/*
 * Runs an image encoder's processing through a PartialRasterCache. If the encoder has no such
 * cache target yet, processArea builds one over the current source and fills it, either from the
 * given pixels or by rendering the processor's region through a PartialRasterWriter. It then makes
 * the cache the source and calls processBlock with the cache's size. Once a cache target exists,
 * later calls only store pixels into it, and transferState keeps it pointed at the current source.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.caching.PartialRasterCache;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.processing.ImageSource;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.processing.RasterSource;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.interop.ColorMath;

public abstract class TileProcessorBase extends ImageEncoder {

    protected TileProcessorBase() {
    }

    protected TileProcessorBase(RasterSource src) {
        super(src);
    }

    @Override
    public final boolean usesCache() {
        return ColorMath.isInstance(this.getCacheTarget(), PartialRasterCache.class);
    }

    /**
     * With no pixels, a first call fills a new cache by rendering; once a cache target exists it
     * does nothing.
     */
    @Override
    public final void processWholeImage() {
        processArea(Region.getFull().copy(), (int[])null);
    }

    /// <summary>
    /// Processes the block.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    protected abstract void processBlock(int width, int height);

    /// <summary>
    /// Called after processing.
    /// </summary>
    protected void afterProcessing() {
    }


    /// <summary>
    /// Processes the area.
    /// </summary>
    /// <param name="area">The area.</param>
    /// <param name="pixels">The pixels.</param>
    @Override
    protected final void processArea(Region area, int[] pixels) {
        if (!ColorMath.isInstance(this.getCacheTarget(), PartialRasterCache.class)) {
            PartialRasterCache cache = null;
            try {
                cache = new PartialRasterCache(this.getWidth(), this.getHeight());
                cache.assignSource(this.getSource());
                // Supplied pixels are stored directly only when Region.contains(area, getRegion())
                // holds; otherwise the region is rendered first and the pixels, if any, are saved
                // over the rendered data.
                if (Region.contains(area, this.getRegion()) && pixels != null) {
                    cache.savePixels(area.copy(), pixels);
                } else {
                    PartialRasterWriter writer = new PartialRasterWriter(cache);
                    this.processBlock(this.getRegion().copy(), writer);
                    if (pixels != null) {
                        cache.savePixels(area.copy(), pixels);
                    }
                }
            } catch (RuntimeException ex) {
                if (cache != null) {
                    cache.dispose();
                }

                throw ex;
            }

            this.finishProcessing(cache);
        } else if (pixels != null) {
            ColorMath.cast(this.getCacheTarget(), PartialRasterCache.class).savePixels(area.copy(), pixels);
        }
    }

    /// <summary>
    /// Transfers the state.
    /// </summary>
    /// <param name="oldSource">The old source.</param>
    /// <param name="newSource">The new source.</param>
    @Override
    protected void transferState(RasterSource oldSource, RasterSource newSource) {
        // The cache is repointed before the base class transfers its state.
        if (ColorMath.isInstance(this.getCacheTarget(), PartialRasterCache.class)) {
            ColorMath.cast(this.getCacheTarget(), PartialRasterCache.class).assignSource(newSource);
        }

        super.transferState(oldSource, newSource);
    }

    /// <summary>
    /// Finishes the processing.
    /// </summary>
    /// <param name="cache">The cache.</param>
    protected void finishProcessing(PartialRasterCache cache) {
        // The source is switched to the cache before processBlock runs, and afterProcessing is
        // called even when cache is null.
        this.setSource((ImageSource)cache);
        if (cache != null) {
            this.processBlock(cache.getWidth(), cache.getHeight());
        }

        this.afterProcessing();
    }
}
