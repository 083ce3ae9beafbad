/*
 * Skips over its payload while recording in offset4 where that payload begins in the stream. parse
 * leaves the stream at the first byte after the payload; for example, position 20 and size 12 end
 * at 32.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.offsets.OffsetSource;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class OffsetChunk extends DjvuChunk implements OffsetSource {

    public OffsetChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.OFFSET;
    }

    private long offset4;

    @Override
    protected void parse(DataStream stream) {
        offset4 = stream.getPosition();
        stream.setPosition(stream.getPosition() + getSize());
    }
}
