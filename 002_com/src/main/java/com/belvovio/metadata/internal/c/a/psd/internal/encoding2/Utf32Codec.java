/*
 * Validates arguments and then delegates to the inherited getEncoder and getDecoder, passing flush
 * as true in every delegating call. The array-returning encode methods write into a scratch array
 * and copy out only the bytes produced. The size limits allow four bytes per char, plus one extra
 * unit of headroom.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;

class Utf32Codec extends CodePageEncoding {

    Utf32Codec(int codePage) {
        super(codePage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        // Validate the parameters.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentException("count");
        }
        // Counting goes through the encoder's own getByteCount with flush set, matching the flush
        // setting that getBytes uses.
        int length = getEncoder().getByteCount(chars, index, count, true);
        return (length);
    }

    @Override
    public byte[] encode4(char[] chars) {
        // Convert the data into a byte array.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        // Scratch space is six bytes per char, so 3 chars get 18 bytes, and only the bytes
        // actually written are kept.
        byte[] bytes = new byte[chars.length * 6];
        int byteCount = getBytes(chars, 0, chars.length, bytes, 0);

        // Allocate a correctly sized byte array to hold the result.
        byte[] result = new byte[byteCount];
        System.arraycopy(bytes, 0, result, 0, byteCount);

        return result;
    }

    @Override
    public byte[] encode3(char[] chars, int index, int count) {
        // Validate the parameters.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentException("charIndex");
        }
        if (count < 0 || count > (chars.length - index)) {
            throw new ArgumentException("charCount");
        }

        // Convert the data into a byte array.
        byte[] bytes = new byte[count * 6];
        // Reads count chars starting at index but writes the scratch from position 0, so the
        // result holds only this range.
        int byteCount = getBytes(chars, index, count, bytes, 0);

        // Allocate a correctly sized byte array to hold the result.
        byte[] result = new byte[byteCount];
        System.arraycopy(bytes, 0, result, 0, byteCount);

        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Unlike encode3, this method checks no arguments before delegating.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Validate the parameters.
        if (bytes == null) {
            // Rejects a null array before the range checks, which read its length.
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentException("count");
        }

        // Convert the data into a character array.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("byteCount < 0");
        }
        // Four bytes per char plus four; for example, 3 chars give (3 + 1) * 4 = 16.
        return (charCount + 1) * 4;
    }

    @Override
    public int getMaxCharCount3(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount < 0");
        }
        // One char per byte plus one; for example, 8 bytes give 9.
        return (byteCount + 1);
    }
}
