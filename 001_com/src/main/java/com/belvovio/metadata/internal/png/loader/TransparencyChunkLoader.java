/*
 * Copies the whole body, unparsed, into a new byte array held by the returned TransparencyChunk; a
 * zero length gives an empty array. TransparencyChunk.encode later writes the same bytes back
 * after the type code.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.TransparencyChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class TransparencyChunkLoader extends ChunkLoader {

    @Override
    public int getChunkType() {
        return 1951551059;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        TransparencyChunk result = new TransparencyChunk();
        result.setData(new byte[chunkDataLength]);
        // Reads straight into the array just stored, so the chunk holds the data without a second
        // copy.
        reader.read(result.getData(), 0, result.getData().length);
        return result;
    }
}
