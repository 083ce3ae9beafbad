/*
 * Stands for a container whose contents are not read: parse does nothing, so it does not move the
 * stream, and the inherited constructor leaves the child list as an empty array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class EmptyContainerChunk extends ContainerChunk {
    public EmptyContainerChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.EMPTY_CONTAINER;
    }

    @Override
    protected void parse(DataStream stream) {
    }
}
