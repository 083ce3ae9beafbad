/*
 * Parses a fixed 34-byte header from an enhanced-metafile escape record into fields and copies the
 * bytes after it into payload. isEnhancedMetafile gives a quick signature check on raw bytes.
 * isValid then checks the parsed header against fixed values and the payload length.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.wmf;

import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.RenderException;

public class EnhancedMetafileEscapeRecord {
    final private long signature;
    final private long version;
    final private long gdiVersion;
    final public int recordType;
    final private long reserved;
    final public long widthMm;
    final public long dataSize;
    final public long pixelCount;
    final public long dataOffset;
    final public byte[] payload;

    public EnhancedMetafileEscapeRecord(byte[] data) {
        // Any record shorter than the 34-byte header is rejected before anything is read.
        if (data.length < 34)
            throw new RenderException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int offset = 0;
        this.signature = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.version = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.gdiVersion = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        // recordType is the only 2-byte field, so the reads start at offsets 0, 4, 8, 12, 14, 18,
        // 22, 26 and 30 and end at 34.
        this.recordType = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt16(data, offset);
        offset += 2;
        this.reserved = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.widthMm = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.dataSize = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.pixelCount = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;
        this.dataOffset = com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, offset);
        offset += 4;

        assert(offset == 34);
        // Example: a 50-byte record leaves a 16-byte payload.
        int payloadSize = data.length - offset;
        payload = new byte[payloadSize];
        System.arraycopy(data, offset, payload, 0, payloadSize);
    }

    public static boolean isEnhancedMetafile(byte[] data) {
        // The array needs more than 4 bytes, so one of exactly 4 bytes returns false without being
        // read.
        if (data.length > 4)
            return (com.belvovio.metadata.internal.imaging.engine.core.internal.binary.ByteReader.readUInt32(data, 0) == 0x43464D57);
        return false;
    }

    // Checks the fixed header values and that the payload matches the declared size.
    public boolean isValid() {
        if (this.signature != 0x43464D57) return false;
        if (this.version != 1) return false;
        if (this.gdiVersion != 0x00010000) return false;
        if (this.reserved != 0) return false;
        // dataSize must be at most 0x2000 and equal the payload length, so the 50-byte example
        // needs dataSize 16. recordType, widthMm, pixelCount and dataOffset are not checked.
        if (this.dataSize > 0x00002000) return false;
        if (this.dataSize != this.payload.length) return false;

        return true;
    }
}
