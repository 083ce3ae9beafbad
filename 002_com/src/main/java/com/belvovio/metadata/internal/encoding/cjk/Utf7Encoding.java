/*
 * Validates arguments, then delegates conversion to helper objects. Char-to-byte work goes to the
 * object from getDecoder() and byte-to-char work to the one from getEncoder(), always with the
 * final-block flag set. The array-returning encoders size their scratch buffer at six bytes per
 * char and trim the result to the bytes written. getMaxByteCount and getMaxCharCount report their
 * own separate bounds.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.Encoding;

class Utf7Encoding extends Encoding {
    Utf7Encoding(int codePage) {
        super(codePage);
    }

    /**
     * Get {@code byte} count for char[]
     */
    @Override
    public int getByteCount(final char[] chars, final int index, final int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException2("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException2("count");
        }

        // Return our output size
        return getDecoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(final char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // The scratch buffer allows six bytes per char, so 10 chars get 60 bytes; this is
        // independent of getMaxByteCount, which would give (10 + 1) * 4 = 44.
        byte[] bytes = new byte[chars.length * 6];
        int length = getBytes(chars, 0, chars.length, bytes, 0);
        byte[] result = new byte[length];
        System.arraycopy(bytes, 0, result, 0, length);
        return result;
    }

    @Override
    public byte[] getBytesBlock(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException2("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException2("charCount");
        }
        // This uses the same six-bytes-per-char sizing as getBytes(char[]).
        byte[] bytes = new byte[count * 6];
        int length = getBytes(chars, index, count, bytes, 0);
        byte[] b = new byte[length];
        System.arraycopy(bytes, 0, b, 0, length);
        return b;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // true marks the chars as the last block, so each call is complete on its own.
        return getDecoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    /**
     * Get a count of how many chars are in a byte array
     */
    @Override
    public int getCharCount(final byte[] bytes, final int index, final int count) {
        // Validate input
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException2("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentException2("count");
        }

        // Return our output size
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    /**
     * Decode bytes into a char array
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Decoding goes to the getEncoder() helper, again with the last-block flag set.
        return getEncoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentException2("byteCount < 0");

        // The bound is four bytes per char plus one extra char's worth, so 3 chars give (3 + 1) *
        // 4 = 16.
        return (charCount + 1) * 4;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentException2("byteCount < 0");

        // The bound is one char per byte plus one, so 5 bytes give 6.
        return byteCount + 1;
    }
}
