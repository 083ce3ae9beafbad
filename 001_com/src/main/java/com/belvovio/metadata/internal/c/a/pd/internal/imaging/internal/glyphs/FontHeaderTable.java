/*
 * Parses a font head table from a FontStreamReader in field order. It throws NotSupportedException
 * when the version or magic number differs from the expected value, and exposes the low style bits
 * of macStyle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.FontStreamReader;

public class FontHeaderTable {
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public FontHeaderTable(FontStreamReader reader) {
        this.version = reader.readInt64();
        // Only the low 32 bits are compared; 65536 is version 1.0 in the table's 16.16 fixed-point
        // form.
        if ((this.version & 0xFFFFFFFFL) != 65536) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        this.fontRevision = reader.readInt64();
        this.checksumAdjustment = reader.readInt64();
        this.magicNumber = reader.readInt64();
        if ((this.magicNumber & 0xFFFFFFFFL) != 1594834165) { // $5F0F3CF5
            throw new NotSupportedException("Unsupported font head magic number.");
        }
        this.flags = reader.readUInt32();
        this.unitsPerEm = reader.readUInt32();
        // skipped fields
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        reader.readInt32();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readUInt32();
        this.lowestRecPpem = reader.readUInt32();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
    }

    /**
     * Copies bits 0 to 2 of macStyle unchanged, so a macStyle of 0x23 yields 3 and the higher bits
     * are dropped.
     */
    public final int getMacStyleFlags() {
        int result = 0;
        if ((this.macStyle & 0xFFFF & 1) != 0) {
            result |= 1;
        }
        if ((this.macStyle & 0xFFFF & 2) != 0) {
            result |= 2;
        }
        if ((this.macStyle & 0xFFFF & 4) != 0) {
            result |= 4;
        }
        return result;
    }
}
