/*
 * Matches its chunk type only to consume the chunk; readChunk returns null, so read yields null
 * for every chunk of this type.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class SignificantBitsChunkLoader extends ChunkLoader {

    @Override
    public int getChunkType() {
        return 1933723988;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        return null;
    }
}
