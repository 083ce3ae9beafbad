/*
 * Converts between chars and bytes one-for-one, leaving the per-character mapping to subclasses
 * through encodeChar and decodeByte. Each count or conversion method first checks for nulls and
 * index and count ranges, throwing before any data is touched, then either returns the count or
 * walks both arrays in step. Because counts match in both directions, getByteCount or getCharCount
 * can size a buffer for getBytes or getChars. The only state is the code page handed to the base
 * class.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.Encoding;

/**
 * Base for encodings that map every char to exactly one byte and back.
 */
public abstract class SingleByteEncoding extends Encoding {
    public SingleByteEncoding(int codePage) {
        super(codePage);
    }

    /**
     * The result is the number of chars in the range, since each char becomes one byte.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }

        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // After the count check, count never exceeds chars.length - index, so this yields count;
        // for example, length 10, index 4 and count 6 give 6.
        return Math.min(chars.length - index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        // Checks that the target has room. For example, bytes.length 8, byteIndex 5 and charCount
        // 4 leave 3 slots, so this throws.
        if (bytes.length - byteIndex < charCount) {
            throw new ArgumentException("byteIndex");
        }

        // The post-decrement test runs the body exactly charCount times and does nothing when
        // charCount is 0; both indexes advance together.
        for (int i = charCount; i-- > 0; ) {
            bytes[byteIndex++] = encodeChar(chars[charIndex++]);
        }

        return charCount;
    }

    /**
     * Maps one char to its single byte; called once per char by getBytes.
     */
    protected abstract byte encodeChar(char c);

    /**
     * One byte decodes to one char, so the char count equals the validated byte count.
     */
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

        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        // Checks that the target char array has room for one char per byte.
        if (chars.length - charIndex < byteCount) {
            throw new ArgumentException("charIndex");
        }

        for (int i = byteCount; i-- > 0; ) {
            chars[charIndex++] = decodeByte(bytes[byteIndex++]);
        }

        return byteCount;
    }

    /**
     * Maps one byte to its char; called once per byte by getChars.
     */
    protected abstract char decodeByte(byte b);

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // For example, a charCount of 5 returns 6.
        return charCount + 1;
    }

    /**
     * Each byte yields exactly one char, so the maximum equals byteCount.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        return byteCount;
    }
}
