/*
 * Decodes HZ-style bytes, where the escape "~{" switches to two-byte mode, "~}" switches back, and
 * outside that mode each byte stands for one char. The state kept across getChars calls is the
 * mode flag plus at most one buffered byte (a '~' or a lead byte) with a '?' placeholder in
 * pendingChars, so escapes and pairs split across calls still decode. Each incoming byte is routed
 * first by whether a byte is buffered, then by the mode. getCharCount decodes into scratch space
 * after saving all of that state and restores it afterwards. A flush writes the placeholder of any
 * leftover byte and resets mode and buffer.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;

class HzDecoder extends Decoder {
    private CodePageTables tables = CodePageTables.HZ;
    private boolean inMultiByteMode = false;
    /**
     * Only index 0 is ever filled, since a buffered byte is consumed by the very next byte.
     */
    private byte[] pendingBytes = new byte[2];
    private char[] pendingChars = new char[2];
    private int pendingByteCount = 0;
    private int pendingCharCount = 0;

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
        // Decodes into a scratch array to count them; the pending state is saved and restored
        // so that counting leaves it as it was.
        boolean savedMultiByteMode = inMultiByteMode;
        byte[] savedBytes = pendingBytes.clone();
        char[] savedChars = pendingChars.clone();
        int savedByteCount = pendingByteCount;
        int savedCharCount = pendingCharCount;
        try {
            // count + 2 leaves room for the extra char that a '~' buffered by an earlier call adds
            // to the first byte, and for the '?' a flush can add.
            return getChars(bytes, index, count, new char[count + 2], 0, flushState);
        } finally {
            inMultiByteMode = savedMultiByteMode;
            pendingBytes = savedBytes;
            pendingChars = savedChars;
            pendingByteCount = savedByteCount;
            pendingCharCount = savedCharCount;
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
        // Example: bytes ~ { 0x30 0x21 ~ } A give two chars, decodeTable[0x3021] and 'A'; the four
        // escape bytes produce nothing.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];

            // A buffered byte pairs with this one. Inside two-byte mode the pair is either an
            // escape starting with '~' or a lead and trail pair; outside it, the buffered byte is
            // always '~', because lead bytes are only buffered in two-byte mode.
            if (pendingByteCount == 1) {
                if (this.inMultiByteMode) {
                    // Here "~}" leaves two-byte mode, "~{" and "~\n" are dropped, and '~' followed
                    // by any other byte is looked up as a pair like any lead byte, e.g. "~!" reads
                    // decodeTable[0x7E21].
                    if (pendingBytes[0] == (byte) 0x7E)      // '~'
                    {
                        if (b == (byte) 0x7B)     // '{'
                        {
                            // ignore;
                        } else if (b == (byte) 0x7D)  // '}'
                        {
                            this.inMultiByteMode = false;
                        } else if (b == (byte) 0x0A)  // '\n'
                        {
                            // ignore;
                        } else {
                            // Not '~','{','}',"\n":
                            chars[charIndex++] = toChar(pendingBytes[0], b);
                        }
                    } else {
                        // First byte is not 0x7E:
                        chars[charIndex++] = toChar(pendingBytes[0], b);
                    }
                    clearBuffer();
                } else {
                    // Outside two-byte mode "~~" gives a literal '~', "~{" enters two-byte mode,
                    // "~}" and "~\n" give nothing, and '~' before any other byte is kept as '~'
                    // plus that byte's char, e.g. "~A" gives "~A".
                    if (b == (byte) 0x7D)         // '}'
                    {
                        // ignore;
                    } else if (b == (byte) 0x0A)  // '\n'
                    {
                        // ignore;
                    } else if (b == (byte) 0x7E)  // '~'
                    {
                        chars[charIndex++] = '~';
                    } else if (b == (byte) 0x7B)  // '{'
                    {
                        this.inMultiByteMode = true;
                    } else {
                        chars[charIndex++] = '~';
                        chars[charIndex++] = toChar(b);
                    }
                    clearBuffer();
                }
                continue;
            }

            // A '~' is buffered in either mode, before the mode tests below, so escapes are
            // recognised inside two-byte runs too.
            if ((pendingByteCount == 0) && b == '~') {
                pendingBytes[pendingByteCount++] = b;
                pendingChars[pendingCharCount++] = '?';
                continue;
            }

            if ((pendingByteCount == 0) && this.inMultiByteMode) {
                // Bytes below 0x20 are not buffered as lead bytes, so control chars such as '\n'
                // pass straight through inside a two-byte run.
                if ((b & 0xFF) < 0x20) {
                    chars[charIndex++] = toChar(b);
                    continue;
                }
                pendingBytes[pendingByteCount++] = b;
                pendingChars[pendingCharCount++] = '?';
                continue;
            }

            if ((pendingByteCount == 0) && (!this.inMultiByteMode)) {
                chars[charIndex++] = toChar(b);
                continue;
            }
        }
        if (flushState) {
            // pendingChars[0] is '?' for both a lone '~' and an unpaired lead byte, so either
            // leftover becomes one '?'.
            if (pendingCharCount > 0) {
                chars[charIndex++] = pendingChars[0];
            }
            reset();
        }
        return charIndex - charsUsed;
    }

    // Drops the buffered lead byte but keeps the current mode.
    private void clearBuffer() {
        pendingBytes = new byte[2];
        pendingByteCount = 0;
        pendingChars = new char[2];
        pendingCharCount = 0;
    }

    @Override
    public void reset() {
        super.reset();
        clearBuffer();
        this.inMultiByteMode = false;
    }

    private char toChar(byte b) {
        // 0x7E is left out so a tilde byte does not decode as itself here; a literal '~' comes
        // only from "~~". Bytes 0x80 and 0xFF get fixed chars, and other high bytes '?'.
        if ((b & 0xFF) < 0x80 && (b & 0xFF) != 0x7e) {
            return (char) (b & 0xff);
        } else if ((b & 0xFF) == 0x80) {
            return (char) 0x20AC;
        } else if ((b & 0xFF) == 0xFF) {
            return '\uF8F5';
        }
        return '?';
    }

    private char toChar(byte byte1, byte byte2) {
        return (char) this.tables.decodeTable[(byte1 & 0xFF) << 8 | (byte2 & 0xFF)];
    }
}
