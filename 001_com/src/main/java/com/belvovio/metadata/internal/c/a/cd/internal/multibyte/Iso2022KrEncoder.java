package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * ISO-2022-KR encoder.
 */
class Iso2022KrEncoder extends com.belvovio.metadata.internal.core.runtime.system.internal.encoding.Encoder {

    /**
     * True while output is in shift-in state; bytes of double-byte chars must be preceded by a
     * shift-out.
     */
    private boolean singleByteMode = true;
    /**
     * The ESC $ ) C designator is written once, before the first double-byte char, and again after
     * a flush or reset.
     */
    private boolean designatorPending = true;
    private CodePageTable charTable = CodePageTable.Cp50225;

    /**
     * Calculates the total number of bytes that result from encoding the specified chars.
     *
     * @param chars the array of characters to encode
     * @param index the index of the first character to encode
     * @param count the number of characters to encode
     * @param flush whether to calculate all the bytes that result from encoding, including bytes for the final
     *              characters. If you intend to call encoder again,
     *              set this to false.
     * @return the number of resulting bytes
     */
    @Override
    public int encode(char[] chars, int index, int count, boolean flush) {
        // Uses the same bound as the encoding's max byte count so the scratch buffer can always
        // hold the output; only the count is kept.
        boolean savedSingleByteMode = this.singleByteMode;
        boolean savedDesignatorPending = this.designatorPending;
        try {
            return encode(chars, index, count, new byte[count * 3 + 2 + 6], 0, flush);
        } finally {
            this.singleByteMode = savedSingleByteMode;
            this.designatorPending = savedDesignatorPending;
        }
    }

    /**
     * Encodes the specified chars into the given byte array.
     *
     * @param chars     the array of characters to encode
     * @param charIndex the index of the first character to encode
     * @param charCount the number of characters to encode
     * @param bytes     the byte array to hold the resulting bytes
     * @param byteIndex the index at which to start writing the resulting bytes
     * @param flush     whether to clear the internal state of the encoding after the conversion.
     * @return the number of bytes produced
     */
    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {

        if (chars == null) throw new ArgumentNullException("chars");
        if (bytes == null) throw new ArgumentNullException("bytes");
        // Unlike the decoder, the output range past byteIndex is not checked; a too-short bytes
        // array fails with an array index error.
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex) throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");

        int oldByteIndex = byteIndex;
        int endIndex = charIndex + charCount;
        while (charIndex < endIndex) {
            byte[] b = encodeChar(chars[charIndex]);

            // A two-byte result marks a double-byte char and needs shift-out mode; anything else
            // is a single byte in shift-in mode.
            if (b.length == 2) {
                if (singleByteMode) {
                    if (designatorPending) {
                        bytes[byteIndex++] = 0x1B;
                        bytes[byteIndex++] = 0x24;
                        bytes[byteIndex++] = 0x29;
                        bytes[byteIndex++] = 0x43;
                        designatorPending = false;
                    }
                    // Shift-out (0x0E) is emitted only on a transition, so runs of double-byte
                    // chars share one shift byte.
                    bytes[byteIndex++] = 0x0E;
                    singleByteMode = false;
                }
                bytes[byteIndex++] = b[0];
                bytes[byteIndex++] = b[1];
            } else {
                if (!singleByteMode) {
                    // Shift-in (0x0F) returns to single-byte mode before any single-byte char that
                    // follows double-byte chars.
                    bytes[byteIndex++] = 0x0F;
                    singleByteMode = true;
                }
                bytes[byteIndex++] = b[0];
            }

            charIndex++;
            charCount--;
        }

        if (flush) {
            // After a flush the next call writes the designator again, and shift-in is forced so
            // every flushed chunk ends in single-byte mode.
            designatorPending = true;
            if (!singleByteMode) {
                bytes[byteIndex++] = 0x0F;
                singleByteMode = true;
            }
        }

        return byteIndex - oldByteIndex;
    }

    /**
     * Clear internal encoder state.
     */
    @Override
    public void reset() {
        super.reset();
        designatorPending = true;
        singleByteMode = true;
    }

    private byte[] encodeChar(char ch) {
        // The table stores two bytes per char, indexed by ch * 2.
        byte byte1 = charTable.charToByteData[ch * 2];
        byte byte2 = charTable.charToByteData[ch * 2 + 1];

        // A zero first byte marks a single-byte mapping; any other value means both bytes form a
        // double-byte code.
        return (byte1 != 0) ? new byte[]{byte1, byte2} : new byte[]{byte2};
    }
}
