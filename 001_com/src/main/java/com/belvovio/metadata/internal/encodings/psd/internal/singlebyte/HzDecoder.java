/*
 * Decodes a seven-bit escaped byte stream that switches between a single-byte mode and a
 * double-byte mode. getChars keeps the mode in inGbMode and holds at most one byte in
 * pendingBytes, with a '?' placeholder in pendingChars, until the next byte decides what the pair
 * means. Outside double-byte mode the held byte is always '~' starting an escape; inside it, the
 * held byte is a lead byte for the table lookup. State persists across calls until a flushing call
 * or reset clears it. getCharCount decodes into scratch and restores every field afterwards.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

class HzDecoder extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Decoder {
    private CodePageTable table = CodePageTable.hz;

    /**
     * True after a "~{" escape, until "~}" or a reset.
     */
    private boolean inGbMode = false;

    /**
     * Slot 0 holds the byte waiting for its partner; pendingByteCount is only ever 0 or 1.
     */
    private byte[] pendingBytes = new byte[2];

    /**
     * Slot 0 holds the '?' that a flushing call writes if input ends on a held byte.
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
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((index < 0) || (index > bytes.length)) {
            throw new ArgumentException("index");
        }
        if ((count < 0) || (count > (bytes.length - index))) {
            throw new ArgumentException("count");
        }
        boolean savedGbMode = inGbMode;
        // Clones are needed because getChars stores into pendingBytes and pendingChars in place;
        // keeping only the references would keep those changes.
        byte[] savedBytes = pendingBytes.clone();
        char[] savedChars = pendingChars.clone();
        int savedByteCount = pendingByteCount;
        int savedCharCount = pendingCharCount;
        try {
            // Two spare chars leave room beyond one char per byte, for example a '~' held from an
            // earlier call followed by a byte that emits two chars.
            return getChars(bytes, index, count, new char[count + 2], 0, flush);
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
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentException("byteIndex");
        }
        if ((byteCount < 0) || ((byteIndex + byteCount) > bytes.length)) {
            throw new ArgumentException("byteCount");
        }
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentException("charIndex");
        }
        int startIndex = charIndex;
        // Example: "~{" enters double-byte mode, 0x30 0x21 decodes table entry 0x3021, "~}" leaves
        // the mode, and 'A' is copied, returning 2.
        while (byteCount-- > 0) {
            byte b = bytes[byteIndex++];
            // The held byte and b form a pair; every path through this branch clears the pending
            // state before moving on.
            if (pendingByteCount == 1) {
                if (inGbMode) {
                    if (pendingBytes[0] == 0x7E) {
                        // Inside double-byte mode, "~{" and '~' followed by a newline are skipped
                        // with no output.
                        if ((b == 0x7B) || (b == 0x0A)) {
                            resetState();
                            continue;
                        }
                        // "~}" leaves GB mode
                        if (b == 0x7D) {
                            inGbMode = false;
                            resetState();
                            continue;
                        }
                    }
                    // Any other pair is a table lookup, including a '~' lead followed by a byte
                    // other than '{', '}' or newline.
                    chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
                    resetState();
                    continue;
                }
                // Outside double-byte mode, '~' followed by a newline or '}' is dropped with no
                // output.
                if ((b == 0x0A) || (b == 0x7D)) {
                    resetState();
                    continue;
                }
                // "~{" enters GB mode, "~~" is a literal tilde
                if (b == 0x7B) {
                    inGbMode = true;
                } else if (b == 0x7E) {
                    chars[charIndex++] = (char) 0x7E;
                } else {
                    // For any other escape, such as "~A", '~' and then the decoded byte are
                    // written; the tilde is written directly because decodeSingleByte maps 0x7E to
                    // '?'.
                    chars[charIndex++] = (char) 0x7E;
                    chars[charIndex++] = decodeSingleByte(b);
                }
                resetState();
                continue;
            }
            if (pendingByteCount == 0) {
                if (inGbMode) {
                    // Bytes below 0x20 pass through singly even in double-byte mode; the test is
                    // on the unsigned value, so high bytes become lead bytes.
                    if ((b & 0xFF) < 0x20) {
                        chars[charIndex++] = decodeSingleByte(b);
                    } else {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = '?';
                    }
                } else {
                    // A '~' is held so that the next byte, possibly in the next call, decides the
                    // escape.
                    if (b == 0x7E) {
                        pendingBytes[pendingByteCount++] = b;
                        pendingChars[pendingCharCount++] = '?';
                        continue;
                    }
                    chars[charIndex++] = decodeSingleByte(b);
                }
            }
        }
        if (flush) {
            // Input ending on a held byte yields its '?' placeholder; reset then also leaves
            // double-byte mode.
            if (pendingCharCount > 0) {
                chars[charIndex++] = pendingChars[0];
            }
            reset();
        }
        return charIndex - startIndex;
    }

    /**
     * Drops the held byte and its placeholder but keeps the mode; reset also clears the mode.
     */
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
        // 0x7E is excluded, so a tilde never decodes as itself through this method; other bytes
        // below 0x80 map to the same code point.
        if (((b & 0xFF) < 0x80) && ((b & 0xFF) != 0x7E)) {
            return (char) (b & 0xFF);
        } else {
            if ((b & 0xFF) == 0x80) {
                return (char) 0x20AC;
            } else {
                if ((b & 0xFF) == 0xFF) {
                    return (char) 0xF8F5;
                } else {
                    return '?';
                }
            }
        }
    }

    private char decodeDoubleByte(byte leadByte, byte trailByte) {
        // Table index is lead * 256 + trail, so 0x30 and 0x21 give 0x3021.
        return (char) table.toUnicode[((leadByte & 0xFF) << 8) | (trailByte & 0xFF)];
    }
}
