/*
 * Moves the data of a DoubleWordRecord between the record stream and the record object. readRecord
 * stores the result of readData, and writeRecord passes getData to writeData. Before either step
 * the WmfRecord is narrowed to DoubleWordRecord, and a failed narrowing raises a RecordException
 * naming both classes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.DoubleWordRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class DoubleWordRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final DoubleWordRecord record2 = (DoubleWordRecord) ColorMath.tryCast((Object) record,  DoubleWordRecord.class);
       // The check comes before any reader call, so a mismatched record leaves the stream position
       // where it was.
       if (record2 == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        // The data object is taken exactly as readData returns it.
        record2.setData(reader.readData());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final DoubleWordRecord record2 = (DoubleWordRecord) ColorMath.tryCast((Object) record,  DoubleWordRecord.class);
       // The same type check guards the write, so no bytes reach the writer for a record of
       // another kind.
       if (record2 == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        // writeData receives the record's current data, the same property that readRecord filled.
        writer.writeData(record2.getData());
    }
}
