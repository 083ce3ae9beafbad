/*
 * Parses a time chunk body into a TimeChunk whose Matrix2 is built from a big-endian 16-bit year
 * and five single bytes. The fields are taken in the order TimeChunk.encode writes them, and the
 * type code returned here is the same value encode writes first.
 */
package com.belvovio.metadata.internal.png.loader;

import com.belvovio.metadata.internal.embedded.imaging.core.coreexceptions.CorruptedImageException;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.conversion.BigEndianConverter;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.lang.Matrix2;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.png.chunk.PngChunk;
import com.belvovio.metadata.internal.png.chunk.TimeChunk;
import com.belvovio.metadata.internal.embedded.imaging.core.internal.readers.MetafileRecord;

public class TimeChunkLoader extends ChunkLoader {
    @Override
    public int getChunkType() {
        return 1950960965;
    }

    @Override
    protected PngChunk readChunk(MetafileRecord reader, int chunkDataLength) {
        /// <summary>
        /// Reads the data for the chunk that corresponds to this chunk data loader.
        /// </summary>
        /// <param name="reader">The binary reader.</param>
        /// <param name="chunkDataLength">The data length of the chunk.</param>
        /// <returns>The chunk read from the specified reader.</returns>
        TimeChunk result = new TimeChunk();
        // Bodies shorter than 7 bytes throw with the length in the message; longer bodies pass,
        // and their extra bytes are read but ignored.
        if (chunkDataLength < 7) {
            throw new CorruptedImageException(StringConcat.format("Failed to read the tIME chunk data. Invalid chunk length = {0}", new Object[]{
                    Integer.valueOf(chunkDataLength)}));
        }

        byte[] data = new byte[chunkDataLength];
        reader.read(data, 0, data.length);
        // The year comes from the first two bytes, high byte first.
        int n = BigEndianConverter.readInt16(data, 0);
        byte n2 = data[2];
        byte n3 = data[3];
        byte n4 = data[4];
        byte n5 = data[5];
        byte n6 = data[6];
        // Masking keeps the year in 0..65535 and each other field in 0..255, so a byte 0xC8
        // becomes 200 rather than -56, and year bytes 80 00 give 32768.
        result.setTime(new Matrix2(n & 0xFFFF, n2 & 0xFF, n3 & 0xFF, n4 & 0xFF, n5 & 0xFF, n6 & 0xFF));
        return result;
    }
}
