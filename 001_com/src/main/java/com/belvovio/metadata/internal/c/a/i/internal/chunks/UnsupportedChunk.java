/*
 * Stands for a chunk kind the parser cannot handle: parse always throws NotSupportedException2.
 * Reading this chunk therefore fails instead of skipping its payload, and the stream position is
 * left where parse began.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class UnsupportedChunk extends DjvuChunk {
    public UnsupportedChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.UNSUPPORTED;
    }

    @Override
    protected void parse(DataStream stream) {
        throw new NotSupportedException2();
    }
}
