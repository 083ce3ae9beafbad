/*
 * Feeds a lazy source from a Decoder. Each refill asks the decoder for its next block through a
 * one-element array, and that block becomes the whole buffer, read from position 0.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.decoding.Decoder;

public class DecoderSource extends LazySource {

    private final Decoder decoder;

    public DecoderSource(Decoder decoder) {
        if (decoder == null)
            throw new ArgumentNullException2("decoder");

        this.decoder = decoder;
    }

    @Override
    protected int fillBuffer() {
        byte[][] buffer = new byte[1][];
        this.decoder.decode(buffer);
        this.buffer = buffer[0];
        this.position = 0;
        // Returns the new block's length. A null block yields 0, which the lazy source treats as
        // end of data.
        return super.getLength();
    }
}
