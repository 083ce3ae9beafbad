package com.belvovio.metadata.internal.imaging.drawing.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.shaded.vendor.barcode.internal.raster.PixelRaster;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.drawing.shared.internal.raster.ColorPalette;

/// <summary>
/// Represents a base class for cached raster images.
/// </summary>
public abstract class CachedRasterImage extends RasterImage {

    protected abstract void initCache(int width, int height);

    protected CachedRasterImage() {
    }

    protected CachedRasterImage(ColorPalette settings) {
        super(settings);
    }

    /**
     * Gets a value indicating whether current image instance is cached.
     */
    @Override
    public final boolean isCached() {
        return ObjectConverter.isInstanceOf(getDataSource(), PixelRaster.class);
    }

    /**
     * Clears the image cache (if defined).
     */
    @Override
    public final void clearCache() {
        // Passing an empty rectangle with null pixels makes storePixels build the cache from the
        // current source without writing any pixels.
        storePixels(ImageData.getEmpty().copy(), null);
    }

    /**
     * Called by <see cref="setSettings"/> property.
     *
     * @param oldSettings Old settings
     * @param newSettings New settings
     */
    @Override
    protected void onSettingsChanged(ColorPalette oldSettings, ColorPalette newSettings) {
        if (ObjectConverter.isInstanceOf(getDataSource(), PixelRaster.class)) {
            ObjectConverter.coerce(getDataSource(), PixelRaster.class)
                    .setSettings(newSettings);
        }

        super.onSettingsChanged(oldSettings, newSettings);
    }

    /**
     * Stores pixels into the cache, creating the cache from the loaded pixels when it is missing.
     */
    @Override
    protected final void storePixels(ImageData rectangle, int[] pixels) {
        // The first store creates the cache. When the whole image is supplied, the cache is filled
        // from it directly. Otherwise it is filled from the current source first and the new
        // pixels are written over it.
        if (!ObjectConverter.isInstanceOf(getDataSource(), PixelRaster.class)) {
            PixelRaster cache = null;
            try {
                cache = new PixelRaster(getWidth(), getHeight());
                cache.setSettings(getSettings());
                if (ImageData.isEqual(rectangle, getWholeRect()) && pixels != null) {
                    cache.savePixels(rectangle.copy(), pixels);
                } else {
                    currentColor lookup = new currentColor(cache);
                    fetchPixelsLazy(getWholeRect().copy(), lookup);
                    if (pixels != null) {
                        cache.savePixels(rectangle.copy(), pixels);
                    }
                }
            } catch (RuntimeException ex) {
                if (cache != null) {
                    cache.dispose();
                }

                throw ex;
            }

            setCache(cache);
        } else if (pixels != null) {
            ObjectConverter.coerce(this.getDataSource(), PixelRaster.class)
                    .savePixels(rectangle.copy(), pixels);
        }
    }

    /**
     * Sets a cache.
     *
     * @param cache The cache.
     */
    protected void setCache(PixelRaster cache) {
        // setDataSource disposes the previous source, then initCache runs with the cache's own
        // dimensions.
        this.setDataSource(cache);
        if (cache != null) {
            this.initCache(cache.getWidth(), cache.getHeight());
        }

        this.onCacheReady();
    }

    /**
     * Called when cache is ready for usage.
     */
    protected void onCacheReady() {
    }
}
