/*
 * Adapts the pixel sink interface to a row sink. The pixel bytes are dropped: the row sink gets
 * the canvas of the bounds, null in place of pixel data, and copies of the two points.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelRowSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.Rectangle2;

/**
 * Pixel row adapter.
 */
class PixelRowAdapter implements PixelSink {
    private final PixelRowSink rowSink;

    public PixelRowAdapter(PixelRowSink rowSink) {
        this.rowSink = rowSink;
    }

    @Override
    public void write(Rectangle2 bounds, byte[] pixel, Point2 pos, Point2 offset) {
        rowSink.write(bounds.getCanvas(), null, pos.copy(), offset.copy());
    }
}
