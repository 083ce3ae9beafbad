/*
 * Turns chars into bytes through a table of two bytes per char code, writing one or two bytes per
 * char. There is no carried state, so a flush only calls reset.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.core.platform.runtime.internal.Exceptions;
import com.belvovio.metadata.internal.encoding.Decoder;

class EucJpEncoder extends Decoder
{
    private CodePageTables encodeTable = CodePageTables.eucJp;

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush)
    {
        // Each char yields at most two bytes, so the scratch array always fits. Only the count is
        // kept, which is how byte counting is done.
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
        // The start position is kept so the return value is the number of bytes written.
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
        // The char is promoted to int before doubling; for example char 0x3042 (12354) reads
        // entries 24708 and 24709.
        byte b1 = encodeTable.encodeMap[ch * 2];
        byte b2 = encodeTable.encodeMap[ch * 2 + 1];
        // If b1 is zero only b2 is written, so the output is one byte for such chars and two for
        // all others.
        return b1 != 0 ? new byte[] {b1,b2} : new byte[]{b2};
    }
}
