/*
 * Encodes chars as a mode-switching byte stream, writing an escape sequence or shift byte whenever
 * the next char needs a mode other than currentMode. Chars U+FF61 through U+FF9F are encoded by
 * the subclass's encodeChar and placed in the mode getShiftMode gives. Other chars come from the
 * JIS table, where two-byte results need JIS_X_0208 mode and one-byte results generally need
 * ASCII. currentMode and shiftReturnMode carry over between getBytes calls until a last block
 * returns the stream to ASCII or reset() clears them.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.Decoder;

abstract class Iso2022JpEncoder extends Decoder {
    enum JisMode {
        ASCII,
        JIS_X_0201,
        JIS_X_0208,
        SHIFT;

        public static JisMode[] getAllModes() {
            return JisMode.values().clone();
        }
    }

    private CodePageTables table = CodePageTables.JIS_TABLE;

    private byte[] asciiEscape = {0x1b, 0x28, 0x42};
    private byte[] jisX0201Escape = {0x1b, 0x28, 0x49};
    private byte[] jisX0208Escape = {0x1b, 0x24, 0x42};

    private JisMode currentMode = JisMode.ASCII;
    /**
     * The mode restored when 0x0f ends a SHIFT run; it is recorded at the moment SHIFT is entered.
     */
    private JisMode shiftReturnMode = JisMode.ASCII;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Encodes into a throwaway buffer of count*5+8 bytes and keeps only the length. The
        // finally block restores both modes, so counting leaves the stream state unchanged even if
        // encoding throws.
        byte[] bytes = new byte[count * 5 + 8];
        JisMode savedMode = currentMode;
        JisMode savedReturnMode = shiftReturnMode;
        try {
            return getBytes(chars, index, count, bytes, 0, flush);
        } finally {
            currentMode = savedMode;
            shiftReturnMode = savedReturnMode;
        }
    }

    protected abstract JisMode getShiftMode();

    protected abstract byte[] encodeChar(char c);

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean lastBlock) {

        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentException2("charCount");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentException2("byteIndex");
        }

        int removed = charIndex + charCount;

        int startingIndex = byteIndex;

        while (charIndex < removed) {

            char c = chars[charIndex];

            byte[] eb;
            JisMode newMode = currentMode;
            // Only chars in this range go to the subclass and may request a mode change. For every
            // other char newMode stays equal to currentMode, which sends it to the length-based
            // branch below.
            if (c > 0xFF60 && c < 0xFFA0) {
                eb = encodeChar(c);
                newMode = getShiftMode();
                // Remember the mode being left so that a later 0x0f returns to it.
                if (newMode == JisMode.SHIFT && currentMode != JisMode.SHIFT)
                    shiftReturnMode = currentMode;
            } else {
                eb = encodeTableChar(c);
            }



            // On a mode change: close any SHIFT run with 0x0f, write the escape or 0x0e that
            // enters the new mode, then write the char's bytes.
            if (newMode != currentMode) {
                if (currentMode == JisMode.SHIFT)
                    bytes[byteIndex++] = 0x0f;

                switch (newMode) {
                    case ASCII:
                        break;
                    case JIS_X_0201:
                        for (int i = 0; i < jisX0201Escape.length; i++)
                            bytes[byteIndex++] = jisX0201Escape[i];
                        currentMode = newMode;
                        break;
                    case JIS_X_0208:
                        for (int i = 0; i < jisX0208Escape.length; i++)
                            bytes[byteIndex++] = jisX0208Escape[i];
                        currentMode = newMode;
                        break;
                    case SHIFT:
                        bytes[byteIndex++] = 0x0e;
                        currentMode = newMode;
                        break;
                }
                for (int i = 0; i < eb.length; i++)
                    bytes[byteIndex++] = eb[i];
            } else {

                // With no requested change, the length of the table result picks the mode, and two
                // bytes need JIS_X_0208.
                if (eb.length == 2) {
                    if (currentMode == JisMode.SHIFT) {
                        bytes[byteIndex++] = 0x0f;
                        currentMode = shiftReturnMode;
                    }
                    if (currentMode != JisMode.JIS_X_0208) {
                        for (int i = 0; i < jisX0208Escape.length; i++)
                            bytes[byteIndex++] = jisX0208Escape[i];
                        currentMode = JisMode.JIS_X_0208;
                    }
                    for (int i = 0; i < eb.length; i++)
                        bytes[byteIndex++] = eb[i];

                } else if (eb.length == 1) {
                    // Inside SHIFT, a char in the U+FF61 to U+FF9F range needs only its own byte.
                    if (currentMode == JisMode.SHIFT && c > 0xFF60 && c < 0xFFA0) {
                        bytes[byteIndex++] = eb[0];
                        // stay in shift mode
                    } else {
                        if (currentMode == JisMode.SHIFT) {
                            bytes[byteIndex++] = 0x0f;
                            currentMode = shiftReturnMode;
                        }
                        // One-byte chars need ASCII, except that JIS_X_0201 already holds chars
                        // U+FF61 through U+FF9F.
                        if (currentMode != JisMode.ASCII
                                && !(currentMode == JisMode.JIS_X_0201 && c > 0xFF60 && c < 0xFFA0)) {
                            for (int i = 0; i < asciiEscape.length; i++)
                                bytes[byteIndex++] = asciiEscape[i];
                            currentMode = JisMode.ASCII;
                        }
                        bytes[byteIndex++] = eb[0];
                    }
                }
            }

            charIndex += 1;
            charCount--;
        }
        if (lastBlock) { // At the end of input, return to ASCII mode
            if (currentMode == JisMode.SHIFT) {
                bytes[byteIndex++] = 0x0f;
                currentMode = shiftReturnMode;
            }
            if (currentMode != JisMode.ASCII) {
                for (int i = 0; i < asciiEscape.length; i++)
                    bytes[byteIndex++] = asciiEscape[i];
                currentMode = JisMode.ASCII;
            }
        }
        // Example: starting in ASCII with lastBlock true, a one-byte char followed by a two-byte
        // table char outside U+FF61..U+FF9F gives 1 + 3 + 2 + 3 = 9 bytes.
        return byteIndex - startingIndex;
    }

    @Override
    public void reset() {
        super.reset();
        // The next getBytes then starts in ASCII with no SHIFT run to close.
        currentMode = JisMode.ASCII;
        shiftReturnMode = JisMode.ASCII;
    }

    private byte[] encodeTableChar(char c) {
        // A zero first entry means the char encodes to the second entry alone.
        byte b1 = table.byteTable[c * 2];
        byte b2 = table.byteTable[c * 2 + 1];
        if (b1 != 0)
            return new byte[]{b1, b2};
        else
            return new byte[]{b2};
    }

}
