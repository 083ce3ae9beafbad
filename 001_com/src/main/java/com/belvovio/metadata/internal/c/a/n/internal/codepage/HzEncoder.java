/*
 * Encodes chars to HZ-style bytes: chars whose table slot holds two bytes go inside a "~{" ...
 * "~}" run, single-byte chars go outside it, and a shift sequence is written only when the mode
 * has to change. inMultiByteMode carries the mode across getBytes calls, so a run can continue in
 * the next call. A flush closes an open run with "~}" and resets. getByteCount encodes into
 * scratch space and puts the mode back afterwards.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Encoder;

class HzEncoder extends Encoder {
    private CodePageTables tables = CodePageTables.HZ;
    private boolean inMultiByteMode = false;

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flushState) {
        boolean savedMultiByteMode = inMultiByteMode;
        // Each char costs at most four bytes (its own two plus a two-byte shift) and a flush adds
        // at most "~}", so charCount * 4 + 6 fits the scratch buffer.
        int byteCount = getBytes(chars, charIndex, charCount, new byte[charCount * 4 + 6], 0, flushState);
        this.inMultiByteMode = savedMultiByteMode;
        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flushState) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        int charEnd = charIndex + charCount;
        int byteStart = byteIndex;

        // Example: 'a', then a two-byte char X, then 'b' give 'a', "~{", X's two bytes, "~}", 'b':
        // eight bytes.
        for (int i = charIndex; i < charEnd; i++) {
            char curChar = chars[i];
            byte[] bytes2 = toBytes(curChar);
            if (bytes2.length == 2) {
                // A '~' whose slot holds two bytes is written outside any two-byte run, closing an
                // open one first, so its bytes are not taken as a pair inside the run.
                if (curChar == '~') {
                    if (this.inMultiByteMode) {
                        bytes[byteIndex++] = (byte) 0x7E;     // '~'
                        bytes[byteIndex++] = (byte) 0x7D;     // '}'
                        this.inMultiByteMode = false;
                    }
                    for (byte aBytes2 : bytes2) {
                        bytes[byteIndex++] = aBytes2;
                    }
                } else {
                    if (!this.inMultiByteMode) {
                        bytes[byteIndex++] = (byte) 0x7E;     // '~'
                        bytes[byteIndex++] = (byte) 0x7B;     // '{'
                        this.inMultiByteMode = true;
                    }
                    for (byte aBytes2 : bytes2) {
                        bytes[byteIndex++] = aBytes2;
                    }
                }
            } else {
                if (this.inMultiByteMode) {
                    bytes[byteIndex++] = (byte) 0x7E;         // '~'
                    bytes[byteIndex++] = (byte) 0x7D;         // '}'
                    this.inMultiByteMode = false;
                }
                for (byte aBytes2 : bytes2) {
                    bytes[byteIndex++] = aBytes2;
                }
            }
            charCount--;
        }
        if (flushState) {
            // Without a flush an open run stays open, so the next call continues it without a new
            // "~{".
            if (this.inMultiByteMode) {
                bytes[byteIndex++] = (byte) 0x7E;             // '~'
                bytes[byteIndex++] = (byte) 0x7D;             // '}'
            }
            reset();
        }
        return byteIndex - byteStart;
    }

    @Override
    public void reset() {
        super.reset();
        this.inMultiByteMode = false;
    }

    private byte[] toBytes(char ch) {
        byte byte1 = this.tables.encodeTable[ch * 2];
        byte byte2 = this.tables.encodeTable[ch * 2 + 1];
        return (byte1 != 0) ? new byte[]{byte1, byte2} : (new byte[]{byte2});
    }
}
