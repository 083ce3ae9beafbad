/*
 * Reads and writes a maximum profile table. Both paths look at the version after numGlyphs: 0x5000
 * stops there, 0x10000 goes on with thirteen unsigned 16-bit limits in a fixed order, and reading
 * rejects any other version. write mirrors the constructor field for field, so what was read is
 * written back with the same layout.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryReader;
import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryWriter;

public class MaximumProfileTable extends FontTable
{
    public MaximumProfileTable(BinaryReader reader)
    {
        this.version = reader.readUInt32();

        // numGlyphs is read before any version test, so it is filled for every version, and a
        // rejected version still leaves the reader six bytes further on.
        this.numGlyphs = reader.readUInt16();

        // The 32-bit mask makes the comparison use the raw unsigned value held in the long.
        if ((this.version & 0xffffffffL) == 0x5000L)
        {
            // non-truetype version, this table should only support the numGlyphs field
            return;
        }

        // this specification requires a fixed version
        if ((this.version & 0xffffffffL) != 0x10000L)throw new NotSupportedException("Unsupported maximum profile version.");

        // With the 0x5000 short form these limit fields keep their default of 0.
        this.maxPoints = reader.readUInt16();
        this.maxContours = reader.readUInt16();
        this.maxCompositePoints = reader.readUInt16();
        this.maxCompositeContours = reader.readUInt16();
        this.maxZones = reader.readUInt16();
        this.maxTwilightPoints = reader.readUInt16();
        this.maxStorage = reader.readUInt16();
        this.maxFunctionDefs = reader.readUInt16();
        this.maxInstructionDefs = reader.readUInt16();
        this.maxStackElements = reader.readUInt16();
        this.maxSizeOfInstructions = reader.readUInt16();
        this.maxComponentElements = reader.readUInt16();
        this.maxComponentDepth = reader.readUInt16();
    }

    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeUInt32(this.version);
        // Each unsigned field is narrowed to its low 16 bits, e.g. 65535 is written as 0xffff, so
        // values read by readUInt16 round-trip unchanged.
        writer.writeInt16(this.numGlyphs & 0xffff);

        // Must test the same condition as the constructor; otherwise a short-form table would be
        // written with thirteen extra fields.
        if ((this.version & 0xffffffffL) == 0x5000L)
        {
            // non-truetype version, this table should only support the numGlyphs field
            return;
        }

        writer.writeInt16(this.maxPoints & 0xffff);
        writer.writeInt16(this.maxContours & 0xffff);
        writer.writeInt16(this.maxCompositePoints & 0xffff);
        writer.writeInt16(this.maxCompositeContours & 0xffff);
        writer.writeInt16(this.maxZones & 0xffff);
        writer.writeInt16(this.maxTwilightPoints & 0xffff);
        writer.writeInt16(this.maxStorage & 0xffff);
        writer.writeInt16(this.maxFunctionDefs & 0xffff);
        writer.writeInt16(this.maxInstructionDefs & 0xffff);
        writer.writeInt16(this.maxStackElements & 0xffff);
        writer.writeInt16(this.maxSizeOfInstructions & 0xffff);
        writer.writeInt16(this.maxComponentElements & 0xffff);
        writer.writeInt16(this.maxComponentDepth & 0xffff);
    }

    public long version;

    public int numGlyphs;

    public int maxPoints;

    public int maxContours;

    public int maxCompositePoints;

    public int maxCompositeContours;

    public int maxZones;

    public int maxTwilightPoints;

    public int maxStorage;

    public int maxFunctionDefs;

    public int maxInstructionDefs;

    public int maxStackElements;

    public int maxSizeOfInstructions;

    public int maxComponentElements;

    public int maxComponentDepth;
}
