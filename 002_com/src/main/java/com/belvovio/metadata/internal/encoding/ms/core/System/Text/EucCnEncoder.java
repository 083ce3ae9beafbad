/*
 * Encodes chars by reading each char's two-byte entry from the shared eucCnTable and writing one
 * byte when the high byte is zero, two otherwise. No state is kept between calls, so flush only
 * triggers the inherited reset. getByteCount encodes into a scratch buffer with two bytes per char
 * plus two, and returns how many bytes were written.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.Encoder;

class EucCnEncoder extends Encoder {

    private CodePageTable table;

    EucCnEncoder() {
        table = CodePageTable.eucCnTable;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // encodeChar returns at most two bytes per char, so count * 2 + 2 slots hold every result.
        return getBytes(chars, index, count, new byte[(count * 2) + 2], 0, flush);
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
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > (chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        int charPos = charIndex;
        int charsEnd = charIndex + charCount;
        int originalByteIndex = byteIndex;
        byte[] byteChar;
        // Each char is looked up on its own, with no lookahead to neighbouring chars.
        while (charPos < charsEnd) {
            byteChar = encodeChar(chars[charPos]);
            for (byte b : byteChar) {
                bytes[byteIndex++] = b;
            }
            charCount--;
            charPos++;
        }

        if (flush) {
            reset();
        }
        return byteIndex - originalByteIndex;
    }

    private byte[] encodeChar(char ch) {
        // The entry is read at ch * 2 as high byte, then low byte; for ch 0x41 that means
        // encodeTable[0x82] and encodeTable[0x83].
        byte byte1 = table.encodeTable[ch * 2];
        byte byte2 = table.encodeTable[(ch * 2) + 1];
        byte[] result;
        // A zero high byte marks a single-byte code, so only the low byte is returned.
        if (byte1 != 0) {
            result = new byte[2];
            result[0] = byte1;
            result[1] = byte2;
        } else {
            result = new byte[1];
            result[0] = byte2;
        }
        return result;
    }
}
