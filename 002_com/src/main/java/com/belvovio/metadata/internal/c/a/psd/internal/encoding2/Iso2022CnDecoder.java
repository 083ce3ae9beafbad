/*
 * Decodes a byte stream in which bytes 129–254 start a two-byte pair and all other bytes stand
 * alone. Pairs become chars through the shared 50227 table, and single bytes go through a small
 * fixed mapping. getChars holds the lead byte of an unfinished pair in leadByte and leadPending
 * across calls, so a pair split over two buffers still decodes. Flushing ends the stream, emitting
 * '?' for a dangling lead byte and resetting. getCharCount runs getChars on scratch space and puts
 * the state back, so counting leaves the next decode unaffected.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

class Iso2022CnDecoder extends com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageDecoder {
    /**
     * Shared static table; only its byteToCharTable is read here.
     */
    private CodeTable codePage = CodeTable.CODE_PAGE_50227;
    byte leadByte;
    /**
     * True from reading a lead byte until reading the byte that completes it; it may still be true
     * when a call returns without flush.
     */
    boolean leadPending = false;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (index >= 0 && index <= bytes.length) {
            if (count >= 0 && count <= bytes.length - index) {
                // The count is found by decoding into a scratch array; the lead-byte state that
                // getChars updates is restored afterwards.
                boolean savedLeadPending = this.leadPending;
                byte savedLeadByte = this.leadByte;
                // count bytes yield at most count chars plus one '?' from flush, so count 3 needs
                // 4 slots.
                char[] chars = new char[count + 1];
                int result = this.getChars(bytes, index, count, chars, 0, flush);
                this.leadPending = savedLeadPending;
                this.leadByte = savedLeadByte;
                return result;
            } else {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("count");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("index");
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (chars == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("chars");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            if (byteCount >= 0 && byteIndex + byteCount <= bytes.length) {
                if (charIndex >= 0 && charIndex <= chars.length) {
                    int start = charIndex;

                    // Each byte either completes a pending pair, starts a new pair, or maps to one
                    // char. The output array is not checked for room beyond charIndex.
                    while(byteCount-- > 0) {
                        byte b = bytes[byteIndex++];
                        if (this.leadPending) {
                            chars[charIndex++] = this.doubleByteToChar(this.leadByte, b);
                            this.leadPending = false;
                        } else if ((b & 255) > 128 && (b & 255) < 255) {
                            this.leadPending = true;
                            this.leadByte = b;
                        } else {
                            chars[charIndex++] = this.singleByteToChar(b);
                        }
                    }

                    if (flush) {
                        if (this.leadPending) {
                            chars[charIndex++] = '?';
                        }

                        this.reset();
                    }

                    // Returns the chars written in this call only. A lead byte held over is
                    // counted in the call where its pair completes.
                    return charIndex - start;
                } else {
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
        super.reset();
        // leadByte is left as is because it is read only while leadPending is true.
        this.leadPending = false;
    }

    /**
     * getChars passes only bytes 0–128 and 255 here. Bytes 0–127 map to the same code unit, 128 to
     * the euro sign and 255 to U+F8F5.
     */
    private char singleByteToChar(byte b) {
        return (b & 255) < 128 ? (char)(b & 255) : ((b & 255) == 128 ? '€' : ((b & 255) == 255 ? '\uf8f5' : '?'));
    }

    private char doubleByteToChar(byte b0, byte b1) {
        // The lead and trail bytes form the table index; for example, 0xB0, 0xA1 gives 0xB0A1
        // (45217).
        return (char)this.codePage.byteToCharTable[(b0 & 255) << 8 | b1 & 255];
    }
}
