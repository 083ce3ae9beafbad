/*
 * Parses a single substitution format 2 subtable. After the format field it reads the coverage
 * offset and the substitute glyph array, then loads the coverage table relative to the subtable
 * start.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class SingleSubstFormat2 extends LookupSubtable {
    private CoverageTable coverage;
    private ObjectList<Integer> substitutes = new ObjectList<>();

    SingleSubstFormat2(long offset, int size) {
        super(offset, size);
    }

    @Override
    String getFormatName() {
        return "Single substitution Format2";
    }

    @Override
    void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.toLong(ColorMath.toLong(this.offset, 10) + 2L, 10)) {
            reader.seek(ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + 2L, 10));
        }

        int coverageOffset = ColorMath.toInt(reader.readUInt16(), 8);
        // The substitutes are read with the same helper used for offset arrays, and the result
        // replaces the empty list created with the object.
        this.substitutes = this.readOffsets(reader);
        this.coverage = CoverageFactory.read(new CoverageTable(ColorMath.toOffset(this.offset, 10), coverageOffset), reader);
    }
}
