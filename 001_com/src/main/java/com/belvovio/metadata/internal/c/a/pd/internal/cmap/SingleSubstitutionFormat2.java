/*
 * Holds a single substitution subtable with an explicit substitute glyph list, where entry i
 * replaces the glyph at coverage index i. read takes the coverage offset and the list from the
 * header, then loads the coverage table, and SingleSubstitutionFormat2Substitutor reads both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class SingleSubstitutionFormat2 extends LookupSubtable {
    private CoverageTable coverage;
    private GenericList<Integer> substituteGlyphs = new GenericList<>();

    SingleSubstitutionFormat2(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable getCoverage() {
        return this.coverage;
    }

    public int getGlyphCount() {
        return substituteGlyphs.size();
    }

    /**
     * Builds a fresh int array on every call by unboxing each Integer, so a caller that indexes it
     * repeatedly pays for a copy each time.
     */
    public int[] getSubstituteGlyphs() {
        int[] output = new int[substituteGlyphs.size()];
        for (int i = 0; i < substituteGlyphs.size(); i++) {
            output[i] = substituteGlyphs.get_Item(i);
        }
        return output;
    }

    @Override
    String getDescription() {
        return "Single substitution Format2";
    }

    @Override
    void read(BigEndianReader2 reader) {
        if (reader.getPosition() != ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10)) {
            reader.seek(ValueConverter.toLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10));
        }

        int coverageOffset = ValueConverter.toIntClamped(reader.readValue(), 8);
        // The glyph list is read straight after the coverage offset, before the coverage load
        // moves the reader.
        substituteGlyphs = readUnsignedShorts(reader);
        this.coverage = Table.load(new CoverageTable(ValueConverter.toLong(offset, 10), coverageOffset), reader);
    }
}
