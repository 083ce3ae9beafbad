/*
 * Passes pixel data to an EncodedStripWriter along with the samples per pixel of each call's
 * format. The writer is created on the first encode call from the image size, the options and that
 * call's output, and later calls reuse it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffEncoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;

/**
 * The strip encoder.
 */
public class StripEncoder extends TiffEncoder {
    private final int width;
    private final int height;
    private EncodedStripWriter stripWriter;

    public StripEncoder(TiffOptions options, int width, int height) {
        super(options, width, height);

        this.width = width;
        this.height = height;
    }

    @Override
    public void encode(int[] data, PixelFormat format, BufferProcessor output) {
        if (this.stripWriter == null) {
            this.stripWriter = new EncodedStripWriter(this.width, this.height, output, getOptions());
        }

        this.stripWriter.write(data, format.getSamplesPerPixel());
    }
}
