/*
 * Encodes chars to a double-byte code page by table lookup, with no state carried between calls.
 * Each char's two-entry slot in the shared encode table gives either a lead and trail pair or,
 * when the first entry is zero, a single byte. getByteCount counts by encoding into scratch space,
 * and a flush only resets the base encoder.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Encoder;

class DoubleByteEncoder extends Encoder {
    private CodePageTables tables = CodePageTables.DOUBLE_BYTE;

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flushState) {
        // Each char writes at most two bytes, so charCount * 2 + 2 always fits the scratch buffer.
        return getBytes(chars, charIndex, charCount, new byte[charCount * 2 + 2], 0, flushState);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushState) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex) throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        int charEnd = charIndex + charCount;
        int byteStart = byteIndex;
        for (int i = charIndex; i < charEnd; i++) {
            byte[] bytes1 = toBytes(chars[i]);
            for (byte aBytes1 : bytes1) {
                bytes[byteIndex++] = aBytes1;
            }
            charCount--;
        }
        if (flushState) {
            reset();
        }
        return (byteIndex - byteStart);
    }

    private byte[] toBytes(char ch) {
        // Char 'A' (0x41) reads entries 130 and 131; a zero first entry means the char encodes to
        // the second entry alone.
        byte byte1 = this.tables.encodeTable[ch * 2];
        byte byte2 = this.tables.encodeTable[ch * 2 + 1];
        return (byte1 != 0) ? new byte[]{byte1, byte2} : (new byte[]{byte2});
    }
}
