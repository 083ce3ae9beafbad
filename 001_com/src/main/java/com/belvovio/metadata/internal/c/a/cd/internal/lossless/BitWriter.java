package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.codec.image.core.internal.buffers.ArrayHolder;
import com.belvovio.metadata.internal.codec.image.core.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.codec.image.core.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.codec.image.core.internal.pools.ArrayPool;
import com.belvovio.metadata.internal.codec.image.core.system.io.Stream;

/**
 * Packs bits least significant first into a 64-bit buffer and stores them 32 bits at a time as
 * little-endian words.
 */
public class BitWriter extends DisposableObject {
    private ByteBuffer2 output;
    private int byteCount;
    private int bitCount;
    private long buffer;

    private static final int GROW_STEP = 1024;
    private static final int WORD_BYTES = 4;
    private static final int WORD_BITS = WORD_BYTES << 3;

    /// <summary>
    /// Initializes a new instance of the <see cref="BitWriter"/> class.
    /// </summary>
    /// <param name="size">The size.</param>
    /// <param name="pool">The pool of arrays.</param>
    public BitWriter(int size, ArrayPool pool) {
        this.output = pool.allocate(size);
        this.byteCount = 0;
    }

    /// <summary>
    /// Gets the output.
    /// </summary>
    public final ArrayHolder getOutput() {
        return this.output;
    }

    /// <summary>
    /// Flush all bytes and bits.
    /// </summary>
    public final void flushBits() {
        // Writes pending bytes low byte first. Example: 13 pending bits write 2 bytes, and
        // bitCount goes 13, 5, -3 before being reset.
        while (this.bitCount > 0) {
            if (this.byteCount >= this.output.getCapacity()) {
                this.grow();
            }
            this.output.setByte(this.byteCount++, (byte) this.buffer);
            this.buffer >>= 8;
            this.bitCount -= 8;
        }

        this.bitCount = 0;
    }

    /// <summary>
    /// Writes all bytes into the stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public final void writeTo(Stream stream) {
        // Writes only completed bytes; call flushBits first so that pending bits are included.
        this.output.writeTo(stream, 0L, this.byteCount);
    }

    /// <summary>
    /// Gets byte length.
    /// </summary>
    public final int getByteLength() {
        // Pending bits round up to whole bytes: 8 written bytes plus 13 pending bits gives 10.
        return this.byteCount + ((this.bitCount + 7) >> 3);
    }

    /// <summary>
    /// Writes specified bits to the stream.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <param name="length">The length.</param>
    public final void writeBits(int value, int length) {
        if (length > 0) {
            // Flushing before adding keeps fewer than 32 bits pending, so a length of up to 32
            // still fits the 64-bit buffer.
            if (this.bitCount >= 32) {
                this.flushWord();
            }

            // Bits of value above length are not masked. Value must be non-negative and below
            // 2^length, or it corrupts later bits.
            this.buffer |= ((long) value << this.bitCount);
            this.bitCount += length;
        }
    }

    /// <summary>
    /// Releases managed resources.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // Releases the storage taken from the pool in the constructor.
        this.output.dispose();

        super.releaseManagedResources();
    }

    /// <summary>
    /// Flushes buffer into byte array if bits exceed 4 bytes.
    /// </summary>
    private void flushWord() {
        // Grows by 1024 bytes whenever the next 4-byte word would not fit.
        if (this.byteCount + WORD_BYTES > this.output.getCapacity()) {
            this.grow();
        }

        ByteConverter.writeInt32LittleEndian(this.output, (int) this.buffer, this.byteCount);

        this.byteCount += WORD_BYTES;
        // Drops the 32 bits just written; any bits above them stay pending.
        this.buffer >>= WORD_BITS;
        this.bitCount -= WORD_BITS;
    }

    private void grow() {
        this.output.createStorage(this.output.getCapacity() + GROW_STEP);
    }
}
