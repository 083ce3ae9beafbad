/*
 * Holds the header values that FontBuilder computes. writeTo emits every field through a
 * BinaryWriter in declaration order, each through the overload for its declared type. FontBuilder
 * fills the record while writing its own buffer, so the two stay in step only while both keep the
 * same field order.
 */
package com.belvovio.metadata.internal.vendor.fonts.engine.internal.embedding;

import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryWriter;

public class FontTableRecord {
    public long totalSize;
    public long bodySize;
    public long headerOffset;
    public long headerFlags;
    public byte[] dataBlob;
    public byte majorVersion;
    public byte minorVersion;
    public long timestamp;
    public int indexCount;
    public int entryCount;
    public long[] entryOffsets;
    public long[] entrySizes;
    public long checksum;
    public long[] extraOffsets;
    public int nameCount;
    public int nameLength;
    public byte[] nameBytes;
    public int cmapCount;
    public int cmapLength;
    public byte[] cmapBytes;
    public int postCount;
    public int postLength;
    public byte[] postBytes;
    public int glyphCount;
    public int glyphLength;
    public byte[] glyphBytes;
    public int locaCount;
    public int locaLength;

    /**
     * The three long arrays are walked with for-each, so each must be non-null before this call.
     */
    public void writeTo(BinaryWriter writer) {
        writer.write(totalSize);
        writer.write(bodySize);
        writer.write(headerOffset);
        writer.write(headerFlags);
        writer.write(dataBlob);
        writer.write(majorVersion);
        writer.write(minorVersion);
        writer.write(timestamp);
        writer.write(indexCount);
        writer.write(entryCount);
        for (long item : entryOffsets)
            writer.write(item);
        for (long item : entrySizes)
            writer.write(item);
        writer.write(checksum);
        for (long item : extraOffsets)
            writer.write(item);
        writer.write(nameCount);
        writer.write((int)nameLength);
        // Byte arrays are written only when the low 16 bits of their length are non-zero, matching
        // the 16-bit length prefix FontBuilder writes. A length of 65536 therefore writes no
        // bytes, just as 0 does.
        if ((nameLength & 65535) != 0)
        	writer.write(nameBytes);
        writer.write(cmapCount);
        writer.write((int)cmapLength);
        if ((cmapLength & 65535) != 0)
        	writer.write(cmapBytes);
        writer.write(postCount);
        writer.write((int)postLength);
        if ((postLength & 65535) != 0)
        	writer.write(postBytes);
        writer.write(glyphCount);
        writer.write((int)glyphLength);
        if ((glyphLength & 65535) != 0)
        	writer.write(glyphBytes);
        writer.write(locaCount);
        writer.write((int)locaLength);
    }
}
