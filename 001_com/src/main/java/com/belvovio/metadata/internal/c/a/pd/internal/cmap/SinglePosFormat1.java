/*
 * Parses a single adjustment subtable: a coverage offset, a value format and, when that format is
 * nonzero, one value record applied to every covered glyph, then the coverage located from the
 * FormulaParser position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class SinglePosFormat1 extends LookupSubtable {
    SinglePosFormat1(long position, int format) {
        super(position, format);
    }

    public Coverage getCoverage() {
        return coverage;
    }
    private Coverage coverage;

    public ValueRecord getValueRecord() {
        return valueRecord;
    }
    private ValueRecord valueRecord;

    public int getValueFormat() {
        return valueFormat;
    }
    /**
     * Zero means no value record was read and valueRecord stays null.
     */
    private int valueFormat;
    @Override
    String getDescription() {
        return "Lookup single adjustment positioning format1";
    }

    @Override
    void read(BigEndianReader2 reader) {
        // position the reader just past the subtable's format field
        if (reader.getPosition() != ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10)) {
            reader.seek(ValueConverter.toLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10));
        }

        int coverageOffset = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        this.valueFormat = reader.readUInt16();
        // The value record is read at the reader's current position, directly after the value
        // format, so it has to be read before the coverage.
        this.valueRecord =
                ValueConverter.toInt(Integer.valueOf(this.valueFormat), 8) == 0 ? null
                        : TableReader.read(new ValueRecord(this.valueFormat, reader.getPosition(),
                                ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10), false),
                                reader);
        this.coverage =
                TableReader.read(
                        new Coverage(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                                coverageOffset), reader);
    }
}
