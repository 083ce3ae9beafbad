/*
 * Implements the Encoding array methods for multi-byte code pages by checking arguments and
 * handing the actual conversion to the objects returned by getDecoder() and getEncoder(), passing
 * true as the final flag in each of the four delegating calls. The array-returning methods convert
 * into a worst-case buffer sized by getMaxByteCount or getMaxCharCount2, then copy out only the
 * prefix that was written.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.common.port.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.runtime.system.exceptions.ArgumentOutOfRangeException;

abstract class MultiByteEncoding extends Encoding {

    protected MultiByteEncoding(int codePage) {
        super(codePage);
    }

    /**
     * A range may end exactly at the array end: for a 4-char array, index 4 with count 0 passes,
     * while index 5 or index 2 with count 3 throws.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        return getDecoder().encode(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // The buffer is sized for the worst case, so fewer bytes are usually written; if 5 bytes
        // land in a larger buffer, a 5-byte array is returned.
        byte[] buffer = new byte[getMaxByteCount(count)];
        int length = getBytes(chars, index, count, buffer, 0);
        byte[] sized = new byte[length];
        System.arraycopy(buffer, 0, sized, 0, length);
        return sized;
    }

    /**
     * Does no argument checks of its own before delegating, unlike the overloads above.
     */
    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return getDecoder().encode(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        return getEncoder().decode(bytes, index, count, true);
    }

    @Override
    public char[] decodeToChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Same pattern as getBytes: convert into a worst-case char buffer, then trim the result to
        // the count the decode reports.
        char[] buffer = new char[getMaxCharCount2(count)];
        int length = getChars(bytes, index, count, buffer, 0);
        char[] sized = new char[length];
        System.arraycopy(buffer, 0, sized, 0, length);
        return sized;
    }

    /**
     * Like the byte-side five-argument overload, this does no checks itself and passes true as the
     * final flag.
     */
    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getEncoder().decode(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
}
