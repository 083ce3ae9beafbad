/*
 * Provides whole-array conversions for code page 51936 by creating a fresh encoder or decoder for
 * each call and always flushing it. Because no state outlives a call, a lead byte left at the end
 * of the input decodes to '?' instead of waiting for more bytes. The array-returning methods size
 * a buffer with getMaxByteCount or getMaxCharCount3, convert into it, then copy out exactly the
 * used length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Decoder2;

public class CodePage51936Encoding extends CodePageEncoding {

    public CodePage51936Encoding() {
        super(51936);
    }

    @Override
    public int getMaxByteCount(int charCount) 
    {
        if ((int) charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Two bytes per char is the encoder's largest output, plus two spare bytes, so 3 chars
        // give 8.
        return (int) charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount3(int byteCount) 
    {
        if ((int) byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // Each byte yields at most one char, plus one for the '?' a flush adds after a trailing
        // lead byte, so 4 bytes give 5.
        return (int) byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) 
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((int) index < 0 || (int) index > chars.length)
            throw new ArgumentOutOfRangeException("index");
        if ((int) count < 0 || (int) count > chars.length - (int) index)
            throw new ArgumentOutOfRangeException("count");
        // Counting runs the full encoder into its own scratch buffer, so the count matches what
        // getBytes writes for the same chars.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) 
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) 
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((int) charIndex < 0 || (int) charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if ((int) charCount < 0 || (int) charCount > chars.length - (int) charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        byte[] sourceArray = new byte[getMaxByteCount(charCount)];
        // The write starts at 0, so length is also the number of bytes used, and the copy drops
        // the unused tail.
        int length = getBytes(chars, charIndex, charCount, sourceArray, 0);
        byte[] destinationArray = new byte[length];
        System.arraycopy(sourceArray, 0, destinationArray, 0, length);
        return destinationArray;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) 
    {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) 
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((int) index < 0 || (int) index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if ((int) count < 0 || (int) index + (int) count > bytes.length)
            throw new ArgumentOutOfRangeException("count");
        // Passing flush as true makes a trailing lead byte count as one '?' char, matching what
        // getChars returns for the same bytes.
        return getDecoder().getCharCountFlush(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) 
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount) 
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((int) byteIndex < 0 || bytes.length < (int) byteIndex)
            throw new ArgumentOutOfRangeException("byteIndex");
        if ((int) byteCount < 0 || bytes.length < (int) byteIndex + (int) byteCount)
            throw new ArgumentOutOfRangeException("byteCount");
        char[] sourceArray = new char[getMaxCharCount3(byteCount)];
        // Decodes into the oversized buffer from position 0, so length is the exact char count to
        // copy out.
        int length = getChars(bytes, byteIndex, byteCount, sourceArray, 0);
        char[] destinationArray = new char[length];
        System.arraycopy(sourceArray, 0, destinationArray, 0, length);
        return destinationArray;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) 
    {
        // A fresh decoder starts with no held byte, so bytes from an earlier call never pair with
        // these.
        return getDecoder().getCharsFlush(bytes, byteIndex, byteCount, chars, charIndex, true);
    }
    
    @Override
    public Decoder2 getEncoder() { return new CodePage51936Encoder(); }

    @Override
    public Decoder getDecoder() { return new CodePage51936Decoder(); }
}
