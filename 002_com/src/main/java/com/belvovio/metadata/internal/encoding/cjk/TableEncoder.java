/*
 * Encodes chars one at a time through the default code page table, writing two bytes when a char's
 * lead entry is nonzero and one byte otherwise. It keeps no mode state, and a last block only
 * triggers the inherited reset().
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.Decoder;

class TableEncoder extends Decoder {
    private CodePageTables table = CodePageTables.DEFAULT_TABLE;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Counts by encoding into a scratch buffer of two bytes per char plus two, the most
        // encodeChar can produce. With flush true this also calls reset(), just as getBytes does.
        byte[] bytes = new byte[count * 2 + 2];
        return getBytes(chars, index, count, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean lastBlock) {

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException2("byteIndex");
        }

        int removed = charIndex + charCount;

        int startingIndex = byteIndex;

        while (charIndex < removed) {
            for (byte b : encodeChar(chars[charIndex])) {
                bytes[byteIndex++] = b;
            }
            charIndex += 1;
            charCount--;
        }
        if (lastBlock)
            // At the end of input, reset the state
            reset();
        return byteIndex - startingIndex;
    }

    private byte[] encodeChar(char c) {
        // byteTable holds a lead and trail pair at 2*c and 2*c+1 for each char value c.
        byte b1 = table.byteTable[c * 2];
        byte b2 = table.byteTable[c * 2 + 1];
        if (b1 != 0)
            return new byte[]{b1, b2};
        else
            return new byte[]{b2};
    }
}
