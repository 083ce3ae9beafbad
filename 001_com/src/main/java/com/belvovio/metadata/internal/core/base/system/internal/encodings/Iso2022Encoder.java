/*
 * Encodes chars to code page 50225 bytes by looking each one up in the CP50225 table. A two-byte
 * entry goes out in the double-byte set and a one-byte entry in the single-byte set. Two flags
 * persist between calls: su tracks which set is active, and designationNeeded tracks whether ESC $
 * ) C must still come before the next SO. A flush or reset returns both flags to true, so the next
 * stream starts with a fresh designation.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Encoder;

class Iso2022Encoder extends Encoder {
    /**
     * True while the single-byte set is active; writing SO (14) clears it and SI (15) sets it.
     */
    private boolean su = true;
    /**
     * Set again by a flush or reset, so each flushed run re-sends the designation before its first
     * double-byte char.
     */
    private boolean designationNeeded = true;
    private CodePageTable table;

    Iso2022Encoder() {
        this.table = CodePageTable.CP50225;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount, boolean flush) {
        // Counts bytes by encoding into scratch space sized with the same 3 * n + 8 bound, then
        // restores su and designationNeeded so the count leaves the mode state as it was.
        boolean savedSu = this.su;
        boolean savedDesignationNeeded = this.designationNeeded;
        byte[] buffer = new byte[charCount * 3 + 8];
        try {
            return this.getBytes(chars, charIndex, charCount, buffer, 0, flush);
        } finally {
            this.su = savedSu;
            this.designationNeeded = savedDesignationNeeded;
        }
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        } else if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (charIndex >= 0 && charIndex <= chars.length) {
            if (charCount >= 0 && charCount <= chars.length - charIndex) {
                if (byteIndex >= 0 && byteIndex <= bytes.length) {
                    // end is exclusive; the bounds checks above keep chars[end - 1] inside the
                    // array.
                    int end = charIndex + charCount;
                    int startIndex = byteIndex;

                    for (int position = charIndex; position < end; --charCount) {
                        byte[] encoded = this.encodeChar(chars[position]);
                        // Example: with both flags true, one double-byte char writes 27 36 41 67
                        // 14 and then its two bytes, 7 in all; a second one right after it adds
                        // only 2.
                        if (encoded.length == 2) {
                            if (this.su) {
                                // ESC $ ) C designates the double-byte set before the first SO
                                if (this.designationNeeded) {
                                    bytes[byteIndex++] = 27;
                                    bytes[byteIndex++] = 36;
                                    bytes[byteIndex++] = 41;
                                    bytes[byteIndex++] = 67;
                                    this.designationNeeded = false;
                                }

                                bytes[byteIndex++] = 14;
                                this.su = false;
                            }

                            bytes[byteIndex++] = encoded[0];
                            bytes[byteIndex++] = encoded[1];
                        } else {
                            // Going back to single-byte writes an SI (15) first, so each switch
                            // between sets costs one extra byte.
                            if (!this.su) {
                                bytes[byteIndex++] = 15;
                                this.su = true;
                            }

                            bytes[byteIndex++] = encoded[0];
                        }

                        ++position;
                    }

                    // A flush closes any double-byte run with SI, so the bytes written stand
                    // alone, and re-arms the designation for the next call.
                    if (flush) {
                        this.designationNeeded = true;
                        if (!this.su) {
                            bytes[byteIndex++] = 15;
                            this.su = true;
                        }
                    }

                    return byteIndex - startIndex;
                } else {
                    throw new ArgumentException("byteIndex");
                }
            } else {
                throw new ArgumentException("charCount");
            }
        } else {
            throw new ArgumentException("charIndex");
        }
    }

    /**
     * Clears both flags without writing the closing SI that a flush would emit.
     */
    @Override
    public void reset() {
        super.reset();
        this.designationNeeded = true;
        this.su = true;
    }

    /**
     * encodeTable holds two bytes per char at ch * 2 and ch * 2 + 1; a zero high byte marks a
     * single-byte entry.
     */
    private byte[] encodeChar(char ch) {
        byte high = this.table.encodeTable[ch * 2];
        byte low = this.table.encodeTable[ch * 2 + 1];
        // Example: an entry (0x24, 0x22) yields those two bytes, while (0, 0x41) yields only 0x41.
        return high != 0 ? new byte[]{high, low} : new byte[]{low};
    }
}
