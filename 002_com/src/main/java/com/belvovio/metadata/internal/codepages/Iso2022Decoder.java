/*
 * Turns a byte stream that switches between single bytes and two-byte codes into chars, keeping
 * state between calls so that a code split across two calls is finished on the later call. Byte 14
 * clears singleByteMode and byte 15 sets it. In single mode, bytes below 128 keep their value;
 * two-byte codes are looked up in the ISO2022 table. Up to three bytes can wait in byteBuffer,
 * while charBuffer holds the chars they would give if the stream ended; only a flush emits those.
 * The counting decode runs the full decoder on a scratch array and then restores all five state
 * fields.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.runtime.system.exceptions.ArgumentOutOfRangeException;

class Iso2022Decoder extends CodePageDecoder {
    /**
     * Two-byte codes index its codeToChar array as (lead << 8) | trail; see decodeDouble.
     */
    private CodePageTables mapping = CodePageTables.ISO2022;
    /**
     * True after construction, after reset and after byte 15; false after byte 14. It changes at
     * the end of a loop step, even when that shift byte was also stored in byteBuffer.
     */
    private boolean singleByteMode;
    /**
     * Only the first byteCount slots count. The array is usually replaced rather than cleared.
     */
    byte[] byteBuffer;
    /**
     * Holds charCount provisional chars. A shift byte stored while pending adds a byte but no
     * char, so charCount can be lower than byteCount.
     */
    char[] charBuffer;
    /**
     * Pending fill level, 0 to 3. Inside decode the parameter of the same name instead counts the
     * input bytes still to read, so the two must not be confused.
     */
    int byteCount;
    int charCount;

    /**
     * Starts with nothing pending and in single-byte mode, the same state that reset produces.
     */
    Iso2022Decoder() {
        super();
        this.singleByteMode = true;
        this.byteBuffer = new byte[3];
        this.charBuffer = new char[3];
        this.byteCount = 0;
        this.charCount = 0;
    }

    /**
     * Counts only, with flush false, so chars still pending are left out of the count.
     */
    @Override
    public int decode(byte[] bytes, int index, int length) {
        return this.decode(bytes, index, length, false);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentOutOfRangeException("index");
        if ((byteCount < 0) || (byteCount > (bytes.length - byteIndex)))
            throw new ArgumentOutOfRangeException("count");

        // Snapshots all five state fields, cloning both buffers, so the finally block can restore
        // them. A count request therefore never consumes pending bytes, even when flush is true
        // and the inner call runs reset.
        boolean savedSingleByteMode = this.singleByteMode;
        byte[] savedBytes = this.byteBuffer.clone();
        char[] savedChars = this.charBuffer.clone();
        int savedByteCount = this.byteCount;
        int savedCharCount = this.charCount;
        try {
            // The scratch array gets one slot per input byte plus the three pending chars; only
            // the returned count is kept.
            return this.decode(bytes, byteIndex, byteCount, new char[byteCount + this.charBuffer.length], 0, flush);
        } finally {
            this.singleByteMode = savedSingleByteMode;
            this.byteBuffer = savedBytes;
            this.charBuffer = savedChars;
            this.byteCount = savedByteCount;
            this.charCount = savedCharCount;
        }
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * Each byte passes through ordered stages: resolve a full 3-byte buffer, extend a 2-byte
     * buffer, resolve or extend a 1-byte buffer, then handle shift bytes or an empty buffer. A
     * stage that shrinks the buffer lets the same byte fall through to later stages unless it hits
     * continue. Writing past the end of chars throws ArrayIndexOutOfBoundsException. Example in
     * single mode: the bytes 14, 0x30, 0x21, 15, 0x41 switch to double mode, hold 0x30, emit
     * decodeDouble(0x30, 0x21), switch back and emit (char) 0x41, returning 2.
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (chars == null)
            throw new ArgumentNullException("chars");
        if ((byteIndex < 0) || (byteIndex > bytes.length))
            throw new ArgumentOutOfRangeException("byteIndex");
        if ((byteCount < 0) || ((byteIndex + byteCount) > bytes.length))
            throw new ArgumentOutOfRangeException("byteCount");
        if ((charIndex < 0) || (charIndex > chars.length))
            throw new ArgumentOutOfRangeException("charIndex");

        int bytesDecoded = 0;
        // The return value is measured from here, so it counts only chars written by this call.
        int startIndex = charIndex;
        // Decrements the parameter, not the field.
        while (byteCount-- > 0) {
            byte ch;
            ch = bytes[byteIndex++];

            // Reached only when the previous step left three bytes pending; they are resolved
            // before ch is placed.
            if (this.byteCount == 3) {
                // Do known 3 byte escape sequences
                if (this.singleByteMode) {
                    // In single mode the four bytes 27, 36, 41, 67 are dropped, pending chars
                    // included, and ch is consumed.
                    if ((this.byteBuffer[0] == 27) && (this.byteBuffer[1] == 36) && (this.byteBuffer[2] == 41) && (ch == 67)) {
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                        continue;
                    }
                    // Otherwise the oldest pending char is output. If byte 1 is 27, the buffer
                    // slides left one place so the 27 stays at the front.
                    chars[charIndex++] = this.charBuffer[0];
                    if (this.byteBuffer[1] == 27) {
                        byte[] bb = new byte[3];
                        System.arraycopy(this.byteBuffer, 1, bb, 0, this.byteCount - 1);
                        char[] cb = new char[3];
                        System.arraycopy(this.charBuffer, 1, cb, 0, this.charCount - 1);
                        this.byteBuffer = bb;
                        this.charBuffer = cb;
                        this.byteCount--;
                        this.charCount--;
                    } else if (this.byteBuffer[2] == 27) {
                        // Only the trailing 27 is kept. When byte 1 is 14 or 15 it added no char,
                        // so charBuffer[1] belongs to byte 2. Otherwise charBuffer[1] is output
                        // and charBuffer[2] is kept.
                        if ((this.byteBuffer[1] == 14) || (this.byteBuffer[1] == 15)) {
                            byte[] bb = new byte[3];
                            bb[0] = this.byteBuffer[2];
                            char[] cb = new char[3];
                            cb[0] = this.charBuffer[1];
                            this.byteBuffer = bb;
                            this.charBuffer = cb;
                            this.byteCount = 1;
                            this.charCount = 1;
                        } else {
                            chars[charIndex++] = this.charBuffer[1];
                            byte[] bb = new byte[3];
                            bb[0] = this.byteBuffer[2];
                            char[] cb = new char[3];
                            cb[0] = this.charBuffer[2];
                            this.byteBuffer = bb;
                            this.charBuffer = cb;
                            this.byteCount = 1;
                            this.charCount = 1;
                        }
                    } else {
                        // No 27 is left pending, so every remaining provisional char is output and
                        // the buffer is emptied.
                        for (int i = 1; i < this.charCount; i++) {
                            chars[charIndex++] = this.charBuffer[i];
                        }
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                    }
                } else if (this.byteBuffer[2] == 14) {
                    // A 27 just before the final 14 stays pending as a two-byte buffer with one
                    // char, because 14 added none.
                    chars[charIndex++] = this.charBuffer[0];
                    if (this.byteBuffer[1] == 27) {
                        byte[] bb = new byte[3];
                        bb[0] = this.byteBuffer[1];
                        bb[1] = this.byteBuffer[2];
                        char[] cb = new char[3];
                        cb[0] = this.charBuffer[1];
                        this.byteBuffer = bb;
                        this.charBuffer = cb;
                        this.byteCount = 2;
                        this.charCount = 1;
                    } else {
                        for (int i = 1; i < this.charCount; i++) {
                            chars[charIndex++] = this.charBuffer[i];
                        }
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                    }
                } else if (this.byteBuffer[1] == 14) {
                    // Here 14 sits in the middle, so byte 2 came after the shift and may be a lead
                    // byte whose trail is ch.
                    chars[charIndex++] = this.charBuffer[0];
                    // Bytes 9, 10 and 32 pass through as single chars even in double mode.
                    if ((this.byteBuffer[2] == 9) || (this.byteBuffer[2] == 10) || (this.byteBuffer[2] == 32)) {
                        chars[charIndex++] = this.decodeAscii(this.byteBuffer[2]);
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                    } else if (ch == 27) {
                        // A 27 arriving after a pending 27 becomes the pair 27, 27 with chars
                        // 0x001B and '?', and ch is consumed.
                        if (this.byteBuffer[2] == 27) {
                            this.charCount = 0;
                            this.charBuffer = new char[3];
                            this.charBuffer[this.charCount++] = (char) 0x001B;
                            this.charBuffer[this.charCount++] = '?';
                            this.byteBuffer = new byte[3];
                            this.byteCount = 0;
                            this.byteBuffer[this.byteCount++] = 27;
                            this.byteBuffer[this.byteCount++] = 27;
                            continue;
                        } else {
                            //Escape interrupting a double byte sequence
                            chars[charIndex++] = this.decodeAscii(this.byteBuffer[2]);
                            this.byteBuffer = new byte[3];
                            this.charBuffer = new char[3];
                            this.byteCount = 0;
                            this.charCount = 0;
                        }
                    } else if (this.byteBuffer[2] == 27) {
                        // A lone pending 27 is kept with '?' as its char, and ch goes on to the
                        // one-byte stage.
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                        this.byteBuffer[this.byteCount++] = 27;
                        this.charBuffer[this.charCount++] = '?';
                    } else {
                        // Otherwise byte 2 and ch form one two-byte code.
                        chars[charIndex++] = this.decodeDouble(this.byteBuffer[2], ch);
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                        continue;
                    }
                } else if (ch == 27) {
                    // A 27 arriving in double mode closes the buffer. Byte 2 yields its own char
                    // only if it is 9, 10 or 32, otherwise '?'. The 27 then opens a new buffer in
                    // the empty-buffer stage.
                    chars[charIndex++] = this.charBuffer[0];

                    if ((this.byteBuffer[2] == 9) || (this.byteBuffer[2] == 10) || (this.byteBuffer[2] == 32)) {
                        chars[charIndex++] = this.decodeAscii(this.byteBuffer[2]);
                    } else {
                        chars[charIndex++] = '?';
                    }
                    this.byteBuffer = new byte[3];
                    this.charBuffer = new char[3];
                    this.byteCount = 0;
                    this.charCount = 0;
                } else {
                    // With no 14 pending and no incoming 27, the oldest char is output. Then the
                    // buffer slides left if byte 1 is 27, empties if byte 2 is 9, 10 or 32, or
                    // else keeps byte 2 alone as a possible lead byte.
                    chars[charIndex++] = this.charBuffer[0];
                    if (this.byteBuffer[1] == 27) {
                        byte[] bb = new byte[3];
                        System.arraycopy(this.byteBuffer, 1, bb, 0, this.byteCount - 1);
                        char[] cb = new char[3];
                        System.arraycopy(this.charBuffer, 1, cb, 0, this.charCount - 1);
                        this.byteBuffer = bb;
                        this.charBuffer = cb;
                        this.byteCount--;
                        this.charCount--;
                    } else if ((this.byteBuffer[2] == 9) || (this.byteBuffer[2] == 10) || (this.byteBuffer[2] == 32)) {
                        chars[charIndex++] = this.decodeAscii(this.byteBuffer[2]);
                        this.byteBuffer = new byte[3];
                        this.charBuffer = new char[3];
                        this.byteCount = 0;
                        this.charCount = 0;
                    } else {
                        this.byteBuffer = new byte[]{this.byteBuffer[2], 0, 0};
                        this.charBuffer = new char[]{this.charBuffer[1], (char) 0, (char) 0};
                        this.byteCount = 1;
                        this.charCount = 1;
                    }
                }
            }
            // HANDLE 2 BYTES IN BUFFER

            if (this.byteCount == 2) {
                // Appending ch fills the buffer to three, so the three-byte stage resolves it on
                // the next byte.
                if (this.singleByteMode) {
                    if ((ch == 14) || (ch == 15)) {
                        this.byteBuffer[this.byteCount++] = ch;
                    } else {
                        this.byteBuffer[this.byteCount++] = ch;
                        this.charBuffer[this.charCount++] = this.decodeAscii(ch);
                    }
                } else if (this.byteBuffer[this.byteCount - 1] == 27) {
                    // After a pending 27 in double mode, the last provisional char is rewritten: a
                    // second 27 gives 0x001B followed by '?', and any other ch gives
                    // decodeDouble(27, ch).
                    if (ch == 27) {
                        this.charBuffer[this.charCount - 1] = (char) 0x001B;
                        this.charBuffer[this.charCount++] = '?';
                    } else {
                        this.charBuffer[this.charCount - 1] = this.decodeDouble(this.byteBuffer[this.byteCount - 1], ch);
                    }
                    this.byteBuffer[this.byteCount++] = ch;
                } else if (ch == 27) {
                    this.charBuffer[this.charCount++] = '?';
                    this.byteBuffer[this.byteCount++] = ch;
                } else if ((ch == 9) || (ch == 10) || (ch == 32)) {
                    this.charBuffer[this.charCount++] = this.decodeAscii(ch);
                    this.byteBuffer[this.byteCount++] = ch;
                } else {
                    // Shift bytes add no char, which is why charCount can trail byteCount.
                    if ((ch != 14) && (ch != 15)) {
                        this.charBuffer[this.charCount++] = '?';
                    }
                    this.byteBuffer[this.byteCount++] = ch;
                }
            }

            // HANDLE 1 BYTES IN BUFFER
            if (this.byteCount == 1) {
                // In single mode only a pending 27 takes ch. In double mode a pending 27 takes ch
                // and the step ends; any other pending byte pairs with ch into one output char.
                if (this.singleByteMode) {
                    if (this.byteBuffer[0] == 27) {
                        if ((ch == 14) || (ch == 15)) {
                        } else {
                            this.charBuffer[this.charCount++] = this.decodeAscii(ch);
                        }
                        this.byteBuffer[this.byteCount++] = ch;
                    }
                } else if (this.byteBuffer[0] == 27) {
                    if (ch == 27) {
                        this.charBuffer[this.charCount - 1] = (char) 0x001B;
                        this.charBuffer[this.charCount++] = '?';
                        this.byteBuffer[this.byteCount++] = ch;
                        continue;
                    } else {
                        this.charBuffer[this.charCount - 1] = this.decodeDouble(this.byteBuffer[this.byteCount - 1], ch);
                        this.byteBuffer[this.byteCount++] = ch;
                        continue;
                    }
                } else {
                    chars[charIndex++] = this.decodeDouble(this.byteBuffer[0], ch);
                    this.byteBuffer = new byte[3];
                    this.byteCount = 0;
                    this.charCount = 0;
                    this.charBuffer = new char[3];
                    continue;
                }
            }

            // SHIFT CODES, THEN A BYTE WITH AN EMPTY BUFFER
            if (ch == 14) {
                // Runs for every byte that gets this far, even one already stored above, so 14 and
                // 15 switch the mode while they are still pending.
                this.singleByteMode = false;
            } else if (ch == 15) {
                this.singleByteMode = true;
            } else if (this.byteCount == 0) {
                // A 27 with nothing pending opens a buffer. Its provisional char is (char) 27 in
                // single mode and '?' in double mode.
                if (ch == 27) {
                    this.byteBuffer[this.byteCount++] = ch;
                    if (this.singleByteMode) {
                        this.charBuffer[this.charCount++] = this.decodeAscii(ch);
                    } else {
                        this.charBuffer[this.charCount++] = '?';
                    }
                } else if (this.singleByteMode) {
                    chars[charIndex++] = this.decodeAscii(ch);
                } else {
                    if ((ch == 9) || (ch == 10) || (ch == 32)) {
                        chars[charIndex++] = this.decodeAscii(ch);
                    } else {
                        // In double mode any byte other than 9, 10 or 32 waits as a lead byte,
                        // with '?' as its char if the stream ends there.
                        this.byteBuffer[this.byteCount++] = ch;
                        this.charBuffer[this.charCount++] = '?';
                    }
                }
            }
        }
        // Flushing outputs each provisional char, so a lone lead byte ends as '?'. Then reset
        // drops the pending bytes and returns to single-byte mode.
        if (flush) {
            for (int i = 0; i < this.charCount; i++) {
                chars[charIndex++] = this.charBuffer[i];
            }
            this.reset();
        }

        return charIndex - startIndex;
    }


    /**
     * Bytes 0 to 127 keep their value; 128 to 255 become '?'. For example, (byte) 0xC1 masks to
     * 193 and yields '?'.
     */
    private char decodeAscii(byte b) {
        if ((b & 0xFF) < 128) {
            return (char) (b & 0xFF);
        } else {
            return '?';
        }
    }

    /**
     * Builds a 16-bit index from two unsigned bytes, for example 0x30 and 0x21 give 0x3021, and
     * returns whatever codeToChar holds there, cast to char.
     */
    private char decodeDouble(byte b1, byte b2) {
        return (char) (this.mapping.codeToChar[((b1 & 0xFF) << 8) | (b2 & 0xFF)]);
    }

    /**
     * Also runs at the end of a flushing decode. It allocates fresh arrays, so the copies saved by
     * the counting decode stay separate from the live buffers.
     */
    @Override
    public void reset() {
        this.byteBuffer = new byte[3];
        this.byteCount = 0;
        this.charCount = 0;
        this.singleByteMode = true;
        this.charBuffer = new char[3];
        super.reset();
    }


}
