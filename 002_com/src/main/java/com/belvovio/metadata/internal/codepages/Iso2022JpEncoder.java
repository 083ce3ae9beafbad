package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;
import com.belvovio.metadata.internal.common.port.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * Base encoder for ISO-2022-JP style encodings.
 */
abstract class Iso2022JpEncoder extends CodePageEncoder {
    /**
     * The charset modes that ISO-2022 encoding can be in.
     */
    enum CharsetMode {
        /**
         * ASCII G0 mode.
         */
        ASCII,
        /**
         * JIS X 0201 G0 mode.
         */
        JIS_X_0201,
        /**
         * JIS X 0208 G0 mode.
         */
        JIS_X_0208,
        /**
         * Shift-out (SO/SI) mode.
         */
        SHIFT;

        /**
         * Returns a copy, so callers can change the array without changing the order seen by
         * values().
         */
        public static CharsetMode[] getAllModes() {
            return values().clone();
        }
    }

    /**
     * Core table to use for JIS X 0208 conversion.
     */
    private CodePageTables jisTable = CodePageTables.JIS_TABLES;
    /**
     * ASCII escape sequence.
     */
    private byte[] asciiEscape = new byte[]{0x1b, 0x28, 0x42}; // ESC ( B
    /**
     * Katakana escape sequence.
     */
    private byte[] katakanaEscape = new byte[]{0x1b, 0x28, 0x49}; // ESC ( I
    /**
     * JIS X0208 escape sequence.
     */
    private byte[] jisX0208Escape = new byte[]{0x1b, 0x24, 0x42}; // ESC $B

    // Internal state
    /**
     * The current charset mode that we are in.
     */
    private CharsetMode currentMode = CharsetMode.ASCII;
    /**
     * The last charset mode (usually, but not always ASCII) we used.
     * This is used to return from shift-out mode.
     */
    private CharsetMode savedMode = CharsetMode.ASCII;

    @Override
    public int encode(char[] chars, int charIndex, int charCount, boolean flush) {
        // Scratch buffer: up to 5 bytes per character, +8 for changing out of
        // what we're in when we're at the end of the stream.
        byte[] bytes = new byte[charCount * 5 + 8];
        // This overload only counts bytes. The scratch buffer is sized by the worst case so no
        // index can run past it. For example, 10 chars get 10 * 5 + 8 = 58 bytes. The encoder's
        // mode state is restored afterwards.
        CharsetMode savedCurrentMode = this.currentMode;
        CharsetMode savedReturnMode = this.savedMode;
        try {
            return this.encode(chars, charIndex, charCount, bytes, 0, flush);
        } finally {
            this.currentMode = savedCurrentMode;
            this.savedMode = savedReturnMode;
        }
    }

    /**
     * Gets the mode that the last encoded character was encoded in.
     *
     * @return The charset mode for this character.
     */
    protected abstract CharsetMode getCharMode();

    /**
     * Encode a character.
     *
     * @param ch The character to encode.
     * @return The encoded bytes for the character.
     */
    protected abstract byte[] encodeChar(char ch);

