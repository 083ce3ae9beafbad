/*
 * Adapts PixelWriter to a PixelDataSink without converting anything. write forwards the rectangle,
 * size and resolution with a null pixel array, and writeWithOptions throws
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Size2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelWriter;

/**
 * A class, that combines writing tiles.
 */
class RawPixelDecoder implements PixelWriter {
    private final PixelDataSink source;

    public RawPixelDecoder(PixelDataSink source) {
        this.source = source;
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Size2 size, Size2 resolution) {
        // The sink gets the region but no pixel values. data is never read, so even a null array
        // passes through.
        source.writePixels(rect.copy(), null, size.copy(), resolution.copy());
    }

    @Override
    public void writeWithOptions(Rectangle2 rect, byte[] data, Size2 size, Size2 resolution, PixelOptions options) {
        throw new NotImplementedException();
    }
}
