/*
 * Decodes code page 50227 bytes. Values up to 128, and 255, map straight to single chars, while
 * 129 to 254 start a pair whose trail byte completes a lookup in the CP50227 table. A lead byte
 * left at the end of a call is kept in leadByte and hasLeadByte, then paired with the first byte
 * of the next call. A flush instead turns it into '?' and resets. getCharCount runs the real
 * decode into a scratch buffer and then restores the lead-byte state.
 */
package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Decoder;

class MultiByteDecoder extends Decoder {
    private CodePageTable table = CodePageTable.CP50227;
    /**
     * Pending lead byte from an earlier call; it only matters while hasLeadByte is true.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    MultiByteDecoder() {
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index >= 0 && index <= bytes.length) {
            if (count >= 0 && count <= bytes.length - index) {
                boolean savedHasLeadByte = this.hasLeadByte;
                byte savedLeadByte = this.leadByte;
                // count + 1 is enough because a held lead byte plus count bytes yields at most
                // count chars, plus one '?' on flush.
                char[] buffer = new char[count + 1];
                int result = this.getChars(bytes, index, count, buffer, 0, flush);
                // Restoring here keeps counting from consuming the held lead byte. It also undoes
                // the lead-byte part of any reset that a flush triggered inside getChars.
                this.hasLeadByte = savedHasLeadByte;
                this.leadByte = savedLeadByte;
                return result;
            } else {
                throw new ArgumentException("count");
            }
        } else {
            throw new ArgumentException("index");
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return this.getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (chars == null) {
            throw new ArgumentNullException("chars");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            if (byteCount >= 0 && byteIndex + byteCount <= bytes.length) {
                if (charIndex >= 0 && charIndex <= chars.length) {
                    int startIndex = charIndex;

                    while (byteCount-- > 0) {
                        byte current = bytes[byteIndex++];
                        // Once a lead is held, any byte, even one below 128, serves as its trail.
                        if (this.hasLeadByte) {
                            chars[charIndex++] = this.toDoubleByteChar(this.leadByte, current);
                            this.hasLeadByte = false;
                        } else if ((current & 255) <= 128 || (current & 255) >= 255) {
                            chars[charIndex++] = this.toSingleByteChar(current);
                        } else {
                            this.hasLeadByte = true;
                            this.leadByte = current;
                        }
                    }

                    if (flush) {
                        // A lead byte with no trail becomes '?'.
                        if (this.hasLeadByte) {
                            chars[charIndex++] = '?';
                        }

                        this.reset();
                    }

                    return charIndex - startIndex;
                } else {
                    throw new ArgumentException("charIndex");
                }
            } else {
                throw new ArgumentException("byteCount");
            }
        } else {
            throw new ArgumentException("byteIndex");
        }
    }

    @Override
    public void reset() {
        super.reset();
        // leadByte keeps its old value, but it is ignored once hasLeadByte is false.
        this.hasLeadByte = false;
    }

    private char toSingleByteChar(byte value) {
        // getChars calls this only for 0 to 128 and 255: 128 maps to the euro sign U+20AC and 255
        // to U+F8F5.
        if ((value & 255) < 128) {
            return (char)(value & 255);
        } else if ((value & 255) == 128) {
            return '\u20ac';
        } else {
            return (value & 255) == 255 ? '\uf8f5' : '?';
        }
    }

    private char toDoubleByteChar(byte lead, byte trail) {
        // The lead goes in the high byte and the trail in the low byte, so 0xA4 then 0xA2 gives
        // index 0xA4A2 (42146).
        int index = (lead & 255) << 8;
        index |= trail & 255;
        return (char)this.table.decodeTable[index];
    }
}