    /**
     * Encodes a set of chars into a byte array, emitting escape sequences
     * whenever the charset mode changes.
     *
     * @param chars      The char array to encode.
     * @param charIndex  The index of the first character to encode.
     * @param charCount  The number of characters to encode.
     * @param bytes      The byte array to encode to.
     * @param byteIndex  The index of the first byte to encode to.
     * @param shouldFlush Whether to return to ASCII mode at the end.
     * @return The number of bytes encoded.
     */
    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex,
                      boolean shouldFlush) {
        // All argument checks run before any byte is written or the mode changes, so a rejected
        // call leaves the encoder state as it was.
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        // Written as a subtraction from chars.length so that charIndex + charCount cannot overflow
        // int on very large counts.
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // Only the start offset is checked. The space left in bytes is not, so a buffer too short
        // for escapes and data fails part way with an array index exception, after the mode may
        // already have changed.
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        // origByteIndex is kept so that the return value is the count of bytes written in this
        // call, not an absolute position.
        int endIndex = charIndex + charCount;
        int origByteIndex = byteIndex;

        for (int i = charIndex; i < endIndex; i++, charCount--) {
            char ch = chars[i];
            // For every character outside the halfwidth katakana range, desiredMode equals
            // currentMode. Those characters then always take the length-based branches below.
            CharsetMode desiredMode = this.currentMode;
            byte[] ba;

            // Open range, so U+FF61 through U+FF9F only. Only these characters go through the
            // subclass's encodeChar and getCharMode. Everything else uses the JIS table.
            if (ch > 0xff60 && ch < 0xffa0) // halfwidth katakana
            {
                ba = this.encodeChar(ch);

                // get the mode the character was actually encoded in
                desiredMode = this.getCharMode();

                // remember the mode to return to when leaving shift-out mode
                if (desiredMode == CharsetMode.SHIFT && this.currentMode != CharsetMode.SHIFT) {
                    // Saved only on entry into shift-out. Repeated SHIFT characters must not
                    // overwrite it with SHIFT itself, or SI could never restore a normal mode.
                    this.savedMode = this.currentMode;
                }
            } else {
                ba = this.getJisBytes(ch);
            }

            // The label lets the shift-out katakana case leave with "break inner" once its byte is
            // written. That skips the SI and ASCII escape that would otherwise follow.
            // do/while(false) runs exactly once.
            inner:
            do {
                // A mode change is driven only by what getCharMode reported for a halfwidth
                // katakana character.
                if (desiredMode != this.currentMode) {
                    // leaving shift-out mode?
                    if (this.currentMode == CharsetMode.SHIFT) {
                        // SI is written here, but currentMode is not reset to savedMode. The
                        // switch below sets the new mode directly.
                        bytes[byteIndex++] = (byte) 0x0f; // SI
                    }

                    // emit the escape sequence, set the mode
                    switch (desiredMode) {
                        // The ASCII case leaves currentMode unchanged. Keep this in mind before
                        // changing the switch.
                        case ASCII:
                            // no escaping for ascii mode
                            break;

                        case JIS_X_0201:
                            for (int a = 0; a < this.katakanaEscape.length; a++) {
                                bytes[byteIndex++] = this.katakanaEscape[a];
                            }

                            this.currentMode = desiredMode;
                            break;

                        case JIS_X_0208:
                            for (int a = 0; a < this.jisX0208Escape.length; a++) {
                                bytes[byteIndex++] = this.jisX0208Escape[a];
                            }

                            this.currentMode = desiredMode;
                            break;

                        case SHIFT:
                            // SO is a single control byte, unlike the three-byte ESC sequences
                            // used for the G0 sets.
                            bytes[byteIndex++] = (byte) 0x0e; // SO
                            this.currentMode = desiredMode; // this does set the mode
                            break;
                    }

                    // finally, write out the encoded bytes for the char
                    for (int a = 0; a < ba.length; a++) {
                        // The character's bytes always follow its escape or shift byte. Reversing
                        // the order would make decoders read them in the old mode.
                        bytes[byteIndex++] = ba[a];
                    }
                } else if (ba.length == 2) {
                    // we have to enter a normal page before using jisx0208. go out of
                    // shift-out mode if necessary
                    if (this.currentMode == CharsetMode.SHIFT) {
                        // SI must come before the JIS X 0208 escape. Otherwise the escape would be
                        // written while the stream is still shifted out.
                        bytes[byteIndex++] = (byte) 0x0f; // SI
                        this.currentMode = this.savedMode;
                    }

                    // The escape is written only on a real change, so a run of two-byte characters
                    // carries a single ESC $ B in front of it.
                    if (this.currentMode != CharsetMode.JIS_X_0208) {
                        // emit the escape sequence
                        for (int a = 0; a < this.jisX0208Escape.length; a++) {
                            bytes[byteIndex++] = this.jisX0208Escape[a];
                        }

                        this.currentMode = CharsetMode.JIS_X_0208;
                    }

                    // write the bytes out
                    for (int a = 0; a < ba.length; a++) {
                        bytes[byteIndex++] = ba[a];
                    }
                } else if (ba.length == 1) {
                    // in shift-out mode, halfwidth katakana are written without
                    // leaving that mode
                    if (this.currentMode == CharsetMode.SHIFT) {
                        // The SO state still applies, so the single byte is written without any
                        // mode switch.
                        if (ch > 0xff60 && ch < 0xffa0) {
                            bytes[byteIndex++] = ba[0];
                            break inner;
                        }

                        // otherwise leave shift-out mode and restore the saved mode
                        bytes[byteIndex++] = (byte) 0x0f; // SI
                        // The saved mode is restored before the ASCII check below. If it was
                        // already ASCII, no ESC ( B is written.
                        this.currentMode = this.savedMode;
                    }

                    if (this.currentMode != CharsetMode.ASCII
                            && !(this.currentMode == CharsetMode.JIS_X_0201 && ch > 0xff60 && ch < 0xffa0)) {
                        // emit escape sequence
                        for (int a = 0; a < this.asciiEscape.length; a++) {
                            bytes[byteIndex++] = this.asciiEscape[a];
                        }

                        // reset mode
                        this.currentMode = CharsetMode.ASCII;
                    }

                    // write the bytes out
                    bytes[byteIndex++] = ba[0];
                }
            } while (false);
        }

        // With flush the stream always ends in ASCII: SI first, then ESC ( B if needed. That takes
        // at most 1 + 3 bytes, well inside the +8 slack. Without flush the mode carries over to
        // the next call.
        if (shouldFlush) {
            if (this.currentMode == CharsetMode.SHIFT) {
                bytes[byteIndex++] = (byte) 0x0f; // SI
                this.currentMode = this.savedMode;
            }

            if (this.currentMode != CharsetMode.ASCII) {
                // emit ASCII escape sequence
                for (int a = 0; a < this.asciiEscape.length; a++) {
                    bytes[byteIndex++] = this.asciiEscape[a];
                }

                this.currentMode = CharsetMode.ASCII;
            }
        }

        return byteIndex - origByteIndex; // total number of bytes encoded
    }

    @Override
    public void reset() {
        // Both modes go back to ASCII, the state that a new stream is assumed to start in, so no
        // escape is written before its first ASCII character.
        super.reset();
        this.currentMode = CharsetMode.ASCII;
        this.savedMode = CharsetMode.ASCII;
    }

    private byte[] getJisBytes(char ch) {
        // The table holds two bytes per UTF-16 code unit, so index ch * 2 stays within a table of
        // 2 * 65536 entries.
        byte a = this.jisTable.charToBytes[ch * 2];
        byte b = this.jisTable.charToBytes[ch * 2 + 1];

        // A zero first byte marks a single-byte entry. A non-zero first byte marks a JIS X 0208
        // pair, which the encode loop routes by ba.length.
        if (a != 0) {
            return new byte[]{a, b};
        }

        return new byte[]{b};
    }
}
