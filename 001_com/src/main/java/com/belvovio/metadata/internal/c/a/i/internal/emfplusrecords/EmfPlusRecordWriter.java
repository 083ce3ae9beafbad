/*
 * Writes arrays of EMF+ records. For each record it takes the handler for the record's type from
 * RecordRegistry and passes it to the inherited writeRecord. It also supplies the 12-byte header
 * layout and the rule that turns a body length into the header's size fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplusrecords;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordwriting.RecordWriterBase;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.LittleEndianWriter;

public class EmfPlusRecordWriter extends RecordWriterBase<EmfPlusRecord> {
    public EmfPlusRecordWriter(LittleEndianWriter writer, Counter globalCounter) {
        super(writer, globalCounter);
    }

    /**
     * Records are written in array order; a type with no registered handler uses the registry's
     * unknown-record handler instead of failing.
     */
    public void writeRecords(EmfPlusRecord[] records) {
        for (EmfPlusRecord record : records) {
            EmfPlusRecordBase recordHandler = RecordRegistry.getHandler(record.getType());
            writeRecord(recordHandler, record);
        }
    }

    @Override
    protected void writeHeader(LittleEndianWriter writer, EmfPlusRecord record) {
        writer.writeInt16(record.getType());
        writer.writeInt16(record.getFlags());
        writer.writeInt32(record.getSize());
        writer.writeInt32(record.getDataSize());
    }

    @Override
    protected void setRecordLength(EmfPlusRecord record, int length) {
        // Size counts the header plus the body, while data size counts only the body: a 20-byte
        // body gives size 32 and data size 20.
        record.setSize(length + getRecordSize());
        record.setDataSize(length);
    }

    @Override
    public int getRecordSize() {
        // Two 16-bit and two 32-bit header fields: 2 + 2 + 4 + 4 = 12.
        return 12;
    }
}
