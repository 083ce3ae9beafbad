/*
 * Carries the values of one font header record as plain public fields, in the order writeTo emits
 * them through a BinaryWriter. TrueTypeBuilder.buildFont fills a FontRecord beside the bytes it
 * writes, masking each number to its unsigned width, so the record mirrors most of that output
 * field by field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FontRecord {
    public long totalSize;
    public long dataLength;
    public long versionFlags;
    public long flags;
    public byte[] checkSum;
    public byte formatByte;
    public byte flagByte;
    public long glyphTotal;
    public int entryCount;
    public int extraCount;
    public long[] tableOffsets;
    public long[] metricOffsets;
    public long glyphCount;
    public long[] extraOffsets;
    public int pad0;
    public int length0;
    public byte[] data0;
    public int pad1;
    public int length1;
    public byte[] data1;
    public int pad2;
    public int length2;
    public byte[] data2;
    public int pad3;
    public int length3;
    public byte[] data3;
    public int pad4;
    public int pad5;

    /**
     * Writes the fields in declaration order with nothing between them. tableOffsets,
     * metricOffsets and extraOffsets must be non-null, because iterating a null array throws
     * NullPointerException. An empty array writes nothing.
     */
    public void writeTo(BinaryWriter writer) {
        writer.write(this.totalSize);
        writer.write(this.dataLength);
        writer.write(this.versionFlags);
        writer.write(this.flags);
        writer.write(this.checkSum);
        writer.write(this.formatByte);
        writer.write(this.flagByte);
        writer.write(this.glyphTotal);
        writer.write(this.entryCount);
        writer.write(this.extraCount);
        long[] values = this.tableOffsets;
        for (long value : values) {
            writer.write(value);
        }
        values = this.metricOffsets;
        for (long value : values) {
            writer.write(value);
        }
        writer.write(this.glyphCount);
        values = this.extraOffsets;
        for (long value : values) {
            writer.write(value);
        }
        writer.write(this.pad0);
        writer.write(this.length0);
        // Only the low 16 bits of each length decide whether its data is written. A length0 of
        // 65536 masks to 0, so the length is written but data0 is skipped. A length0 of 5 masks to
        // 5, so data0 follows.
        if ((this.length0 & 0xFFFF) != 0) {
            writer.write(this.data0);
        }
        writer.write(this.pad1);
        writer.write(this.length1);
        if ((this.length1 & 0xFFFF) != 0) {
            writer.write(this.data1);
        }
        writer.write(this.pad2);
        writer.write(this.length2);
        if ((this.length2 & 0xFFFF) != 0) {
            writer.write(this.data2);
        }
        writer.write(this.pad3);
        writer.write(this.length3);
        if ((this.length3 & 0xFFFF) != 0) {
            writer.write(this.data3);
        }
        writer.write(this.pad4);
        writer.write(this.pad5);
    }
}
