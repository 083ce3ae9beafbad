/*
 * Packs variable-length bit codes from FaxModeEntry objects into a byte buffer, most significant
 * bit first, and passes completed bytes to a BufferProcessor. flush sends the complete bytes, then
 * calls finish; a trailing partial byte is sent only if alignToByte runs before flush.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BitMasks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BufferProcessor;

public class BitWriter extends BitWriterBase {
    private final BufferProcessor processor;
    private final byte[] buffer;
    private final int bufferLength;

    // Number of free bits remaining in the current byte.
    private int bitsLeft = 8;

    public BitWriter(BufferProcessor processor, int bufferLength) {
        this.processor = processor;
        this.buffer = BufferAllocator.allocateBytes((long) bufferLength);
        this.bufferLength = this.buffer.length;
    }

    /**
     * Moves to the next byte and leaves the unwritten low bits of the current byte as they are.
     */
    public void alignToByte() {
        if (this.bitsLeft != 8) {
            this.bufferPos++;
            this.bitsLeft = 8;
        }
    }

    public void flush() {
        flushBuffer();
        this.processor.finish();
    }

    public void writeBits(FaxModeEntry modeEntry) {
        int modeLength = modeEntry.getMode();
        int bits = modeEntry.getModeLength();
        // Fill the current byte with the high bits until the rest fits into it.
        while (modeLength > this.bitsLeft) {
            // With bitsLeft 3 and the 5-bit code 10110, this step stores 101 here, and the next
            // byte gets the remaining two bits at its top.
            this.buffer[this.bufferPos] |= (byte) (bits >> (modeLength - this.bitsLeft));
            modeLength -= this.bitsLeft;
            this.bufferPos++;
            this.bitsLeft = 8;
        }
        this.buffer[this.bufferPos] |= (byte) (((bits & BitMasks.masks[modeLength]) << (this.bitsLeft - modeLength)));
        this.bitsLeft -= modeLength;
        if (this.bitsLeft == 0) {
            this.bufferPos++;
            this.bitsLeft = 8;
        }

        // Flushes once fewer than three bytes remain from bufferPos to the end.
        if (this.bufferPos + 3 > this.bufferLength) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (this.bufferPos > 0) {
            // Only bytes before bufferPos are complete, so the partial byte is not sent.
            this.processor.process(this.buffer, this.bufferPos);

            // Clearing is needed because writes OR into the buffer, so stale bits would corrupt
            // later codes.
            if (this.bitsLeft == 8) {
                ArrayHelper.clear(this.buffer, 0, this.buffer.length);
            } else {
                // Keep the partially written byte at the start of the buffer.
                this.buffer[0] = this.buffer[this.bufferPos];
                ArrayHelper.clear(this.buffer, 1, this.buffer.length - 1);
            }
            this.bufferPos = 0;
        }
    }
}
