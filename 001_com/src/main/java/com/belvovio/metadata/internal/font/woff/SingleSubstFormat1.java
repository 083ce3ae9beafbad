/*
 * Parses a single substitution format 1 subtable. After the format field it reads the coverage
 * offset and the delta, then loads the coverage table relative to the subtable start.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;

class SingleSubstFormat1 extends LookupSubtable {
    private CoverageTable coverage;
    private int delta;

    SingleSubstFormat1(long offset, int size) {
        super(offset, size);
    }

    @Override
    String getFormatName() {
        return "Single substitution Format1";
    }

    @Override
    void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.toLong(ColorMath.toLong(this.offset, 10) + 2L, 10)) {
            reader.seek(ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + 2L, 10));
        }

        int coverageOffset = ColorMath.toInt(reader.readUInt16(), 8);
        // The delta is kept exactly as readUInt16 returns it, with no sign conversion.
        this.delta = reader.readUInt16();
        this.coverage = CoverageFactory.read(new CoverageTable(ColorMath.toOffset(this.offset, 10), coverageOffset), reader);
    }
}
