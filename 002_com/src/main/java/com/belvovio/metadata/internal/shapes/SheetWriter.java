/*
 * Writes one ObjectHolder as a sheet block, ending with the 344 marker that SheetRecordReader
 * stops at. The order is chunk header, sheet header record, optional cell stream, the entry list
 * framed by a 345 count record and 346, the 513 info record, the detail records, then 344. Each
 * entry writes its record, optional left and right style records, an optional formula record
 * followed by 350, and a closing 348.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.system.StringHelper;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.io.DataWriter;

class SheetWriter extends RecordBase {
    
    private ObjectHolder holder;

    SheetWriter(ObjectHolder doc) {
        super();
        this.holder = doc;
    }

    @Override
    void write(DataWriter writer) throws Exception {

        ChunkHeaders.writeHeader(header, writer);

        new SheetHeaderRecord(this.holder).write(writer);

        // cellstream
        if (holder.hasCellStream())
            SheetStreamWriter.write(holder.getCellStream(), writer);

        writeEntries(writer);

        writeSheetInfo(writer);
        
        writeDetails(writer);
        
        // end
        new RecordBase2(344).write(writer);
    }
    
    private void writeDetails(SeekableStream writer) throws Exception {
        // write extra
        RecordBase2.writeValue(35, 0x0e02, 4, writer);        
        boolean empty = StringHelper.isNullOrEmpty(holder.getTitle()) && StringHelper.isNullOrEmpty(holder.getDescription());
        if (!empty) {
            writeExtras(writer);
            RecordBase2.writeEmpty(36, writer);
        }
    }

    private void writeExtras(SeekableStream writer) throws Exception {
        // The check is repeated here, so calling this directly on a holder with no title or
        // description writes nothing.
        boolean empty = StringHelper.isNullOrEmpty(holder.getTitle()) && StringHelper.isNullOrEmpty(holder.getDescription());
        if (!empty) {
            new ExtraTextRecord(holder).write(writer);
        }
    }

    private void writeEntries(SeekableStream writer) throws Exception {
        int count = holder.getEntries().getCount();
        // The count record carries the entry count, and entries are written in list order so the
        // reader's running index reproduces their positions.
        new RecordBase2(345, count).write(writer);
        for (int i = 0; i < count; i++)
            writeEntry(holder.getEntries().get(i), writer);
        new RecordBase2(346).write(writer);
    }

    private void writeEntry(SheetEntry entry, SeekableStream writer) throws Exception {
        EntryRecord record = new EntryRecord(entry);
        record.write(writer);

        // Style records are written only when style data exists; the reader fills that data from
        // records 351 and 352.
        if (entry.leftStyleData != null) {
            LeftStyleRecord leftstyle = new LeftStyleRecord(entry);
            leftstyle.write(writer);
        }

        if (entry.rightStyleData != null) {
            RightStyleRecord rightstyle = new RightStyleRecord(entry);
            rightstyle.write(writer);
        }

        if (entry.getFormula() != null) {
            FormulaRecord cipr = new FormulaRecord(entry.getFormula());
            cipr.write(writer);
            RecordBase2.writeEmpty(350, writer);
        }

        // 348 closes the entry and is the id the reader's entry loop stops at.
        new RecordBase2(348).write(writer);
    }

    private void writeSheetInfo(SeekableStream writer) throws Exception {
        new SheetInfoRecord(this.holder).write(writer);
    }
}
