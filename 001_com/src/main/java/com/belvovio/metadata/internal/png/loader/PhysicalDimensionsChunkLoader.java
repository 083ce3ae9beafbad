/*
 * Reads two 32-bit pixels-per-unit values, X then Y, and then a one-byte unit from the start of
 * the body. The length is not checked, and ChunkLoader.read skips anything after these nine bytes.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.PhysicalDimensionsChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class PhysicalDimensionsChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1883789683;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        PhysicalDimensionsChunk result = new PhysicalDimensionsChunk();
        result.setPixelsPerUnitX(reader.readInt32());
        result.setPixelsPerUnitY(reader.readInt32());
        result.setUnit(reader.readByte());
        return result;
    }
}
