/*
 * Reads an OpenType GPOS pair adjustment subtable into a PairAdjustmentMap keyed by first glyph.
 * read jumps to the subtable start, which is base plus the one stored offset, and reads the header
 * and coverage. Format 1 lists explicit pairs for each first glyph. Any other format is read with
 * the class-based layout, and each class pair is expanded into every glyph pair it covers.
 * readValueRecord and readDeviceTable decode value records and device tables, resolving their
 * offsets from the same subtable start, and the stream goes back to the position captured at
 * construction when read ends.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.common.system.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.common.system.ms.System.MathUtil;

public class PairAdjustmentSubtable {
    private com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader;
    private long base;
    /**
     * Position of the stream when the subtable object was made; read restores it at the end.
     */
    private long savedPos;
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Long> offsets;
    /**
     * Filled by read: each first glyph maps to the PairValueRecords that adjust it.
     */
    private PairAdjustmentMap adjustments = new PairAdjustmentMap();

    public final PairAdjustmentMap getAdjustments() {
        return this.adjustments;
    }

    public PairAdjustmentSubtable(com.belvovio.metadata.internal.core.common.system.internal.fontio.FontStreamReader reader, long base, long pos) {
        this.reader = reader;
        this.savedPos = this.reader.getStream().getPosition();
        this.base = base;
        com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList<Long> gen = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
        gen.addItem(pos);
        this.offsets = gen;
    }

    public final void read() {
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0));
        short posFormat = this.reader.readInt16();
        long coverageOffset = (long)this.reader.readUInt16() & 65535L;
        // Only the low 8 bits of each value format are kept, which covers the eight flags tested
        // in readValueRecord.
        byte valueFormat1 = (byte)this.reader.readInt16();
        byte valueFormat2 = (byte)this.reader.readInt16();
        CodeRangeReader classCodeRangeReader = new CodeRangeReader(this.reader, this.base + (Long)this.offsets.get_Item(0) + coverageOffset);
        classCodeRangeReader.readRanges();
        // Format 1 has one pair set per coverage entry, in the same order as the coverage.
        if (posFormat == 1) {
            short pairSetCount = this.reader.readInt16();

            for(long i = 0L; i < (long)pairSetCount; ++i) {
                long pairSetOffset = (long)this.reader.readUInt16() & 65535L;
                com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList itemsList = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();
                // The position after the pair set offset is saved so that the next offset in the
                // header array can still be read after visiting the pair set.
                long prevPosition = this.reader.getStream().getPosition();
                this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0) + pairSetOffset);
                long pairValueCount = (long)this.reader.readUInt16() & 65535L;

                for(long j = 0L; j < pairValueCount; ++j) {
                    long secondGlyph = (long)this.reader.readUInt16() & 65535L;
                    ValueRecord valueRecord1 = this.readValueRecord(valueFormat1);
                    ValueRecord valueRecord2 = this.readValueRecord(valueFormat2);
                    PairValueRecord pairValueRecord = new PairValueRecord(secondGlyph, valueRecord1, valueRecord2);
                    itemsList.addItem(pairValueRecord);
                    // The i-th pair set belongs to the i-th coverage entry, which becomes the key.
                    this.adjustments.add((long)classCodeRangeReader.getRanges().get_Item(i), pairValueRecord);
                }

                this.reader.getStream().setPosition(prevPosition);
            }
        } else {
            // The class definition tables are read through CoverageReader, whose getCoverage is
            // indexed by class number and yields the glyphs in that class.
            long offsetToActualCoverage1 = (long)this.reader.readUInt16() & 65535L;
            CoverageReader coverage1Reader = new CoverageReader(this.reader, this.base + (Long)this.offsets.get_Item(0) + offsetToActualCoverage1);
            coverage1Reader.readCoverage();
            long offsetToActualCoverage2 = (long)this.reader.readUInt16() & 65535L;
            CoverageReader coverage2Reader = new CoverageReader(this.reader, this.base + (Long)this.offsets.get_Item(0) + offsetToActualCoverage2);
            coverage2Reader.readCoverage();
            // Class1 records follow in row order, each with class2Count pairs of value records, so
            // the nested loops must read in exactly this order to stay aligned.
            long class1Count = (long)this.reader.readUInt16() & 65535L;
            long class2Count = (long)this.reader.readUInt16() & 65535L;

            for(long class1 = 0L; class1 < class1Count; ++class1) {
                com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList records = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList();

                for(long class2 = 0L; class2 < class2Count; ++class2) {
                    ValueRecord record1 = this.readValueRecord(valueFormat1);
                    ValueRecord record2 = this.readValueRecord(valueFormat2);
                    // Pairs whose two records are both empty still use up their bytes but add
                    // nothing.
                    if (!record1.isEmpty() || !record2.isEmpty()) {
                        PairValueRecord pairValueRecord = new PairValueRecord(class2, record1, record2);

                        // every glyph of the first class is paired with every glyph of the second class
                        for(int i = 0; i < ((com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList)coverage1Reader.getCoverage().get_Item(class1)).size(); ++i) {
                            for(int j = 0; j < ((com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList)coverage2Reader.getCoverage().get_Item(class2)).size(); ++j) {
                                PairValueRecord glyphPair = new PairValueRecord((Long)((com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList)coverage2Reader.getCoverage().get_Item(class2)).get_Item(j), record1, record2);
                                // For example, if class1 holds glyphs 10 and 11 and class2 holds
                                // glyph 20, two entries are added: 10 with second glyph 20, and 11
                                // with second glyph 20.
                                this.adjustments.add((Long)((com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericList)coverage1Reader.getCoverage().get_Item(class1)).get_Item(i), glyphPair);
                            }
                        }

                        records.addItem(pairValueRecord);
                    }
                }
            }
        }

        // Restores the position from construction, not the position read started from.
        this.reader.getStream().setPosition(this.savedPos);
    }

    /**
     * Fields are read only for set bits, in bit order, so the record layout depends entirely on
     * format; with format 5, only XPlacement and then XAdvance are read.
     */
    private ValueRecord readValueRecord(byte format) {
        ValueRecord record = new ValueRecord();
        if ((format & 1) != 0) {
            record.setXPlacement(this.reader.readInt16());
        }

        if ((format & 2) != 0) {
            record.setYPlacement(this.reader.readInt16());
        }

        if ((format & 4) != 0) {
            record.setXAdvance(this.reader.readInt16());
        }

        if ((format & 8) != 0) {
            record.setYAdvance(this.reader.readInt16());
        }

        if ((format & 16) != 0) {
            record.setXPlacementDevice(this.readDeviceTable());
        }

        if ((format & 32) != 0) {
            record.setYPlacementDevice(this.readDeviceTable());
        }

        if ((format & 64) != 0) {
            record.setXAdvanceDevice(this.readDeviceTable());
        }

        // Because format is a byte, bit 7 (value 128) is its sign bit, so it is tested with the
        // mask -128.
        if ((format & -128) != 0) {
            record.setYAdvanceDevice(this.readDeviceTable());
        }

        return record;
    }

    /**
     * Reads a 16-bit offset at the current position, jumps to the device table and then comes
     * back, so the caller continues with the next value record field. Returns null when the delta
     * format is not 1, 2 or 3.
     */
    private com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary<Long, Integer> readDeviceTable() {
        com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary valueRecordDeviceTable = null;
        long tableOffset = (long)this.reader.readUInt16() & 65535L;
        long prevPosition = this.reader.getStream().getPosition();
        this.reader.getStream().setPosition(this.base + (Long)this.offsets.get_Item(0) + tableOffset);
        long startSize = (long)this.reader.readUInt16() & 65535L;
        long endSize = (long)this.reader.readUInt16() & 65535L;
        int deltaFormat = this.reader.readUInt16() & 65535;
        if (deltaFormat == 1 || deltaFormat == 2 || deltaFormat == 3) {
            valueRecordDeviceTable = new com.belvovio.metadata.internal.core.common.system.Collections.Generic.GenericDictionary();
            // Formats 1, 2 and 3 give 2, 4 or 8 bits per delta. That means 8, 4 or 2 deltas per
            // word, with masks of 3, 15 or 255.
            int bitsPerUnit = ByteConverter.toInt32(MathUtil.pow(2.0, (double)deltaFormat), 14);
            int unitsInWord = 16 / bitsPerUnit;
            int deltaValueBitMask = ByteConverter.toInt32(MathUtil.pow(2.0, (double)bitsPerUnit) - 1.0, 14);
            long ppemSize = startSize;

            // each 16-bit word packs several delta values of bitsPerUnit bits
            do {
                long wordContent = this.reader.readUInt16() & 65535;

                // Stops once endSize - startSize + 1 deltas are stored, so unused bits at the end
                // of the last word are ignored.
                for(int i = 0; i < unitsInWord && valueRecordDeviceTable.size() <= ((endSize & 4294967295L) - (startSize & 4294967295L) & 4294967295L); ++i) {
                    // Deltas are taken from the high bits downward; with 4-bit units, the word
                    // 0x1F00 gives 1 and then 15.
                    int deltaValue = (int)((wordContent & 4294967295L) >> (16 - (i + 1) * bitsPerUnit) & 4294967295L & deltaValueBitMask & 4294967295L);
                    // Shifting left and then arithmetically right sign-extends the unit, which
                    // turns that 15 into -1.
                    deltaValue = deltaValue << (32 - bitsPerUnit) >> (32 - bitsPerUnit);
                    // Keys run upward from startSize, one per ppem size.
                    valueRecordDeviceTable.addItem(ppemSize++, deltaValue);
                }
            } while((ppemSize & 4294967295L) <= (endSize & 4294967295L));
        }

        this.reader.getStream().setPosition(prevPosition);
        return valueRecordDeviceTable;
    }
}
