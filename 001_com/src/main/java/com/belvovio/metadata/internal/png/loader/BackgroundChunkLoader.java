/*
 * Turns a chunk body into one of three background variants, chosen only by the data length. A
 * 1-byte body gives a palette index and a 2-byte body a gray sample. A 6-byte body holds three
 * 16-bit samples, packed into an opaque ARGB int. Any other length is rejected as corrupted.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.png.chunk.BackgroundChunk;
import com.belvovio.metadata.internal.png.chunk.GrayBackgroundChunk;
import com.belvovio.metadata.internal.png.chunk.PaletteBackgroundChunk;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.RgbBackgroundChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class BackgroundChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1649100612;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        int color;
        BackgroundChunk result;
        // Nothing but the body length decides which variant is built.
        switch (chunkDataLength) {
            case 1:
                result = new PaletteBackgroundChunk();
                ((PaletteBackgroundChunk) result).setPaletteIndex(reader.readByte());
                break;
            case 2:
                result = new GrayBackgroundChunk();
                ((GrayBackgroundChunk) result).setGray(reader.readInt16());
                break;
            case 6:
                result = new RgbBackgroundChunk();
                // Alpha starts at 0xFF, so the packed color is fully opaque.
                color = 0xff000000;
                // Each 16-bit sample is masked to its low byte before being shifted into its
                // channel, so no sample spills into a neighbouring channel.
                color |= (reader.readInt16() & 0xff) << 16;
                // Example: samples 0x1234, 0x00FF and 0x0080 keep the low bytes 34, FF and 80,
                // giving 0xFF34FF80.
                color |= (reader.readInt16() & 0xff) << 8;
                color |= reader.readInt16() & 0xff;
                ((RgbBackgroundChunk) result).setColor(color);
                break;
            default:
                // Lengths such as 0, 3 or 8 land here and throw before any byte is read.
                throw new ImageFormatException("Corrupted chunk.");
        }
        return result;
    }
}
