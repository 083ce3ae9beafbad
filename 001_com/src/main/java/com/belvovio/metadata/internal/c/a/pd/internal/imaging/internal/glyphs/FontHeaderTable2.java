/*
 * Reads a font header table field by field from a BinaryReader, and writeTo sends the same fields
 * back in the same order, so the constructor and writeTo must change together. The constructor
 * rejects a header whose version does not match before any other field is read, so no half-filled
 * object escapes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

public class FontHeaderTable2  extends PathWriter
{
    public long version;
    public short flags;
    public short unitsPerEm;
    public short macStyle;
    public int checksumAdjustment;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public short created;
    public short modified;
    public short magicNumber;
    public int reserved;

    public FontHeaderTable2(BinaryReader  reader)
    {
        this.version = reader.readInt64();
        // Only the low 32 bits of the 64-bit value are compared with 0x10000, so any higher bits
        // are ignored and a value whose low word is 0x00010000 passes.
        if ((this.version& 0xFFFFFFFFL) != 0x10000) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        this.flags = reader.readInt16();
        this.unitsPerEm = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.checksumAdjustment = reader.readUInt32();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.lowestRecPpem = reader.readInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();
        this.created = reader.readInt16();
        this.modified = reader.readInt16();
        this.magicNumber = reader.readInt16();
        this.reserved = reader.readUInt32();
    }

    @Override
    public void writeTo(BinaryWriter writer)
    {
        // Fields are written in exactly the order the constructor read them, and anything reading
        // the output depends on that layout.
        writer.writeInt64(this.version);
        writer.writeInt16(this.flags);
        writer.writeInt16(this.unitsPerEm);
        writer.writeInt16(this.macStyle);
        // The mask keeps only the low 16 bits of checksumAdjustment before it reaches writeInt16,
        // e.g. 0x12345678 is passed on as 0x5678.
        writer.writeInt16( 0x0000FFFF & this.checksumAdjustment);

        writer.writeInt16(this.xMin);
        writer.writeInt16(this.yMin);
        writer.writeInt16(this.xMax);
        writer.writeInt16(this.yMax);
        writer.writeInt16(this.lowestRecPpem);
        writer.writeInt16(this.fontDirectionHint);
        writer.writeInt16(this.indexToLocFormat);
        writer.writeInt16(this.glyphDataFormat);
        writer.writeInt16(this.created);
        writer.writeInt16(this.modified);

        writer.writeInt16(this.magicNumber);
        // Masked the same way as checksumAdjustment, so only the low 16 bits of reserved are
        // passed on.
        writer.writeInt16(0x0000FFFF&this.reserved);
    }
}
