/*
 * Encodes chars through the default CodeTable, writing one or two bytes per char and keeping no
 * state between chars. Counting runs the real encode into a scratch buffer, and flush only calls
 * reset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;

class TableEncoder extends CodePageEncoder {
    /**
     * Holds a pair of bytes per char value; a zero first byte means a one-byte code.
     */
    private CodeTable table = CodeTable.defaultTable;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // The scratch buffer allows two bytes per char plus two, so 4 chars get 10 bytes; only the
        // returned count is used.
        byte[] bytes = new byte[count * 2 + 2];
        return getBytes(chars, index, count, bytes, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex");
        }

        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException("charCount");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex");
        }

        int charEnd = charIndex + charCount;
        int origIndex = byteIndex;
        while (charIndex < charEnd) {
            char ch = chars[charIndex++];
            for (byte b : encodeChar(ch)) {
                bytes[byteIndex++] = b;
            }
            --charCount;
        }
        if (flush) {
            // The only field this class declares is the table, so flushing affects only the
            // inherited state that reset clears.
            reset();
        }
        return byteIndex - origIndex;
    }

    private byte[] encodeChar(char ch) {
        byte code1 = table.byteTable[ch * 2];
        byte code2 = table.byteTable[ch * 2 + 1];

        // For example, the table pair {0x82, 0xA0} yields two bytes, while {0, 0x41} yields just
        // 0x41.
        return (code1 != 0) ? new byte[]{code1, code2} : new byte[]{code2};
    }
}
