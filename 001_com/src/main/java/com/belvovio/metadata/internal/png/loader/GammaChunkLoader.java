/*
 * Reads the first four body bytes as one 32-bit integer and stores it unscaled as the gamma. The
 * length is not checked, and ChunkLoader.read skips any further bytes.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.GammaChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class GammaChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1732332865;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        GammaChunk result = new GammaChunk();
        result.setGamma(reader.readInt32());
        return result;
    }
}
