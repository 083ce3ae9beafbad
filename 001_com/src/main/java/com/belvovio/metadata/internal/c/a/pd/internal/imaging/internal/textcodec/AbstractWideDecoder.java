/*
 * Runs fixed-width decoding one code unit per chunk. Each chunk checks that a whole unit remains,
 * reads its bytes, combines them using bigEndian, and hands the value to the subclass to write or
 * reject. A shorter tail goes to decodeRemaining.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textcodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.DecoderFallback;

public abstract class AbstractWideDecoder extends AbstractDecoder {

    protected boolean bigEndian;

    protected AbstractWideDecoder(boolean bigEndian, DecoderFallback fallback) {
        super(fallback);
        this.bigEndian = bigEndian;
    }

    @Override
    protected void decodeChunk(DecodeBuffer buffer) {
        if (!hasUnit(buffer)) {
            decodeRemaining(buffer);
        } else {
            emitUnit(buffer, combineUnits(readUnits(buffer)));
        }
    }

    protected abstract boolean hasUnit(DecodeBuffer buffer);

    protected abstract int[] readUnits(DecodeBuffer buffer);

    protected abstract int combineUnits(int[] units);

    protected abstract void emitUnit(DecodeBuffer buffer, int c);
}
