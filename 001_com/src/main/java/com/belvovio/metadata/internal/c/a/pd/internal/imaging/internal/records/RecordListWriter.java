/*
 * Writes records in array order, picking each one's handler from RecordHandlerRegistry and
 * emitting the same 12-byte header layout that RecordHandler.readRecordFields parses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.writers.RecordWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.BaseRecord;

public class RecordListWriter extends RecordWriterBase<BaseRecord> {

    public RecordListWriter(BinaryWriter writer, WriteOptions options) {
        super(writer, options);
    }

    @Override
    public int getHeaderSize() {
        return 12;
    }

    public void writeAll(BaseRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            BaseRecord record = records[i];
            RecordHandler handler = RecordHandlerRegistry.getHandler(record.getType());
            this.write(handler, record);
        }
    }

    @Override
    protected void writeRecord(BinaryWriter writer, BaseRecord record) {
        // Field order and widths (short, short, int, int) must stay in step with readRecordFields,
        // or the written headers cannot be read back.
        writer.writeShort(record.getType());
        writer.writeShort(record.getFlags());
        writer.writeInt(record.getSize());
        writer.writeInt(record.getDataSize());
    }

    /**
     * size is the data length alone, so 8 data bytes give Size 20 and DataSize 8, using the header
     * size from getHeaderSize.
     */
    @Override
    protected void setRecordSize(BaseRecord record, int size) {
        record.setSize(size + getHeaderSize());
        record.setDataSize(size);
    }
}
