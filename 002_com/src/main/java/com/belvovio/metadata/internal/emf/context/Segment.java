/*
 * Reads and writes a font table laid out as the OpenType maxp table: a 32-bit version, the glyph
 * count, and for version 1.0 thirteen more 16-bit limits. The constructor pulls values from the
 * reader in field order and write emits them in the same order, so the two must change together to
 * keep a round trip intact. Only the glyph count can change after construction, and write uses its
 * current value.
 */
package com.belvovio.metadata.internal.emf.context;

public class Segment extends Arrays2 {
    /**
     * Kept as read; only its low 32 bits are compared, against 0x00005000 and 0x00010000.
     */
    public final long version;
    private int numGlyphs;
    public final int maxPoints;
    public final int maxContours;
    public final int maxCompositePoints;
    public final int maxCompositeContours;
    public final int maxZones;
    public final int maxTwilightPoints;
    public final int maxStorage;
    public final int maxFunctionDefs;
    public final int maxInstructionDefs;
    public final int maxStackElements;
    public final int maxSizeOfInstructions;
    public final int maxComponentElements;
    public final int maxComponentDepth;

    public int getNumGlyphs() {
        return this.numGlyphs;
    }

    public void setNumGlyphs(int numGlyphs) {
        this.numGlyphs = numGlyphs;
    }

    public Segment(MarkerHandler reader) throws Exception {
        this.version = reader.readUnsignedInt();
        this.setNumGlyphs(reader.readUnsignedShort());
        // Version 0x00005000 stores only the glyph count.
        if ((this.version & 4294967295L) == 20480L) {
            // Every limit is set to zero because Java requires each final field to be assigned on
            // every constructor path; write never emits them for this version.
            this.maxPoints = 0;
            this.maxContours = 0;
            this.maxCompositePoints = 0;
            this.maxCompositeContours = 0;
            this.maxZones = 0;
            this.maxTwilightPoints = 0;
            this.maxStorage = 0;
            this.maxFunctionDefs = 0;
            this.maxInstructionDefs = 0;
            this.maxStackElements = 0;
            this.maxSizeOfInstructions = 0;
            this.maxComponentElements = 0;
            this.maxComponentDepth = 0;
        } else {
            // Any other version fails here, after the version and glyph count have already been
            // taken from the reader.
            if ((this.version & 4294967295L) != 65536L) {
                throw new UnsupportedOperationException("Unsupported maximum profile version.");
            }

            this.maxPoints = reader.readUnsignedShort();
            this.maxContours = reader.readUnsignedShort();
            this.maxCompositePoints = reader.readUnsignedShort();
            this.maxCompositeContours = reader.readUnsignedShort();
            this.maxZones = reader.readUnsignedShort();
            this.maxTwilightPoints = reader.readUnsignedShort();
            this.maxStorage = reader.readUnsignedShort();
            this.maxFunctionDefs = reader.readUnsignedShort();
            this.maxInstructionDefs = reader.readUnsignedShort();
            this.maxStackElements = reader.readUnsignedShort();
            this.maxSizeOfInstructions = reader.readUnsignedShort();
            this.maxComponentElements = reader.readUnsignedShort();
            this.maxComponentDepth = reader.readUnsignedShort();
        }
    }

    @Override
    public void write(TableWriter writer) throws Exception {
        writer.writeUnsignedInt(this.version);
        // Masking keeps the low 16 bits, so a glyph count of 70000 is passed on as 4464.
        writer.writeUnsignedShort(this.getNumGlyphs() & '\uffff');
        // Version 0x00005000 stops after the glyph count, matching what the constructor read.
        if ((this.version & 4294967295L) == 20480L) {
            return;
        }

        writer.writeUnsignedShort(this.maxPoints & '\uffff');
        writer.writeUnsignedShort(this.maxContours & '\uffff');
        writer.writeUnsignedShort(this.maxCompositePoints & '\uffff');
        writer.writeUnsignedShort(this.maxCompositeContours & '\uffff');
        writer.writeUnsignedShort(this.maxZones & '\uffff');
        writer.writeUnsignedShort(this.maxTwilightPoints & '\uffff');
        writer.writeUnsignedShort(this.maxStorage & '\uffff');
        writer.writeUnsignedShort(this.maxFunctionDefs & '\uffff');
        writer.writeUnsignedShort(this.maxInstructionDefs & '\uffff');
        writer.writeUnsignedShort(this.maxStackElements & '\uffff');
        writer.writeUnsignedShort(this.maxSizeOfInstructions & '\uffff');
        writer.writeUnsignedShort(this.maxComponentElements & '\uffff');
        writer.writeUnsignedShort(this.maxComponentDepth & '\uffff');
    }
}
