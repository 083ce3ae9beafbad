/*
 * Binds chunk id ojW to the image-data parsing inherited from ImageDataChunk, so DjvuChunk.create
 * builds this class for that id.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.imagedata.ImageDataChunk;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;

public class BitmapChunk extends ImageDataChunk {
    public BitmapChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        // ojW is not in isContainer's list, so readHeader reads a 32-bit size after the name.
        return ChunkType.ojW;
    }

}
