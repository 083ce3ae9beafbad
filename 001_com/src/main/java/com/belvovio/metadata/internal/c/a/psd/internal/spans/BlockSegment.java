/*
 * Base for segments that refer to one block of a source's BlockArray by index, resolving the block
 * through the cache on each call.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

public abstract class BlockSegment extends Segment {
    protected final BlockSource source;
    protected final int index;

    protected BlockSegment(BlockSource source, int index, long start, long length) {
        super(start, length);
        this.source = source;
        this.index = index;
    }

    @Override
    public Object getBlock() {
        return source.blockArray.cache.getBlock(index);
    }
}
