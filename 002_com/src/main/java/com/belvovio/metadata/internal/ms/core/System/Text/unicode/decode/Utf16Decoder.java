package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Decodes data in the UTF16 charset.
 */
public class Utf16Decoder extends UnicodeDecoder {

    public Utf16Decoder(boolean bigEndian, com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.EncoderFallback encoding) {
        super(bigEndian, encoding);
    }

    /// <inheritdoc/>
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException(
                    "byteCount", "Non-negative number required.");
        }
        // One char per two bytes, rounding up the count of bytes.
        return (int)((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    /// <inheritdoc/>
    @Override
    public int getCharCount(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // Includes pending bytes and rounds up, so 3 new bytes with 1 pending gives 2 chars.
        int totalBytes = byteCount + pendingBytes.size();
        return totalBytes % 2 == 0 ? totalBytes / 2 : totalBytes / 2 + 1;
    }

    @Override
    protected boolean hasCompleteUnit(DecodeState state) {
        // True only when at least two bytes remain before byteLimit.
        return state.byteIndex < state.byteLimit - 1;
    }

    @Override
    protected int[] readRawUnits(DecodeState state) {
        int b1 = state.bytes[state.byteIndex++] & 0xff;
        int b2 = state.bytes[state.byteIndex++] & 0xff;
        return new int[] { b1, b2 };
    }

    @Override
    protected int combineUnits(int[] units) {
        int one = units[0];
        int two = units[1];
        if (bigEndian) {
            // The char cast truncates to 16 bits before the value is widened back to int.
            return (char)((one << 8) | two);
        } else {
            return (char)((two << 8) | one);
        }
    }

    /// <inheritdoc/>
    @Override
    protected void decodeUnit(DecodeState state, int c) {
        char letter = (char) c;
        if (com.belvovio.metadata.internal.compat.dotnet.ms.System.Char.isSurrogate(letter)) {
            handleChar(state, letter);
        } else {
            emitChar(state, letter);
        }
    }

    /// Emits a character
    protected void emitChar(DecodeState state, char letter) {
        appendChar(state, letter);
    }

    private void handleChar(DecodeState state, char letter) {

        // Cache the current value (we know it's a surrogate)
        char high = letter;
        // The surrogate's two bytes were just read, so they sit right before byteIndex.
        int index = state.byteIndex - 2;
        byte[] bytes = new byte[] { state.bytes[index], state.bytes[index + 1] };

        // A lone low surrogate is invalid; a high surrogate needs a following unit
        if (!Character.isHighSurrogate(high)) {
            flushFallback(state, bytes, index);
        } else if (!hasCompleteUnit(state)) {
            // A high surrogate at the end of the buffer is held for the next call unless flushing.
            keepRawBytes(state, bytes, index);
        } else {

            // Read the second character; invalid if it's not a low surrogate
            char low = combineBytes(state.bytes[state.byteIndex] & 0xff,
                    state.bytes[state.byteIndex + 1] & 0xff);
            // On a bad low unit only the high surrogate's bytes go to the fallback; the next unit
            // is decoded again on its own.
            if (!Character.isLowSurrogate(low)) {
                flushFallback(state, bytes, index);
                return;
            }

            // Write both characters to the output buffer
            state.chars[state.charIndex++] = high;
            state.chars[state.charIndex++] = low;
            // Consumes the low surrogate, which was peeked at but not read.
            state.byteIndex += 2;
        }
    }

    private void keepRawBytes(DecodeState state, byte[] bytes, int index) {
        if (state.flush) {
            flushFallback(state, bytes, index);
        } else {
            // Store both bytes until the next buffer
            pendingBytes.add(bytes[0]);
            pendingBytes.add(bytes[1]);
        }
    }

    private char combineBytes(int one, int two) {
        if (bigEndian) {
            return (char)((one << 8) | two);
        } else {
            return (char)((two << 8) | one);
        }
    }
}
