/*
 * Holds a single substitution subtable that stores one coverage table and one delta value instead
 * of a glyph list; read fills both, and getCoverage and getDelta return them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class SingleSubstitutionFormat1 extends LookupSubtable {
    private CoverageTable coverage;
    private int substituteDelta;

    SingleSubstitutionFormat1(long offset, int format) {
        super(offset, format);
    }

    public CoverageTable getCoverage() {
        return coverage;
    }

    public int getDelta() {
        return substituteDelta;
    }

    @Override
    String getDescription() {
        return "Single substitution Format1";
    }

    @Override
    void read(BigEndianReader2 reader) {
        // Skips to just after the format value readEntries already consumed; no seek occurs when
        // the reader is already there.
        if (reader.getPosition() != ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10)) {
            reader.seek(ValueConverter.toLong(ValueConverter.toUnsignedLong(offset, 10) + 2, 10));
        }

        int coverageOffset = ValueConverter.toIntClamped(reader.readValue(), 8);
        substituteDelta = reader.readValue();

        // Loaded last, after both header values, because loading the coverage moves the reader.
        coverage = Table.load(new CoverageTable(ValueConverter.toLong(offset, 10), coverageOffset), reader);
    }
}
