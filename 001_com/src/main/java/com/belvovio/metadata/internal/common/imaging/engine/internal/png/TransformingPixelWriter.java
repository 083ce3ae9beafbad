/*
 * Converts a region's pixels into the destination format of a PixelConverter, then passes the
 * converted block on to a wrapped writer. The same region, with copies of it and duplicated
 * bounds, is used for both the conversion and the forwarded write.
 */
package com.belvovio.metadata.internal.common.imaging.engine.internal.png;

import com.belvovio.metadata.internal.common.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.ImageBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.common.imaging.engine.internal.pixelconvert.PixelConverter;

class TransformingPixelWriter implements PixelWriter {
    private final PixelConverter scaler;
    private final PixelWriter sink;

    public TransformingPixelWriter(PixelConverter scaler, PixelWriter sink) {
        this.scaler = scaler;
        this.sink = sink;
    }

    @Override
    public void write(Rectangle2 region, byte[] rowData, ImageBounds depInbounds, ImageBounds depInbounds2) {
        // Each destination row is rounded up to whole bytes before multiplying by the height; at 1
        // bit per pixel and width 10 this gives (10+7)/8 = 2 bytes per row.
        byte[] t = new byte[(scaler.destinationFormat.getBitsPerPixel() * region.getWidth() + 7) / 8 * region.getHeight()];
        scaler.convert(region.copy(), rowData, 0, t, 0);
        sink.write(region.copy(), t, depInbounds.duplicate(), depInbounds2.duplicate());
    }

    @Override
    public void write(Rectangle2 region, byte[] rowData, ImageBounds depInbounds, ImageBounds depInbounds2,
                  PixelOptions options) {
        throw new NotImplementedException();
    }
}
