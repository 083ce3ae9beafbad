/*
 * Accepts only an empty body for the end marker, throwing on any other length, and returns a new
 * EndChunk. This type counts as critical, so truncation or a bad CRC around it also throw when
 * validating.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.png.chunk.EndChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class EndChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1229278788;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        if (chunkDataLength != 0) {
            throw new ImageFormatException("Invalid end of image marker.");
        }
        return new EndChunk();
    }
}
