/*
 * Reads and writes a font's maximum profile: a version and revision, followed for version 0x10000
 * by thirteen counts in fixed order. Version 0x5000 carries only the first two values, both when
 * read and when written. Any other version is refused while reading.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

/**
 * Maximum profile ('maxp') table implementation.
 */
public class MaxProfileTable extends FontTable {
    public long version;
    public int revision;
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

    public MaxProfileTable(com.belvovio.metadata.internal.c.a.pd.internal.binary.BinaryStreamReader rdr) {
        this.version = rdr.readUInt64();
        this.revision = rdr.readUInt32();
        // Only the low 32 bits of version are compared, here and in write.
        if ((this.version & 0xffffffffL) == 0x5000)
            return;
        if ((this.version & 0xffffffffL) != 0x10000)
            throw new UnsupportedOperationException("Unsupported maximum profile version.");

        // These reads must stay in this order; write emits the same fields in the same sequence.
        this.numGlyphs = rdr.readUInt32();
        this.maxPoints = rdr.readUInt32();
        this.maxContours = rdr.readUInt32();
        this.maxCompositePoints = rdr.readUInt32();
        this.maxCompositeContours = rdr.readUInt32();
        this.maxZones = rdr.readUInt32();
        this.maxTwilightPoints = rdr.readUInt32();
        this.maxStorage = rdr.readUInt32();
        this.maxFunctionDefs = rdr.readUInt32();
        this.maxInstructionDefs = rdr.readUInt32();
        this.maxStackElements = rdr.readUInt32();
        this.maxSizeOfInstructions = rdr.readUInt32();
        this.maxComponentElements = rdr.readUInt32();
    }

    @Override
    public void write(com.belvovio.metadata.internal.c.a.pd.internal.binary.BinaryWriter writer) {
        writer.writeUInt32(this.version);
        // Each value keeps only its low 16 bits; e.g. 0x12345 is written as 0x2345.
        writer.writeUInt16((int) (this.revision & 0xFFFF));

        // Stops after version and revision, matching the constructor's early return, so such
        // tables round-trip without counts.
        if ((this.version & 0xffffffffL) == 0x5000)
            return;

        writer.writeUInt16((int) (this.numGlyphs & 0xFFFF));
        writer.writeUInt16((int) (this.maxPoints & 0xFFFF));
        writer.writeUInt16((int) (this.maxContours & 0xFFFF));
        writer.writeUInt16((int) (this.maxCompositePoints & 0xFFFF));
        writer.writeUInt16((int) (this.maxCompositeContours & 0xFFFF));
        writer.writeUInt16((int) (this.maxZones & 0xFFFF));
        writer.writeUInt16((int) (this.maxTwilightPoints & 0xFFFF));
        writer.writeUInt16((int) (this.maxStorage & 0xFFFF));
        writer.writeUInt16((int) (this.maxFunctionDefs & 0xFFFF));
        writer.writeUInt16((int) (this.maxInstructionDefs & 0xFFFF));
        writer.writeUInt16((int) (this.maxStackElements & 0xFFFF));
        writer.writeUInt16((int) (this.maxSizeOfInstructions & 0xFFFF));
        writer.writeUInt16((int) (this.maxComponentElements & 0xFFFF));
    }
}
