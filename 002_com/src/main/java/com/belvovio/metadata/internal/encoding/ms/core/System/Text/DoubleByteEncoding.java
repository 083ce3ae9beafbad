/*
 * Base for table-driven encodings in which each char maps to one or two bytes. Subclasses supply a
 * lead-byte flag array and a CodePageTable. Encoding reads a two-byte entry from encodeTable at
 * offset char*2 and writes the low byte alone when the high byte is zero. Decoding walks the
 * bytes, joining a flagged lead byte with the next byte to form a decodeTable index. Decode
 * counting goes through getDecoder, while encode counting repeats the table lookup directly, and
 * getMaxByteCount and getMaxCharCount give upper bounds for sizing the destination arrays.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.port.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.port.ms.System.Text.EncodingBase;

/**
 * Holds no state beyond the code page given to EncodingBase; every lookup calls the two abstract
 * accessors again instead of caching their results.
 */
abstract class DoubleByteEncoding extends EncodingBase {

    public DoubleByteEncoding(int codePage) {
        super(codePage);
    }

    /**
     * Indexed by an unsigned byte value from 0 to 255; true marks a byte that starts a two-byte
     * sequence in getChars.
     */
    abstract boolean[] getLeadByteFlags();

    /**
     * encodeTable holds two bytes per char, high then low, at index ch*2; decodeTable is indexed
     * either by a single byte or by (lead << 8) | trail.
     */
    abstract CodePageTable getCodePageTable();

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        // The end is checked as index + count, so a range may end exactly at the array end; for
        // example, length 5, index 2 and count 3 pass.
        if (count < 0 || (index + count) > chars.length) {
            throw new ArgumentOutOfRangeException("count");
        }
        int result = 0;
        CodePageTable codePageTable = getCodePageTable();
        // Each char costs one or two bytes according to its table entry; a char with a zero high
        // byte plus one with a nonzero high byte totals 1 + 2 = 3.
        while (count-- > 0) {
            char ch = chars[index++];
            // a zero high byte in the table means a single-byte code
            if (codePageTable.encodeTable[ch * 2] == 0) {
                result++;
            } else {
                result += 2;
            }
        }
        return result;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        byte[] byteChar;
        // Despite its name, byteCount is the exclusive end position in chars; for charIndex 3 and
        // charCount 2 the loop visits chars 3 and 4.
        int byteCount = charIndex + charCount;
        int originalByteIndex = byteIndex;
        CodePageTable codePageTable = getCodePageTable();
        for (int i = charIndex; i < byteCount; i++, charCount--) {
            byteChar = new byte[2];
            byteChar[0] = codePageTable.encodeTable[chars[i] * 2];
            byteChar[1] = codePageTable.encodeTable[chars[i] * 2 + 1];
            // Writing the high byte only when it is nonzero makes a zero high byte yield a
            // single-byte code, and the low byte is written in every case.
            if (byteChar[0] != 0) {
                bytes[byteIndex++] = byteChar[0];
            }
            bytes[byteIndex++] = byteChar[1];
        }
        return byteIndex - originalByteIndex;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || (index > bytes.length)) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || (index + count > bytes.length)) {
            throw new ArgumentOutOfRangeException("count");
        }
        // A decoder from getDecoder does the counting, with flush passed as true so the range is
        // treated as complete input.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || (byteIndex + byteCount) > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        // notEmpty stays true from the moment a lead byte is read until its second byte arrives.
        boolean notEmpty = false;
        byte leadByte = 0;
        int charCount = 0;
        for (int pos = byteIndex; pos < (byteIndex + byteCount); pos++) {
            if (notEmpty) {
                // Both bytes are masked to unsigned before they are combined; lead 0x81 with trail
                // 0x40 gives index 0x8140.
                int index = ((leadByte & 0xFF) << 8) | (bytes[pos] & 0xFF);
                chars[charIndex++] = (char) getCodePageTable().decodeTable[index];
                charCount++;
                notEmpty = false;
            } else {
                leadByte = bytes[pos];
                // Bytes without the lead flag decode alone through the low 256 entries of
                // decodeTable.
                if (getLeadByteFlags()[leadByte & 0xFF]) {
                    notEmpty = true;
                } else {
                    chars[charIndex++] = (char) getCodePageTable().decodeTable[leadByte & 0xFF];
                    charCount++;
                }
            }
        }
        // a trailing lead byte without its second byte is decoded on its own
        if (notEmpty) {
            chars[charIndex++] = (char) getCodePageTable().decodeTable[leadByte & 0xFF];
            charCount++;
        }
        return charCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // In the worst case every char takes two bytes, so 4 chars need at most 8 bytes.
        return charCount * 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Each char takes at least one byte, and a trailing lead byte also yields one char, so the
        // byte count bounds the char count.
        return byteCount;
    }
}
