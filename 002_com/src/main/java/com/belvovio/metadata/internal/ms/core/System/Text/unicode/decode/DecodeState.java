package com.belvovio.metadata.internal.ms.core.System.Text.unicode.decode;

/**
 * Maintains state data that is required to decode a buffer.
 */
public class DecodeState {

    /// The bytes being decoded.
    public byte[] bytes;

    /// The output buffer of decoded chars.
    public char[] chars;

    /// The next byte to decode.
    public int byteIndex;

    /// The limit on decodable bytes
    public int byteLimit;

    /// The next index of the output buffer.
    public int charIndex;

    /// Whether incomplete trailing bytes are flushed instead of kept.
    public boolean flush;

    /// Instantiates a new instance of the <see cref="DecodeState"/> class.
    public DecodeState(byte[] bytes, int byteIndex, int byteCount,
                              char[] chars, int charIndex, boolean flush) {
        this.bytes = bytes;
        this.chars = chars;
        this.byteIndex = byteIndex;
        // byteLimit is exclusive, so byteIndex == byteLimit means nothing is left.
        this.byteLimit = byteIndex + byteCount;
        this.charIndex = charIndex;
        this.flush = flush;
    }

    /// Gets whether there are more bytes to decode.
    public boolean hasMoreBytes() {
        // Compares against byteLimit, not the array length, so it reports only bytes within the
        // decode range.
        return byteIndex < byteLimit;
    }

    /// Gets whether there are at least a certain number of bytes to decode.
    public boolean hasAtLeast(int byteCount) {
        // Also bounded by byteLimit; with byteCount 2 and byteLimit 10 it is true up to index
        // 8.
        return byteIndex <= byteLimit - byteCount;
    }

    /// Writes a character to the output buffer; throws if there is not enough space.
    public void writeChar(char c) {
        // Unlike appendChar, this reports a full buffer as an ArgumentException rather than an
        // index exception.
        if (charIndex >= chars.length) {
            throw new com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentException("Insufficient Space", "chars");
        }

        chars[charIndex++] = c;
    }
}
