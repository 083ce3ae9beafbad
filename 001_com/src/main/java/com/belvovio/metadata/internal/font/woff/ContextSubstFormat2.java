/*
 * Parses a format 2 contextual substitution subtable. It puts the reader just past the format
 * field and reads the coverage and class-definition offsets from the header. It then reads the
 * class set records and loads the coverage and class-definition tables relative to the subtable
 * start. The results are kept only in private fields.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class ContextSubstFormat2 extends LookupSubtable {
    private CoverageTable coverage;
    private ClassDefinitionTable classDef;
    private ObjectList<RecordList<ClassDefTable>> classSets;

    ContextSubstFormat2(long offset, int size) {
        super(offset, size);
    }

    @Override
    String getFormatName() {
        return "Context substitution Format2";
    }

    @Override
    void readFields(BigEndianReader reader) {
        // The caller has already consumed the format field at offset, so the reader normally sits
        // two bytes past it; seek only when it does not.
        if (reader.getPosition() != ColorMath.toLong(ColorMath.toLong(this.offset, 10) + 2L, 10)) {
            reader.seek(ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + 2L, 10));
        }

        int coverageOffset = ColorMath.toInt(reader.readUInt16(), 8);
        int classDefOffset = ColorMath.toInt(reader.readUInt16(), 8);
        this.classSets = RecordList.read(ColorMath.toOffset(this.offset, 10), reader, new ClassDefTable(), true);
        this.coverage = CoverageFactory.read(new CoverageTable(ColorMath.toOffset(this.offset, 10), coverageOffset), reader);
        this.classDef = CoverageFactory.read(new ClassDefinitionTable(ColorMath.toOffset(this.offset, 10), classDefOffset), reader);
    }
}
