/*
 * Public entry point that exposes a conversion through the base Encoding API, with HzGb2312Encoder
 * on the char-to-byte side and HzGb2312Decoder on the byte-to-char side. Each whole-array call
 * builds a fresh converter and runs it with flush set, so nothing carries over between calls.
 * Counting is done by running the full conversion, and the array-returning methods fill a
 * worst-case buffer from the max-count methods before trimming it to the produced length.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Decoder;
import com.belvovio.metadata.internal.encoding.Encoder;
import com.belvovio.metadata.internal.encoding.Encoding;

public class HzGb2312Encoding extends Encoding
{
    public HzGb2312Encoding()
    {
        super(52936);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
            throw new Exceptions.ArgumentException2("charCount");
        // The bound allows four bytes per char plus six spare; for example 2 chars give 14, and a
        // charCount of 0 still gives 6.
        return charCount * 4 + 6;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
            throw new Exceptions.ArgumentException2("byteCount");
        // One char per byte plus one spare; for example 7 bytes give a buffer of 8.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        if (index < 0 || index > chars.length) throw new Exceptions.ArgumentException2("index");
        if (count < 0 || count > chars.length - index) throw new Exceptions.ArgumentException2("count");
        // The count is whatever the fresh converter reports for the whole range with flush set.
        return getDecoder().getBytes(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars)
    {
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        return getBytesBlock(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytesBlock(char[] chars, int charIndex, int charCount)
    {
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        if (charIndex < 0 || charIndex > chars.length) throw new Exceptions.ArgumentException2("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new Exceptions.ArgumentException2("charCount");
        // The buffer is sized by getMaxByteCount because the real length is known only after
        // conversion.
        byte[] buffer1 = new byte[getMaxByteCount(charCount)];
        int length = getBytes(chars, charIndex, charCount, buffer1, 0);
        byte[] buffer2 = new byte[length];
        // The copy gives the caller an array whose length equals the bytes written.
        System.arraycopy(buffer1, 0, buffer2, 0, length);
        return buffer2;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return getDecoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new Exceptions.ArgumentException2("index");
        if (count < 0 || index + count > bytes.length) throw new Exceptions.ArgumentException2("count");
        // A new byte-to-char converter is used, so counting never depends on an earlier call's
        // state.
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount)
    {
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        // A byteIndex equal to bytes.length is accepted, as in getCharCount, so empty input
        // decodes to an empty result.
        if (byteIndex < 0 || bytes.length < byteIndex) throw new Exceptions.ArgumentException2("byteIndex");
        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new Exceptions.ArgumentException2("byteCount");
        // Allocates byteCount + 1 chars; an empty range still gets one slot and returns an empty
        // array after trimming.
        char[] buffer1 = new char[getMaxCharCount(byteCount)];
        int length = getChars(bytes, byteIndex, byteCount, buffer1, 0);
        char[] buffer2 = new char[length];
        System.arraycopy(buffer1, 0, buffer2, 0, length);
        return buffer2;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // Flush is set, so whatever the converter holds at the end of the range is finished within
        // this call.
        return getEncoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }


    @Override
    public Decoder getDecoder() { return new HzGb2312Encoder(); }

    @Override
    public Encoder getEncoder() { return new HzGb2312Decoder(); }
}
