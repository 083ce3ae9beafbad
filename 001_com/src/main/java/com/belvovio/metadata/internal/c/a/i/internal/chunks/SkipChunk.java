/*
 * Discards a chunk's payload by advancing the stream by getSize() without reading, so the next
 * chunk is read from the right place; for example, position 8 and size 16 leave position 24.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class SkipChunk extends DjvuChunk {
    public SkipChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.SKIP;
    }

    @Override
    protected void parse(DataStream stream) {
        stream.setPosition(stream.getPosition() + getSize());
    }
}
