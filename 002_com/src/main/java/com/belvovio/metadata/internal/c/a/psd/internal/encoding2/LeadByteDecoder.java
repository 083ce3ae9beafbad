/*
 * Decodes a double-byte character set driven by two inputs from the caller. The first is a table
 * whose byteToCharTable maps single bytes and lead/trail pairs to chars; the second is a 256-entry
 * flag array marking which byte values start a pair. getChars carries an unfinished pair across
 * calls in leadByte and charLeadPending. getCharCount keeps its own byteLeadPending flag, so
 * counting never moves the decoding state, though successive counting calls do affect one another.
 * Both methods range-check their arguments first and clear pending state on flush.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

class LeadByteDecoder extends com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageDecoder {
    /**
     * The byte2char data must cover index lead*256+255 for every flagged lead byte.
     */
    protected CodeTable table;
    /**
     * Indexed with b & 255, so it needs 256 entries; true marks a lead byte.
     */
    protected boolean[] leadBytes;
    /**
     * Pending flag used only by getCharCount and kept apart from charLeadPending.
     */
    boolean byteLeadPending = false;
    boolean charLeadPending = false;
    /**
     * Lead byte of an unfinished pair; it is meaningful only while charLeadPending is true.
     */
    byte leadByte;

    public LeadByteDecoder(CodeTable table, boolean[] leadBytes) {
        this.table = table;
        this.leadBytes = leadBytes;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        this.checkBytes(bytes, index, count);
        int charCount = 0;

        // Counting needs no table lookup. With 0x81 flagged, bytes 0x41 0x81 0x40 0x81 give 1,
        // pending, 2, pending, so the result is 2 without flush and 3 with it.
        for(int i = index; i < index + count; ++i) {
            if (this.byteLeadPending) {
                this.byteLeadPending = false;
                ++charCount;
            } else {
                byte b = bytes[i];
                if (this.leadBytes[b & 255]) {
                    this.byteLeadPending = true;
                } else {
                    ++charCount;
                }
            }
        }

        // A dangling lead byte still counts as one char because getChars decodes it on its own
        // when flushing.
        if (flush) {
            if (this.byteLeadPending) {
                ++charCount;
            }

            // Without flush, the pending flag survives into the next getCharCount call.
            this.byteLeadPending = false;
        }

        return charCount;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        this.checkBytesAndChars(bytes, byteIndex, byteCount, chars, charIndex);
        int charCount = 0;

        // The output array is not checked for room past charIndex, so it must hold one char for
        // each completed pair or non-lead byte.
        for(int i = byteIndex; i < byteIndex + byteCount; ++i) {
            if (this.charLeadPending) {
                int index = this.pairIndex(this.leadByte, bytes[i]);
                chars[charIndex++] = (char)this.table.byteToCharTable[index];
                ++charCount;
                this.charLeadPending = false;
            } else {
                byte b = bytes[i];
                if (this.leadBytes[b & 255]) {
                    this.charLeadPending = true;
                    this.leadByte = b;
                } else {
                    // Single bytes use the table's first 256 entries: byte 0x41 reads index
                    // 0x0041.
                    int index = this.pairIndex((byte)0, b);
                    chars[charIndex++] = (char)this.table.byteToCharTable[index];
                    ++charCount;
                }
            }
        }

        if (flush) {
            if (this.charLeadPending) {
                // A trailing lead byte is decoded alone from index lead, so 0x81 reads entry 129.
                // charIndex is not advanced because nothing follows.
                chars[charIndex] = (char)this.table.byteToCharTable[this.pairIndex((byte)0, this.leadByte)];
                ++charCount;
            }

            // Clearing byteLeadPending as well means a flush here also ends any pending count
            // state.
            this.byteLeadPending = false;
            this.charLeadPending = false;
        }

        return charCount;
    }

    private int pairIndex(byte b0, byte b1) {
        // The lead byte goes in the high byte and the trail in the low: 0x81, 0x40 gives 0x8140
        // (33088). Masking keeps negative bytes in the 0–255 range.
        return (b0 & 255) << 8 | b1 & 255;
    }

    /**
     * Throws for null bytes or a range outside the array; an index equal to the length with count
     * 0 is allowed.
     */
    void checkBytes(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (index >= 0 && index <= bytes.length) {
            if (count < 0 || count > bytes.length - index) {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("count");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("index");
        }
    }

    /**
     * Applies the same checks as checkBytes plus a null or out-of-range chars start. Only the
     * start position in chars is checked, not its capacity.
     */
    void checkBytesAndChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (chars == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("chars");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            if (byteCount >= 0 && byteIndex + byteCount <= bytes.length) {
                if (charIndex < 0 || charIndex > chars.length) {
                    throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("charIndex");
                }
            } else {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteCount");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteIndex");
        }
    }

    @Override
    public void reset() {
        // leadByte is kept, since it is read only while charLeadPending is set.
        this.byteLeadPending = false;
        this.charLeadPending = false;
    }
}
