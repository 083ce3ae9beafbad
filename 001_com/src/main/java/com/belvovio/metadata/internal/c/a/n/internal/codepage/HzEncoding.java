/*
 * Encoding for code page 52936, built on HzEncoder and HzDecoder. Each whole-buffer method makes a
 * fresh encoder or decoder and calls it with flush set, so nothing is carried from one call to the
 * next: a two-byte run is always closed with "~}", and a dangling '~' or lead byte ends as '?'.
 * The array-returning forms encode or decode into a buffer of the maximum size and copy out just
 * the part written.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;
import com.belvovio.metadata.internal.encoding2.Encoder;
import com.belvovio.metadata.internal.encoding2.Encoding;

/// <summary>
/// CP-52936
/// </summary>
public class HzEncoding extends Encoding {

    public HzEncoding() {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Same bound HzEncoder uses for its scratch buffer: up to four bytes per char plus room
        // for the closing "~}".
        return charCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // A fresh decoder has nothing buffered at the start, so the chars written stay within
        // byteCount + 1, counting the '?' a flush may add.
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
        // With flush set, the count includes the "~}" that closes a run still open at the end.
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
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Sizing by getMaxByteCount keeps the encoder from running out of room, e.g. two chars
        // allocate 14 bytes; the copy below keeps only the actualCount bytes written.
        byte[] array = new byte[getMaxByteCount(count)];
        int actualCount = getBytes(chars, index, count, array, 0);
        byte[] result = new byte[actualCount];
        System.arraycopy(array, 0, result, 0, actualCount);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // A new encoder per call means the output always starts outside a two-byte run.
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
        if (count < 0 || (index + count) > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }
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
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        // Like getCharCount, an index equal to bytes.length is accepted here, so an empty array
        // decodes to an empty result.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // count + 1 chars always hold the decoded output, which is then trimmed to actualCount.
        char[] array = new char[getMaxCharCount(count)];
        int actualCount = getChars(bytes, index, count, array, 0);
        char[] result = new char[actualCount];
        System.arraycopy(array, 0, result, 0, actualCount);
        return result;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // A new decoder per call means a '~' or lead byte at the end of one buffer is not paired
        // with the start of the next; a decoder from getDecoder, reused across calls, keeps that
        // state.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder getEncoder() {
        return new HzEncoder();
    }

    @Override
    public Decoder getDecoder() {
        return new HzDecoder();
    }
}
