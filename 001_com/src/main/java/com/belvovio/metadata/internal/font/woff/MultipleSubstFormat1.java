/*
 * Parses a multiple substitution subtable. It reads the coverage offset and the sequence offsets
 * from the header, then loads the coverage table. It then builds one GlyphSetTable per offset, in
 * order, each relative to the subtable start and given a reference to this subtable.
 */
package com.belvovio.metadata.internal.font.woff;

import java.util.Iterator;
import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class MultipleSubstFormat1 extends LookupSubtable {
    private CoverageTable coverage;
    private ObjectList<GlyphSetTable> sequences;

    public MultipleSubstFormat1(long offset, int size) {
        super(offset, size);
    }

    @Override
    public String getFormatName() {
        return "Multiple substitution Format1";
    }

    @Override
    public void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.toLong(ColorMath.toLong(this.offset, 10) + 2L, 10)) {
            reader.seek(ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + 2L, 10));
        }

        int coverageOffset = ColorMath.toInt(reader.readUInt16(), 8);
        ObjectList offsets = this.readOffsets(reader);
        this.coverage = CoverageFactory.read(new CoverageTable(ColorMath.toOffset(this.offset, 10), coverageOffset), reader);
        // A new list is created on each call, so reading again replaces earlier sequences.
        this.sequences = new ObjectList<>();
        Iterator iterator = offsets.iterator();

        while (iterator.hasNext()) {
            // The local offset shadows the field, so this.offset still names the subtable start;
            // each element must be an Integer for the cast to succeed.
            int offset = (Integer) iterator.next();
            this.sequences.addItem(CoverageFactory.read(new GlyphSetTable(ColorMath.toOffset(this.offset, 10), ColorMath.toOffset(offset, 8), this), reader));
        }
    }
}
