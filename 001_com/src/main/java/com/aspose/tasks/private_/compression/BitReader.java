/*
 * Reads bit fields from an ImageStream, least significant bit first. readBits takes the low bits
 * of the current byte, shifts the rest down, and fetches the next byte once all 8 are used.
 * readBytes first drops any partly read byte and then reads whole bytes.
 */
package com.aspose.tasks.private_.compression;

import com.aspose.tasks.exceptions.EndOfStreamException;
import com.aspose.tasks.private_.imaging.codec.ImageStream;

public class BitReader {
    private final ImageStream source;
    private int bitPos;
    private int currentByte;
    /**
     * masks[n - 1] keeps the low n bits of a byte, so masks[2] is 7 and masks[7] is 255 once
     * widened with 0xff.
     */
    private static final byte[] masks = new byte[]{1, 3, 7, 15, 31, 63, 127, -1};

    public BitReader(ImageStream source) {
        this.source = source;
        // -1 means no byte is loaded, so the next readBits fetches a fresh one.
        this.bitPos = -1;
    }

    public final int readBytes(byte[] pb, int offset, int count) {
        reset();
        return this.source.read(pb, offset, count);
    }

    public final int readBits(int count) {
        int bitOffset = 0;
        int bits = 0;

        while (count > 0) {
            int bitCount;
            if (this.bitPos < 0 || 8 <= this.bitPos) {
                this.currentByte = this.source.readByte();
                this.bitPos = 0;
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }

            // Example: with bitPos 3 and count 7, the 5 bits left here go in first, and the other
            // 2 come from the next byte, placed at bitOffset 5.
            if (this.bitPos + count - 8 > 0) {
                bitCount = 8 - this.bitPos;
            } else {
                bitCount = count;
            }

            int mask = (masks[bitCount - 1] & 0xff) & this.currentByte;
            bits |= (mask << bitOffset);
            bitOffset += bitCount;
            this.bitPos += bitCount;
            count -= bitCount;
            if (this.bitPos < 8) {
                this.currentByte >>= bitCount;
            }
        }

        return bits;
    }

    public final void reset() {
        this.bitPos = -1;
    }
}
