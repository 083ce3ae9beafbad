/*
 * Writes a bitmap file header as 14 bytes: a 2-byte signature, a 4-byte file size, two 2-byte
 * reserved fields that always stay zero, then the 4-byte pixel data offset, with the size and
 * offset set by the caller.
 */
package com.belvovio.metadata.internal.bitmap2;

public class BitmapFileHeader {
    // "BM" in little-endian order
    private int signature = 19778;
    private long fileSize = 0;
    private int reserved1 = 0;
    private int reserved2 = 0;
    private long pixelDataOffset = 0;

    public void write(com.belvovio.metadata.internal.graphics.core.engine.platform.system.io.BinaryWriter writer) throws Exception {
        writer.writeUInt16(signature & 0xFFFF);
        // Masking keeps only the low 32 bits, so a size beyond that range is written truncated.
        writer.writeUInt32(fileSize & 0xFFFFFFFFL);
        writer.writeUInt16(reserved1 & 0xFFFF);
        writer.writeUInt16(reserved2 & 0xFFFF);
        writer.writeUInt32(pixelDataOffset & 0xFFFFFFFFL);
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setPixelDataOffset(long pixelDataOffset) {
        this.pixelDataOffset = pixelDataOffset;
    }
}
