/*
 * Reads and writes a maximum profile table in one of two layouts, chosen by the version value: a
 * short one holding only the version and glyph count, and a full one with thirteen further limits.
 * The constructor and write follow the same field order, so a change to one must be made in the
 * other, or a round trip will shift every later value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.xml.BinaryWriter;

/**
 * Represents the "maxp" table of the TrueType font.
 */
public class MaxProfileTable extends FontTable
{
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

    /**
     * Initializes a new instance of the MaxProfileTable class.
     *
     * @param  reader  The reader.
     */
    public MaxProfileTable(BinaryReader reader)
    {
        this.version = reader.readInt64();
        this.numGlyphs = reader.readUInt32();

        // The short layout ends here, and the remaining fields keep their default of 0.
        if ((this.version & 0xFFFFFFFFL) == 0x00005000)
        {
            return;
        }

        // Any version other than the two accepted low-32-bit values throws, after version and
        // numGlyphs have already been consumed from the reader.
        if ((this.version & 0xFFFFFFFFL) != 0x00010000)
        {
            throw new NotSupportedException2("Unsupported maximum profile version.");
        }

        this.maxPoints = reader.readUInt32();
        this.maxContours = reader.readUInt32();
        this.maxCompositePoints = reader.readUInt32();
        this.maxCompositeContours = reader.readUInt32();
        this.maxZones = reader.readUInt32();
        this.maxTwilightPoints = reader.readUInt32();
        this.maxStorage = reader.readUInt32();
        this.maxFunctionDefs = reader.readUInt32();
        this.maxInstructionDefs = reader.readUInt32();
        this.maxStackElements = reader.readUInt32();
        this.maxSizeOfInstructions = reader.readUInt32();
        this.maxComponentElements = reader.readUInt32();
        this.maxComponentDepth = reader.readUInt32();
    }

    /**
     * Writes the table to a writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeInt64(version);
        // Each count is masked to its low 16 bits before writing, so a value such as 70000 is
        // written as 70000 - 65536 = 4464.
        writer.writeInt16(numGlyphs & 0xFFFF);

        // Mirrors the constructor's early return, so a short-layout table writes only its version
        // and glyph count.
        if ((version & 0xFFFFFFFFL) == 0x00005000)
        {
            return;
        }

        writer.writeInt16(maxPoints & 0xFFFF);
        writer.writeInt16(maxContours & 0xFFFF);
        writer.writeInt16(maxCompositePoints & 0xFFFF);
        writer.writeInt16(maxCompositeContours & 0xFFFF);
        writer.writeInt16(maxZones & 0xFFFF);
        writer.writeInt16(maxTwilightPoints & 0xFFFF);
        writer.writeInt16(maxStorage & 0xFFFF);
        writer.writeInt16(maxFunctionDefs & 0xFFFF);
        writer.writeInt16(maxInstructionDefs & 0xFFFF);
        writer.writeInt16(maxStackElements & 0xFFFF);
        writer.writeInt16(maxSizeOfInstructions & 0xFFFF);
        writer.writeInt16(maxComponentElements & 0xFFFF);
        writer.writeInt16(maxComponentDepth & 0xFFFF);
    }
}
