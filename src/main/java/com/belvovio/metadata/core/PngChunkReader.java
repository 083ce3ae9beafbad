package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.legacy.ByteOrder;
import com.belvovio.metadata.legacy.InvalidFormatException;

import java.util.zip.CRC32;

/// <summary>
/// Represents chunks reader.
/// </summary>
class PngChunkReader extends BaseTiffReader {
    private static final r encoding = r.cIK();
    /**
     * Only the length of this array (8) is used here, as the number of bytes skipped before the
     * first chunk. The byte values are not checked in this class.
     */
    private final static byte[] pngSignature = new byte[]{(byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a};

    // Each chunk consists of a 4-byte data length, a 4-byte type, the data and a 4-byte CRC.

    protected PngChunkReader(p stream) {
        // Chunk length fields are big-endian, hence the byte order.
        super(stream, encoding, ByteOrder.BigEndian);
    }

    /// <summary>
    /// Reads all chunks in PNG file.
    /// </summary>
    /// <returns>The raw data for all chunks.</returns>
    final com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk> readAllChunks() {
        // A null type disables filtering, so every chunk up to IEND is returned.
        return readChunksByType(null);
    }

    /// <summary>
    /// Reads chunk data from PNG file.
    /// </summary>
    /// <param name="chunkType">Type chunk. Diffrent chunks can have same type</param>
    /// <returns>The chunk list.</returns>
    final com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk> readChunksByType(String chunkType) {
        // seek from the beginning of the stream
        getStream().seek(pngSignature.length, 0);

        com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk> results = new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<PngChunk>();

        // for all rest of file 
        while (getStream().getPosition() < getStream().getLength()) {
            // Start of the chunk, which is its length field. deleteChunk removes bytes from this
            // offset.
            long dataLengthMarkerOffset = getStream().getPosition();
            // Read as unsigned into a long, so lengths at or above 2^31 are not negative at this
            // point.
            long chunkDataLength = getStreamHelper().readUnsigned(getStream(), 4);
            String currentChunkType = getStreamHelper().readString(getStream(), 4);

            // skip chunk data, relative to the current position
            getStream().seek(chunkDataLength, 1);

            // Reading the CRC leaves the stream at the next chunk's length field, so the loop
            // needs no further seek.
            byte[] chunkCrc = getStreamHelper().readBytes(getStream(), 4);

            // A null type matches every chunk. Otherwise the type must match exactly.
            if (chunkType == null || currentChunkType.equals(chunkType)) {
                PngChunk result = new PngChunk();
                result.setOffset(dataLengthMarkerOffset);
                result.setDataLength(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(chunkDataLength, 10));
                result.setChunkType(currentChunkType);
                // Stores only the 4 CRC bytes, not the chunk payload.
                result.setData(chunkCrc);
                results.addItem(result);
            }

            // no further parsing after the IEND chunk
            if ("IEND".equals(currentChunkType)) {
                // Bytes after IEND are never read. Reaching the end of the stream without IEND
                // throws, even when matching chunks were already collected.
                return results;
            }
        }

        throw new InvalidFormatException("The IEND chunk is missing");
    }

    /// <summary>
    /// Encodes and writes the png chunk.
    /// </summary>
    /// <param name="position">The chunk position.</param>
    /// <param name="chunkType">The type of chunk to write to png file.</param>
    /// <param name="data">The chunk data.</param>
    protected final void writeChunk(long position, String chunkType, byte[] data) {
        // Chunk Length	- 4 bytes 
        long lengthSize = 4;
        // Chunk Type	- 4 bytes 
        long typeSize = 4;
        // Chunk CRC	- 4 bytes 
        long crcSize = 4;
        // total size
        long chunkTotalSize = lengthSize + typeSize + data.length + crcSize;

        // Opens a gap of chunkTotalSize bytes at position before writing, so the following chunks
        // move later and none is overwritten. Example: 10 data bytes need 4 + 4 + 10 + 4 = 22
        // bytes.
        getStreamHelper().shiftData(getStream(), position, position + chunkTotalSize);

        // set write position to chunk begining 
        getStream().seek(position, 0);

        // Chunk Length	- 4 bytes 
        getStreamHelper().writeInt32(getStream(), data.length);

        // Chunk Type	- 4 bytes 
        getStreamHelper().writeString(getStream(), chunkType);

        // write new data 
        getStreamHelper().writeBytes(getStream(), data);

        // Chunk CRC	- 4 bytes 		
        getStreamHelper().writeBytes(getStream(), computeChunkCrc(chunkType, data));
    }

    /// <summary>
    /// Remove png chunk data. No CRC recalculation is performed.
    /// </summary>
    /// <param name="targetChunk">The chunk to remove.</param>
    protected final void deleteChunk(PngChunk targetChunk) {
        // Removes the length, type, data and CRC starting at the chunk offset. The span is derived
        // from dataLength, so that value must match the file.
        getStreamHelper().removeBytes(getStream(), targetChunk.getOffset(), targetChunk.getTotalSize());
    }

    /**
     * The CRC covers the type bytes followed by the data, without the length field, as PNG defines
     * it.
     */
    private byte[] computeChunkCrc(String chunkType, byte[] data) {
        com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream chunkDataStream = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();
        try {
            byte[] chunkNameBytes = getStreamHelper().getStringBytes(chunkType);
            chunkDataStream.write(chunkNameBytes, 0, chunkNameBytes.length);
            chunkDataStream.write(data, 0, data.length);
            chunkDataStream.seek(0L, 0);

            CRC32 crc32 = new CRC32();
            byte[] buffer = chunkDataStream.toArray();
            crc32.update(buffer);

            // CRC32.getValue returns the unsigned 32-bit value in a long. The int cast keeps
            // exactly those 32 bits.
            return getStreamHelper().getInt32Bytes((int) crc32.getValue());
        } finally {
            if (chunkDataStream != null) {
                chunkDataStream.dispose();
            }
        }
    }

}
