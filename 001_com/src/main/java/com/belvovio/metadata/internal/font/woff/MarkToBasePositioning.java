/*
 * Reads a mark-to-base positioning subtable. After a header of five uint16 values, it builds the
 * mark coverage, the base coverage, the mark class array and the base array, in that order. The
 * mark array's glyph count is checked against the mark coverage before the base array is read, and
 * a mismatch throws InvalidTableException. The base array is sized from the base coverage's glyph
 * count and from markClassCount, so both must be read first.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;

class MarkToBasePositioning extends LookupSubtable {
    private CoverageTable markCoverage;
    private CoverageTable baseCoverage;
    private ClassCoverageTable markClassCoverage;
    private BaseArrayTable baseArray;
    private int markClassCount;

    MarkToBasePositioning(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getFormatName() {
        return "Lookup mark to base";
    }

    @Override
    void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2, 10));

        int markCoverageOffset = reader.readUInt16();
        int baseCoverageOffset = reader.readUInt16();
        markClassCount = ColorMath.checkCount(reader.readUInt16(), 8); //uint16
        int markArrayOffset = ColorMath.checkCount(reader.readUInt16(), 8);
        int baseArrayOffset = ColorMath.checkCount(reader.readUInt16(), 8);


        this.markCoverage =
                CoverageFactory.create(
                        new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                ColorMath.checkIndex(markCoverageOffset, 8)), reader);

        this.baseCoverage =
                CoverageFactory.create(
                        new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                ColorMath.checkIndex(baseCoverageOffset, 8)), reader);

        // The mark array and base array get absolute offsets, the subtable offset plus the stored
        // offset, while the coverage tables take base and relative offsets separately. For
        // example, a subtable at 500 with markArrayOffset 30 gives a mark array at 530.
        this.markClassCoverage =
                CoverageFactory.create(
                        new ClassCoverageTable(
                                ColorMath.checkLong(ColorMath.checkIndex(this.offset, 10) + markArrayOffset, 11)), reader);

        // For example, a mark coverage of 12 glyphs with a mark array of 11 fails here, before the
        // base array is built.
        if (this.markClassCoverage.getGlyphCount() != this.markCoverage.getGlyphCount())
            throw new InvalidTableException(StringConcat
                    .format("Length in glyphs for MarkCoverage={0}and MarkArray={1} differs but must be the same for {2}",
                            new Object[]{ColorMath.toText(markCoverage.getGlyphCount()),
                            ColorMath.toText(markClassCoverage.getGlyphCount()), getFormatName()}));

        // For 8 base glyphs and 3 mark classes, the base array is built with 8 and 3.
        this.baseArray =
                CoverageFactory.create(
                        new BaseArrayTable(
                                ColorMath.checkLong(ColorMath.checkIndex(this.offset, 10) + baseArrayOffset, 11),
                                this.baseCoverage.getGlyphCount(), this.markClassCount), reader);
    }
}
