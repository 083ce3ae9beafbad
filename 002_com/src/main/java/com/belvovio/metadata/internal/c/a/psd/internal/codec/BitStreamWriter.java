/*
 * Packs variable-width codes, most significant bit first, into a byte buffer and passes the filled
 * part to a BufferProcessor sink. writeBits takes the width from CodeState.getMode and the bits
 * from getLevel. bitsLeft counts the unused low bits of buffer[byteIndex], and a partly filled
 * byte survives a flush. finish must be called last, because it writes what is buffered and then
 * completes the sink.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.arrays.ArrayFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.BufferProcessor;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BitMasks;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BufferAllocator;

/**
 *  Provides methods for writing CodeState-s to a stream.
 */
public class BitStreamWriter extends BitBuffer {
    private final BufferProcessor sink;
    private final byte[] buffer;
    private final int limit;
    private int bitsLeft = 8;


    public BitStreamWriter(BufferProcessor sink, int pixelCount) {
        this.sink = sink;
        buffer = BufferAllocator.allocate(pixelCount );
        limit = buffer.length;
    }


    /**
     * Any unused low bits of a partly filled byte stay zero, and writing resumes on a fresh byte.
     */
    public void alignToByte() {
        if (bitsLeft != 8) { byteIndex++; bitsLeft = 8; }
    }


    public void finish() {
        flushBuffer();
        sink.complete();
    }


    /**
     *  Writes the specified codeState .
     *
     * @param state Code state.
     */
    public void writeBits(CodeState state) {
        int n = state.getMode();
        int value = state.getLevel();

        // Each pass writes the top bitsLeft bits of the code into the current byte. For example,
        // n=5 with bitsLeft=3 writes value>>2 and leaves n=2 for the next byte.
        while (n > bitsLeft) {
            buffer[byteIndex] |= (byte)(value >> (n-bitsLeft));
            n -= bitsLeft;
            byteIndex++;
            bitsLeft = 8;
        }

        bitsLeft -= n;
        buffer[byteIndex] |= (byte)((value&BitMasks.LOW_BITS[n])<<bitsLeft);

        if (bitsLeft == 0) {
            byteIndex++;
            bitsLeft = 8;
        }

        // Flushes early, before fewer than three bytes are left, so the next write has room.
        if (byteIndex+3 > limit) flushBuffer();
    }


    private void flushBuffer() {
        if ( byteIndex > 0) {
            sink.write(buffer, byteIndex);
            // A partly filled byte is carried to buffer[0] so later bits can be ORed into it, and
            // the rest of the buffer is zeroed for the OR writes.
            if (bitsLeft == 8) ArrayFactory.clear(buffer, 0, buffer.length );
            else {
                buffer[0] = buffer[byteIndex];
                ArrayFactory.clear(buffer, 1, buffer.length-1 );
            }
            byteIndex = 0;
        }
    }


}
