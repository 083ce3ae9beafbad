package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.decoding;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert.PixelConverterBase;

/**
 * Converts pixels with the given converter and passes the result on unchanged in geometry; the
 * output size is the whole bytes needed for one row of output pixels times the height.
 */
public class ConvertingSink implements ByteSink {
    private final PixelConverterBase converter;
    private final ByteSink next;

    public ConvertingSink(PixelConverterBase converter, ByteSink next) {
        this.converter = converter;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcOrigin, Point2 dstOrigin) {
        // Each row is rounded up to whole bytes, so output formats under 8 bits per pixel, or not
        // a multiple of 8, still get room for every pixel.
        int bitsPerPixel = converter.getOutputFormat().getBitsPerPixel();
        int bytesPerRow = (bitsPerPixel * rect.getWidth() + 7) / 8;
        byte[] converted = new byte[bytesPerRow * rect.getHeight()];
        converter.convert(rect, data, 0, converted, 0);
        next.process(rect, converted, srcOrigin, dstOrigin);
    }

    @Override
    public void process(Rectangle2 rectangle2, byte[] data, Point2 sourceOrigin, Point2 destinationOrigin, LoadOptions2 options)
    {
        process(rectangle2, data, sourceOrigin, destinationOrigin);
    }
}
