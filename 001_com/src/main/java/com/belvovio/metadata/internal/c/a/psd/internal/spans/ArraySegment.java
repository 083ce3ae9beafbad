/*
 * A segment over one cached block that makes sure the block is loaded before returning its array,
 * falling back to the source's shared scratch buffer when the block has no buffer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

import com.belvovio.metadata.internal.cache.psd.internal.paged.ArrayBlock;

public final class ArraySegment extends BlockSegment {
    public ArraySegment(BlockSource source, int index, long start, long length) {
        super(source, index, start, length);
    }

    @Override
    public <T> T getArray() {
        ArrayBlock block = source.blockArray.cache.getBlock(index);
        // Loading before reading the buffer lets a block that is not yet in memory get its data.
        source.blockArray.cache.loadBlock(block, index);
        // A block without data is served by the shared scratch buffer.
        if (block.getBuffer() == null)
            return (T) source.getOrResetBuffer();
        return (T) block.getBuffer();
    }

    @Override
    public Segment skip(long bytes) {
        // Example: start 10, length 100, skip 30 gives start 40, length 70 over the same block
        // index.
        return new ArraySegment(source, index, start + bytes, length - bytes);
    }

    @Override
    public Segment take(long length) {
        return new ArraySegment(source, index, start, length);
    }
}
