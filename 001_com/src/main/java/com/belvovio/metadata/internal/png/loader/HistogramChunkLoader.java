/*
 * Reads the body as consecutive 16-bit values, one per two bytes, and stores them as the entries
 * of a PaletteChunk. An odd length drops the last byte: 7 bytes give 3 values, and
 * ChunkLoader.read skips the leftover byte.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.PaletteChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class HistogramChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1749635924;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        PaletteChunk result = new PaletteChunk();
        int[] data = new int[chunkDataLength / 2];
        // The array is attached before it is filled, so the chunk ends up holding the values
        // written by the loop.
        result.setEntries(data);
        for (int i = 0; i < data.length; i++) {
            data[i] = reader.readInt16();
        }
        return result;
    }
}
