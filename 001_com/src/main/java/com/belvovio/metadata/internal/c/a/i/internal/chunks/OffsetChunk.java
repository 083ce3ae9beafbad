/*
 * Keeps the start of its body in dataOffset and moves the stream past the size read in the header,
 * leaving the bytes undecoded.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class OffsetChunk extends DjvuChunk {
    private long dataOffset;

    public OffsetChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.okd;
    }

    @Override
    protected void parse(DataStream stream) {
        this.dataOffset = stream.getPosition();
        // Skipping by getSize() leaves the position just after this chunk's body.
        stream.setPosition(stream.getPosition() + getSize());
    }


}
