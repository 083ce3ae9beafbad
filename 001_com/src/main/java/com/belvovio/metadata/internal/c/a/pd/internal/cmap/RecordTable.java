/*
 * Reads a list of 16-bit offsets at its start position. Each offset, taken relative to that start,
 * is resolved into a RecordEntry loaded through OffsetRecord.readTable. Records keep the order of
 * the offset list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

class RecordTable extends OffsetRecord {
    private GenericList<RecordEntry> records = new GenericList<RecordEntry>();

    RecordTable(long offset) {
        super(offset);
    }

    public int getCount() {
        return this.records.size();
    }

    public RecordEntry getRecord(int index) {
        return this.records.get_Item(index);
    }

    public RecordEntry[] getRecords() {
        return this.records.toArray(new RecordEntry[0]);
    }

    @Override
    void read(BigEndianReader reader) {
        reader.seek(ValueConverter.toLong(Long.valueOf(start), 10));
        GenericList<Integer> offsetRecords = readUInt16List(reader);

        for (int k = 0; k < offsetRecords.size(); k++) {
            // A record's absolute position is the table start plus its offset, both taken
            // unsigned; for example, start 100 and offset 0x20 give 132.
            RecordEntry rec = new RecordEntry(ValueConverter.toLong(Long.valueOf(ValueConverter.toUnsignedLong(Long.valueOf(start), 10)
                    + ValueConverter.toUnsignedLong(offsetRecords.get_Item(k), 8)), 10));
            // Records are loaded only after the whole offset list has been read, and in list
            // order.
            records.addItem(OffsetRecord.readTable(rec, reader));
        }
    }
}
