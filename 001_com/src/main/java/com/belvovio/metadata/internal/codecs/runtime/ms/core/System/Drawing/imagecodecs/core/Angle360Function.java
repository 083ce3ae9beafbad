package com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.CacheTarget;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.PixelMapper;
import com.belvovio.metadata.internal.codecs.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.RawBlockCallback;

/// <summary>
/// Image that delegates its raw data and pixel access to an underlying raster image.
/// </summary>
public class Angle360Function extends RasterSurface implements CacheTarget {

    /// <summary>
    /// The actual raster image.
    /// </summary>
    private Canvas2 rasterImage;
    /// <summary>
    /// If set, disposes the actual raster image.
    /// </summary>
    private boolean ownsImage;

    /// <summary>
    /// Gets the original image.
    /// </summary>
    /// <value>The original image.</value>
    public Canvas2 getRasterImage() {
        return this.rasterImage;
    }


    @Override
    public boolean isRawDataAvailable() {
        // Every member forwards to the wrapped image, whose disposed checks and clipping apply.
        // None of them check rasterImage for null.
        return this.rasterImage.isRawDataAvailable();
    }


    @Override
    public PointF2 createRawDataSettings() {
        return this.rasterImage.createRawDataSettings();
    }


    @Override
    public void fetchRawData(PixelSource region, PointF2 rawDataSettings, RawBlockCallback callback) {
        this.rasterImage.fetchRawData(region.deepClone(), rawDataSettings, callback);
    }


    @Override
    public void readPixels(PixelSource region, PixelMapper pixelMapper) {
        this.rasterImage.readPixels(region.deepClone(), pixelMapper);
    }

    /// <summary>
    /// Releases the managed resources used by this instance.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // The wrapped image is disposed only when this instance owns it. A shared image stays
        // usable after this wrapper is released.
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }

        super.releaseManagedResources();
    }
}
