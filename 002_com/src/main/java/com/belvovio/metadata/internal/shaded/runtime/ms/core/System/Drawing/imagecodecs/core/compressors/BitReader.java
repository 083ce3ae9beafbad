/*
 * Pulls bit fields from a byte source, taking bits from the low end of each byte first and placing
 * earlier bits in the lower positions of the result. readBits and readAligned share the current
 * byte and the bit position. readAligned drops any unread bits before it reads whole bytes.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.System.IO.EndOfStreamException;
import com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

public class BitReader {
    /**
     * Entry n-1 keeps the low n bits, for n from 1 to 8.
     */
    private static final byte[] BIT_MASKS = new byte[]{0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, (byte) 0xff};

    private final IccProfileSource source;
    /**
     * A value below 0 or of 8 or more means no bits are left in currentByte, so the next readBits
     * fetches a fresh byte.
     */
    private int bitPos;
    private int currentByte;

    public BitReader(IccProfileSource source) {
        this.source = source;
        this.bitPos = -1;
    }

    /**
     * Drops any bits left in the current byte so the bulk read starts on the next byte boundary,
     * and returns whatever the source read returns.
     */
    public int readAligned(byte[] buffer, int offset, int count) {
        resetBitBuffer();
        return this.source.read(buffer, offset, count);
    }

    /**
     * Example: reading 10 bits from a fresh state takes all 8 bits of the first byte as bits 0-7,
     * then the 2 low bits of the next byte as bits 8-9, leaving 6 bits of that byte for the next
     * call.
     */
    public int readBits(int count) {
        int value = 0;
        for (int shift = 0, gotBits = 0; count > 0; count -= gotBits) {
            if (bitPos < 0 || 8 <= bitPos) {
                this.currentByte = this.source.readByte();
                this.bitPos = 0;
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }
            // If the request runs past this byte, only the bits left in it are taken; otherwise
            // the whole remaining request is taken.
            if ((bitPos + count - 8) > 0) {
                gotBits = 8 - bitPos;
            } else {
                gotBits = count;
            }

            value |= (currentByte & ValueConverter.toInt32(BIT_MASKS[gotBits - 1], 6)) << shift;
            shift += gotBits;
            bitPos += gotBits;
            // Shifting keeps the next unread bit at position 0; a byte that is used up is replaced
            // on the next pass instead.
            if (bitPos < 8) {
                currentByte = currentByte >> gotBits;
            }
        }

        return value;
    }

    public void resetBitBuffer() {
        this.bitPos = -1;
    }
}
