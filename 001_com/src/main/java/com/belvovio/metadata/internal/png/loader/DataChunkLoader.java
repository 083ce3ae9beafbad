/*
 * Records where an image data chunk lies instead of copying its bytes. The returned chunk keeps
 * the base stream, the offset of the first data byte and the data length, so later reads go back
 * to that stream, which has to remain open.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.png.chunk.DataChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;
import com.belvovio.metadata.internal.embedded.imaging.core.system.io.Stream2;

public class DataChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1229209940;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        DataChunk dataChunk = new DataChunk();
        Stream2 stream = reader.getBaseStream();
        // read has already consumed the length and type fields, so this position is the start of
        // the data.
        dataChunk.setOffset(stream.getPosition());
        dataChunk.setStream(stream);
        dataChunk.setLength(chunkDataLength);
        return dataChunk;
    }
}
