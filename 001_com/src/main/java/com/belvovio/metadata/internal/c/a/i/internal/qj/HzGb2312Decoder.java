/*
 * Decodes a seven-bit escaped stream in which a tilde starts a two-byte escape. Tilde plus open
 * brace enters double-byte mode, tilde plus close brace leaves it, tilde plus newline is dropped,
 * and two tildes give one tilde. In double-byte mode, each pair of bytes at or above 0x20 is
 * looked up in the shared table, while control bytes below 0x20 pass through singly. The mode and
 * at most one pending byte carry over between getChars calls, so escapes and pairs split across
 * calls still decode. resetState clears the pending byte, and reset also returns to ASCII mode.
 */
package com.belvovio.metadata.internal.c.a.i.internal.qj;

import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.platform.system.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.platform.system.internal.text.Decoder;

class HzGb2312Decoder extends Decoder {

    private CodePageTable codeTable = CodePageTable.gb2312Table;

    /**
     * True between an opening and a closing escape; it starts false, so input begins in ASCII
     * mode.
     */
    private boolean inGbMode = false;
    /**
     * Holds a pending tilde or lead byte. pendingByteCount stays at 0 or 1, because the byte after
     * it is always consumed at once.
     */
    private byte[] pendingBytes = new byte[2];
    /**
     * Holds '?' as the char to emit if the stream is flushed while a byte is pending.
     */
    private char[] pendingChars = new char[2];
    private int pendingByteCount = 0;
    private int pendingCharCount = 0;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (index < 0 || index > bytes.length)
            throw new ArgumentException2("index");

        if (count < 0 || count > bytes.length - index)
            throw new ArgumentException2("count");

        // Counting runs the real decode into a scratch array; the mode and the pending byte are
        // saved and restored so that counting leaves them as they were.
        char[] chars = new char[count + 2];
        boolean savedGbMode = inGbMode;
        byte[] savedBytes = pendingBytes.clone();
        char[] savedChars = pendingChars.clone();
        int savedByteCount = pendingByteCount;
        int savedCharCount = pendingCharCount;
        // The scratch array has room for count+2 chars: a tilde pending from an earlier call plus
        // one new byte can yield two chars, and a flush can add one more.
        try {
            return getChars(bytes, index, count, chars, 0, flush);
        } finally {
            inGbMode = savedGbMode;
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
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException2("bytes");

        if (chars == null)
            throw new ArgumentNullException2("chars");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentException2("byteIndex");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length)
            throw new ArgumentException2("byteCount");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentException2("charIndex");

        int charPos = charIndex;

        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];

            // A pending byte means the current byte completes a two-byte unit, either an escape
            // after a tilde or the trail of a pair.
            if (pendingByteCount == 1) {
                if (inGbMode) {
                    if (pendingBytes[0] == 0x7e) {
                        // except for a tilde followed by a newline/open/close-braces the next byte will represent a char
                        if (b != 0x7b && b != 0x0a) {
                            // In double-byte mode, a tilde followed by a close brace returns to
                            // ASCII. A tilde followed by any other byte is looked up as a pair;
                            // for example, 0x7E then 0x41 reads decodeTable[0x7E41].
                            if (b == 0x7d)
                                inGbMode = false;
                            else
                                chars[charIndex++] = decodeDouble(pendingBytes[0], b);
                        }
                    } else
                        chars[charIndex++] = decodeDouble(pendingBytes[0], b);

                    resetState();
                } else {

                    // In ASCII mode after a tilde, an open brace switches mode, a second tilde
                    // yields one '~', and any other byte yields '~' followed by that byte; for
                    // example, 0x7E 0x41 gives "~A".
                    if (b == 0x0a || b == 0x7d) ;
                        // a newline sequence (tilde x newline) or a close braces sequence will be consumed as-is
                    else if (b == 0x7b)
                        inGbMode = true;
                    else if (b == 0x7e)
                        chars[charIndex++] = '~';
                    else {
                        // This branch writes two chars for one new byte, which is why counting
                        // needs a spare slot.
                        chars[charIndex++] = '~';
                        chars[charIndex++] = decodeSingle(b);
                    }

                    resetState();
                }

            } else if (pendingByteCount == 0) {
                // With nothing pending, this byte either emits a char at once or becomes the
                // pending byte.
                if (inGbMode) {
                    // control bytes pass through; any other byte starts a double-byte char
                    if ((b & 0xff) < 0x20)
                        chars[charIndex++] = decodeSingle(b);
                    else {
                        pendingBytes[pendingByteCount++] = b;
                        // The pending char is always '?', so a flush with a byte still waiting
                        // yields exactly one '?'.
                        pendingChars[pendingCharCount++] = '?';
                    }

                } else {
                    // tilde starts an escape sequence
                    if (b == 0x7e) {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = '?';
                    } else
                        chars[charIndex++] = decodeSingle(b);
                }
            }
        }

        if (flush) {
            // at most one char can be pending at once
            if (pendingCharCount > 0)
                chars[charIndex++] = pendingChars[0];

            // reset drops the pending byte and returns to ASCII mode, so the next call starts at
            // the beginning of a stream.
            reset();
        }

        // The result counts only the chars this call wrote. The caller must size chars for the
        // output, since an overrun throws ArrayIndexOutOfBoundsException.
        return charIndex - charPos;
    }

    private void resetState() {
        pendingBytes = new byte[2];
        pendingByteCount = 0;
        pendingChars = new char[2];
        pendingCharCount = 0;
    }

    @Override
    public void reset() {
        super.reset();
        resetState();

        inGbMode = false;
    }

    private char decodeSingle(byte b) {
        // A high byte from 0x81 to 0xFE has no single-byte meaning here and gives '?'.
        if ((b & 0xff) < 0x80 && (b & 0xff) != 0x7e)
            return (char) (b & 0xff);
        else if ((b & 0xff) == 0x80)
            return '\u20ac';
        else if ((b & 0xff) == 0xff)
            return '\uF8F5';
        else
            return '?';
    }

    private char decodeDouble(byte msb, byte lsb) {
        // This uses the same 16-bit index as the other decoder, lead high and trail low; for
        // example, 0x30 then 0x21 reads decodeTable[0x3021].
        return (char) codeTable.decodeTable[((msb & 0xff) << 8) | (lsb & 0xff)];
    }
}
