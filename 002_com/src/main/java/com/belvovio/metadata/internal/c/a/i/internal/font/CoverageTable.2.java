/*
 * Reads a coverage table: a leading offset list, a counted run of glyph ids, a trailing offset
 * list, and a counted set of glyph ranges. The ranges are then checked against getCount through
 * RuleTable.validateIndices.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.engine.runtime.system.collections.Generic.ObjectList;

class CoverageTable extends OffsetTable {
    private ObjectList<GlyphRange> ranges = new ObjectList<GlyphRange>();
    private ObjectList<Integer> glyphIds = new ObjectList<Integer>();
    private ObjectList<Integer> firstGlyphs;
    private ObjectList<Integer> lastGlyphs;

    CoverageTable(long offset) {
        super(offset);
    }

    public int getCount() {
        // The load loop reads countMax minus one ids, so this gives back the stored count. A count
        // of 5 reads 4 ids and returns 5, and a count of 0 reads none and returns 1.
        return glyphIds.size() + 1;
    }

    @Override
    void load(BinaryReader reader) {
        reader.seek(ObjectConverter.objectToLong(offset, 10));
        firstGlyphs = readOffsets(reader);

        int countMax = reader.readUInt16();
        for (int i = 0; i < ObjectConverter.objectToInt(countMax, 8) - 1; i++) {
            glyphIds.addItem(reader.readUInt16());
        }

        lastGlyphs = readOffsets(reader);
        int rangesCount = ObjectConverter.objectToInt(reader.readUInt16(), 8);
        for (int i = 0; i < rangesCount; i++) {
            int first = reader.readUInt16();
            int last = reader.readUInt16();
            ranges.add(new GlyphRange(first, last));
        }

        // Runs after every range is read, checking the ranges against the count derived from the
        // ids.
        RuleTable.validateIndices(ranges, getCount());
    }
}
