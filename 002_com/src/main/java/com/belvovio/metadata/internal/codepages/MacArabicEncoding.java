/*
 * Implements the conversion entry points of an Encoding for a given code page: it checks
 * arguments, then passes the work to the objects from getEncoder() and getDecoder(), always with a
 * final true flag. The array-returning getBytes overloads encode into an oversized scratch buffer
 * and copy out only the bytes written. The two max-count methods return fixed-formula bounds.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.core.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.framework.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;

class MacArabicEncoding extends Encoding
{
    MacArabicEncoding(int codepage)
    {
        super(codepage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length)
            throw new ArgumentOutOfRangeException("index");
        // Compares count with chars.length - index instead of adding the two, so a large count
        // cannot overflow into a sum that passes. For example, index 2 on a 5-char array allows
        // count 0 to 3.
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("count");
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        // Reserves six bytes per char, then trims to the number actually written. For example, 4
        // chars reserve 24 bytes, and if 4 are written a 4-byte array is returned.
        byte[] buff = new byte[chars.length * 6];
        int countResult = getBytes(chars, 0, chars.length, buff, 0);
        byte[] result = new byte[countResult];
        System.arraycopy(buff, 0, result, 0, countResult);
        return result;
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        byte[] buff = new byte[charCount * 6];
        int countResult = getBytes(chars, charIndex, charCount, buff, 0);
        byte[] result = new byte[countResult];
        System.arraycopy(buff, 0, result, 0, countResult);
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (count < 0 || index + count > bytes.length)
            throw new ArgumentOutOfRangeException("count");
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("byteCount < 0");
        // Allows four bytes per char plus one extra char's worth, for example 3 chars give 16.
        return (charCount + 1) * 4;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount < 0");
        // One char per byte plus one, for example 10 bytes give 11.
        return byteCount + 1;
    }
}
