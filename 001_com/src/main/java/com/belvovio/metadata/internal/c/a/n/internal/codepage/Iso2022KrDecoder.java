/*
 * Decodes ISO-2022-KR style bytes into chars and keeps the shift mode and any partial input
 * between calls. Bytes are single-byte until SO (14) and double-byte until SI (15). In double-byte
 * mode, byte pairs are looked up in the KOREAN table, while tab, line feed and space pass through
 * alone. An ESC (27) or an unpaired lead byte waits in a three-byte pending buffer, with a guessed
 * output in pendingChars, until later bytes settle it or a flush emits the guesses.
 */
package com.belvovio.metadata.internal.c.a.n.internal.codepage;

import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.encoding2.Decoder;

class Iso2022KrDecoder extends Decoder {

    private CodePageTables table = CodePageTables.KOREAN;

    /**
     * True for single-byte mode and false after SO until SI. It starts true, and reset restores
     * it.
     */
    private boolean shiftedIn = true;

    /**
     * Holds up to three undecided input bytes, filled from index 0. When the buffer empties or
     * shifts, the arrays are replaced rather than cleared.
     */
    byte[] pendingBytes = new byte[3];

    /**
     * Holds what the pending bytes would produce if input ended now, with '?' standing for an
     * unpaired lead byte. SO and SI in the buffer add no entry, so this can run shorter than
     * pendingBytes.
     */
    char[] pendingChars = new char[3];

    int pendingByteCount = 0;

    int pendingCharCount = 0;



    @Override
    public int decode(byte[] bytes, int index, int count) {
        return decodeWithFlush(bytes, index, count, false);
    }


