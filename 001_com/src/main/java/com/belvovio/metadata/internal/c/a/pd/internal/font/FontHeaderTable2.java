/*
 * Parses a fixed run of font header fields from a BinaryReader in one constructor and writes them
 * back in the same order through write. The constructor throws before reading anything past the
 * version when the version check fails, so it never returns a partially read object. The fields
 * are public and can be edited between reading and writing; write uses no other state and does no
 * validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

public class FontHeaderTable2 extends FontTable {
    public long version;
    public short fontRevision;
    public short checkSumAdjustment;
    public short magicNumber;
    public int flags;
    public short unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;
    public short reserved;
    public int checksum;

    public FontHeaderTable2(BinaryReader reader) {
        this.version = reader.readInt64();
        // Only the low 32 bits of the value read are compared, so a version whose low bits equal
        // 0x00010000 passes whatever the upper bits hold; anything else throws
        // NotSupportedException2.
        if ((version & 0xFFFFFFFFL) != 0x00010000L) {
            throw new NotSupportedException2("Unsupported font head version.");
        }

        this.fontRevision = reader.readInt16();
        this.checkSumAdjustment = reader.readInt16();
        this.magicNumber = reader.readInt16();
        // flags is read through readUInt32 into an int, unlike the 16-bit reads around it.
        this.flags = reader.readUInt32();
        this.unitsPerEm = reader.readInt16();
        this.xMin = reader.readInt16();
        this.yMin = reader.readInt16();
        this.xMax = reader.readInt16();
        this.yMax = reader.readInt16();
        this.macStyle = reader.readInt16();
        this.lowestRecPpem = reader.readInt16();
        this.fontDirectionHint = reader.readInt16();
        this.indexToLocFormat = reader.readInt16();
        this.glyphDataFormat = reader.readInt16();

        this.reserved = reader.readInt16();
        this.checksum = reader.readUInt32();
    }

    @Override
    public void write(DataWriter binaryWriter) {
        binaryWriter.writeInt64(version);
        binaryWriter.writeInt16(fontRevision);
        binaryWriter.writeInt16(checkSumAdjustment);
        binaryWriter.writeInt16(magicNumber);
        // Only the low 16 bits of flags are written; for example a flags value of 0x0001000B is
        // written as 0x000B.
        binaryWriter.writeInt16(flags & 0xFFFF); // UInt16
        binaryWriter.writeInt16(unitsPerEm);
        binaryWriter.writeInt16(xMin);
        binaryWriter.writeInt16(yMin);
        binaryWriter.writeInt16(xMax);
        binaryWriter.writeInt16(yMax);
        binaryWriter.writeInt16(macStyle);
        binaryWriter.writeInt16(lowestRecPpem);
        binaryWriter.writeInt16(fontDirectionHint);
        binaryWriter.writeInt16(indexToLocFormat);
        binaryWriter.writeInt16(glyphDataFormat);
        binaryWriter.writeInt16(reserved);
        // The same masking applies to checksum, so only its low 16 bits reach the writer.
        binaryWriter.writeInt16(checksum & 0xFFFF); // UInt16
    }

}
