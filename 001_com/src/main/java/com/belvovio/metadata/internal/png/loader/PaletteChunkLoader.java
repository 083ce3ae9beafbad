/*
 * Converts a palette body of 3-byte RGB triples into opaque ARGB ints, wrapped in a ColorPalette2.
 * The length must be a multiple of three and the whole body must be readable, otherwise it throws.
 * A zero length gives an empty palette.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.ColorPalette;
import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.CorruptedImageException;
import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.png.chunk.ColorPalette2;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

class PaletteChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1347179589;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        if (chunkDataLength % 3 != 0) {
            throw new CorruptedImageException("Corrupted palette segment.");
        }
        int[] entries = new int[chunkDataLength / 3];
        byte[] data = new byte[chunkDataLength];
        // A short read means the stream ends inside the palette data.
        if (reader.read(data, 0, data.length) < chunkDataLength) {
            throw new ImageFormatException("Corrupted stream");
        }
        int entryIndex = 0;
        int offset = 0;
        while (offset < chunkDataLength) {
            // Each byte is masked with 0xff, so a value such as 0x80 is not sign-extended into
            // higher channels; the bytes 10, 20 and 30 (hex) give 0xFF102030.
            entries[entryIndex] = 0xff000000 | (data[offset] & 0xff) << 16 | (data[offset + 1] & 0xff) << 8 | data[offset + 2] & 0xff;
            entryIndex++;
            offset += 3;
        }
        return new ColorPalette2(new ColorPalette(entries));
    }
}
