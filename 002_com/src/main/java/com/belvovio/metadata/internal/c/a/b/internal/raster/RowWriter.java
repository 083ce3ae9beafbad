/*
 * Forwards pixel rows to a PixelStoreOptions sink fixed at construction. write asks the subclass
 * to encode the int pixels as bytes through toBytes, then hands them to the sink with the image
 * bounds and with origin and extent converted to points, so subclasses choose only the byte
 * encoding.
 */
package com.belvovio.metadata.internal.c.a.b.internal.raster;

import com.belvovio.metadata.internal.core.imaging.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageData;
import com.belvovio.metadata.internal.core.imaging.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Offset;
import com.belvovio.metadata.internal.core.imaging.base.internal.pixels.PixelLoadOptions;
import com.belvovio.metadata.internal.core.imaging.base.internal.pixels.PixelStoreOptions;

/**
 * <p>
 * // Represents abstract implementation of <see cref="PixelLoadOptions"/>,
 * // that writes pixels converted to bytes into a <see cref="PixelStoreOptions"/>.
 */
public abstract class RowWriter implements PixelLoadOptions {
    private final PixelStoreOptions sink;

    public RowWriter(PixelStoreOptions sink) {
        this.sink = sink;
    }

    public void write(ImageData imageData, int[] pixels, Offset origin, Offset extent) {
        sink.writePixels(imageData.getBounds(), toBytes(pixels), origin.toPoint(), extent.toPoint());
    }

    /**
     * Called once per write call, and its result goes straight to the sink.
     */
    protected abstract byte[] toBytes(int[] pixels);
}
