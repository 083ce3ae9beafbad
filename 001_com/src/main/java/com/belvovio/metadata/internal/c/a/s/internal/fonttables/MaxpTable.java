/*
 * Reads the maximum profile table: the version and glyph count are always read, the thirteen
 * remaining limits only for version 65536.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables;

import com.belvovio.metadata.internal.c.a.s.exceptions.RectangleF2;
import com.belvovio.metadata.internal.c.a.s.internal.platform.FontReader;

public class MaxpTable extends LayoutOptions {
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

    public MaxpTable(FontReader reader) {
        // Version 65536 reads 32 bytes in all (4 + 2 + 13 × 2); version 20480 reads only 6 bytes
        // and leaves every limit at 0.
        this.version = reader.readUInt32();
        this.numGlyphs = reader.readUInt16();
        // version 0x5000 carries only the glyph count
        if (((int) this.version) == 20480) {
            return;
        }
        // Any other version throws after the 6 bytes of version and glyph count have been
        // consumed.
        if (((int) this.version) != 65536) {
            throw new RectangleF2("Unsupported maximum profile version.");
        }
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
}
