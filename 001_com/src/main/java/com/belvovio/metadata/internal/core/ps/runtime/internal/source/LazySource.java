/*
 * Byte source that asks its subclass for the next block whenever the current one cannot satisfy a
 * request. The refill check in canRead is reached from hasMore, available, and readByte through
 * hasMore.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

public abstract class LazySource extends ByteSourceBase {

    protected abstract int fillBuffer();

    @Override
    public boolean hasMore() {
        return canRead(1);
    }

    // Refills the buffer when the requested bytes are not available yet.
    @Override
    public boolean canRead(int length) {
        // When the requested bytes are already in the current block, no refill happens.
        boolean flag = super.canRead(length);
        if (flag)
            return flag;

        fillBuffer();

        // After a refill, only one byte is required. A request for 4 bytes that gets a 2-byte
        // block still returns true.
        return super.canRead(1);
    }

    @Override
    public int available(int length) {
        // The refill check runs first, so the count is measured against the new block when one was
        // loaded.
        canRead(length);
        return super.available(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            // readByte goes through the overridden hasMore, so a read can cross block boundaries.
            // It stops early at -1 and returns the number of bytes stored.
            int b = super.readByte();
            if (b < 0)
                return i - offset;
            buffer[i] = (byte) b;
        }
        return count;
    }
}
