/*
 * Handler for one of the four critical type codes that keeps the chunk's data in place, recording
 * the base stream, the data offset and its length instead of copying bytes.
 */
package com.belvovio.metadata.internal.png.chunks;

import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream2;

public class ImageDataChunk extends Chunk {

    @Override
    public int chunkType() {
        return 1229209940;
    }

    @Override
    protected com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ChunkData parseChunk(com.belvovio.metadata.internal.imaging.engine.core.internal.pngio.PngStreamReader data, int dataLength) {
        com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ImageDataChunkData result = new com.belvovio.metadata.internal.imaging.engine.core.internal.pngdata.ImageDataChunkData();
        Stream2 stream = data.getBaseStream();
        // Taken before any read, the offset points at the first data byte; readNextChunk then
        // moves past the data.
        result.setDataOffset(stream.getPosition());
        result.setStream(stream);
        result.setDataLength(dataLength);
        return result;
    }
}
