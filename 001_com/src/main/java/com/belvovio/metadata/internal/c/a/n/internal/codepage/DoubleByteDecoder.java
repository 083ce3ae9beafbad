/*
 * Decodes a double-byte code page: bytes 0x81 to 0xFE start a two-byte sequence whose char is
 * looked up in the shared double-byte decode table, and every other byte maps to one char on its
 * own. A lead byte that ends one getChars call is held in leadByte and hasLeadByte and paired with
 * the first byte of the next call, so input split across calls decodes the same as whole input.
 * getCharCount runs the same decode on scratch space. A flush emits '?' for a lead byte left
 * without its trail and then resets.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;

class DoubleByteDecoder extends Decoder {
    private CodePageTables tables = CodePageTables.DOUBLE_BYTE;
    /**
     * Meaningful only while hasLeadByte is true; reset clears just the flag and leaves this value
     * behind.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flushState) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Counts by decoding into a scratch array of count + 1 chars: each byte yields at most one
        // char, and a lead byte pending from an earlier call adds one at flush. This runs the real
        // decode, so the pending lead byte is saved and restored to leave it as it was.
        boolean savedHasLeadByte = this.hasLeadByte;
        byte savedLeadByte = this.leadByte;
        try {
            return getChars(bytes, index, count, new char[count + 1], 0, flushState);
        } finally {
            this.hasLeadByte = savedHasLeadByte;
            this.leadByte = savedLeadByte;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flushState) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        int charsUsed = charIndex;
        // Example: bytes 0x41 0x81 0x40 give 'A', then hold 0x81, then write decodeTable[0x8140],
        // returning 2 chars for 3 bytes. If a call ends right after 0x81 it returns 1, and the
        // next call pairs 0x81 with its first byte.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // Any byte after a held lead is taken as its trail, even one that would otherwise
            // start a pair or stand alone.
            if (this.hasLeadByte) {
                chars[charIndex++] = this.toChar(this.leadByte, b);
                this.hasLeadByte = false;
            } else if ((b & 0xFF) > 128 && (b & 0xFF) < 255) {
                this.hasLeadByte = true;
                this.leadByte = b;
            } else {
                chars[charIndex++] = this.toChar(b);
            }
        }
        if (flushState) {
            // A lead byte with no trail cannot be looked up, so it becomes one '?' rather than
            // being dropped.
            if (this.hasLeadByte) {
                chars[charIndex++] = '?';
            }
            reset();
        }
        return charIndex - charsUsed;
    }

    @Override
    public void reset() {
        super.reset();
        hasLeadByte = false;
    }

    /**
     * Called from getChars only for bytes outside 0x81..0xFE: 0x00..0x7F pass through as the same
     * code point, and 0x80 and 0xFF each get a fixed char.
     */
    private char toChar(byte b) {
        if ((b & 0xFF) < 128) {
            return (char) (b & 0xFF);
        } else if ((b & 0xFF) == 128) {
            return '\u20AC';
        } else if ((b & 0xFF) == 255) {
            return '\uF8F5';
        }
        return '?';
    }

    private char toChar(byte b1, byte b2) {
        // Index is lead * 256 + trail, so it runs from 0 to 0xFFFF.
        return (char) this.tables.decodeTable[(b1 & 0xFF) << 8 | (b2 & 0xFF)];
    }
}
