/*
 * Wraps a raster source and forwards raw-data availability, data info, raw reads and pixel reads
 * to it unchanged. Whether the wrapper disposes the source is set at construction; the
 * one-argument constructor leaves disposal to the caller.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.core.ByteSink;
import com.belvovio.metadata.internal.imaging.engine.core.DataInfo;
import com.belvovio.metadata.internal.imaging.engine.core.Image2;
import com.belvovio.metadata.internal.imaging.engine.core.IntPixelSink;
import com.belvovio.metadata.internal.imaging.engine.core.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ObjectConverter;

public class RasterImageWrapper extends TextFormatBase implements Image2 {
    private RasterSource raster;
    /**
     * True only when the caller handed over the raster, and then release disposes it.
     */
    private boolean ownsRaster;


    public RasterImageWrapper(RasterSource raster) {
        this(raster, false);
    }

    public RasterImageWrapper(RasterSource raster, boolean ownSrc) {
        loadRaster(raster, ownSrc);
    }

    public RasterSource getRaster() {
        return this.raster;
    }


    @Override
    public boolean isRawDataAvailable() {
        return this.raster.isRawDataAvailable();
    }


    @Override
    public DataInfo getDataInfo() {
        return this.raster.getDataInfo();
    }


    @Override
    public void readRaw(Rectangle region, DataInfo rawSettings, ByteSink sink) {
        this.raster.readRaw(region, rawSettings, sink);
    }


    @Override
    public void readPixels(Rectangle region, IntPixelSink sink) {
        this.raster.readPixels(region, sink);
    }


    @Override
    protected void releaseManagedResources() {
        // The raster is disposed before the base release, and only when owned.
        if (this.ownsRaster)
            this.raster.dispose();

        super.releaseManagedResources();
    }


    /**
     * Accepts any Bitmap but keeps it only if it casts to RasterSource; a null input is rejected
     * before the try, so nothing is disposed for it.
     */
    private void loadRaster(Bitmap bmp, boolean disposeSrc) {
        if (bmp == null) throw new ArgumentException("image");

        boolean success = false;
        try {
            RasterSource rImg = ObjectConverter.castTo(bmp, RasterSource.class);
            // A null cast result is rejected, and the finally block then disposes the input if it
            // was handed over.
            if (rImg == null) {
                throw new ArgumentException("The image is not a RasterImage type.");
            }

            this.raster = rImg;
            this.ownsRaster = disposeSrc;
            success = true;
        } finally {
            // an owned image that could not be wrapped is released here
            if (!success && disposeSrc)
                bmp.dispose();
        }
    }
}
