/*
 * Parses the standard metafile header: a type of 1 or 2, a size in 16-bit words of at least 9,
 * version, file size, object count and largest record size. The 18 fixed bytes make up the 9
 * minimum words, and any words declared beyond them are kept as extraData. read returns the byte
 * distance from its start to where records begin. getHeaderSize rebuilds the word count from the
 * kept extra data.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;

/**
 * The WMF header
 */
public final class WmfHeader {
    short type = 1;
    short version = 0x0300;

    int fileSize;
    short objectCount;
    int maxRecordSize;
    byte[] extraData;

    public int read(byte[] data, int offset) throws ImageException2 {
        int start = offset;

        //Read metafile header
        this.type = BinaryUtils.readShort(data, offset);
        offset += 2;

        if (this.type < 1 || this.type > 2) {
            throw new ImageException2("Error reading WMFHeader.");
        }

        short headerSize = BinaryUtils.readShort(data, offset);
        offset += 2;

        // Fewer than 9 words could not hold the fixed fields, so a smaller or negative size is
        // rejected.
        if (headerSize < 9) {
            throw new ImageException2("Error reading WMFHeader.");
        }

        this.version = BinaryUtils.readShort(data, offset);
        offset += 2;

        this.fileSize = BinaryUtils.readInt(data, offset);
        offset += 4;

        this.objectCount = BinaryUtils.readShort(data, offset);
        offset += 2;

        this.maxRecordSize = BinaryUtils.readInt(data, offset);
        offset += 4;

        //Skip 2 bytes
        offset += 2;

        // headerSize counts 16-bit words, so 12 words put the records 24 bytes after start.
        int recordStart = headerSize * 2;

        if (offset - start < recordStart) {
            // With 12 words, 24 - 18 leaves 6 extra bytes. They are copied only if they fit inside
            // data.
            int extraLength = recordStart - offset + start;
            if (offset < 0 || offset > data.length || extraLength > data.length - offset) {
                throw new ImageException2("Error reading WMFHeader.");
            }
            this.extraData = new byte[extraLength];
            System.arraycopy(data, offset, this.extraData, 0, this.extraData.length);
        }

        return recordStart;
    }

    /**
     * Converts the extra bytes back to words: 6 extra bytes give 9 + 3 = 12.
     */
    public short getHeaderSize() {
        //In words, including extra data
        return (short) (9 + (this.extraData != null ? this.extraData.length / 2 : 0));
    }

    public int getFileSize() {
        return this.fileSize;
    }
}
