/*
 * Encodes chars by table lookup and wraps runs of double-byte results in "~{" ... "~}" escapes.
 * inGbMode records whether the output is currently inside such a run, so a switch is written only
 * when the next char needs the other mode. The mode carries across calls until a flushing call
 * closes the run and resets. getByteCount encodes into scratch and puts the mode back.
 */
package com.belvovio.metadata.internal.encodings.psd.internal.singlebyte;

import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.imaging.psd.internal.Exceptions.ArgumentNullException;

class HzEncoder extends com.belvovio.metadata.internal.external.imaging.psd.internal.text.Encoder {
    private CodePageTable table = CodePageTable.hz;

    /**
     * Whether the bytes written so far leave the output inside an open "~{" run.
     */
    private boolean inGbMode = false;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        boolean savedGbMode = inGbMode;
        // Scratch of count * 4 + 6: each char costs at most a two-byte escape plus two bytes, and
        // a flush can add a closing "~}".
        int byteCount = getBytes(chars, index, count, new byte[(count * 4) + 6], 0, flush);
        // Restored because a flushing getBytes resets the mode and a non-flushing one may leave it
        // changed.
        inGbMode = savedGbMode;
        return byteCount;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if ((charIndex < 0) || (charIndex > chars.length)) {
            throw new ArgumentException("charIndex");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex))) {
            throw new ArgumentException("charCount");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length)) {
            throw new ArgumentException("byteIndex");
        }
        // Example: a one-byte char, a two-byte char, then another one-byte char write the byte,
        // "~{", the two bytes, "~}" and the last byte, 8 bytes in all.
        int endIndex = charIndex + charCount;
        int startIndex = byteIndex;
        // "~{" switches to GB mode, "~}" switches back
        for (int i = charIndex; i < endIndex; i++) {
            char ch = chars[i];
            byte[] encoded = encodeChar(ch);
            if (encoded.length == 2) {
                // A '~' whose table entry has two bytes is written in single-byte mode, closing
                // any open run first.
                if (ch == '~') {
                    if (inGbMode) {
                        bytes[byteIndex++] = (byte) 0x7E;
                        bytes[byteIndex++] = (byte) (0x7D);
                        inGbMode = false;
                    }
                    for (byte b : encoded) {
                        bytes[byteIndex++] = b;
                    }
                    charCount--;
                } else {
                    // Other two-byte entries need double-byte mode, opened only if not already
                    // open, so consecutive ones share one "~{".
                    if (!inGbMode) {
                        bytes[byteIndex++] = (byte) (0x7E);
                        bytes[byteIndex++] = (byte) (0x7B);
                        inGbMode = true;
                    }
                    for (byte b : encoded) {
                        bytes[byteIndex++] = b;
                    }
                    charCount--;
                }
            } else {
                // Single-byte entries close an open run before being written.
                if (inGbMode) {
                    bytes[byteIndex++] = (byte) 0x7E;
                    bytes[byteIndex++] = (byte) (0x7D);
                    inGbMode = false;
                }
                for (byte b : encoded) {
                    bytes[byteIndex++] = b;
                }
                charCount--;
            }
        }
        if (flush) {
            // Flushing closes an open run so the output always ends in single-byte mode.
            if (inGbMode) {
                bytes[byteIndex++] = (byte) 0x7E;
                bytes[byteIndex++] = (byte) (0x7D);
            }
            reset();
        }
        return byteIndex - startIndex;
    }

    @Override
    public void reset() {
        super.reset();
        inGbMode = false;
    }

    // a zero first table byte marks a single-byte character
    private byte[] encodeChar(char ch) {
        // Each UTF-16 unit owns two table entries, at ch * 2 and ch * 2 + 1, so 'A' (0x41) reads
        // entries 130 and 131.
        byte byte1 = table.fromUnicode[ch * 2];
        byte byte2 = table.fromUnicode[(ch * 2) + 1];
        return byte1 != 0 ? new byte[]{byte1, byte2} : new byte[]{byte2};
    }
}
