/*
 * Packs bits most significant first into bytes and appends each full byte to an in-memory stream.
 * flush emits a final partial byte padded with zero bits. toArray returns only the bytes written
 * so far, so a trailing partial byte appears only after flush.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.shaded.ported.cad.internal.streams.ObjectWriter;
import com.belvovio.metadata.internal.shaded.ported.cad.system.io.MemoryStream;

public class BitWriter implements Disposable {
    private MemoryStream stream = new MemoryStream();
    private ObjectWriter writer = new ObjectWriter(stream);
    private byte currentByte;
    private int bitCount;
    private boolean disposed;

    /**
     * value is shifted unmasked, so it must be 0 or 1; the first bit of each byte lands in bit 7.
     */
    public final void writeBit(int value) {
        currentByte |= ((byte)(value << (7 - bitCount)));

        bitCount++;

        if (bitCount == 8) {
            writer.write(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public final void writeFlag(boolean value) {
        writeBit(value ? 1 : 0);
    }

    /**
     * Writes the low count bits of value, high bit first: writeBits(5, 3) followed by flush yields
     * 10100000.
     */
    public final void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            writeBit((value >> i) & 1);
        }
    }

    public final void flush() {
        if (bitCount > 0) {
            writer.write(currentByte);
            currentByte = 0;
            bitCount = 0;
        }
    }

    public final byte[] toArray() {
        return stream.toArray();
    }

    /**
     * Closes the stream on the first call only; later calls do nothing.
     */
    @Override
    public final void dispose() { releaseStream(true); }

    private void releaseStream(boolean disposing)
    {
        if (!this.disposed)
        {
            if (disposing)
            {
                stream.close();
            }
            disposed = true;
        }
    }
}
