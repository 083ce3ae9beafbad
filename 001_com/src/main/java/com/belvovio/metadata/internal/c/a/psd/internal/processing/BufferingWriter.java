/*
 * Passes raw pixel writes on to another writer, storing each written region in the raster cache
 * first. The constructor registers this writer with RasterCacheManager against the source image
 * and keeps the downstream target. Each write stores the region through the pixel handler, then
 * forwards the same buffer unchanged. flush unregisters the writer, so it belongs after the last
 * write.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageArea;
import com.belvovio.metadata.internal.imaging.formats.psd.PixelDataHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.Point;
import com.belvovio.metadata.internal.imaging.formats.psd.RasterImage;
import com.belvovio.metadata.internal.imaging.formats.psd.RawDataWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.formats.psd.WriteSettings;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.cache.RasterCacheManager;

/// <summary>
/// Pixel writer, which buffers regions and invokes region handler on pixels writing.
/// </summary>
public class BufferingWriter implements ImageArea, RawDataWriter
{
    private final Rectangle bounds = new Rectangle();
    private final PixelDataHandler pixelHandler;
    private RawDataWriter next;

    @Override
    public Rectangle getBounds() {
        // Reports the stored size at origin (0,0), so the area is always seen in local coordinates
        // wherever the constructor's rectangle was placed.
        return new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public int getWidth() {
        return bounds.getWidth();
    }

    @Override
    public int getHeight() {
        return bounds.getHeight();
    }

    public BufferingWriter(RasterImage source, Rectangle bounds, RawDataWriter target, PixelDataHandler pixelHandler) {
        // The caller's rectangle is copied into the own field rather than kept by reference.
        bounds.copyTo(this.bounds);
        this.pixelHandler = pixelHandler;

        init(source, target);
    }

    @Override
    public void write(Rectangle region, byte[] buffer, Point channelMapIndex, Point channelMapSkip)
    {
        // The cache is looked up by this writer, which init registered in the constructor; after
        // flush that registration is gone.
        RasterCacheManager.getCache(this).storeRegion(this, region, buffer, pixelHandler, null);
        next.write(region, buffer, channelMapIndex, channelMapSkip);
    }

    @Override
    public void write(Rectangle region, byte[] buffer, Point channelMapIndex, Point channelMapSkip, WriteSettings stride)
    {
        // The write settings are ignored, so this overload behaves exactly like the four-argument
        // write.
        write(region, buffer, channelMapIndex, channelMapSkip);
    }

    public void flush()
    {
        RasterCacheManager.unregister(this);
    }

    private void init(RasterImage source, RawDataWriter target)
    {
        RasterCacheManager.register(this, source);
        next = target;
    }
}
