/*
 * Writes a RectValuesRecord as the header plus its left, top, right and bottom values, each as an
 * unsigned 32-bit field.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.RectValuesRecord;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.RecordWriterBase;

public class RectRecordWriter extends RecordWriterBase
{
    @Override
    public boolean write(EmfRecord WmfRecord, BinaryStreamWriter Writer)
    {
        writeHeader(WmfRecord, Writer);
        RectValuesRecord record = (RectValuesRecord) WmfRecord;
        // Each mask keeps the low 32 bits, so a left of -10 is written as 4294967286. The order
        // left, top, right, bottom fixes the layout.
        Writer.writeUInt32(record.getLeft() & 0xffffffffL);
        Writer.writeUInt32(record.getTop() & 0xffffffffL);
        Writer.writeUInt32(record.getRight() & 0xffffffffL);
        Writer.writeUInt32(record.getBottom() & 0xffffffffL);
        return true;
    }
    
}
