/*
 * Turns chars into bytes through a table that holds two bytes for every char code, writing one or
 * two bytes per char. It keeps no state between chars or between calls, so a flush does nothing
 * more than call reset.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Decoder;

class EucCnEncoder extends Decoder
{
    private CodePageTables encodeTable = CodePageTables.eucCn;

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush)
    {
        // Each char yields at most two bytes, so charCount * 2 + 2 always fits. This overload
        // writes into a scratch array and returns only the count, which is how byte counting is
        // done.
        byte[] bytes = new byte[charCount * 2 + 2];
        return getBytes(chars, charIndex, charCount, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        if (chars == null) throw new Exceptions.ArgumentNullException("chars");
        if (bytes == null) throw new Exceptions.ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length) throw new Exceptions.ArgumentException2("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new Exceptions.ArgumentException2("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new Exceptions.ArgumentException2("byteIndex");
        int index = charIndex + charCount;
        // The start position is kept so the method can return the number of bytes written rather
        // than the end index.
        int num = byteIndex;
        for (int i = charIndex; i < index; i++)
        {
            for (byte b : encodeChar(chars[i]))
                bytes[byteIndex++] = b;
            --charCount;
        }
        if (flush)
            reset();
        return byteIndex - num;
    }

    // the table holds two bytes per char; a zero first byte means a single-byte code
    private byte[] encodeChar(char ch)
    {
        // The index is the char code times two; for example 'A' (65) reads entries 130 and 131.
        byte b1 = encodeTable.encodeMap[((int)ch) * 2];
        byte b2 = encodeTable.encodeMap[((int)ch) * 2 + 1];
        // When b1 is zero only b2 is written, so a char that the table gives a zero first byte
        // costs one output byte.
        return b1 != 0 ? new byte[] {b1,b2} : new byte[]{b2};
    }
}
