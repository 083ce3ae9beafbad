/*
 * Reads and writes the standard metafile header: a fixed 18-byte block of big-endian fields, plus
 * any trailing bytes when the stored header size exceeds nine words. read keeps the trailing bytes
 * in extraData, so write, getSize and getHeaderSize reproduce the same length. The setters update
 * counts before write.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

public final class WmfHeader {
    /**
     * These defaults are written when write runs on an instance that was never read.
     */
    short type = 1;
    short version = 0x300;
    int fileSize;
    short objectCount;
    int maxRecordSize;
    byte[] extraData;

    public int read(byte[] data, int offset) throws PsdException {
        int restoreOffset = offset;
        this.type = BigEndianCodec.readShort(data, offset);
        offset += 2;

        if (type < 1 || type > 2) throw new PsdException("Error reading WMFHeader.");

        short headerSize = BigEndianCodec.readShort(data, offset);
        offset += 2;

        // Header size counts 16-bit words; nine words is the 18-byte fixed part, and a negative
        // short also fails here.
        if (headerSize < 9) throw new PsdException("Error reading WMFHeader.");

        this.version = BigEndianCodec.readShort(data, offset);
        offset += 2;

        this.fileSize = BigEndianCodec.readInt(data, offset);
        offset += 4;

        this.objectCount = BigEndianCodec.readShort(data, offset);
        offset += 2;

        this.maxRecordSize = BigEndianCodec.readInt(data, offset);
        offset += 4;

        // Skips the two-byte word after maxRecordSize; write emits that word as zero.
        offset += 2;
        int extraSize = headerSize * 2;

        // Example: headerSize 11 gives extraSize 22; 18 bytes were parsed, so extraData takes the
        // 4 bytes after them.
        if (offset - restoreOffset < extraSize) {
            extraData = new byte[extraSize - offset + restoreOffset];
            System.arraycopy(data, offset, extraData, 0, extraData.length);
        }
        // Returns the full header length from the stored size, not just the 18 bytes parsed.
        return extraSize;
    }

    public int getSize() {
        return 18 + (extraData != null ? extraData.length : 0);
    }

    /**
     * Returns the offset just past the header, not a byte count as read does.
     */
    public int write(byte[] data, int offset) {
        BigEndianCodec.writeShort(data, offset, type);
        offset += 2;

        BigEndianCodec.writeShort(data, offset, (short) (getHeaderSize()));
        offset += 2;

        BigEndianCodec.writeShort(data, offset, version);
        offset += 2;

        BigEndianCodec.writeInt(data, offset, fileSize);
        offset += 4;

        BigEndianCodec.writeShort(data, offset, (short) (objectCount));
        offset += 2;

        BigEndianCodec.writeInt(data, offset, maxRecordSize);
        offset += 4;

        BigEndianCodec.writeShort(data, offset, (short) (0));
        offset += 2;

        if (extraData != null) {
            System.arraycopy(extraData, 0, data, offset, extraData.length);
            offset += extraData.length;
        }

        return offset;
    }

    public short getHeaderSize() {
        // Converts extraData back to words; 4 trailing bytes give 9 + 2 = 11.
        return (short) (9 + (extraData != null ? (extraData.length / 2) : 0));
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setObjectCount(short objectCount) {
        this.objectCount = objectCount;
    }

    public void setMaxRecordSize(int maxRecordSize) {
        this.maxRecordSize = maxRecordSize;
    }
}
