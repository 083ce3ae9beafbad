/*
 * Encodes UTF-16 chars as ISO-2022-JP style bytes by looking each char up in a two-byte-per-char
 * table and wrapping runs of output in mode-changing escape sequences or shift bytes. currentMode
 * and shiftReturnMode live in the instance and carry across calls, so the bytes one call writes
 * depend on where the previous call left off. Either reset or a flushing getBytes puts the state
 * back to ASCII. Subclasses decide how half-width katakana is written by supplying its bytes and
 * the mode it needs. getByteCount runs the same encoding into a scratch buffer and then restores
 * the mode state.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding.ms.System.Text.Encoder;

abstract class Iso2022JpEncoder extends Encoder {
    /**
     * Indexed by char value times two, giving a high and a low byte for each char.
     */
    private CodePageTable table;
    private byte[] escapeAscii;
    private byte[] escapeJisX0201;
    private byte[] escapeJisX0208;
    /**
     * Mode that the bytes written so far leave the stream in; it decides whether the next char
     * needs an escape or shift byte first.
     */
    private Mode currentMode;
    /**
     * Mode restored when a shift-in byte 0x0f ends a SHIFT run; it is recorded when that run
     * starts.
     */
    private Mode shiftReturnMode;

    Iso2022JpEncoder() {
        table = CodePageTable.Cp50220;
        escapeAscii = new byte[]{0x1B, 0x28, 0x42};   // ESC (B
        escapeJisX0201 = new byte[]{0x1B, 0x28, 0x49};   // ESC (I
        escapeJisX0208 = new byte[]{0x1B, 0x24, 0x42};   // ESC $B

        currentMode = Mode.ASCII;
        shiftReturnMode = Mode.ASCII;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Counts by encoding into a scratch buffer, then restores currentMode and
        // shiftReturnMode.
        byte[] bytes = new byte[(count * 5) + 8];
        // Saved so that counting does not change the state seen by the next real encode.
        Mode savedMode = currentMode;
        Mode savedReturnMode = shiftReturnMode;
        try {
            return getBytes(chars, index, count, bytes, 0, flush);
        } finally {
            currentMode = savedMode;
            shiftReturnMode = savedReturnMode;
        }
    }

    /**
     * Mode in which half-width katakana is written; getBytes emits its escape or shift-out byte
     * when this differs from currentMode.
     */
    protected abstract Mode katakanaMode();

    /**
     * Bytes for one half-width katakana char; only called for chars from 0xFF61 to 0xFF9F.
     */
    protected abstract byte[] halfWidthBytes(char value);

    @Override
    public int getBytes(
            char[] chars,
            int charIndex,
            int charCount,
            byte[] bytes,
            int byteIndex,
            boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex))) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        // Kept so the return value is the number of bytes this call wrote, escapes included.
        int byteIndexStart = byteIndex;
        int endCharIndex = charIndex + charCount;

        for (int i = charIndex; i < endCharIndex; i++, charCount--) {
            char ch = chars[i];

            // Only the katakana branch changes this, so the first branch below runs only for
            // katakana whose mode differs from currentMode.
            Mode mode = currentMode;
            byte[] charBytes;

            if ((ch > 0xFF60) && (ch < 0xFFA0)) {
                charBytes = halfWidthBytes(ch);
                mode = katakanaMode();

                // Remember the mode being left so that the later 0x0f can restore it.
                if ((mode == Mode.SHIFT) &&
                        (currentMode != Mode.SHIFT)) {
                    shiftReturnMode = currentMode;
                }
            } else {
                charBytes = toCodePageBytes(ch);
            }

            if (mode != currentMode) {
                // An open shift-out run is closed before any escape or new shift-out is written.
                if (currentMode == Mode.SHIFT) {
                    bytes[byteIndex++] = 0x0f;
                }

                switch (mode) {
                    case JIS_X_0201:
                        for (int index = 0; index < escapeJisX0201.length; index++) {
                            bytes[byteIndex++] = escapeJisX0201[index];
                        }

                        currentMode = mode;
                        break;

                    case JIS_X_0208:
                        for (int index = 0; index < escapeJisX0208.length; index++) {
                            bytes[byteIndex++] = escapeJisX0208[index];
                        }

                        currentMode = mode;
                        break;

                    case SHIFT:
                        bytes[byteIndex++] = 0x0e;
                        currentMode = mode;
                        break;
                }

                for (int index = 0; index < charBytes.length; index++) {
                    bytes[byteIndex++] = charBytes[index];
                }
            } else if (charBytes.length == 2) {
                if (currentMode == Mode.SHIFT) {
                    bytes[byteIndex++] = 0x0f;
                    currentMode = shiftReturnMode;
                }

                if (currentMode != Mode.JIS_X_0208) {
                    for (int index = 0; index < escapeJisX0208.length; index++) {
                        bytes[byteIndex++] = escapeJisX0208[index];
                    }

                    currentMode = Mode.JIS_X_0208;
                }

                for (int index = 0; index < charBytes.length; index++) {
                    bytes[byteIndex++] = charBytes[index];
                }
            } else if (charBytes.length == 1) {
                // Katakana inside an open shift-out run is written as a bare byte; any other
                // single-byte char ends the run with 0x0f first.
                if (currentMode == Mode.SHIFT) {
                    if ((ch > 0xFF60) && (ch < 0xFFA0)) {
                        bytes[byteIndex++] = charBytes[0];
                        continue;
                    }

                    bytes[byteIndex++] = 0x0f;
                    currentMode = shiftReturnMode;
                }

                // Single-byte chars are written in ASCII mode, except katakana while JIS X 0201 is
                // active, which stays in that mode with no escape.
                if (currentMode != Mode.ASCII
                        && !((currentMode == Mode.JIS_X_0201) && (ch > 0xFF60) && (ch < 0xFFA0))) {
                    for (int index = 0; index < escapeAscii.length; index++) {
                        bytes[byteIndex++] = escapeAscii[index];
                    }

                    currentMode = Mode.ASCII;
                }

                bytes[byteIndex++] = charBytes[0];
            }
        }

        // Flushing leaves the output in ASCII: 0x0f ends a shift-out run, then ESC ( B follows
        // unless the mode is already ASCII, so ending in JIS X 0208 adds three bytes.
        if (flush) {
            if (currentMode == Mode.SHIFT) {
                bytes[byteIndex++] = 0x0f;
                currentMode = shiftReturnMode;
            }

            if (currentMode != Mode.ASCII) {
                for (int index = 0; index < escapeAscii.length; index++) {
                    bytes[byteIndex++] = escapeAscii[index];
                }

                currentMode = Mode.ASCII;
            }
        }

        return byteIndex - byteIndexStart;
    }

    @Override
    public void reset() {
        // Clears the inherited state, then puts both modes back to ASCII so the next output starts
        // with no escape pending.
        super.reset();
        currentMode = Mode.ASCII;
        shiftReturnMode = Mode.ASCII;
    }

    private byte[] toCodePageBytes(char ch) {
        // A zero high byte marks a single-byte char, and then only the low byte is returned.
        byte b1 = table.charToByteData[ch * 2];    // most significant byte
        byte b2 = table.charToByteData[(ch * 2) + 1];    // least significant byte

        return b1 != 0
                ? new byte[]{b1, b2}
                : new byte[]{b2};
    }

    enum Mode {
        ASCII,
        JIS_X_0201,
        JIS_X_0208,
        SHIFT;

        /**
         * Returns a copy of the array of Mode constants.
         */
        public static Mode[] copyValues() {
            return Mode.values().clone();
        }
    }
}
