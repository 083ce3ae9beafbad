/*
 * Reads a format 1 single-adjustment positioning subtable, in which one value record is shared by
 * the covered glyphs. It reads the coverage offset and the value format, builds the value record
 * at the current position, and then builds the coverage table.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;

class SingleAdjustmentPositioningFormat1 extends LookupSubtable {
    private CoverageTable coverage;
    private int valueFormat; //uint16
    private ValueRecord value;

    SingleAdjustmentPositioningFormat1(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getFormatName() {
        return "Lookup single adjustment positioning format1";
    }

    @Override
    void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2, 10));

        int coverageOffset = ColorMath.checkCount(reader.readUInt16(), 8);
        this.valueFormat = reader.readUInt16();
        //Read value record(just one for this format)
        this.value =
                ColorMath.checkInt(this.valueFormat, 8) == 0
                        ? null
                        : CoverageFactory.create(
                        new ValueRecord(this.valueFormat, reader.getPosition(),
                                ColorMath.checkIndex(this.offset, 10), false),
                        reader);


        this.coverage =
                CoverageFactory.create(
                        new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                coverageOffset), reader);
    }
}
