package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;

/**
 * Shared argument checks and buffer sizing for code pages whose work is done by their encoder and
 * decoder.
 */
abstract class BaseCodec extends CodePageEncoding {
    protected BaseCodec(int codePage) {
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
        int length = getEncoder().getByteCount(chars, index, count, true);
        return (length);
    }

    @Override
    public byte[] encode4(char[] chars) {
        // Convert the data into a byte array.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        return encode3(chars, 0, chars.length);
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
        byte[] bytes = new byte[getMaxByteCount(count)];
        int byteCount = getBytes(chars, index, count, bytes, 0);

        // Allocate a correctly sized byte array to hold the result.
        byte[] result = new byte[byteCount];
        System.arraycopy(bytes, 0, result, 0, byteCount);

        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        // Validate the parameters.
        if (bytes == null) {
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
    public char[] decode(byte[] bytes, int index, int count) {
        // Validate the parameters.
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // As in the other checks, index may equal the length, so decoding an
        // empty array returns no characters.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentException("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentException("byteCount");
        }

        // Convert the data into a character array.
        char[] chars = new char[getMaxCharCount3(count)];
        int charCount = getChars(bytes, index, count, chars, 0);

        // Allocate a correctly sized character array to hold the result.
        char[] result = new char[charCount];
        System.arraycopy(chars, 0, result, 0, charCount);

        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // flush is true, so a trailing partial sequence is finalized in this call.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
}
