/*
 * Encodes chars through the shared table. Two-byte codes are written inside tilde plus open-brace
 * and tilde plus close-brace escapes, and single bytes outside them. inGbMode tracks which side of
 * an escape the output is on across calls, so an escape is written only when the kind of char
 * changes. A flush closes an open double-byte run and resets. getByteCount encodes into a scratch
 * array and then restores the mode.
 */
package com.belvovio.metadata.internal.c.a.i.internal.qj;

import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.platform.system.internal.text.Encoder;

class HzGb2312Encoder extends Encoder {

    private CodePageTable codeTable = CodePageTable.gb2312Table;
    private boolean inGbMode = false;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Each char needs at most four bytes, a two-byte escape plus a two-byte code, and the
        // extra six leave room for the closing escape on flush.
        byte[] bytes = new byte[count * 4 + 6];
        boolean savedGbMode = inGbMode;
        int byteCount = getBytes(chars, index, count, bytes, 0, flush);
        // A flush in getBytes calls reset, so the saved mode must be restored here even when flush
        // is true.
        inGbMode = savedGbMode;
        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        byte[] encoded;

        if (chars == null)
            throw new ArgumentNullException2("chars");

        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentException2("charIndex");

        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentException2("charCount");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentException2("byteIndex");

        // The caller must size bytes for the output; the loop checks no room, and an overrun
        // throws ArrayIndexOutOfBoundsException.
        int byteStart = byteIndex;
        int charEnd = charIndex + charCount;

        while (charIndex < charEnd) {
            char c = chars[charIndex++];
            charCount--;
            encoded = encodeChar(c);

            if (encoded.length == 2) {
                // escape tilde in ASCII mode, enforce GB mode otherwise
                if (c == '~') {
                    // A tilde with a two-byte entry is written in ASCII mode, closing double-byte
                    // mode first if it is open. For example, after a double-byte char, '~'
                    // produces 0x7E 0x7D and then its own two bytes.
                    if (inGbMode) {
                        bytes[byteIndex++] = 0x7e;
                        bytes[byteIndex++] = 0x7d;
                        inGbMode = false;
                    }

                    for(byte b : encoded)
                    bytes[byteIndex++] = b;
                } else {
                    // Consecutive double-byte chars share one opening escape; only the first of
                    // them writes 0x7E 0x7B.
                    if (!inGbMode) {
                        bytes[byteIndex++] = 0x7e;
                        bytes[byteIndex++] = 0x7b;
                        inGbMode = true;
                    }

                    for(byte b : encoded)
                        bytes[byteIndex++] = b;
                }
            } else {
                // single-byte character, leave GB mode by writing the closing sequence if needed
                if (inGbMode) {
                    bytes[byteIndex++] = 0x7e;
                    bytes[byteIndex++] = 0x7d;
                    inGbMode = false;
                }

                for(byte b : encoded)
                    bytes[byteIndex++] = b;
            }
        }

        if (flush) {
            // if we are still in gb mode add the closing braces
            if (inGbMode) {
                // The closing escape is written here, and inGbMode is left for the reset call just
                // below to clear.
                bytes[byteIndex++] = 0x7e;
                bytes[byteIndex++] = 0x7d;
            }

            reset();
        }

        return byteIndex - byteStart;
    }

    @Override
    public void reset() {
        super.reset();
        inGbMode = false;
    }

    private byte[] encodeChar(char c) {
        // The entry for char c sits at indexes 2c and 2c+1; a zero first byte marks a single-byte
        // encoding.
        byte b1 = codeTable.encodeTable[c * 2];
        byte b2 = codeTable.encodeTable[c * 2 + 1];

        return b1 != 0 ? new byte[]{b1, b2} : new byte[]{b2};
    }
}
