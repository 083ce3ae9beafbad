/*
 * Parses a ligature substitution subtable. After the format field it reads the coverage offset and
 * the array of ligature-set offsets. It then loads the coverage table and one LigatureSet per
 * offset, in array order, each relative to the subtable start.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster.core.internal.convert.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.ObjectList;

class LigatureSubst extends LookupSubtable {
    private CoverageTable coverage;
    /**
     * Created empty along with the object, so repeated readFields calls append to this list rather
     * than replace it.
     */
    private ObjectList<LigatureSet> ligatureSets = new ObjectList<>();

    LigatureSubst(long offset, int size) {
        super(offset, size);
    }

    @Override
    String getFormatName() {
        return "Ligature substitution subtable";
    }

    @Override
    void readFields(BigEndianReader reader) {
        // Skips the seek when the caller has already left the reader right after the format field.
        if (reader.getPosition() != ColorMath.toLong(ColorMath.toLong(this.offset, 10) + 2L, 10)) {
            reader.seek(ColorMath.toOffset(ColorMath.toLong(this.offset, 10) + 2L, 10));
        }

        int coverageOffset = ColorMath.toInt(reader.readUInt16(), 8);
        ObjectList ligatureSetTableOffsets = this.readOffsets(reader);
        this.coverage = CoverageFactory.read(new CoverageTable(ColorMath.toOffset(this.offset, 10), coverageOffset), reader);

        for (int i = 0; i < ligatureSetTableOffsets.size(); ++i) {
            this.ligatureSets.addItem(CoverageFactory.read(new LigatureSet(ColorMath.toOffset(this.offset, 10), ColorMath.toOffset(ligatureSetTableOffsets.get_Item(i), 8)), reader));
        }

    }
}
