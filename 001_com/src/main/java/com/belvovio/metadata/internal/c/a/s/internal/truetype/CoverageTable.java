/*
 * Loads an OpenType coverage table in either format and stores each covered glyph with its
 * coverage index through the inherited addGlyph. Both constructors run initFormats, which
 * registers one loader per format, and FormattedTable decides which loader to call. contains,
 * indexOf and getGlyphCount then query the inherited glyph map.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class CoverageTable extends FormattedTable {
    public CoverageTable(long offset, long baseOffset) {
        super(offset, baseOffset, "Coverage");
        initFormats();
    }

    public CoverageTable(long offset) {
        super(offset, "Coverage");
        initFormats();
    }

    public final boolean contains(Glyph glyph) {
        return this.glyphMap.containsKey(glyph);
    }

    public final int indexOf(Glyph glyph) {
        return findIndex(glyph);
    }

    public final int getGlyphCount() {
        return this.glyphMap.keySet().size();
    }

    private void initFormats() {
        registerFormat1(new FormattedTable.Format1Loader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void load(TtfFileReader reader) {
                CoverageTable.this.loadFormat1(reader);
            }
        });
        registerFormat2(new FormattedTable.Format2Loader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void load(TtfFileReader reader) {
                CoverageTable.this.loadFormat2(reader);
            }
        });
    }

    // Format 1: a plain list of glyph ids
    private void loadFormat1(TtfFileReader reader) {
        // The count and ids are masked to 16 bits so they are read as unsigned. Each glyph's
        // coverage index is its position in the list, so ids 7, 40 and 41 get indices 0, 1 and 2.
        int glyphCount = reader.readUInt16() & 65535;
        for (int i = 0; i < glyphCount; i++) {
            int glyphId = reader.readUInt16();
            addGlyph(new IndexedGlyph(glyphId & 65535), i);
        }
    }

    // Format 2: ranges of glyph ids, each with its starting coverage index
    private void loadFormat2(TtfFileReader reader) {
        int rangeCount = reader.readUInt16() & 65535;
        for (int i = 0; i < rangeCount; i++) {
            int start = reader.readUInt16() & 65535;
            int end = reader.readUInt16() & 65535;
            int startCoverageIndex = reader.readUInt16() & 65535;
            // The end id is inclusive, and indices continue from startCoverageIndex. For example,
            // start 10, end 12 and index 5 give glyphs 10, 11 and 12 at indices 5, 6 and 7. A
            // range whose end is below its start adds nothing.
            for (int glyphId = start; glyphId < end + 1; glyphId++) {
                addGlyph(new IndexedGlyph(glyphId), (startCoverageIndex + glyphId) - start);
            }
        }
    }
}
