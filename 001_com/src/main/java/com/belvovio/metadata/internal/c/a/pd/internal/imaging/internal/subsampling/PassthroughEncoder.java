/*
 * Compressor used when no subsampling applies. encode returns the same array it was given, and
 * sizes are counted per pixel at 3 bytes plus extra samples.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

class PassthroughEncoder extends SubsampledImage implements Compressor {
    public PassthroughEncoder(ImageOptions options) {
        super(options);
    }

    @Override
    public byte[] encode(byte[] data) {
        return data;
    }

    @Override
    public int getPixelBytes() {
        return 1 + extraSamples + PADDING_BYTES;
    }

    @Override
    public long getEncodedSize() {
        return (long) width * (long) height * (long) getPixelBytes();
    }
}
