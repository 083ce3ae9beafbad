/*
 * Reads eight consecutive 32-bit integers as four pairs, each passed to a new Pen, and stores them
 * as the white, red, green and blue points in that order. chunkDataLength is not checked.
 * ChunkLoader.read moves to the end of the data afterwards, however much was consumed here.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.Pen;
import com.belvovio.metadata.internal.png.chunk.ChromaticityChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class ChromaticityChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1665684045;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        ChromaticityChunk result = new ChromaticityChunk();
        result.setWhitePoint(new Pen(reader.readInt32(), reader.readInt32()));
        result.setRedPoint(new Pen(reader.readInt32(), reader.readInt32()));
        result.setGreenPoint(new Pen(reader.readInt32(), reader.readInt32()));
        result.setBluePoint(new Pen(reader.readInt32(), reader.readInt32()));
        return result;
    }
}
