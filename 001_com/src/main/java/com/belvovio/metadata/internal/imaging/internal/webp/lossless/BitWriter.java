/*
 * Packs bit fields of varying width into a growable byte buffer taken from a MemoryScope, lowest
 * bit first. writeBits appends each field above the pending bits in a 64-bit accumulator. Once 32
 * or more bits are pending, flushWord writes four bytes in little-endian order. flushBits drains
 * whatever remains one byte at a time. writeTo copies only the first bytePos bytes, so flushBits
 * must run first or the pending bits are lost. Disposing releases the buffer.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.scopes.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteMemoryBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class BitWriter extends DisposableBase
{
    private static final int GROW_STEP = 1024;
    private static final int FLUSH_BITS = 32;	// 4 bytes
    private static final int BYTES_PER_WORD = 4;

    // Number of bytes already written to the memory.
    private int bytePos;
    private ByteMemoryBuffer buffer;
    // Data written to the memory, if it does not fill 4 bytes.
    private long bitBuffer;
    // Number of pending bits in bitBuffer.
    private int bitCount;

    public BitWriter(int initialCapacity, MemoryScope scope) {
        this.buffer = scope.allocateByteBuffer((long) initialCapacity);
        this.bytePos = 0;
    }

    public final ByteStreamCollection getBuffer() {
        return buffer;
    }

    public final void flushBits() {
        // Writes the low byte on each pass. On the last partial byte, bitCount can drop below
        // zero, which is why it is reset to 0 afterwards.
        while(bitCount > 0) {
            if (bytePos >= buffer.getLength()) {
                growBuffer();
            }
            this.buffer.writeByte(bytePos++, (byte)bitBuffer);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        bitCount = 0;
    }

    public final void writeTo(DataStream dataStream) {
        buffer.copyRangeTo(dataStream, 0L, bytePos);
    }

    public int getByteLength() {
        // Counts partial bytes as whole bytes, since the expression parses as (bitCount + 7) >>>
        // 3. For example, bytePos 10 and bitCount 5 give 11.
        return bytePos + (bitCount + 7 >>> 3);
    }

    void writeBits(int bits, int nBits) {
        if (nBits > 0) {
            // The check runs before the append, so a shift of at most 31 meets the accumulator,
            // and a 32-bit field still fits in the 64 bits.
            if (bitCount >= FLUSH_BITS) {
                flushWord();
            }
            // Append the new bits above the pending ones.
            bitBuffer |= ((long)bits) << bitCount;
            bitCount += nBits;
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        if (buffer != null)
        {
            buffer.dispose();
            // Nulling the field makes a second release skip the dispose.
            buffer = null;
        }
        super.releaseManagedResources();
    }

    private void flushWord() {
        if(bytePos + BYTES_PER_WORD > buffer.getLength()){
            growBuffer();
        }
        for (int i = 0; i < BYTES_PER_WORD; i++) {
            this.buffer.writeByte(bytePos + i, (byte) (bitBuffer >>> (8 * i)));
        }
        bytePos += FLUSH_BITS / 8;
        bitBuffer >>= FLUSH_BITS;
        bitCount -= FLUSH_BITS;
    }

    private void growBuffer() {
        // One growth step of 1024 bytes is enough for the four bytes flushWord needs and the
        // single byte flushBits needs.
        this.buffer.createOptions(this.buffer.getCapacity() + (long) GROW_STEP);
    }
}
