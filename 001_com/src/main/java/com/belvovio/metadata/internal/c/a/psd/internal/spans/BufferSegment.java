/*
 * A segment whose getArray locks its block in the cache and returns that block's buffer directly,
 * with no scratch fallback.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

import com.belvovio.metadata.internal.cache.psd.internal.paged.ArrayBlock;

public final class BufferSegment extends BlockSegment {

    public BufferSegment(BlockSource source, int index, long start, long length) {
        super(source, index, start, length);
    }

    @Override
    public <T> T getArray() {
        ArrayBlock block = source.blockArray.cache.getBlock(index);
        // Locks the block rather than loading it as ArraySegment does; the buffer returned is
        // whatever the block holds.
        source.blockArray.cache.lock(block, index);
        return (T) block.getBuffer();
    }

    @Override
    public Segment skip(long bytes) {
        // Shifts start forward and shrinks length by the same amount, keeping the block index.
        return new BufferSegment(source, index, start + bytes, length - bytes);
    }

    @Override
    public Segment take(long length) {
        return new BufferSegment(source, index, start, length);
    }
}
