/*
 * Pairs the EucCn encoder and decoder and adds whole-array conversions on top of them. Each
 * conversion checks its arguments, then takes a new encoder or decoder and runs it with flush set,
 * so no pending state carries from one call to the next. The array-returning getBytes and getChars
 * fill a buffer sized by getMaxByteCount or getMaxCharCount, then copy out only the written part.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

public class EucCnEncoding extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Encoding {
    public EucCnEncoding() {
        super(51936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // Two bytes per char plus two spare bytes; 5 chars give 12.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // A fresh decoder yields at most one char per byte, so one spare char covers the rest; 4
        // bytes give 5.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if ((index < 0) || (index > chars.length)) {
            throw new ArgumentException("index");
        }
        if ((count < 0) || (count > (chars.length - index))) {
            throw new ArgumentException("count");
        }
        // Flush is true so the count matches what a complete getBytes call would write.
        return getEncoder().getByteCount(chars, index, count, true);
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
        if ((index < 0) || (index > chars.length)) {
            throw new ArgumentException("charIndex");
        }
        if ((count < 0) || (count > (chars.length - index))) {
            throw new ArgumentException("charCount");
        }
        // Sized to the worst case, then trimmed: if 3 chars encode to 4 bytes, 4 of the 8
        // allocated bytes are copied into the result.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int written = getBytes(chars, index, count, bytes, 0);
        byte[] result = new byte[written];
        System.arraycopy(bytes, 0, result, 0, written);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // A new encoder on each call, always flushed, so nothing is left over for a later call.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentException("index");
        }
        if ((count < 0) || ((index + count) > bytes.length)) {
            throw new ArgumentException("count");
        }
        // Counts through a fresh, flushing decoder, so a trailing unpaired lead byte counts as one
        // '?'.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // As in getCharCount, index may equal bytes.length, so an empty array with count 0
        // decodes to an empty result.
        if ((index < 0) || (bytes.length < index)) {
            throw new ArgumentException("byteIndex");
        }
        if ((count < 0) || (bytes.length < (index + count))) {
            throw new ArgumentException("byteCount");
        }
        // Same shape as getBytes: decode into the maximal buffer, then copy the written chars into
        // an exact-size result.
        char[] chars = new char[getMaxCharCount(count)];
        int written = getChars(bytes, index, count, chars, 0);
        char[] result = new char[written];
        System.arraycopy(chars, 0, result, 0, written);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public com.belvovio.metadata.internal.external.imaging.psd.internal.text.Encoder getEncoder() {
        // Each call returns its own instance, so encoder or decoder state belongs to whoever took
        // it.
        return new EucCnEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.external.imaging.psd.internal.text.Decoder getDecoder() {
        return new EucCnDecoder();
    }
}
