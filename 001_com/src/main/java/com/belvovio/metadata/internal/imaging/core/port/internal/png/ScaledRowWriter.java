/*
 * Converts pixel data for an area into the converter's target format and forwards the converted
 * bytes, with copies of the area and buffers, to the wrapped writer. Each call allocates its own
 * output array, so nothing carries over between calls.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.c.a.n.internal.pixelconvert.PixelConverter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.port.internal.pixels.PixelDataWriter;
import com.belvovio.metadata.internal.imaging.core.port.system.exceptions.NotImplementedException;

class ScaledRowWriter implements PixelDataWriter {
    private final PixelConverter converter;
    private final PixelDataWriter writer;

    public ScaledRowWriter(PixelConverter converter, PixelDataWriter writer) {
        this.converter = converter;
        this.writer = writer;
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer) {
        // Sized for whole bytes per row, so a target format below 8 bits per pixel still gets
        // room for every pixel.
        byte[] converted = new byte[(this.converter.targetFormat.getBitsPerPixel() * area.getWidth() + 7) / 8 * area.getHeight()];
        // Both arrays are read and written from offset 0, so data must start with the area's first
        // pixel.
        this.converter.convert(area.copy(), data, 0, converted, 0);
        this.writer.write(area.copy(), converted, buffer.copy(), otherBuffer.copy());
    }

    @Override
    public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer, ImageOptions options) {
        throw new NotImplementedException();
    }
}
