/*
 * Reads the "GDEF" table header: a fixed version and four uint16 offsets. It then builds each
 * sub-table whose offset is non-zero, relative to this table's offset, and finally runs the base
 * read. loaded3 becomes true only when every step completes. A GlyphAlreadyExistsException,
 * FormatException2 or InvalidTableException at any step is swallowed, which leaves loaded3 false
 * and keeps whichever fields were already set.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;

class GlyphDefinitionTable extends TableRecord {
    /**
     * Set only at the end of a read that threw none of the caught exceptions; it stays false
     * otherwise.
     */
    protected boolean loaded3 = false;
    private float version;
    private ClassDefinitionTable glyphClassDef = null;
    private ClassDefinitionTable attachList = null;
    private LigatureCaretTable ligatureCaretList = null;
    private MarkAttachTable markAttachClassDef = null;

    GlyphDefinitionTable(FontStream fontStream, long offset, long relativeOffset, long length) {
        super(fontStream, offset, relativeOffset, length);
    }

    public static String getTag() {
        return "GDEF";
    }

    @Override
    void read(BigEndianReader reader) {
        try {
            // Always seeks to the table start, so the result does not depend on where the reader
            // was before.
            reader.seek(ColorMath.checkIndex(this.getOffset(), 10));
            version = reader.readFixed();
            int glyphClassDefOffset = reader.readUInt16();
            int attachListOffset = reader.readUInt16();
            int ligatureCaretListOffset = reader.readUInt16();
            int markAttachClassDef = reader.readUInt16();

            // Only the version that matches here reads one more uint16, which is discarded. For any
            // other version no more bytes are consumed.
            if (version == ColorMath.checkFloat(1.2d, 14))
                reader.readUInt16();

            reader.getPosition();

            // A zero offset leaves its field null. The four sub-tables are built in this order,
            // each with the table offset as its base and the stored value as its relative offset.
            if (ColorMath.checkInt(glyphClassDefOffset, 8) != 0)
                this.glyphClassDef = CoverageFactory.create(
                        new ClassDefinitionTable(ColorMath.checkIndex(this.getOffset(),
                                10), ColorMath.checkIndex(glyphClassDefOffset, 8)), reader);

            if (ColorMath.checkInt(attachListOffset, 8) != 0)
                this.attachList = CoverageFactory.create(
                        new ClassDefinitionTable(ColorMath.checkIndex(this.getOffset(),
                                10), ColorMath.checkIndex(attachListOffset, 8)), reader);

            if (ColorMath.checkInt(ligatureCaretListOffset, 8) != 0)
                this.ligatureCaretList = CoverageFactory.create(
                        new LigatureCaretTable(ColorMath.checkIndex(this.getOffset(),
                                10), ColorMath.checkIndex(ligatureCaretListOffset, 8)), reader);

            if (ColorMath.checkInt(markAttachClassDef, 8) != 0)
                this.markAttachClassDef = CoverageFactory.create(
                        new MarkAttachTable(ColorMath.checkIndex(this.getOffset(),
                                10), ColorMath.checkIndex(markAttachClassDef, 8)), reader);


            // The base read runs after the sub-tables and still inside the try, so an exception
            // from it also leaves loaded3 false.
            super.read(reader);
            loaded3 = true;
        } catch (GlyphAlreadyExistsException | FormatException2 | InvalidTableException ex) {
        }
    }
}
