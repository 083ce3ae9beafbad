/*
 * A RasterImage2 for id ojO whose parse reads nothing from the stream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class EmptyFormChunk extends RasterImage2 {
    public EmptyFormChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.ojO;
    }

    /**
     * ojO is in isContainer's list, so the header step reads only the name, size stays 0, and
     * nothing after the name is consumed by this parse.
     */
    @Override
    protected void parse(DataStream stream) {
    }
}
