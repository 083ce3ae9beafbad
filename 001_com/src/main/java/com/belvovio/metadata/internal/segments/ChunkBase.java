/*
 * Base for segments over one buffer chunk; the chunk fetched from the manager by index is the lock
 * object during copies.
 */
package com.belvovio.metadata.internal.segments;

public abstract class ChunkBase extends Segment {
    protected final BlockHolder owner;
    protected final int chunkIndex;

    protected ChunkBase(BlockHolder owner, int chunkIndex, long offset, long length) {
        super(offset, length);
        this.owner = owner;
        this.chunkIndex = chunkIndex;
    }

    @Override
    public Object getSource() {
        return this.owner.block.manager.getChunk(this.chunkIndex);
    }
}
