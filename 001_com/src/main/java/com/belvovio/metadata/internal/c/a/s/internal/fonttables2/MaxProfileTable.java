/*
 * Reads and writes a maximum-profile table. The 32-bit version and the glyph count are always
 * present. The thirteen 16-bit limits follow only for version 0x10000, and version 0x5000 ends
 * after the glyph count. Any other version is rejected while reading, and write mirrors the same
 * layout, so a table read here is written back in the same shape.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

public class MaxProfileTable extends FontTable {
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

    public MaxProfileTable(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianReader r) {
        // Kept as a long so the unsigned 32-bit version cannot turn negative.
        version = r.readUInt32();
        numGlyphs = r.readUInt16();
        // Version 0.5 tables contain only the glyph count.
        if ((version & 0xffffffffL) == 0x5000) {
            return;
        }
        // Rejected before any limit is read, so the limit fields are only filled for the full
        // layout.
        if ((version & 0xffffffffL) != 0x10000) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.UnsupportedFormatException("Unsupported maximum profile version.");
        }
        maxPoints = r.readUInt16();
        maxContours = r.readUInt16();
        maxCompositePoints = r.readUInt16();
        maxCompositeContours = r.readUInt16();
        maxZones = r.readUInt16();
        maxTwilightPoints = r.readUInt16();
        maxStorage = r.readUInt16();
        maxFunctionDefs = r.readUInt16();
        maxInstructionDefs = r.readUInt16();
        maxStackElements = r.readUInt16();
        maxSizeOfInstructions = r.readUInt16();
        maxComponentElements = r.readUInt16();
        maxComponentDepth = r.readUInt16();
    }

    @Override
    public void write(com.belvovio.metadata.internal.c.a.s.internal.fontio.BigEndianWriter w) {
        w.writeUInt32(version);
        // Masks to the low 16 bits, so a count above 65535 would be truncated on output.
        w.writeUInt16(numGlyphs & 0xffff);
        // Keeps the short form on output, so limit fields set on a 0x5000 table are never written.
        if ((version & 0xffffffffL) == 0x5000) {
            return;
        }
        w.writeUInt16(maxPoints & 0xffff);
        w.writeUInt16(maxContours & 0xffff);
        w.writeUInt16(maxCompositePoints & 0xffff);
        w.writeUInt16(maxCompositeContours & 0xffff);
        w.writeUInt16(maxZones & 0xffff);
        w.writeUInt16(maxTwilightPoints & 0xffff);
        w.writeUInt16(maxStorage & 0xffff);
        w.writeUInt16(maxFunctionDefs & 0xffff);
        w.writeUInt16(maxInstructionDefs & 0xffff);
        w.writeUInt16(maxStackElements & 0xffff);
        w.writeUInt16(maxSizeOfInstructions & 0xffff);
        w.writeUInt16(maxComponentElements & 0xffff);
        w.writeUInt16(maxComponentDepth & 0xffff);
    }
}
