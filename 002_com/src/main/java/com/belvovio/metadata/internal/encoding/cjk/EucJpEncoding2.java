/*
 * Public entry point exposing the two-byte conversion through the base Encoding API. Each
 * whole-array call creates a fresh EucJpEncoder or EucJpDecoder and runs it with flush set, so no
 * state crosses calls. Note that getDecoder gives the char-to-byte side and getEncoder gives the
 * byte-to-char side. The array-returning methods fill a worst-case buffer and then copy it into an
 * exactly sized array.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Decoder;
import com.belvovio.metadata.internal.encoding.Encoder;
import com.belvovio.metadata.internal.encoding.Encoding;

public class EucJpEncoding2 extends Encoding
{
    public EucJpEncoding2()
    {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
            throw new Exceptions.ArgumentException2("charCount");
        // Two bytes per char plus two spare; for example 4 chars give 10, matching the encoder's
        // own scratch size.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
            throw new Exceptions.ArgumentException2("byteCount");
        // One char per byte plus one for a flushed lead byte; for example the single byte 0xA4
        // alone decodes to one replacement char, within a buffer of 2.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        if (index < 0 || index > chars.length) throw new Exceptions.ArgumentException2("index");
        if (count < 0 || count > chars.length - index) throw new Exceptions.ArgumentException2("count");

        // Counting fully encodes into a throwaway array, so it costs the same as encoding.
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
        // The buffer is sized for the worst case because the real length is known only after
        // encoding.
        byte[] buffer1 = new byte[getMaxByteCount(charCount)];
        int length = getBytes(chars, charIndex, charCount, buffer1, 0);
        byte[] buffer2 = new byte[length];
        // The copy makes the returned array exactly as long as the bytes produced.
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
        // A fresh converter with flush set counts a trailing lead byte as one char and sees no
        // earlier pending byte.
        return getEncoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount)
    {
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        // As in getCharCount, a start index equal to bytes.length is accepted, so an empty array
        // decodes to no chars.
        if (byteIndex < 0 || bytes.length < byteIndex) throw new Exceptions.ArgumentException2("byteIndex");
        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new Exceptions.ArgumentException2("byteCount");
        char[] buffer1 = new char[getMaxCharCount(byteCount)];
        int length = getChars(bytes, byteIndex, byteCount, buffer1, 0);
        char[] buffer2 = new char[length];
        System.arraycopy(buffer1, 0, buffer2, 0, length);
        return buffer2;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // Flush is set, so a trailing lead byte becomes the fixed replacement char and the
        // converter is reset.
        return getEncoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }


    @Override
    public Decoder getDecoder() { return new EucJpEncoder(); }

    @Override
    public Encoder getEncoder() { return new EucJpDecoder(); }
}
