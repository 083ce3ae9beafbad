/*
 * Writes pixels uncompressed: a sample packer built in the constructor from the options, size and
 * rows per strip packs each non-null pixel array straight into that call's output, and null data
 * does nothing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffencode;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.processing.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;

/**
 * Encoder that passes packed samples straight to the output.
 */
public class PackedSampleEncoder extends TiffPixelPacker {
    private final SamplePacker packer;

    public PackedSampleEncoder(TiffOptions options, int width, int height) {
        super(options, width, height);

        this.packer = createSamplePacker(getOptions(), width, height, getRowsPerStrip());
    }

    @Override
    public void encode(int[] data, PixelFormat format, BufferProcessor output) {
        if (data != null) {
            this.packer.pack(data, output);
        }
    }
}
