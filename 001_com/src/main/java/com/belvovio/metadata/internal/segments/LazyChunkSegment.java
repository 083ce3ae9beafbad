/*
 * Segment over one buffer chunk that only loads the chunk for reading; BaseBuffer uses it on the
 * source side of copies.
 */
package com.belvovio.metadata.internal.segments;

import com.belvovio.metadata.internal.imaging.raster2.internal.blocks.Chunk;

public final class LazyChunkSegment extends ChunkBase {
    public LazyChunkSegment(BlockHolder blockHolder, int chunkIndex, long position, long length) {
        super(blockHolder, chunkIndex, position, length);
    }

    @Override
    public <T> T getArray() {
        Chunk chunk = this.owner.block.manager.getChunk(this.chunkIndex);
        this.owner.block.manager.loadForRead(chunk, this.chunkIndex);
        // A chunk still without data yields the holder's cleared scratch array instead, so reading
        // never forces the chunk's storage to be created.
        return chunk.getData() == null ? (T) this.owner.getData() : chunk.getData();
    }

    @Override
    public Segment tail(long tailOffset) {
        return new LazyChunkSegment(this.owner, this.chunkIndex, this.offset + tailOffset, this.length - tailOffset);
    }

    @Override
    public Segment head(long headLength) {
        return new LazyChunkSegment(this.owner, this.chunkIndex, this.offset, headLength);
    }
}
