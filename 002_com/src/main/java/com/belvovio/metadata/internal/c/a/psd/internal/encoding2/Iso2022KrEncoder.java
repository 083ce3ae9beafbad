/*
 * Encodes chars through the shared 50225 table, writing one byte for single-byte entries and two
 * for double-byte ones, and frames double-byte runs with SO (14) and SI (15). Two flags carry
 * across calls: singleByteMode tracks the current shift, and designationPending records whether
 * ESC $ ) C still has to be written. getByteCount sizes the output by encoding into scratch space
 * and restoring both flags. Flush or reset returns to single-byte mode and re-arms the designation
 * for the next double-byte char.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

class Iso2022KrEncoder extends com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageEncoder {
    /**
     * True while output is in single-byte mode; it starts true so plain text needs no shift byte.
     */
    private boolean singleByteMode = true;
    /**
     * Starts true and is set again by flush and reset, so each flushed stream carries its own
     * designation.
     */
    private boolean designationPending = true;
    private CodeTable codePage = CodeTable.CODE_PAGE_50225;

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush) {
        // Sizes the output by running the real encoder on a scratch buffer of count*3+8 bytes
        // (count 2 gives 14), then restores the shift and designation state that getBytes
        // changes.
        boolean savedSingleByteMode = this.singleByteMode;
        boolean savedDesignationPending = this.designationPending;
        try {
            return this.getBytes(chars, index, count, new byte[count * 3 + 8], 0, flush);
        } finally {
            this.singleByteMode = savedSingleByteMode;
            this.designationPending = savedDesignationPending;
        }
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("chars");
        } else if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (charIndex >= 0 && charIndex <= chars.length) {
            if (charCount >= 0 && charCount <= chars.length - charIndex) {
                if (byteIndex >= 0 && byteIndex <= bytes.length) {
                    // Trace from fresh state for 'A', a double-byte char, then 'B': 1 byte, then
                    // 27 36 41 67 14 and the pair (7 bytes), then 15 and 'B' (2 bytes), returning
                    // 10.
                    int endIndex = charIndex + charCount;
                    int startByteIndex = byteIndex;

                    // bytes must have room for all output. Only byteIndex is range-checked on
                    // entry, and writing past the array's end throws
                    // ArrayIndexOutOfBoundsException.
                    for(int i = charIndex; i < endIndex; --charCount) {
                        byte[] bb = this.encodeChar(chars[i]);
                        if (bb.length == 2) {
                            if (singleByteMode) {
                                // ESC $ ) C is written once before the first double-byte character
                                if (designationPending) {
                                    bytes[byteIndex++] = 27;
                                    bytes[byteIndex++] = 36;
                                    bytes[byteIndex++] = 41;
                                    bytes[byteIndex++] = 67;
                                    designationPending = false;
                                }

                                bytes[byteIndex++] = 14;
                                singleByteMode = false;
                            }

                            bytes[byteIndex++] = bb[0];
                            bytes[byteIndex++] = bb[1];
                        } else {
                            // A single-byte char after a double-byte run first needs SI to shift
                            // back.
                            if (!singleByteMode) {
                                bytes[byteIndex++] = 15;
                                singleByteMode = true;
                            }

                            bytes[byteIndex++] = bb[0];
                        }

                        ++i;
                    }

                    // Flushing closes any open double-byte run with SI, so the output ends in
                    // single-byte mode.
                    if (flush) {
                        designationPending = true;
                        if (!singleByteMode) {
                            bytes[byteIndex++] = 15;
                            singleByteMode = true;
                        }
                    }

                    // Counts the bytes written in this call, including any shift and designation
                    // bytes.
                    return byteIndex - startByteIndex;
                } else {
                    throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteIndex");
                }
            } else {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("charCount");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("charIndex");
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.designationPending = true;
        this.singleByteMode = true;
    }

    /**
     * Each char has two table bytes starting at c*2, and a zero first byte marks a one-byte
     * encoding. For example, entries 0x00, 0x41 give {0x41}, while 0xB0, 0xA1 give both bytes.
     */
    private byte[] encodeChar(char c) {
        byte b0 = this.codePage.charToByteTable[c * 2];
        byte b1 = this.codePage.charToByteTable[c * 2 + 1];
        return b0 != 0 ? new byte[]{b0, b1} : new byte[]{b1};
    }
}
