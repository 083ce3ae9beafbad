/*
 * Holds a ligature substitution subtable: a coverage table whose index selects one LigatureSet per
 * covered first glyph, with the sets kept in the order their offsets appear. read loads the header
 * and then every set, and LigatureSubstitutor consumes the result through getCoverage and
 * getLigatureSet.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class LigatureSubstitutionSubtable extends LookupSubtable {
    private CoverageTable ligatureSetCoverage;
    private GenericList<LigatureSet> ligatureSets = new GenericList<>();

    LigatureSubstitutionSubtable(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable getCoverage() {
        return this.ligatureSetCoverage;
    }

    public int getLigatureSetCount() {
        return this.ligatureSets.size();
    }

    public LigatureSet getLigatureSet(int index) {
        return ligatureSets.get_Item(index);
    }

    public LigatureSet[] getLigatureSets() {
        return ligatureSets.toArray(new LigatureSet[0]);
    }

    @Override
    String getDescription() {
        return "Ligature substitution subtable";
    }

    @Override
    void read(BigEndianReader2 reader) {

        // Moves past the format value already read by readEntries, seeking only if the reader is
        // not already there.
        if (reader.getPosition() != ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10)) {
            reader.seek(ValueConverter.toLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10));
        }

        int coverageOffset = ValueConverter.toIntClamped(reader.readValue(), 8);
        // The set offsets follow the coverage offset directly in the header, so they are read
        // before the coverage table is loaded and moves the reader.
        GenericList<Integer> ligatureSetOffsets = readUnsignedShorts(reader);

        this.ligatureSetCoverage = Table.load(new CoverageTable(ValueConverter.toLong(offset, 10), coverageOffset), reader);

        for (int i = 0; i < ligatureSetOffsets.size(); i++) {
            // Each set receives this subtable's start and its stored offset, so set i lines up
            // with coverage index i.
            ligatureSets.addItem(Table.load(new LigatureSet(ValueConverter.toLong(offset, 10), ValueConverter.toLong(ligatureSetOffsets.get_Item(i), 8)), reader));
        }
    }
}
