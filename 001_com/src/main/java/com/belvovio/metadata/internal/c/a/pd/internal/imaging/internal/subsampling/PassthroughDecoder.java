/*
 * Decompressor used when no subsampling applies. decodeInto returns its input unchanged, and
 * decode only wraps the raw array in a ByteArray first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

class PassthroughDecoder extends SubsampledImage implements Decompressor {
    public PassthroughDecoder(ImageOptions options) {
        super(options);
    }

    @Override
    public final ByteStreamCollection decode(byte[] data) {
        return decodeInto(new ByteArray(data));
    }

    @Override
    public final ByteStreamCollection decodeInto(ByteStreamCollection data) {
        return data;
    }

    @Override
    public int getPixelBytes() {
        // Gives 3 bytes per pixel without extra samples. getEncodedSize multiplies this by every
        // pixel rather than by blocks.
        return 1 + extraSamples + PADDING_BYTES;
    }

    @Override
    public long getEncodedSize() {
        return (long) width * (long) height * (long) getPixelBytes();
    }
}
