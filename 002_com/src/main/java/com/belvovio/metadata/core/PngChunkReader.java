package com.belvovio.metadata.core;

import java.util.zip.CRC32;

/// <summary>
/// Represents chunks reader.
/// </summary>
class PngChunkReader extends BaseTiffReader {
    private static final com.belvovio.metadata.internal.dotnet.port.ms.System.Text.EncodingBase encoding = com.belvovio.metadata.internal.dotnet.port.ms.System.Text.EncodingBase.getUtf8Encoding();
    /**
     * Only the length of this array (8) is used here, as the number of bytes skipped before the
     * first chunk. The byte values are not checked in this class.
     */
    private final static byte[] pngSignature = new byte[]{(byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47, (byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a};

    // Each chunk consists of a 4-byte data length, a 4-byte type, the data and a 4-byte CRC.

    protected PngChunkReader(com.belvovio.metadata.internal.dotnet.port.ms.System.IO.Stream stream) {
        // Chunk length fields are big-endian, hence the byte order.
        super(stream, encoding, ByteOrder.BigEndian);
    }

    /// <summary>
    /// Reads all chunks in PNG file.
    /// </summary>
    /// <returns>The raw data for all chunks.</returns>
    final com.belvovio.metadata.internal.dotnet.port.ms.System.Collections.Generic.List<PngChunk> readAllChunks() {
        // A null type disables filtering, so every chunk up to IEND is returned.
        return readChunksByType(null);
    }

    /// <summary>
    /// Reads chunk data from PNG file.
    /// </summary>
    /// <param name="chunkType">Type chunk. Diffrent chunks can have same type</param>
    /// <returns>The chunk list.</returns>
    final com.belvovio.metadata.internal.dotnet.port.ms.System.Collections.Generic.List<PngChunk> readChunksByType(String chunkType) {
        // seek from the beginning of the stream
        getPngStream().seek(pngSignature.length, 0);

        com.belvovio.metadata.internal.dotnet.port.ms.System.Collections.Generic.List<PngChunk> results = new com.belvovio.metadata.internal.dotnet.port.ms.System.Collections.Generic.List<PngChunk>();

        // for all rest of file 
        while (getPngStream().getPosition() < getPngStream().getLength()) {
            // Start of the chunk, which is its length field. deleteChunk removes bytes from this
            // offset.
            long dataLengthMarkerOffset = getPngStream().getPosition();
            // Read as unsigned into a long, so lengths at or above 2^31 are not negative at this
            // point.
            long chunkDataLength = getBinaryStreamHelper().readUnsigned(getPngStream(), 4);
            String currentChunkType = getBinaryStreamHelper().readString(getPngStream(), 4);

            // skip chunk data, relative to the current position
            getPngStream().seek(com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.toLong(chunkDataLength, 10), 1);

            // Reading the CRC leaves the stream at the next chunk's length field, so the loop
            // needs no further seek.
            byte[] chunkCrc = getBinaryStreamHelper().readBytes(getPngStream(), 4);

            // A null type matches every chunk. Otherwise the type must match exactly.
            if (chunkType == null || com.belvovio.metadata.internal.dotnet.port.ms.System.StringHelper.equalsStrings(currentChunkType, chunkType)) {
                PngChunk result = new PngChunk();
                result.setOffset(dataLengthMarkerOffset);
                result.setDataLength(com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.toInt(chunkDataLength, 10));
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
        getBinaryStreamHelper().shiftData(getPngStream(), position, position + chunkTotalSize);

        // set write position to chunk begining 
        getPngStream().seek(position, 0);

        // Chunk Length	- 4 bytes 
        getBinaryStreamHelper().writeInt32(getPngStream(), data.length);

        // Chunk Type	- 4 bytes 
        getBinaryStreamHelper().writeString(getPngStream(), chunkType);

        // write new data 
        getBinaryStreamHelper().writeBytes(getPngStream(), data);

        // Chunk CRC	- 4 bytes 		
        getBinaryStreamHelper().writeBytes(getPngStream(), computeChunkCrc(chunkType, data));
    }

    /// <summary>
    /// Remove png chunk data. No CRC recalculation is performed.
    /// </summary>
    /// <param name="targetChunk">The chunk to remove.</param>
    protected final void deleteChunk(PngChunk targetChunk) {
        // Removes the length, type, data and CRC starting at the chunk offset. The span is derived
        // from dataLength, so that value must match the file.
        getBinaryStreamHelper().removeBytes(getPngStream(), targetChunk.getOffset(), targetChunk.getTotalSize());
    }

    /**
     * The CRC covers the type bytes followed by the data, without the length field, as PNG defines
     * it.
     */
    private byte[] computeChunkCrc(String chunkType, byte[] data) {
        com.belvovio.metadata.internal.dotnet.port.ms.System.IO.MemoryStream chunkDataStream = new com.belvovio.metadata.internal.dotnet.port.ms.System.IO.MemoryStream();
        try {
            byte[] chunkNameBytes = getBinaryStreamHelper().getStringBytes(chunkType);
            chunkDataStream.write(chunkNameBytes, 0, chunkNameBytes.length);
            chunkDataStream.write(data, 0, data.length);
            chunkDataStream.seek(0L, 0);

            CRC32 crc32 = new CRC32();
            byte[] buffer = chunkDataStream.toArray();
            crc32.update(buffer);

            // CRC32.getValue returns the unsigned 32-bit value in a long. The int cast keeps
            // exactly those 32 bits.
            return getBinaryStreamHelper().getInt32Bytes((int) crc32.getValue());
        } finally {
            if (chunkDataStream != null) {
                chunkDataStream.dispose();
            }
        }
    }

}
