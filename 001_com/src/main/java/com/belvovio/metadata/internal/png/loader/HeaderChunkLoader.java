/*
 * Parses an image header body of exactly 13 bytes. Width and height come first as 32-bit values,
 * followed by five single bytes for bit depth, color type, compression, filter and interlace, in
 * that order.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.CorruptedImageException;
import com.belvovio.metadata.internal.png.chunk.HeaderChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class HeaderChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1229472850;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        HeaderChunk header = new HeaderChunk();
        // Any other length, such as 12 or 14, throws before anything is read.
        if (chunkDataLength != 13) {
            throw new CorruptedImageException("Corrupted image header.");
        }
        // Masking with 0xffffffffL keeps the value unsigned, so a raw -1 becomes 4294967295;
        // height uses the same mask.
        header.setWidth(reader.readInt32() & 0xffffffffL);
        header.setHeight(reader.readInt32() & 0xffffffffL);
        header.setBitDepth((byte) reader.readByte());
        header.setColorType(reader.readByte());
        header.setCompressionMethod((byte) reader.readByte());
        header.setFilterMethod((byte) reader.readByte());
        header.setInterlaceMethod((byte) reader.readByte());
        return header;
    }
}
