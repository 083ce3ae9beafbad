/*
 * Reads a class-based pair positioning subtable. After making sure the reader is past the format
 * word, readFields reads the header. Next it reads the class1Count by class2Count matrix of value
 * records from the current position. Only then does it build the coverage and both class
 * definitions from their offsets. pairSets holds one PairSet per first-glyph class, and each
 * PairSet holds one PairValueRecord per second-glyph class.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

class PairPositioningFormat2 extends LookupSubtable {
    private CoverageTable coverage;
    private int valueFormat1; //uint16
    private int valueFormat2; //uint16
    private ClassDefinitionTable classDef1;
    private ClassDefinitionTable classDef2;
    private int class1Count; //uint16
    private int class2Count; //uint16
    private ObjectList<PairSet> pairSets = new ObjectList<>();

    PairPositioningFormat2(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getFormatName() {
        return "Lookup Pair Positioning Adjustment Format2";
    }

    @Override
    void readFields(BigEndianReader reader) {

        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2, 10));
        int coverageOffset = reader.readUInt16();
        valueFormat1 = reader.readUInt16();
        valueFormat2 = reader.readUInt16();
        int classDef1Offset = reader.readUInt16();
        int classDef2Offset = reader.readUInt16();

        class1Count = ColorMath.checkCount(reader.readUInt16(), 8); //uint16
        class2Count = ColorMath.checkCount(reader.readUInt16(), 8); //uint16

        // Each ValueRecord is built from reader.getPosition(), so the matrix must be read while
        // the reader is still right after the header, before any child table is built. For
        // example, 3 by 4 classes give 3 PairSets of 4 records each, 12 in all; a zero count gives
        // an empty list.
        for (int i = 0; i < class1Count; i++) {
            ObjectList<PairValueRecord> records = new ObjectList<>();
            for (int j = 0; j < class2Count; j++) {
                ValueRecord valueRecord1 = null;
                // A zero value format leaves that half of the pair null and reads nothing for it.
                // A non-zero format builds the record at the reader's current position.
                if (ColorMath.checkInt(valueFormat1, 8) != 0) {
                    valueRecord1 = CoverageFactory.create(new ValueRecord(valueFormat1, reader.getPosition(),
                            ColorMath.checkIndex(this.offset, 10), true), reader);
                }
                ValueRecord valueRecord2 = null;
                if (ColorMath.checkInt(valueFormat2, 8) != 0) {
                    valueRecord2 = CoverageFactory.create(new ValueRecord(valueFormat2, reader.getPosition(),
                            ColorMath.checkIndex(this.offset, 10), true), reader);
                }
                records.addItem(new PairValueRecord(valueRecord1, valueRecord2));
            }
            pairSets.addItem(new PairSet(records));
        }

        // The coverage and both class definitions take this subtable's offset as base and the
        // stored offset as relative offset. None of them is skipped for a zero offset.
        this.coverage =
                CoverageFactory.create(new CoverageTable(ColorMath.checkIndex(this.offset, 10),
                        ColorMath.checkIndex(coverageOffset, 8)), reader);
        this.classDef1 =
                CoverageFactory.create(new ClassDefinitionTable(ColorMath.checkIndex(this.offset, 10),
                        ColorMath.checkIndex(classDef1Offset, 8)), reader);

        this.classDef2 =
                CoverageFactory.create(new ClassDefinitionTable(ColorMath.checkIndex(this.offset, 10),
                        ColorMath.checkIndex(classDef2Offset, 8)), reader);
    }
}
