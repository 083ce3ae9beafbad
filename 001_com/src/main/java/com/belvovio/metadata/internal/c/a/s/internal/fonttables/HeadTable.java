/*
 * Reads the font header table from the reader's current position into public fields, checking only
 * the version before the remaining reads.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.c.a.s.exceptions.RectangleF2;
import com.belvovio.metadata.internal.c.a.s.internal.platform.FontReader;

public class HeadTable extends LayoutOptions {
    public long version;
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public short checksumHigh;
    public int checksumAdjustment;
    public short flags;
    public short unitsPerEm;
    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public int fontDirectionHint;

    /**
     * Fields are read back to back in declaration order; the magic number is read and discarded.
     * Inserting or removing a read shifts every later field.
     */
    public HeadTable(FontReader reader) {
        // The constructor consumes 40 bytes: a 4-byte version, four 16-bit fields, the 4-byte
        // magic number, then eleven 16-bit fields.
        this.version = reader.readUInt32();
        // Any value other than 65536 throws after only the 4 version bytes have been read.
        if (((int) this.version) != 65536) {
            throw new RectangleF2("Unsupported font head version.");
        }
        this.fontRevisionMajor = reader.readInt16();
        this.fontRevisionMinor = reader.readInt16();
        this.checksumHigh = reader.readInt16();
        // Read as unsigned, so the int holds 0 to 65535 where a signed read would give a negative
        // short.
        this.checksumAdjustment = reader.readUInt16();
        reader.readUInt32(); // magicNumber
        this.flags = reader.readInt16();
        this.unitsPerEm = reader.readInt16();
        this.createdHigh = reader.readInt16();
        this.createdLow = reader.readInt16();
        this.modifiedHigh = reader.readInt16();
        this.modifiedLow = reader.readInt16();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.fontDirectionHint = reader.readUInt16();
    }
}
