/*
 * Parses an alternate-substitution lookup subtable from a big-endian stream. After the format
 * field it reads a coverage offset and an array of alternate-set offsets, then loads the coverage
 * table relative to the subtable start. It then follows each offset to read one list of 16-bit
 * values per covered glyph. The reader's position is shared state, so the seeks and reads must run
 * in the order shown.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

class AlternateSubstSubtable extends LookupSubtable {
    private CoverageTable coverage;
    /**
     * Holds one inner list per alternate-set offset, appended in the same order as the offsets
     * were read.
     */
    private ObjectList<ObjectList<Integer>> alternateSets = new ObjectList<>();

    AlternateSubstSubtable(long baseOffset, int offset) {
        super(baseOffset, offset);
    }


    @Override
    String getDescription() {
        return "Alternate substitution subtable";
    }


    @Override
    void read(BigEndianReader reader) {
        // skip the format field when not already past it
        if (reader.getPosition()
                != ColorMath.unboxLong(Long.valueOf(ColorMath.unboxLong(Long.valueOf(subtableOffset),
                10) + 2L), 10))
            reader.seek(ColorMath.convertLong(Long.valueOf(ColorMath.unboxLong(Long.valueOf(subtableOffset),
                    10) + 2L), 10));
        // This offset and the alternate-set offsets below are relative to subtableOffset, not to
        // the start of the stream.
        int coverageOff = ColorMath.unboxInt(Integer.valueOf(reader.readUInt16()), 8);
        ObjectList<Integer> alternateSetOffs = readUInt16Array(reader);
        coverage = CoverageFactory.read(new CoverageTable(ColorMath.convertLong(Long.valueOf(subtableOffset), 10),
                coverageOff), reader);
        // Set i belongs to covered glyph i, so the two counts must match; for example, 3 covered
        // glyphs and 2 offsets throws FormatException2 naming both counts.
        if (coverage.getGlyphCount() != alternateSetOffs.size())
            throw new FormatException2(StringConcat.format(
                    StringConcat.concat(new String[]{"Incorrect format of {0} data.",
                            "Number of alternate sets = {1} differs from size of Coverage table = {2}",
                            " but must be the same."}),
                    new Object[]{getDescription(),
                            ColorMath.box(alternateSetOffs.size()),
                            ColorMath.box(coverage.getGlyphCount())}));
        for (int i = 0; i < alternateSetOffs.size(); i++) {
            // Each set offset is added to subtableOffset, so an offset of 20 with subtableOffset
            // 100 seeks to 120 before that set's array is read.
            reader.seek(ColorMath.convertLong(Long.valueOf(ColorMath.unboxLong(Long.valueOf(subtableOffset),
                    10) + ColorMath.unboxLong(alternateSetOffs.get_Item(i), 8)), 10));
            ObjectList<Integer> alternateSet = readUInt16Array(reader);
            alternateSets.addItem(alternateSet);
        }
    }
}
