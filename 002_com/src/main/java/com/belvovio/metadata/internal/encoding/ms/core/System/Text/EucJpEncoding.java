/*
 * Public entry point for code page 51932 that connects EucJpEncoder and EucJpDecoder to the
 * EncodingBase API. Each operation gets a new encoder or decoder and passes flush as true, so
 * nothing is carried between calls and a dangling lead byte is resolved right away. getBytes and
 * decodeChars allocate a worst-case buffer from getMaxByteCount or getMaxCharCount, run the
 * offset-based overload, and return a copy trimmed to the length written.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.Decoder;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.Encoder;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.EncodingBase;

public class EucJpEncoding extends EncodingBase {

    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Same bound as the scratch buffer in EucJpEncoder.getByteCount; 5 chars give 12.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Each byte yields at most one char, and a flushed lead byte adds one more; 6 bytes give
        // 7.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > (chars.length - index)) {
            throw new ArgumentOutOfRangeException("count");
        }
        // A new encoder per call, so counting never affects any other encoder's state.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // Encodes the whole array through the ranged overload.
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if ((index < 0) || (index > chars.length)) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if ((count < 0) || (count > (chars.length - index))) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // The buffer is sized for the worst case; two single-byte chars write 2 bytes into a
        // 6-byte buffer, and only those 2 are returned.
        byte[] bytesArray = new byte[getMaxByteCount(count)];
        int realByteCount = getBytes(chars, index, count, bytesArray, 0);
        byte[] result = new byte[realByteCount];
        System.arraycopy(bytesArray, 0, result, 0, realByteCount);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // The new encoder is reset after writing, and the destination must have room from
        // byteIndex onward.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index > bytes.length)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count > bytes.length)) {
            throw new ArgumentOutOfRangeException("count");
        }
        // The decoder decodes into its own scratch array to count; with flush true, a trailing
        // lead byte counts as one char.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] decodeChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return decodeChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] decodeChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((index < 0) || (bytes.length < index)) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if ((count < 0) || (bytes.length < index + count)) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // For bytes A4 A2 41, getMaxCharCount gives 4 slots, decoding fills 2, and only those 2
        // are copied.
        char[] charsArray = new char[getMaxCharCount(count)];
        int charsCount = getChars(bytes, index, count, charsArray, 0);
        char[] result = new char[charsCount];
        System.arraycopy(charsArray, 0, result, 0, charsCount);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder() {
        // A new instance per call, with no state shared with earlier calls.
        return new EucJpEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new EucJpDecoder();
    }
}
