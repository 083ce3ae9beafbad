/*
 * Reads a font's head table from a stream into fields and writes them back in the same order, so a
 * table that is read and then written keeps its field sequence. The constructor rejects any table
 * whose version is not 1.0.
 */
package com.belvovio.metadata.internal.pdf.content;

// head table of a true type font
public class FontHeaderTable extends FontTable
{
    public final long version;
    public final short fontRevision;
    public final short checksumAdjustment;
    public final short magicNumber;
    public final int flags;
    public final short unitsPerEm;
    public final short xMin;
    public final short yMin;
    public final short xMax;
    public final short yMax;
    public final short macStyle;
    public final short lowestRecPpem;
    public final short fontDirectionHint;
    public final short indexToLocFormat;
    public final short glyphDataFormat;
    public final short reserved;
    private int length;

    public int getLength()
    {
        return this.length;
    }

    public void setLength(int value)
    {
        this.length = value;
    }

    public FontHeaderTable(StreamReader2 reader) throws Exception
    {
        version = reader.readLong();
        // Only the low 32 bits are compared, so the version must be 0x00010000, the 16.16 fixed
        // form of 1.0.
        if ((version & 0x00000000FFFFFFFFL) != 0x10000L)
        {
            throw new UnsupportedOperationException("Unsupported font head version.");
        }

        fontRevision = reader.readShort();

        checksumAdjustment = reader.readShort();

        magicNumber = reader.readShort();

        // flags is read as an unsigned int. writeTo writes all 32 bits back.
        flags = reader.readUnsignedInt();

        unitsPerEm = reader.readShort();

        // font bounding box
        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();

        macStyle = reader.readShort();

        lowestRecPpem = reader.readShort();
        fontDirectionHint = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
        reserved = reader.readShort();
        // The length is read after reserved and, unlike the final fields above, can be changed
        // through setLength before writeTo writes it.
        setLength(reader.readUnsignedInt());
    }

    @Override
    public void writeTo(FontWriter writer) throws Exception
    {
        // writeTo must write the fields in exactly the order the constructor reads them; changing
        // the order on only one side breaks the round trip.
        writer.writeLong(this.version);

        writer.writeShort(this.fontRevision);
        writer.writeShort(this.checksumAdjustment);
        writer.writeShort(this.magicNumber);

        // All 32 bits are written, high 16 bits first.
        writer.writeShort((this.flags >>> 16) & 0x0000FFFF);
        // Example: flags 0x00012345 is written as 0x0001 and then 0x2345.
        writer.writeShort(this.flags & 0x0000FFFF);

        writer.writeShort(this.unitsPerEm);
        writer.writeShort(this.xMin);
        writer.writeShort(this.yMin);
        writer.writeShort(this.xMax);
        writer.writeShort(this.yMax);

        writer.writeShort(this.macStyle);
        writer.writeShort(this.lowestRecPpem);
        writer.writeShort(this.fontDirectionHint);
        writer.writeShort(this.indexToLocFormat);
        writer.writeShort(this.glyphDataFormat);
        writer.writeShort(this.reserved);

        // length is written the same way, all 32 bits.
        writer.writeShort((this.getLength() >>> 16) & 0x0000FFFF);
        // With a length of 70000 (0x00011170), this writes 0x0001 and then 0x1170.
        writer.writeShort(this.getLength() & 0x0000FFFF);
    }
}
