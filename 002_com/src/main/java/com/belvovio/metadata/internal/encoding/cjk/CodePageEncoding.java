/*
 * Validates array arguments, then hands every conversion to helper objects from the base Encoding.
 * Char-to-byte work goes to the object from getDecoder() and byte-to-char work to the one from
 * getEncoder(), each called with true as its final flag, so every call is treated as a complete,
 * final block. The array-returning methods size a scratch buffer with getMaxByteCount or
 * getMaxCharCount, fill it through the five-argument overloads, and trim the result to the length
 * actually written.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.Encoding;

abstract class CodePageEncoding extends Encoding {

    protected CodePageEncoding(final int codePage) {
        super(codePage);
    }

    /**
     * Get byte count for char[]
     */
    @Override
    public int getByteCount(final char[] chars, final int index, final int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // index may equal chars.length, which with count 0 selects an empty range; for a 5-char
        // array, index 2 allows count 0 through 3, and count 4 fails because 4 > 5 - 2.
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
        // The whole-array form forwards the full range to getBytesBlock, whose own range checks
        // then always pass.
        return getBytesBlock(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytesBlock(final char[] chars, final int index, final int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException2("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException2("charCount");
        }
        // The buffer holds the worst case for count chars; the helper may write fewer, so only the
        // first length bytes are copied out below.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int length = getBytes(chars, index, count, bytes, 0);
        byte[] b = new byte[length];
        System.arraycopy(bytes, 0, b, 0, length);
        return b;
    }

    @Override
    public int getBytes(final char[] chars, final int charIndex, final int charCount, final byte[] bytes, final int byteIndex) {
        // Passing true tells the helper these chars are the last block of input, so each call
        // stands alone.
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

    @Override
    public char[] getChars(final byte[] bytes, final int index, final int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // As in the counting methods, index may equal bytes.length, so an empty array decodes to
        // no chars.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentException2("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentException2("byteCount");
        }
        // This follows the getBytesBlock pattern: allocate getMaxCharCount(count) chars, decode
        // into them, then copy out only the chars written.
        char[] chars = new char[getMaxCharCount(count)];
        int length = getChars(bytes, index, count, chars, 0);
        char[] c = new char[length];
        System.arraycopy(chars, 0, c, 0, length);
        return c;
    }

    /**
     * Decode bytes into a char array
     */
    @Override
    public int getChars(final byte[] bytes, final int byteIndex, final int byteCount, final char[] chars, final int charIndex) {
        return getEncoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
}
