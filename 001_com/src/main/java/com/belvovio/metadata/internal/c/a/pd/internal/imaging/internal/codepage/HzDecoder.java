/*
 * Decodes HZ bytes incrementally. Outside double-byte mode each byte maps to one char and '~'
 * starts an escape; inside, bytes are paired and looked up in the code page 52936 table. A byte
 * that cannot be finished yet is held in pendingBytes with a placeholder in pendingChars. That
 * held byte and inGbMode carry across calls until flush or reset clears them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Decoder;

class HzDecoder extends Decoder {
    private CodePageTable table = CodePageTable.codePage52936;
    /**
     * Set by "~{" and cleared by "~}". A new decoder starts in single-byte mode.
     */
    private boolean inGbMode = false;
    /**
     * Holds the first byte of a pair or an escape '~'. Only index 0 is used, because a byte is
     * held only when none is pending and every completion resets the count.
     */
    private byte[] pendingBytes = new byte[2];
    /**
     * Holds '?' for the held byte, which is what flush writes if the input ends before the
     * sequence is complete.
     */
    private char[] pendingChars = new char[2];
    private int pendingByteCount = 0;
    private int pendingCharCount = 0;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return getCharCountFlush(bytes, index, count, false);
    }

    @Override
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // Counting runs a full decode into a scratch array and then restores the saved mode and
        // pending state. So getCharCount leaves the decoder as it found it, even when flush would
        // otherwise reset it.
        boolean savedGbMode = inGbMode;
        byte[] savedBytes = pendingBytes.clone();
        char[] savedChars = pendingChars.clone();
        int savedByteCount = pendingByteCount;
        int savedCharCount = pendingCharCount;
        try {
            return getCharsFlush(bytes, index, count, new char[count + 2], 0, flush);
        } finally {
            inGbMode = savedGbMode;
            pendingBytes = savedBytes;
            pendingChars = savedChars;
            pendingByteCount = savedByteCount;
            pendingCharCount = savedCharCount;
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return getCharsFlush(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getCharsFlush(byte[] bytes, int index, int count, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        final int charIndex0 = charIndex;
        while (count-- > 0) {
            // Bytes stay signed here. Comparisons against the ASCII escape chars still work, and
            // masking is applied where values above 0x7F matter.
            int b = bytes[index++];

            if (pendingByteCount == 1) {
                // In GB mode, a held '~' followed by '{' or a newline is dropped, and '}' returns
                // to single-byte mode. Any other byte is paired with the held byte and looked up
                // as a double-byte code.
                if (inGbMode) {
                    if (pendingBytes[0] == '~') {
                        if (b != '{' && b != '\n') {
                            if (b == '}') {
                                inGbMode = false;
                            } else {
                                chars[charIndex++] = decodeDoubleByte(pendingBytes[0], (byte) b);
                            }
                        }
                    } else {
                        chars[charIndex++] = decodeDoubleByte(pendingBytes[0], (byte) b);
                    }
                    resetState();
                } else {
                    // Outside GB mode, "~\n" and "~}" produce nothing, "~{" enters GB mode, and
                    // "~~" gives one '~'. '~' before any other byte gives '~' followed by that
                    // byte decoded alone.
                    if (b == '\n' || b == '}') {
                        // ignore escape sequence
                    } else if (b == '{') {
                        inGbMode = true;
                    } else if (b == '~') {
                        chars[charIndex++] = '~';
                    } else {
                        chars[charIndex++] = '~';
                        chars[charIndex++] = decodeSingleByte((byte) b);
                    }
                    resetState();
                }
            } else if (pendingByteCount == 0) {
                if (inGbMode) {
                    // Control bytes below 0x20 pass through even in GB mode. Any other byte is
                    // held as the first of a pair.
                    if ((b & 0xFF) < 0x20) {
                        chars[charIndex++] = decodeSingleByte((byte) b);
                    } else {
                        pendingBytes[pendingByteCount++] = (byte) b;
                        pendingChars[pendingCharCount++] = '?';
                    }
                } else {
                    if (b == '~') {
                        pendingBytes[pendingByteCount++] = (byte) b;
                        pendingChars[pendingCharCount++] = '?';
                    } else {
                        chars[charIndex++] = decodeSingleByte((byte) b);
                    }
                }
            }
        }

        if (flush) {
            // If the input ends on a held byte, flush writes its '?' placeholder, so a trailing
            // lone '~' decodes to '?'.
            if (pendingCharCount > 0) {
                chars[charIndex++] = pendingChars[0];
            }
            reset();
        }

        return charIndex - charIndex0;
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

    private char decodeSingleByte(byte b) {
        // ASCII other than '~' maps to itself, 0x80 maps to the euro sign U+20AC, 0xFF maps to
        // U+F8F5, and anything else maps to '?'.
        if (((b & 0xFF) < 0x80) && ((b & 0xFF) != 0x7E)) {
            return (char) (b & 0xFF);
        } else if ((b & 0xFF) == 0x80) {
            return '\u20ac';
        } else if ((b & 0xFF) == 0xff) {
            return '\uf8f5';
        }
        return '?';
    }

    private char decodeDoubleByte(byte b1, byte b2) {
        // The table is indexed by the two bytes taken as one 16-bit value, so 0xB0 0xA1 reads
        // entry 0xB0A1.
        return (char) table.charCodes[((b1 & 0xFF) << 8) | (b2 & 0xFF)];
    }

}
