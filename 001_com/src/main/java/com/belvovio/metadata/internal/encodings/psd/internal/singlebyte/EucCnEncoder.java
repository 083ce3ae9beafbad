/*
 * Encodes chars into one or two bytes each by looking them up in the shared table, keeping no
 * state between chars or calls. getBytes writes each char's bytes in input order and returns how
 * many it wrote. getByteCount runs the same encoding into a scratch buffer and returns only the
 * length.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

class EucCnEncoder extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Encoder {
    private CodePageTable table = CodePageTable.eucCn;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Each char encodes to at most two bytes, so count * 2 + 2 bytes is always enough scratch;
        // 3 chars get 8 bytes.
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
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentException("charIndex");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex))) {
            throw new ArgumentException("charCount");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentException("byteIndex");
        }
        int endIndex = charIndex + charCount;
        int startIndex = byteIndex;
        // The caller's array must have room for up to two bytes per char from byteIndex on;
        // running past its end throws ArrayIndexOutOfBoundsException partway through.
        for (int i = charIndex; i < endIndex; i++) {
            char ch = chars[i];
            byte[] encoded = encodeChar(ch);
            for (byte b : encoded) {
                bytes[byteIndex++] = b;
            }
            charCount--;
        }
        if (flush) {
            reset();
        }
        return byteIndex - startIndex;
    }

    // a zero first table byte marks a single-byte character
    private byte[] encodeChar(char ch) {
        // Each UTF-16 unit owns two table entries, at ch * 2 and ch * 2 + 1, so 'A' (0x41) reads
        // entries 130 and 131.
        byte byte1 = table.fromUnicode[ch * 2];
        byte byte2 = table.fromUnicode[(ch * 2) + 1];
        return byte1 != 0 ? new byte[]{byte1, byte2} : new byte[]{byte2};
    }
}
