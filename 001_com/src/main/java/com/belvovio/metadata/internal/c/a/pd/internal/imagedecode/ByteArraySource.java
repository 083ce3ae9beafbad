/*
 * Exposes a fixed byte array as a DecoderSource: createBuffer returns a ByteRange spanning the
 * whole array from offset 0, with no copy made here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.imageio.DecoderSource;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ByteRange;

class ByteArraySource implements DecoderSource {
    private final byte[] bytes;

    public ByteArraySource(byte[] _bytes) {
        this.bytes = _bytes;
    }

    @Override
    public ByteRange createBuffer() {
        ByteRange range = new ByteRange();
        try {
            range.length = this.bytes.length;
            range.byteRange = this.bytes;
            range.offset = 0;
        } catch (RuntimeException e) {
            range.description = e.toString();
            range.offset = 2;
        }
        return range;
    }
}
