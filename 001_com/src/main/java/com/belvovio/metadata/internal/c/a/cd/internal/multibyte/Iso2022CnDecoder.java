package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * ISO 2022 CN decoder
 */
class Iso2022CnDecoder
        extends com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Decoder {

    private CodePageTable charTable = CodePageTable.Cp50227;
    /**
     * Holds the first byte of a double-byte pair across calls, so a pair split between two buffers
     * still decodes.
     */
    byte leadByte;
    boolean hasLeadByte = false;

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified
     * byte array.
     *
     * @param bytes the byte array containing the sequence of bytes to decode
     * @param index the index of the first byte to decode
     * @param count the number of bytes to decode
     * @return the number of resulting characters
     */
    @Override
    public int decode(byte[] bytes, int index, int count) {
        return decode(bytes, index, count, false);
    }

    /**
     * Calculates the number of characters produced by decoding a sequence of bytes from the specified
     * byte array.
     *
     * @param bytes the byte array containing the sequence of bytes to decode
     * @param index the index of the first byte to decode
     * @param count the number of bytes to decode
     * @param flush a value indicating whether  to calculate all the characters that result from decoding bytes for
     *              the final characters. Set this to true if calculating the final set of characters to be
     *              decoded; otherwise, set this to false.
     * @return the number of resulting characters
     */
    @Override
    public int decode(byte[] bytes, int index, int count, boolean flush) {

        if (bytes == null) throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > bytes.length - index) throw new ArgumentOutOfRangeException("count");

        // A scratch buffer of count + 1 chars suffices: every byte yields at most one char, and a
        // lead byte held from an earlier call adds at most one; only the count is kept, and the
        // held lead byte is restored.
        boolean savedHasLeadByte = this.hasLeadByte;
        byte savedLeadByte = this.leadByte;
        int result = decode(bytes, index, count, new char[count + 1], 0, flush);
        this.hasLeadByte = savedHasLeadByte;
        this.leadByte = savedLeadByte;
        return result;
    }

    /**
     * Decodes a range of bytes from a byte array into a range of chars in a char array.
     *
     * @param bytes     the byte array containing the sequence of bytes to decode
     * @param byteIndex the index of the first byte to decode
     * @param byteCount the number of bytes to decode
     * @param chars     contains the string with the decoded range of chars
     * @param charIndex the index at which to start writing the decoded range of chars
     * @return the actual number of chars written into chars
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decode(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    /**
     * Decodes a range of bytes from a byte array into a range of chars in a char array.
     *
     * @param bytes     the byte array containing the sequence of bytes to decode
     * @param byteIndex the index of the first byte to decode
     * @param byteCount the number of bytes to decode
     * @param chars     the character array to hold the resulting characters
     * @param charIndex the index at which to start writing the resulting string
     * @param flush     a value indicating whether to clear the internal state of the encoding after the conversion.
     * @return the actual number of chars written into chars
     */
    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {

        if (bytes == null) throw new ArgumentNullException("bytes");
        if (chars == null) throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        // byteIndex + byteCount can overflow for very large inputs, unlike the count check in the
        // counting overload.
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");

        int oldCharIndex = charIndex;
        while (byteCount-- > 0) {
            byte currentByte = bytes[byteIndex++];
            // Whatever byte follows a lead byte is taken as the trail byte, with no range check on
            // it.
            if (hasLeadByte) {
                chars[charIndex++] = decodeDoubleByte(leadByte, currentByte);
                hasLeadByte = false;
                continue;
            }

            // Lead bytes are 0x81..0xFE; 0x80 and 0xFF fall through to the single-byte mapping
            // below.
            if ((currentByte & 0xff) > 0x80 && (currentByte & 0xff) < 0xff) {
                leadByte = currentByte;
                hasLeadByte = true;
                continue;
            }

            chars[charIndex++] = decodeSingleByte(currentByte);
        }

        if (flush) {
            // A lead byte with no trail at the end of input becomes a single '?'.
            if (hasLeadByte) chars[charIndex++] = '?';
            // Flushing clears the lead byte, so the next call starts with a fresh pair.
            reset();
        }

        return charIndex - oldCharIndex;
    }

    /**
     * Clear internal decoder state
     */
    @Override
    public void reset() {
        super.reset();

        hasLeadByte = false;
    }

    private char decodeSingleByte(byte value) {
        if ((value & 0xff) < 0x80) return (char) (value & 0xff);
        // 0x80 on its own decodes as the euro sign U+20AC.
        if ((value & 0xff) == 0x80) return 0x20AC;
        // 0xFF on its own maps to the private-use char U+F8F5.
        if ((value & 0xff) == 0xff) return 0xF8F5;
        // Other high bytes reach here only when passed directly; in decode they are taken as lead
        // bytes first.
        return '?';
    }

    private char decodeDoubleByte(byte byte1, byte byte2) {
        // Lead and trail byte form a 16-bit index, lead high; for example 0xB0 0xA1 reads entry
        // 0xB0A1.
        return (char) charTable.byteToCharData[((byte1 & 0xff) << 8) | (byte2 & 0xff)];
    }
}
