package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Implements a base class for decoding fixed-width Unicode code units.
 */
public abstract class UnicodeDecoder extends BufferedDecoder {

    // True if big-endian, false if little-endian
    protected boolean bigEndian;

    protected UnicodeDecoder(boolean bigEndian, com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        super(encoding);
        this.bigEndian = bigEndian;
    }

    /// <inheritdoc/>
    @Override
    protected void decodeNext(DecodeState state) {
        // A partial unit at the end is deferred or flushed by the base class.
        if (!hasCompleteUnit(state)) {
            decodeRemaining(state);
        } else {
            // readRawUnits advances byteIndex, so decodeUnit sees it just past the unit.
            decodeUnit(state, combineUnits(readRawUnits(state)));
        }
    }

    protected abstract boolean hasCompleteUnit(DecodeState state);

    protected abstract int[] readRawUnits(DecodeState state);

    protected abstract int combineUnits(int[] units);

    /// Writes the char into the output buffer
    protected abstract void decodeUnit(DecodeState state, int c);
}
