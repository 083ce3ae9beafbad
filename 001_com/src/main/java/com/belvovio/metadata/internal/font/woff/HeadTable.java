/*
 * Holds the font header values. The FontTables constructor fills in defaults for a font being
 * built, while the stream constructor leaves the fields to be filled by read. read seeks to the
 * table offset, consumes every field in a fixed big-endian order and then hands off to the base
 * class. write serializes the fields itself only for a direct table whose version is 1.0, and
 * otherwise defers to the base class. Getters are public but setters are package-private.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.time.Matrix2;
import com.belvovio.metadata.internal.imaging.raster.core.system.io.MemoryStream2;

public class HeadTable extends TableRecord {
    private float fontVersion;
    private int flags;
    private float fontRevision;
    private long checkSumAdjustment;
    private long magicNumber;
    private long unitsPerEm;
    private Matrix2 created;
    private Matrix2 modified;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private int macStyle;
    private int lowestRecPPEM;
    private short fontDirectionHint;
    private short indexToLocFormat;
    private short glyphDataFormat;
    long newOffset;

    /**
     * Builds defaults for a new font: 2048 units per em, creation and modification times both set
     * to the current time in Mac date form, and a bounding box from (0,0) to (unitsPerEm,
     * unitsPerEm).
     */
    HeadTable(FontTables tables, TableDirectoryEntry entry) {
        super(tables, entry);
        this.fontVersion = 1.0F;
        this.flags = 0;
        this.fontRevision = 0.0F;
        this.checkSumAdjustment = 0L;
        this.magicNumber = 1594834165L;
        this.unitsPerEm = 2048L;
        this.created = Matrix2.now().toMacDate();
        this.modified = Matrix2.now().toMacDate();
        this.xMin = 0;
        this.yMin = 0;
        // The box edge reuses unitsPerEm narrowed to short; with the default 2048 this gives xMax
        // and yMax of 2048, but a value above 32767 would wrap when narrowed.
        this.xMax = (short)((int)(this.unitsPerEm & 4294967295L));
        this.yMax = (short)((int)(this.unitsPerEm & 4294967295L));
        this.macStyle = 0;
        this.lowestRecPPEM = 6;
        this.fontDirectionHint = 0;
        this.indexToLocFormat = 1;
        this.glyphDataFormat = 0;
    }

    /**
     * Leaves every field at its Java default (zero, or null for the dates) until read is called.
     * Because fontVersion is then 0.0, write takes the base-class path unless read has run.
     */
    HeadTable(FontStream fontStream, long id, long offset, long length) {
        super(fontStream, id, offset, length);
    }

    public static String tag() {
        return "head";
    }

    public int getFlags() {
        return this.flags;
    }

    void setFlags(int value) {
        this.flags = value;
    }

    public long getUnitsPerEm() {
        return this.unitsPerEm;
    }

    void setUnitsPerEm(long value) {
        this.unitsPerEm = value;
    }

    public short getXMin() {
        return this.xMin;
    }

    void setXMin(short value) {
        this.xMin = value;
    }

    public short getYMin() {
        return this.yMin;
    }

    void setYMin(short value) {
        this.yMin = value;
    }

    public short getXMax() {
        return this.xMax;
    }

    void setXMax(short value) {
        this.xMax = value;
    }

    public short getYMax() {
        return this.yMax;
    }

    void setYMax(short value) {
        this.yMax = value;
    }

    public int getMacStyle() {
        return this.macStyle;
    }

    void setMacStyle(int value) {
        this.macStyle = value;
    }

    public short getFontDirectionHint() {
        return this.fontDirectionHint;
    }

    void setFontDirectionHint(short value) {
        this.fontDirectionHint = value;
    }

    public short getIndexToLocFormat() {
        return this.indexToLocFormat;
    }

    void setIndexToLocFormat(short value) {
        this.indexToLocFormat = value;
    }

    @Override
    void read(BigEndianReader reader) {
        // Positions at the table start; the fields below are read back to back with no further
        // seeks, so their order must match the stored layout exactly.
        reader.seek(this.getOffset() & 4294967295L);
        this.fontVersion = reader.readFixed();
        this.fontRevision = reader.readFixed();
        this.checkSumAdjustment = reader.readUInt32();
        this.magicNumber = reader.readUInt32();
        // The mask keeps unsigned 16-bit values in the range 0..65535.
        this.flags = reader.readUInt16() & 0xffff;
        this.unitsPerEm = reader.readUInt16() & 0xffff;
        this.created = reader.readMacDate(true).toMacDate();
        this.modified = reader.readMacDate(true).toMacDate();
        this.xMin = reader.readShortValue();
        this.yMin = reader.readShortValue();
        this.xMax = reader.readShortValue();
        this.yMax = reader.readShortValue();
        this.macStyle = reader.readUInt16() & 0xffff;
        this.lowestRecPPEM = reader.readUInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        // The base-class read runs last, after all header fields are consumed.
        super.read(reader);
    }

    @Override
    void write(byte[][] headerRecordList, long[] offsets, long[] lengths) {
        this.newOffset = 8L;
        // Only a direct table with version 1.0 is rebuilt field by field; any other version, or a
        // non-direct table, is written through the base class.
        if (this.isDirect() && this.fontVersion == 1.0F) {
            MemoryStream2 stream = new MemoryStream2();

            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);

                try {
                    // Fields are written in the same order that read consumes them.
                    writer.writeFixed(this.fontVersion);
                    writer.writeFixed(this.fontRevision);
                    writer.writeLongAsUInt32(this.checkSumAdjustment);
                    writer.writeLongAsUInt32(this.magicNumber);
                    writer.writeUInt16(this.flags);
                    // unitsPerEm is held as a long but stored here as 16 bits.
                    writer.writeUInt16((int) (this.unitsPerEm & 4294967295L));
                    writer.writeMacDate(this.created.toMacDate());
                    writer.writeMacDate(this.modified.toMacDate());
                    writer.writeShort(this.xMin);
                    writer.writeShort(this.yMin);
                    writer.writeShort(this.xMax);
                    writer.writeShort(this.yMax);
                    writer.writeUInt16(this.macStyle);
                    writer.writeUInt16(this.lowestRecPPEM);
                    writer.writeInt16(this.fontDirectionHint);
                    writer.writeInt16(this.indexToLocFormat);
                    writer.writeInt16(this.glyphDataFormat);
                    this.writeTo(writer, stream, headerRecordList, offsets, lengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }

                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }
        } else {
            super.write(headerRecordList, offsets, lengths);
        }

    }
}
