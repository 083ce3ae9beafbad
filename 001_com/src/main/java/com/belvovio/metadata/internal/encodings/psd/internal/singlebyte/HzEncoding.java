/*
 * Pairs the Hz encoder and decoder and adds whole-array conversions on top of them. Each
 * conversion checks its arguments, then takes a new encoder or decoder and runs it with flush set,
 * so mode and held bytes never leak between calls. The array-returning getBytes and getChars fill
 * a buffer sized by getMaxByteCount or getMaxCharCount, then copy out only the written part.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

public class HzEncoding extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Encoding {
    public HzEncoding() {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // A char costs at most four bytes (a mode escape plus a two-byte entry), and a flush can
        // add a closing escape, so 4n + 6 covers it; 2 chars give 14.
        return (charCount * 4) + 6;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // With a fresh decoder, an escape pair gives at most two chars for two bytes and a flushed
        // trailing byte gives one '?', so one spare char is enough; 6 bytes give 7.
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
        // Runs with flush, so the count includes the closing "~}" that a complete encode would
        // add.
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
        // Sized to the worst case, then trimmed: one char with a two-byte entry writes "~{", two
        // bytes and "~}", 6 of the 10 allocated bytes.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int written = getBytes(chars, index, count, bytes, 0);
        byte[] result = new byte[written];
        System.arraycopy(bytes, 0, result, 0, written);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // A new encoder on each call, flushed, so the output ends in single-byte mode.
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
        // Counts through a fresh, flushing decoder, so a trailing held byte counts as one '?'.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Like getCharCount, index may equal bytes.length, so an empty array is accepted here
        // with count 0.
        if ((index < 0) || (bytes.length < index)) {
            throw new ArgumentException("byteIndex");
        }
        if ((count < 0) || (bytes.length < (index + count))) {
            throw new ArgumentException("byteCount");
        }
        // Decode into the maximal buffer, then copy the written chars into an exact-size result.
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
        // Each call returns its own instance, so mode state belongs to whoever took it.
        return new HzEncoder();
    }

    @Override
    public com.belvovio.metadata.internal.external.imaging.psd.internal.text.Decoder getDecoder() {
        // A new decoder per call, so a held byte or open double-byte mode from one caller never
        // reaches another.
        return new HzDecoder();
    }
}
