/*
 * A RasterImage2 reporting container id ojP; it keeps the inherited parse, so its children come
 * from RasterImage2 and collectItems can descend into them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class FormChunk extends RasterImage2 {
    public FormChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.ojP;
    }
}
