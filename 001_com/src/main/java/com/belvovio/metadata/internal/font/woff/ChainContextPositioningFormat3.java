/*
 * Reads a chained-context positioning subtable that describes each position with its own coverage
 * table. It reads three offset lists, then a count of lookup records and the records themselves,
 * and finally one coverage table per stored offset. The lookup records are sorted with
 * LookupRecordSorter, given the backtrack count, before any coverage is read. The coverage lists
 * are exposed by getters, and reading fills them through those same getters, so the returned lists
 * are the live ones.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.text.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

class ChainContextPositioningFormat3 extends LookupSubtable {
    protected ObjectList<CoverageTable> backtrackCoverages = new ObjectList<>();
    protected ObjectList<CoverageTable> inputCoverages = new ObjectList<>();
    protected ObjectList<CoverageTable> lookaheadCoverages = new ObjectList<>();
    protected ObjectList<LookupRecord> lookupRecords = new ObjectList<>();

    ChainContextPositioningFormat3(long offset, int format) {
        super(offset, format);
    }

    public ObjectList<CoverageTable> getBacktrackCoverages() {
        return this.backtrackCoverages;
    }

    public ObjectList<CoverageTable> getInputCoverages() {
        return this.inputCoverages;
    }

    public ObjectList<CoverageTable> getLookaheadCoverages() {
        return this.lookaheadCoverages;
    }

    @Override
    String getFormatName() {
        return "Chain context positioning Format 3";
    }

    @Override
    void readFields(BigEndianReader reader) {
        // The reader should already sit just past the format word at offset + 2; otherwise it
        // seeks there.
        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2L, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2L, 10));

        // The offset lists are read in the order the locals name them: input, then backtrack, then
        // lookahead. Each list is later used only for the coverage list of the same name.
        Iterable inputOffsets = readOffsetList(reader);
        ObjectList backtrackOffsets = readOffsetList(reader);
        Iterable lookaheadOffsets = readOffsetList(reader);

        int recordCount = reader.readUInt16();
        // A count of 0xFFFF is rejected with FormatException2 before any record is read. Any
        // smaller count, zero included, is read as that many pairs of uint16 values: the sequence
        // index first, then the lookup list index.
        if (ColorMath.checkInt(recordCount, 8) == ColorMath.checkInt(0xFFFF, 8)) {
            throw new FormatException2(StringConcat.format("Incorrect number of Lookup records in {0} subtable",
                    new Object[]{getFormatName()}));
        }
        for (int i = 0; i < ColorMath.checkInt(recordCount, 8); i++) {
            int sequenceIndex = reader.readUInt16();
            int lookupListIndex = reader.readUInt16();
            lookupRecords.add(new LookupRecord(sequenceIndex, lookupListIndex));
        }
        // The sort receives the number of backtrack offsets; for example, two backtrack offsets
        // pass 2. It runs after all records are read and before any coverage table is built.
        LookupRecordSorter.sort(lookupRecords, backtrackOffsets.size());
        // Each coverage table gets this subtable's offset as its base and the stored value as its
        // relative offset. Entries are appended in offset-list order, so index i of a coverage
        // list matches the i-th offset read. Zero offsets are not skipped.
        for (int index : (Iterable<Integer>) backtrackOffsets) {
            this.getBacktrackCoverages().addItem(
                    CoverageFactory.create(
                            new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                    ColorMath.checkIndex(index, 8)), reader));
        }
        for (int index : (Iterable<Integer>) inputOffsets) {
            this.getInputCoverages().addItem(
                    CoverageFactory.create(
                            new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                    ColorMath.checkIndex(index, 8)), reader));
        }
        for (int index : (Iterable<Integer>) lookaheadOffsets) {
            this.getLookaheadCoverages().addItem(
                    CoverageFactory.create(
                            new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                                    ColorMath.checkIndex(index, 8)), reader));
        }
    }
}
