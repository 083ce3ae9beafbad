/*
 * Reads a font header table field by field from a BinaryReader and rejects any version other than
 * 0x10000; write emits the same fields in the same order, so a parsed table is written back with
 * the layout it was read with. Unsigned 16-bit values are held in ints and narrowed back with a
 * 0xffff mask when written, while the signed ones stay as shorts.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryReader;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryWriter;

public class FontHeaderTable extends FontTable
{
    public FontHeaderTable(BinaryReader reader)
    {
        // readUInt32 gives a long; the 32-bit mask makes the test compare the raw unsigned value,
        // and on rejection the reader has already moved four bytes on.
        this.version = reader.readUInt32();
        // this specification requires a fixed version
        if ((this.version & 0xffffffffL) != 0x10000L) throw new NotSupportedException("Unsupported font head version.");
        this.fontRevisionHigh = reader.readInt16();
        this.fontRevisionLow = reader.readInt16();
        this.checksumAdjustmentHigh = reader.readInt16();
        this.magicNumber = reader.readUInt16();
        this.flags = reader.readInt16();
        this.unitsPerEm = reader.readInt16();

        this.createdHigh = reader.readInt16();
        this.createdMid = reader.readInt16();
        this.createdLow = reader.readInt16();

        this.modifiedHigh = reader.readInt16();
        this.modifiedMid = reader.readInt16();
        this.modifiedLow = reader.readInt16();

        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();

        this.macStyle = reader.readInt16();
        this.indexToLocFormat = reader.readUInt16();
    }

    @Override
    public void write(BinaryWriter writer)
    {
        // Order must match the constructor exactly, since nothing is tagged: swapping two writes
        // would shift every later field.
        writer.writeUInt32(this.version);
        writer.writeInt16(this.fontRevisionHigh);
        writer.writeInt16(this.fontRevisionLow);
        writer.writeInt16(this.checksumAdjustmentHigh);
        // Masking keeps the low 16 bits, so a value read as 65535 is written as the bit pattern
        // 0xffff and round-trips unchanged.
        writer.writeInt16(this.magicNumber & 0xffff);
        writer.writeInt16(this.flags);
        writer.writeInt16(this.unitsPerEm);

        writer.writeInt16(this.createdHigh);
        writer.writeInt16(this.createdMid);
        writer.writeInt16(this.createdLow);

        writer.writeInt16(this.modifiedHigh);
        writer.writeInt16(this.modifiedMid);
        writer.writeInt16(this.modifiedLow);

        writer.writeInt16(this.xMin);
        writer.writeInt16(this.yMin);

        writer.writeInt16(this.macStyle);
        writer.writeInt16(this.indexToLocFormat & 0xffff);
    }

    public long version;

    public short fontRevisionHigh;

    public short fontRevisionLow;

    public short checksumAdjustmentHigh;

    public int magicNumber;

    public short flags;

    public short unitsPerEm;

    public short createdHigh;

    public short createdMid;

    public short createdLow;

    public short modifiedHigh;

    public short modifiedMid;

    public short modifiedLow;

    public short xMin;

    public short yMin;

    public short macStyle;

    public int indexToLocFormat;
}
