/*
 * Segment over one buffer chunk that loads the chunk for writing before returning its data, so
 * there is an array to copy into; BaseBuffer uses it for destination ranges.
 */
package com.belvovio.metadata.internal.segments;

import com.belvovio.metadata.internal.imaging.raster2.internal.blocks.Chunk;

public final class ChunkReadSegment extends ChunkBase {
    public ChunkReadSegment(BlockHolder blockHolder, int chunkIndex, long position, long length) {
        super(blockHolder, chunkIndex, position, length);
    }

    @Override
    public <T> T getArray() {
        Chunk chunk = this.owner.block.manager.getChunk(this.chunkIndex);
        this.owner.block.manager.loadForWrite(chunk, this.chunkIndex);
        return chunk.getData();
    }

    @Override
    public Segment tail(long tailOffset) {
        // tail moves the start forward and shortens the length by the same amount, and head keeps
        // the start and trims the length.
        return new ChunkReadSegment(this.owner, this.chunkIndex, this.offset + tailOffset, this.length - tailOffset);
    }

    @Override
    public Segment head(long headLength) {
        return new ChunkReadSegment(this.owner, this.chunkIndex, this.offset, headLength);
    }
}
