/*
 * Fallback from DjvuChunk.create for ids it does not list: parse skips the body by its declared
 * size and writes a trace naming the chunk, except for chunks named CIDa, which are skipped
 * without a trace.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.diagnostics.Preconditions;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

/**
 *  Represents Djvu unknown chunk.
 */
public class UnknownChunk extends DjvuChunk {
    public UnknownChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.okj;
    }

    /**
     * The type shown comes from getChunkType, so the actual 4-character name read from the stream
     * is available only through getName.
     */
    @Override
    public String toString() {
        return StringConcat.format("Unknown N:{0}; O:{1};", new Object[]{getTypeName(),
                getOffset()});
    }

    @Override
    protected void parse(DataStream stream) {
        stream.setPosition(stream.getPosition() + getSize());

        if (!"CIDa".equals(getName())) {
            Preconditions.trace("Creating unknown chunk for: " + getName());
        }
    }
}
