/*
 * Matches its chunk type but reads none of the body and returns an empty TextChunk.
 * ChunkLoader.read then moves past the unread data, so nothing from the body reaches the returned
 * chunk.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.TextChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class CompressedTextChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 2052348020;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        return new TextChunk();
    }
}
