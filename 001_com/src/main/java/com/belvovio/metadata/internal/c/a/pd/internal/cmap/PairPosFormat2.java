/*
 * Parses a class-based pair adjustment subtable into a class1Count by class2Count matrix of
 * value-record pairs plus a coverage and two class definitions. The matcher takes the first
 * glyph's class from classDef1 and the second's from classDef2, then indexes getPairSets() by the
 * first class and that set's records by the second. Header fields are read first, the matrix
 * directly after them, and the offset-based tables last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class PairPosFormat2 extends LookupSubtable {
    PairPosFormat2(long position, int format) {
        super(position, format);
    }

    public Coverage getCoverage() {
        return coverage;
    }

    private Coverage coverage;

    public int getValueFormat1() {
        return valueFormat1;
    }

    /**
     * Bit flags for the first glyph's value record; zero means no record is read and every
     * valueRecord1 is null.
     */
    private int valueFormat1;

    public int getValueFormat2() {
        return valueFormat2;
    }

    private int valueFormat2;

    public ClassDef getClassDef1() {
        return classDef1;
    }

    private ClassDef classDef1;

    public ClassDef getClassDef2() {
        return classDef2;
    }

    private ClassDef classDef2;
    public int getClass1Count() {
        return class1Count;
    }

    private int class1Count;

    public int getClass2Count() {
        return class2Count;
    }

    private int class2Count;

    public PairSet[] getPairSets() {
        return this.pairSets.toArray(new PairSet[0]);
    }

    /**
     * One PairSet per first-glyph class, in class order, each holding class2Count records.
     */
    private GenericList<PairSet> pairSets = new GenericList<PairSet>();

    @Override
    String getDescription() {
        return "Lookup Pair Positioning Adjustment Format2";
    }

    @Override
    void read(BigEndianReader2 reader) {
        // position the reader just past the subtable's format field
        if (reader.getPosition() != ValueConverter.toUnsignedLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10)) {
            reader.seek(ValueConverter.toLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(this.FormulaParser), 10) + 2), 10));
        }

        // The seven header fields follow in file order: coverage offset, both value formats, both
        // class definition offsets and both class counts.
        int coverageOffset = reader.readUInt16();
        this.valueFormat1 = reader.readUInt16();
        this.valueFormat2 = reader.readUInt16();
        int classDef1Offset = reader.readUInt16();
        int classDef2Offset = reader.readUInt16();
        this.class1Count = ValueConverter.toIntClamped(reader.readUInt16(), 8);
        this.class2Count = ValueConverter.toIntClamped(reader.readUInt16(), 8);

        // Records are read at the reader's current position, so this loop must run right after the
        // header and before the offset-based tables are read. Example: class1Count 2 and
        // class2Count 3 read six records as 2 sets of 3; a zero count leaves no sets or empty
        // sets.
        for (int idx_c1 = 0; idx_c1 < this.class1Count; idx_c1++) {
            GenericList<PairValueRecord> pairRecords = new GenericList<PairValueRecord>();

            for (int idx_c2 = 0; idx_c2 < this.class2Count; idx_c2++) {
                ValueRecord valueRecord1 = null;
                // A record is present only for a nonzero value format; within one pair the first
                // glyph's record precedes the second's.
                if (ValueConverter.toInt(Integer.valueOf(this.valueFormat1), 8) != 0) {
                    valueRecord1 =
                            TableReader.read(new ValueRecord(this.valueFormat1, reader.getPosition(),
                                    ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                                    true), reader);
                }

                ValueRecord valueRecord2 = null;
                if (ValueConverter.toInt(Integer.valueOf(this.valueFormat2), 8) != 0) {
                    valueRecord2 =
                            TableReader.read(new ValueRecord(this.valueFormat2, reader.getPosition(),
                                    ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                                    true), reader);
                }

                pairRecords.addItem(new PairValueRecord(valueRecord1, valueRecord2));
            }

            this.pairSets.addItem(new PairSet(pairRecords));
        }

        // The coverage and both class definitions are located from the FormulaParser position plus
        // their header offsets.
        this.coverage =
                TableReader.read(new Coverage(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                        ValueConverter.toLong(Integer.valueOf(coverageOffset), 8)), reader);
        this.classDef1 =
                TableReader.read(
                        new ClassDef(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                                ValueConverter.toLong(Integer.valueOf(classDef1Offset), 8)), reader);
        this.classDef2 =
                TableReader.read(
                        new ClassDef(ValueConverter.toLong(Long.valueOf(this.FormulaParser), 10),
                                ValueConverter.toLong(Integer.valueOf(classDef2Offset), 8)), reader);
    }
}
