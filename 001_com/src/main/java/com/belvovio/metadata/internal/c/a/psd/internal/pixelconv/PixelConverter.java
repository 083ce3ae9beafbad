/*
 * Base for the stages that turn int ARGB pixels into byte samples. write converts the whole array
 * with the subclass's convert, then forwards the bytes to the next sink with the rectangle's
 * bounds and copies of both origins.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelRowSink;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.codec.psd.internal.buffers.Point2;
import com.belvovio.metadata.internal.codec.formats.psd.internal.buffers.Rectangle2;

/**
 * Pixel format converter.
 * Converts from int[] to byte[] representation.
 */
public abstract class PixelConverter implements PixelRowSink {
    private final PixelSink next;

    public PixelConverter(PixelSink next) {
        this.next = next;
    }


    @Override
    public void write(Rectangle2 rect, int[] pixels, Point2 srcOrigin, Point2 dstOrigin) {
        this.next.write(
                rect.getBounds(),
                this.convert(pixels),
                srcOrigin.copy(),
                dstOrigin.copy()
        );
    }


    /**
     * Returns the byte samples for all pixels, in pixel order.
     */
    protected abstract byte[] convert(int[] pixels);

}
