/*
 * Reads a maximum profile table and writes it back in one shared field order. For version 0x5000
 * both directions stop after the glyph count. Any version other than 0x5000 or 0x10000 is rejected
 * on read. The remaining fields are read as unsigned 16-bit values held in ints, and writing masks
 * them back to 16 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

/**
 * The maximum profile table of a font.
 * Version 0.5 holds only the number of glyphs; version 1.0 holds all fields.
 */
public class MaximumProfileTable extends PathWriter {
    /**
     * 0x00010000 (1.0) or 0x00005000 (0.5).
     */
    public long version;
    /**
     * The number of glyphs in the font.
     */
    public int numGlyphs;
    /**
     * Maximum points in a non-composite glyph.
     */
    public int maxPoints;
    /**
     * Maximum contours in a non-composite glyph.
     */
    public int maxContours;
    /**
     * Maximum points in a composite glyph.
     */
    public int maxCompositePoints;
    /**
     * Maximum contours in a composite glyph.
     */
    public int maxCompositeContours;
    /**
     * 1 if instructions do not use the twilight zone (Z0), or 2 if instructions do use Z0.
     */
    public int maxZones;
    /**
     * Maximum points used in Z0.
     */
    public int maxTwilightPoints;
    /**
     * Number of Storage Area locations.
     */
    public int maxStorage;
    /**
     * Number of FDEFs.
     */
    public int maxFunctionDefs;
    /**
     * Number of IDEFs.
     */
    public int maxInstructionDefs;
    /**
     * Maximum stack depth.
     */
    public int maxStackElements;
    /**
     * Maximum byte count for glyph instructions.
     */
    public int maxSizeOfInstructions;
    /**
     * Maximum number of components referenced at “top level” for any composite glyph.
     */
    public int maxComponentElements;
    /**
     * Maximum levels of recursion; 1 for simple components.
     */
    public int maxComponentDepth;

    public MaximumProfileTable(BinaryReader reader) {
        // The 32-bit version is masked into a long, so it is never negative and compares cleanly
        // with the version constants.
        this.version = reader.readInt32() & 0xFFFFFFFFL;
        // Masking makes the glyph count unsigned, e.g. a raw 0xFFFF gives 65535.
        this.numGlyphs = reader.readInt16() & 0xFFFF;

        // The short form ends here, and every max field keeps its default of 0.
        if ((this.version & 0xFFFFFFFFL) == 0x5000) {
            return;
        }
        // This test runs only after the short form has returned, so exactly two versions get past
        // this point.
        if ((this.version & 0xFFFFFFFFL) != 0x10000) {
            throw new NotSupportedException("Unsupported maximum profile version.");
        }
        // Each field is masked so that counts above 32767 are not read as negative.
        this.maxPoints = reader.readInt16() & 0xFFFF;
        this.maxContours = reader.readInt16() & 0xFFFF;
        this.maxCompositePoints = reader.readInt16() & 0xFFFF;
        this.maxCompositeContours = reader.readInt16() & 0xFFFF;
        this.maxZones = reader.readInt16() & 0xFFFF;
        this.maxTwilightPoints = reader.readInt16() & 0xFFFF;
        this.maxStorage = reader.readInt16() & 0xFFFF;
        this.maxFunctionDefs = reader.readInt16() & 0xFFFF;
        this.maxInstructionDefs = reader.readInt16() & 0xFFFF;
        this.maxStackElements = reader.readInt16() & 0xFFFF;
        this.maxSizeOfInstructions = reader.readInt16() & 0xFFFF;
        this.maxComponentElements = reader.readInt16() & 0xFFFF;
        this.maxComponentDepth = reader.readInt16() & 0xFFFF;
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        writer.writeInt64(version);
        // Values are cut to their low 16 bits before writing, undoing the unsigned widening done
        // by the constructor.
        writer.writeInt16(0x0000FFFF&numGlyphs);

        // Same version test as the constructor, so a short-form table is written without any of
        // the max fields.
        if ((this.version & 0xFFFFFFFFL) == 0x5000) {
            return;
        }
        // These follow in the order the constructor reads them; reordering either side would shift
        // every later field.
        writer.writeInt16(0x0000FFFF&maxPoints);
        writer.writeInt16(0x0000FFFF&maxContours);
        writer.writeInt16(0x0000FFFF&maxCompositePoints);
        writer.writeInt16(0x0000FFFF&maxCompositeContours);
        writer.writeInt16(0x0000FFFF&maxZones);
        writer.writeInt16(0x0000FFFF&maxTwilightPoints);
        writer.writeInt16(0x0000FFFF&maxStorage);
        writer.writeInt16(0x0000FFFF&maxFunctionDefs);
        writer.writeInt16(0x0000FFFF&maxInstructionDefs);
        writer.writeInt16(0x0000FFFF&maxStackElements);
        writer.writeInt16(0x0000FFFF&maxSizeOfInstructions);
        writer.writeInt16(0x0000FFFF&maxComponentElements);
        writer.writeInt16(0x0000FFFF&maxComponentDepth);
    }
}
