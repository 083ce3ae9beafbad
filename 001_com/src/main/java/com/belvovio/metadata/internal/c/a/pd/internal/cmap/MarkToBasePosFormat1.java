/*
 * Parses a mark-to-base positioning subtable: a header of offsets and a class count, then a mark
 * coverage, base coverage, mark array and base array located from the subtable's FormulaParser
 * position. The matcher reads the results through the getters. Reading checks that the mark array
 * and mark coverage hold the same count before the base array is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class MarkToBasePosFormat1 extends LookupSubtable {
    MarkToBasePosFormat1(long position, int format) {
        super(position, format);
    }

    public Coverage getMarkCoverage() {
        return markCoverage;
    }
    private Coverage markCoverage;

    public Coverage getBaseCoverage() {
        return baseCoverage;
    }
    private Coverage baseCoverage;

    public MarkArray getMarkArray() {
        return markArray;
    }
    private MarkArray markArray;

    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.BaseArray getBaseArray() {
        return baseArray;
    }
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.BaseArray baseArray;
    @Override
    String getDescription() {
        return "Lookup mark to base";
    }

    /**
     * Number of mark classes from the header; it is passed with the base coverage count to the
     * BaseArray constructor.
     */
    public int getClassCount() {
        return classCount;
    }
    private int classCount;

    @Override
    void read(BigEndianReader2 reader) {
        // position the reader just past the subtable's format field
        if (reader.getPosition() != ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10)) {
            reader.seek(ValueConverter.toLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10));
        }

        // Header fields are read in file order: mark coverage offset, base coverage offset, class
        // count, mark array offset, base array offset.
        int markCoverageOffset = reader.readUInt16();
        int baseCoverageOffset = reader.readUInt16();
        this.classCount = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        int markArrayOffset = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        int baseArrayOffset = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        // Coverages take the base position and the offset separately, while the arrays below get
        // one absolute position, base plus offset; for example base 1000 and markArrayOffset 40
        // give 1040.
        this.markCoverage =
                TableReader.read(new Coverage(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10), ValueConverter.toLong(Integer.valueOf(markCoverageOffset), 8)),
                        reader);
        this.baseCoverage =
                TableReader.read(new Coverage(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10), ValueConverter.toLong(Integer.valueOf(baseCoverageOffset), 8)),
                        reader);
        this.markArray = TableReader.read(
                new MarkArray(ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10) + markArrayOffset), 11)), reader);
        // A count mismatch aborts the read with InvalidTableException before the base array is
        // read, so baseArray stays null.
        if (this.markArray.getCount() != this.markCoverage.getCount()) {
            throw new InvalidTableException(StringHelper.format("Length in glyphs for MarkCoverage={0}and MarkArray={1} differs but must be the same for {2}",
                    new Object[]{ValueConverter.cloneIfCloneable(Integer.valueOf(this.markCoverage.getCount())), ValueConverter.cloneIfCloneable(Integer.valueOf(this.markArray.getCount())), this.getDescription()}));
        } else {
            // The base coverage has to be read already, since its count is passed to the BaseArray
            // constructor.
            this.baseArray = TableReader.read(
                    new BaseArray(ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10) + baseArrayOffset), 11), this.baseCoverage.getCount(), this.classCount),
                    reader);
        }
    }
}
