/*
 * Public encoding for code page 51932 that builds a new DoubleByteEncoder or DoubleByteDecoder on
 * every call and passes flush as true. Each one-shot call therefore starts and ends with no
 * pending lead byte. The array-returning overloads size a buffer from getMaxByteCount or
 * getMaxCharCount3 and fill it through the five-argument overloads. They then copy the written
 * prefix into an array of exactly that length. The maximum counts mirror the scratch sizes the
 * encoder and decoder use for counting.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class LeadByteEncoding extends CodePageEncoding
{
    public LeadByteEncoding()
    {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // The two extra bytes match DoubleByteEncoder's counting buffer, so 3 chars give 8.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // The extra char matches DoubleByteDecoder's count+1 scratch buffer, so 4 bytes give 5.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > (chars.length - index))
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // A fresh encoder encodes the whole range into a scratch buffer, so counting costs as much
        // as encoding.
        return this.getEncoder().getByteCountFlush(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }

        return this.getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > (chars.length - index))
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Example: 3 chars where one encodes to a single byte fill 5 of the 8 buffer bytes, and
        // that 5-byte prefix is returned.
        int maxByteCount = this.getMaxByteCount(count);
        byte[] bytes = new byte[maxByteCount];

        int byteCount = this.getBytes(chars, index, count, bytes, 0);

        byte[] resultBytes = new byte[byteCount];

        System.arraycopy(bytes, 0, resultBytes, 0, byteCount);

        return resultBytes;
    }

    @Override
    public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex)
    {
        return this.getEncoder().getBytesFlush(chars, index, count, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count) > bytes.length)
        {
            throw new ArgumentOutOfRangeException("count");
        }

        return this.getDecoder().getCharCountFlush(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        return this.getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || bytes.length < index)
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || bytes.length < (index + count))
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // Example: bytes A4 A2 41 decode to 2 chars in a 4-char buffer, and only those 2 are
        // copied out.
        int maxCharCount = this.getMaxCharCount3(count);
        char[] chars = new char[maxCharCount];

        int charCount = this.getChars(bytes, index, count, chars, 0);

        char[] resultChars = new char[charCount];

        System.arraycopy(chars, 0, resultChars, 0, charCount);

        return resultChars;
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        // A fresh decoder plus flush means a lead byte left at the end of one call is not carried
        // into the next.
        return this.getDecoder().getCharsFlush(bytes, index, count, chars, charIndex, true);
    }

    @Override
    public Decoder2 getEncoder()
    {
        // A new instance on each call, so separate calls share no encoder state.
        return new DoubleByteEncoder();
    }

    @Override
    public Decoder getDecoder()
    {
        return new DoubleByteDecoder();
    }
}
