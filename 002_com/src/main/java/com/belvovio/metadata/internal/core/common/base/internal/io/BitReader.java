/*
 * Reads bit fields from the source low-order bit first, keeping a partly used byte between calls.
 * Calling read() drops that byte, so whole-byte reads start on the next source byte.
 */
package com.belvovio.metadata.internal.core.common.base.internal.io;

import com.belvovio.metadata.internal.core.common.base.internal.exceptions.EndOfStreamException;
import com.belvovio.metadata.internal.core.common.base.internal.streams.ByteStreamWriter;

public class BitReader {
    private static final byte[] BIT_MASKS = new byte[] { 1, 3, 7, 15, 31, 63, 127, (byte) 255 };
    private final ByteStreamWriter source;
    private int currentByte;
    /**
     * Bits already taken from currentByte, from 0 to 8. A value of -1 means no byte is loaded.
     */
    private int bitsLeft;

    public BitReader(ByteStreamWriter source) {
        this.source = source;
        this.bitsLeft = -1;
    }

    public final int read(byte[] buffer, int offset, int count) {
        this.reset();
        return this.source.read(buffer, offset, count);
    }

    public final int readBits(int count) {
        int r = 0;
        int l = 0;

        while (count > 0) {
            // Loads a new byte when none is held or all 8 of its bits are spent.
            if (this.bitsLeft < 0 || 8 <= this.bitsLeft) {
                this.currentByte = this.source.readByte();

                this.bitsLeft = 0;
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }

            // Takes the smaller of what remains in the byte and what is still needed. For example,
            // with bitsLeft=5 and count=6, 5+6-8=3>0, so 3 bits come from this byte and the next 3
            // come from the next byte.
            int readBits = ((this.bitsLeft + count - 8) > 0) ? 8 - this.bitsLeft : count;

            // Places the bits at offset l, so earlier bits land lower in the result.
            r |= (currentByte & (0xff & BIT_MASKS[readBits - 1])) << l;

            l += readBits;
            count -= readBits;

            this.bitsLeft += readBits;
            if (this.bitsLeft < 8) {
                this.currentByte >>= readBits;
            }
        }

        return r;
    }

    public final void reset() {
        this.bitsLeft = -1;
    }
}
