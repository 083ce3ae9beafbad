/*
 * Encodes chars into a JIS escape-sequence byte stream and keeps the current character-set mode
 * between calls, so escape bytes are written only when the mode changes. Halfwidth katakana
 * (U+FF61 to U+FF9F) goes to the subclass through encodeChar and charMode. Every other char is
 * looked up in the JIS table, where a two-byte result needs JIS X 0208 mode and a one-byte result
 * needs ASCII mode. Shift mode is entered with 0x0E and left with 0x0F, which returns to the mode
 * saved in shiftReturnMode. Passing flush or calling reset brings the state back to ASCII, and
 * getByteCount restores whatever state it found.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoder;

abstract class JisEscapeEncoder extends CodePageEncoder {
    /**
     * Holds two bytes per char value, indexed by the char times two; a zero first byte marks a
     * single-byte code.
     */
    private CodeTable table = CodeTable.jisTable;

    private byte[] asciiEscape = {27, 40, 66}; //{Esc,(,B}
    private byte[] jisX0201Escape = {27, 40, 73}; //{Esc,(,I}
    private byte[] jisX0208Escape = {27, 36, 66}; //{Esc,$,B}

    /**
     * Mode carried across getBytes calls; a new encoder starts in ASCII.
     */
    private CharsetMode currentMode = CharsetMode.ASCII;
    /**
     * Mode to resume once shift mode is closed with 0x0F.
     */
    private CharsetMode shiftReturnMode = CharsetMode.ASCII;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // The scratch output allows five bytes per char plus eight, so 10 chars get a 58-byte
        // buffer. The encoded bytes are discarded and only the count is kept.
        byte[] bytes = new byte[count * 5 + 8];
        // Both modes are saved and then restored in finally, so counting does not change what the
        // next getBytes writes, even if encoding throws.
        CharsetMode savedMode = currentMode;
        CharsetMode savedReturnMode = shiftReturnMode;
        try {
            return getBytes(chars, index, count, bytes, 0, flush);
        } finally {
            currentMode = savedMode;
            shiftReturnMode = savedReturnMode;
        }
    }

    /**
     * Mode the subclass reports for the halfwidth katakana char just passed to encodeChar.
     */
    protected abstract CharsetMode charMode();

    protected abstract byte[] encodeChar(char ch);

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException("byteIndex");
        }

        int charEnd = charIndex + charCount;
        int origIndex = byteIndex;
        while (charIndex < charEnd) {
            char ch = chars[charIndex++];
            byte[] cbytes;
            // Starting from the current mode means only the halfwidth path can lead into the
            // switch branch below.
            CharsetMode charmode = currentMode;

            if (ch > 0xff60 && ch < 0xffa0) {//SHIFT
                cbytes = encodeChar(ch);
                charmode = charMode();

                // The return mode is recorded only on first entry into shift mode, so a run of
                // shift chars keeps the mode that was active before the run.
                if (charmode == CharsetMode.SHIFT && currentMode != CharsetMode.SHIFT) {
                    shiftReturnMode = currentMode;
                }
            } else {
                cbytes = encodeSingle(ch);//ASCII + JIS-X-0201
            }
            if (charmode != currentMode) {//START-SWITCH
                // Shift mode is closed with 0x0F before any escape sequence or shift-in byte is
                // written.
                if (currentMode == CharsetMode.SHIFT) {
                    bytes[byteIndex++] = 0x0F;
                }
                //JIS-X-0201, JIS-X-0208
                switch (charmode) {
                    case JIS_X_0201:
                        for (int i = 0; i < jisX0201Escape.length; i++) {
                            bytes[byteIndex++] = jisX0201Escape[i];
                        }
                        currentMode = charmode;
                        break;
                    case JIS_X_0208:
                        for (int i = 0; i < jisX0208Escape.length; i++) {
                            bytes[byteIndex++] = jisX0208Escape[i];
                        }
                        currentMode = charmode;
                        break;
                    case SHIFT:
                        bytes[byteIndex++] = 0x0E;
                        currentMode = charmode;
                        break;
                    default:
                        break;
                }
                for (int i = 0; i < cbytes.length; i++) {
                    bytes[byteIndex++] = cbytes[i];
                }
            } else {
                // Two-byte codes need JIS X 0208 mode: shift is closed if open, the escape is
                // written only when that mode is not already active, and then the two bytes
                // follow. For example, two such chars in a row starting from ASCII produce 3
                // escape bytes and then 4 data bytes.
                if (cbytes.length == 2) {//Double Byte
                    if (currentMode == CharsetMode.SHIFT) {
                        bytes[byteIndex++] = 0x0F;
                        currentMode = shiftReturnMode;
                    }
                    if (currentMode != CharsetMode.JIS_X_0208) {
                        for (int i = 0; i < jisX0208Escape.length; i++) {
                            bytes[byteIndex++] = jisX0208Escape[i];
                        }
                        currentMode = CharsetMode.JIS_X_0208;
                    }

                    for (int i = 0; i < cbytes.length; i++) {
                        bytes[byteIndex++] = cbytes[i];
                    }
                } else if (cbytes.length == 1) {//Single Byte
                    // A halfwidth char that arrives while shift mode is active is written bare and
                    // skips the mode checks; any other single byte closes shift first.
                    if (currentMode == CharsetMode.SHIFT) {
                        if (ch > 0xff60 && ch < 0xffa0) {
                            bytes[byteIndex++] = cbytes[0];
                            continue;
                        }
                        bytes[byteIndex++] = 0x0F;
                        currentMode = shiftReturnMode;
                    }
                    // One-byte codes need ASCII mode. The exception is a halfwidth char while JIS
                    // X 0201 is active, which stays in that mode without a new escape.
                    if (currentMode != CharsetMode.ASCII
                            && !(currentMode == CharsetMode.JIS_X_0201 && ch > 0xff60 && ch < 0xffa0)) {
                        for (int i = 0; i < asciiEscape.length; i++) {
                            bytes[byteIndex++] = asciiEscape[i];
                        }
                        currentMode = CharsetMode.ASCII;
                    }
                    bytes[byteIndex++] = cbytes[0];
                }
            }

            --charCount;
        }
        // With flush the output ends in ASCII; without it, the mode carries into the next call.
        if (flush) {
            if (currentMode == CharsetMode.SHIFT) {
                // Force the shift off.
                bytes[byteIndex++] = 0x0F;
                currentMode = shiftReturnMode;
            }
            // Force the mode back to ASCII.
            if (currentMode != CharsetMode.ASCII) {
                for (int i = 0; i < asciiEscape.length; i++) {
                    bytes[byteIndex++] = asciiEscape[i];
                }
                currentMode = CharsetMode.ASCII;
            }
        }
        // Return the final count.
        return byteIndex - origIndex;
    }

    @Override
    public void reset() {
        super.reset();
        // Both modes return to ASCII, the same state a new encoder starts in.
        currentMode = CharsetMode.ASCII;
        shiftReturnMode = CharsetMode.ASCII;
    }

    private byte[] encodeSingle(char ch) {
        // Reads the pair at ch * 2 and ch * 2 + 1, so the table must hold an entry pair for every
        // char value passed in.
        byte code1 = table.byteTable[ch * 2];
        byte code2 = table.byteTable[ch * 2 + 1];
        // A non-zero first byte gives a two-byte code; otherwise only the second byte is used. For
        // example, the pair {0, 0x41} encodes as the single byte 0x41.
        return (code1 != 0) ? new byte[]{code1, code2} : new byte[]{code2};
    }

    enum CharsetMode {
        ASCII,
        JIS_X_0201,
        JIS_X_0208,
        SHIFT;

        /**
         * Returns the four constants in declaration order, in an array the caller can change
         * freely.
         */
        public static CharsetMode[] copyValues() {
            return values().clone();
        }
    }
}
