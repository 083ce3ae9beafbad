/*
 * Binds chunk id ojU to the DocumentStructureChunk parsing it inherits; create builds it from a
 * stream, while the no-arg constructor reads nothing.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.imaging.raster2.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.imaging.raster2.internal.chunktypes.ChunkType;
import com.belvovio.metadata.internal.imaging.raster2.internal.io.DataStream;
import com.belvovio.metadata.internal.imaging.raster2.internal.structure.DocumentStructureChunk;

public class DirectoryChunk extends DocumentStructureChunk {
    public DirectoryChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    public DirectoryChunk() {
    }

    @Override
    public int getChunkType() {
        // ojU is not in isContainer's list, so readHeader reads a 32-bit size after the 4-byte
        // name.
        return ChunkType.ojU;
    }
}
