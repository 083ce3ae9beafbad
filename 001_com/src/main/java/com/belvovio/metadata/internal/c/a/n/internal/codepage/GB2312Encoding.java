/*
 * Exposes code page 51936 through the Encoding API. It checks arguments and hands every conversion
 * to a fresh DoubleByteEncoder or DoubleByteDecoder, always with flush set to true. The
 * array-returning overloads allocate a buffer from getMaxByteCount or getMaxCharCount, convert
 * into it and trim it to the written length, so those bounds must cover what the encoder and
 * decoder produce. Counting goes through the same encoder and decoder classes as conversion.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.adapter.net.system.exceptions.ArgumentOutOfRangeException;

public class GB2312Encoding extends Encoding {
    public GB2312Encoding() {
        super(51936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Worst case is taken as two bytes per char plus two; 4 chars give 10.
        return (charCount * 2) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // One char per byte plus one; 7 bytes give 8.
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
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // A fresh encoder with flush true, so the count treats the range as a complete stream.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        // Covers the whole array, from index 0 for chars.length chars.
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Buffer sized for the worst case, such as 10 bytes for 4 chars, then cut to what was
        // written.
        byte[] buffer = new byte[getMaxByteCount(charCount)];
        int written = getBytes(chars, charIndex, charCount, buffer, 0);
        byte[] result = new byte[written];
        System.arraycopy(buffer, 0, result, 0, written);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // This overload makes no checks of its own before delegating.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }
        // A fresh decoder per call, flushed, so every count starts from a clean state.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || bytes.length < byteIndex + byteCount) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        char[] buffer = new char[getMaxCharCount(byteCount)];
        int written = getChars(bytes, byteIndex, byteCount, buffer, 0);
        // Copies only the chars written, dropping the spare slots.
        char[] result = new char[written];
        System.arraycopy(buffer, 0, result, 0, written);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Like the byte overload, this one delegates without checks of its own.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder() {
        // New instances on each call; no encoder or decoder is shared between calls.
        return new DoubleByteEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new DoubleByteDecoder();
    }
}