    @Override
    public int decodeWithFlush(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }
        // The scratch array holds count chars plus any pending ones, so this only returns how many
        // chars were produced and discards them; the pending state is restored afterwards.
        boolean savedShiftedIn = this.shiftedIn;
        // Cloned because decoding writes into the pending arrays in place. Keeping the same
        // reference would let the trial run change the saved state.
        byte[] savedBytes = this.pendingBytes.clone();
        char[] savedChars = this.pendingChars.clone();
        int savedByteCount = this.pendingByteCount;
        int savedCharCount = this.pendingCharCount;
        try {
            return decodeToCharsWithFlush(bytes, index, count, new char[count + pendingChars.length], 0, flush);
        } finally {
            this.shiftedIn = savedShiftedIn;
            this.pendingBytes = savedBytes;
            this.pendingChars = savedChars;
            this.pendingByteCount = savedByteCount;
            this.pendingCharCount = savedCharCount;
        }
    }


    @Override
    public int decodeToChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeToCharsWithFlush(bytes, byteIndex, byteCount, chars, charIndex, false);
    }


    @Override
    public int decodeToCharsWithFlush(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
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
        // chars is checked only at its start index, so it must already have room for every char
        // produced; Iso2022KrEncoding.getMaxCharCount allows byteCount + 3.
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        int written = 0;
        int initialCharIndex = charIndex;
        // Each byte passes through the buffer stages from fullest to emptiest. A full buffer is
        // first emptied or shortened, then the two- or one-byte stage appends b, so b enters the
        // buffer at most once. A stage that fully handles b ends with continue.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // buffer is full: emit or shift the pending bytes before taking the new one
            if (pendingByteCount == 3) {
                // In single-byte mode, a full buffer that b does not complete as ESC $ ) C
                // releases its first char. Any later ESC in the buffer is kept as a new start.
                if (shiftedIn) {
                    // ESC $ ) C designation is consumed silently
                    if (pendingBytes[0] == 27 && pendingBytes[1] == '$' && pendingBytes[2] == ')' && b == 'C') {
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                        continue;
                    }
                    chars[charIndex++] = pendingChars[0];
                    // A second ESC shifts the buffer left by one. For example, ESC ESC $ followed
                    // by ')' emits the first ESC's char and leaves ESC $ ) waiting for C.
                    if (pendingBytes[1] == 27) {
                        byte[] tmpBytes = new byte[3];
                        System.arraycopy(pendingBytes, 1, tmpBytes, 0, pendingByteCount - 1);
                        char[] tmpChars = new char[3];
                        System.arraycopy(pendingChars, 1, tmpChars, 0, pendingCharCount - 1);
                        pendingBytes = tmpBytes;
                        pendingChars = tmpChars;
                        pendingByteCount--;
                        pendingCharCount--;
                    } else if (pendingBytes[2] == 27) {
                        if (pendingBytes[1] == 14 || pendingBytes[1] == 15) {
                            byte[] tmpBytes = new byte[3];
                            tmpBytes[0] = pendingBytes[2];
                            char[] tmpChars = new char[3];
                            tmpChars[0] = pendingChars[1];
                            pendingBytes = tmpBytes;
                            pendingChars = tmpChars;
                            pendingByteCount = pendingCharCount = 1;
                        } else {
                            chars[charIndex++] = pendingChars[1];
                            byte[] tmpBytes = new byte[3];
                            tmpBytes[0] = pendingBytes[2];
                            char[] tmpChars = new char[3];
                            tmpChars[0] = pendingChars[2];
                            pendingBytes = tmpBytes;
                            pendingChars = tmpChars;
                            pendingByteCount = pendingCharCount = 1;
                        }
                    } else {
                        int i = 1;
                        while (i < pendingCharCount) {
                            chars[charIndex++] = pendingChars[i++];
                        }
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                    }
                } else {
                    // Double-byte mode with a trailing SO, which added no char. After the first
                    // char is emitted, an ESC SO pair in slots 1 and 2 is kept with the ESC's
                    // char; otherwise the rest is emitted.
                    if (pendingBytes[2] == 14) {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[1] == 27) {
                            byte[] tmpBytes = new byte[3];
                            tmpBytes[0] = pendingBytes[1];
                            tmpBytes[1] = pendingBytes[2];
                            char[] tmpChars = new char[3];
                            tmpChars[0] = pendingChars[1];
                            pendingBytes = tmpBytes;
                            pendingChars = tmpChars;
                            pendingByteCount = 2;
                            pendingCharCount = 1;
                        } else {
                            for (int i = 1; i < pendingCharCount; i++) {
                                chars[charIndex++] = pendingChars[i];
                            }
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        }
                    } else if (pendingBytes[1] == 14) {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[2] == 9 || pendingBytes[2] == 10 || pendingBytes[2] == 32) {
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        } else if (b == 27) {
                            if (pendingBytes[2] == 27) {
                                pendingCharCount = 0;
                                pendingChars = new char[3];
                                pendingChars[pendingCharCount++] = '\u001b';
                                pendingChars[pendingCharCount++] = '?';
                                pendingBytes = new byte[3];
                                pendingByteCount = 0;
                                pendingBytes[pendingByteCount++] = 27;
                                pendingBytes[pendingByteCount++] = 27;
                                continue;
                            } else {
                                chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                                pendingBytes = new byte[3];
                                pendingChars = new char[3];
                                pendingByteCount = pendingCharCount = 0;
                            }
                        } else {
                            // A pending ESC in slot 2 is left alone for the one-byte stage to pair
                            // with b. Any other third byte is a lead byte with b as its trail,
                            // giving one table char.
                            if (pendingBytes[2] == 27) {
                                pendingBytes = new byte[3];
                                pendingChars = new char[3];
                                pendingByteCount = pendingCharCount = 0;
                                pendingBytes[pendingByteCount++] = 27;
                                pendingChars[pendingCharCount++] = '?';
                            } else {
                                chars[charIndex++] = decodeDoubleByte(pendingBytes[2], b);
                                pendingBytes = new byte[3];
                                pendingChars = new char[3];
                                pendingByteCount = pendingCharCount = 0;
                                continue;
                            }
                        }
                    } else if (b == 27) {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[2] == 9 || pendingBytes[2] == 10 || pendingBytes[2] == 32) {
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                        } else {
                            chars[charIndex++] = '?';
                        }
                        pendingBytes = new byte[3];
                        pendingChars = new char[3];
                        pendingByteCount = pendingCharCount = 0;
                    } else {
                        chars[charIndex++] = pendingChars[0];
                        if (pendingBytes[1] == 27) {
                            byte[] tmpBytes = new byte[3];
                            System.arraycopy(pendingBytes, 1, tmpBytes, 0, pendingByteCount - 1);
                            char[] tmpChars = new char[3];
                            System.arraycopy(pendingChars, 1, tmpChars, 0, pendingCharCount - 1);
                            pendingBytes = tmpBytes;
                            pendingChars = tmpChars;
                            pendingByteCount--;
                            pendingCharCount--;
                        } else if (pendingBytes[2] == 9 || pendingBytes[2] == 10 || pendingBytes[2] == 32) {
                            chars[charIndex++] = decodeSingleByte(pendingBytes[2]);
                            pendingBytes = new byte[3];
                            pendingChars = new char[3];
                            pendingByteCount = pendingCharCount = 0;
                        } else {
                            pendingBytes = new byte[]{pendingBytes[2], 0, 0};
                            pendingChars = new char[]{pendingChars[1], 0, 0};
                            pendingByteCount = pendingCharCount = 1;
                        }
                    }
                }
            }
            // Two bytes pending, so b becomes the third. In single-byte mode, SO and SI are stored
            // without a char.
            if (pendingByteCount == 2) {
                if (shiftedIn) {
                    if (b == 14 || b == 15) {
                        pendingBytes[pendingByteCount++] = b;
                    } else {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = decodeSingleByte(b);
                    }
                } else {
                    // Double-byte mode with ESC in slot 1: ESC and b are read tentatively as a
                    // table pair, overwriting that slot's char. If b is another ESC, the result is
                    // ESC plus '?' instead.
                    if (pendingBytes[pendingByteCount - 1] == 27) {
                        if (b == 27) {
                            pendingChars[pendingCharCount - 1] = '\u001b';
                            pendingChars[pendingCharCount++] = '?';
                        } else {
                            pendingChars[pendingCharCount - 1] = decodeDoubleByte(pendingBytes[pendingByteCount - 1], b);
                        }
                        pendingBytes[pendingByteCount++] = b;
                    } else {
                        // Other bytes get '?' if they are ESC or unpaired, their own char if they
                        // are tab, line feed or space, and no char if they are SO or SI.
                        if (b == 27) {
                            pendingChars[pendingCharCount++] = '?';
                        } else if (b == 9 || b == 10 || b == 32) {
                            pendingChars[pendingCharCount++] = decodeSingleByte(b);
                        } else if (b != 14 && b != 15) {
                            pendingChars[pendingCharCount++] = '?';
                        }
                        pendingBytes[pendingByteCount++] = b;
                    }
                }
            }
            if (pendingByteCount == 1) {
                if (!shiftedIn) {
                    // Double-byte mode with a pending ESC: b is looked up as a pair with it but
                    // stays pending, since the bytes may still form an escape. continue skips the
                    // SO/SI check, so an SO or SI here acts only as a trail byte.
                    if (pendingBytes[0] == 27) {
                        if (b == 27) {
                            pendingChars[pendingCharCount - 1] = '\u001b';
                            pendingChars[pendingCharCount++] = '?';
                            pendingBytes[pendingByteCount++] = b;
                            continue;
                        } else {
                            pendingChars[pendingCharCount - 1] = decodeDoubleByte(pendingBytes[pendingByteCount - 1], b);
                            pendingBytes[pendingByteCount++] = b;
                            continue;
                        }
                    } else {
                        // A lead byte meets its trail byte. For example, 0x30 then 0x21 reads
                        // table entry 0x3021 and empties the buffer, even when the two bytes
                        // arrive in separate decodeToChars calls.
                        chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
                        pendingBytes = new byte[3];
                        pendingByteCount = pendingCharCount = 0;
                        pendingChars = new char[3];
                        continue;
                    }
                } else {
                    // Single-byte mode: only a pending ESC takes b. SO and SI add no char and
                    // still switch the mode below.
                    if (pendingBytes[0] == 27) {
                        if (b != 14 && b != 15) {
                            pendingChars[pendingCharCount++] = decodeSingleByte(b);
                        }
                        pendingBytes[pendingByteCount++] = b;
                    }
                }
            }
            // SO switches to the double-byte set, SI back to ASCII
            if (b == 14) {
                shiftedIn = false;
                continue;
            }
            if (b == 15) {
                shiftedIn = true;
                continue;
            }
            // Empty buffer: an ESC always waits, with its own char in single-byte mode or '?' in
            // double-byte mode. In double-byte mode, anything other than tab, line feed or space
            // is held as a lead byte with a '?' placeholder.
            if (pendingByteCount == 0) {
                if (b == 27) {
                    pendingBytes[pendingByteCount++] = b;
                    if (shiftedIn) {
                        pendingChars[pendingCharCount++] = decodeSingleByte(b);
                    } else {
                        pendingChars[pendingCharCount++] = '?';
                    }
                } else if (shiftedIn) {
                    chars[charIndex++] = decodeSingleByte(b);
                } else {
                    if (b == 9 || b == 10 || b == 32) {
                        chars[charIndex++] = decodeSingleByte(b);
                    } else {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = '?';
                    }
                }
            }
        }
        // Flush emits every pending guess, so a lone lead byte at the end comes out as '?'. reset
        // then returns to single-byte mode.
        if (flush) {
            for (int i = 0; i < pendingCharCount; i++) {
                chars[charIndex++] = pendingChars[i];
            }
            reset();
        }
        written = charIndex - initialCharIndex;
        return written;
    }

    /**
     * Bytes 0 to 127 map to the same char, for example 0x41 to 'A', and bytes 128 to 255 become
     * '?'. Masking with 0xff keeps negative Java bytes inside 128 to 255.
     */
    private char decodeSingleByte(byte b) {
        if ((b & 0xff) < 128) {
            return (char) (b & 0xff);
        }
        return '?';
    }

    /**
     * Builds a 16-bit index from the lead and trail bytes, so 0x30 and 0x21 give 0x3021. Masking
     * each byte stops sign extension from producing a negative index.
     */
    private char decodeDoubleByte(byte b1, byte b2) {
        return (char) table.bytesToUnicode[((b1 & 0xff) << 8) | (b2 & 0xff)];
    }

    /**
     * Drops pending input and the shift mode, then lets the base Decoder reset its own state.
     */
    @Override
    public void reset() {
        pendingBytes = new byte[3];
        pendingByteCount = 0;
        pendingCharCount = 0;
        shiftedIn = true;
        pendingChars = new char[3];
        super.reset();
    }
}
