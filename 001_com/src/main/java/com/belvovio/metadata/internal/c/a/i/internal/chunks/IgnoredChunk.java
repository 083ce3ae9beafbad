/*
 * Stands for chunks of id okh whose body is skipped unread: after the header, parse advances the
 * stream by the declared size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class IgnoredChunk extends DjvuChunk {
    public IgnoredChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.okh;
    }

    @Override
    protected void parse(DataStream stream) {
        // readHeader has already rejected negative sizes, so this never moves the position
        // backwards.
        stream.setPosition(stream.getPosition() + getSize());
    }
}
