/*
 * Reads and writes a TwoValueRecord as two consecutive signed 16-bit fields. The first field in
 * the stream maps to the first value and the next to the second. The generic WmfRecord is narrowed
 * to TwoValueRecord first, and any other type is rejected with a RecordException that names this
 * handler and the record's class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.TwoValueRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class TwoValueRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final TwoValueRecord versionRecord = (TwoValueRecord) ColorMath.tryCast((Object) record,  TwoValueRecord.class);
       // The type check runs before either Int16 is read, so a failure leaves the stream unread.
       if (versionRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        // Read order fixes the mapping: the first Int16 in the stream becomes the first value.
        // Swapping these two lines would exchange the values on every read.
        versionRecord.setFirstValue(reader.readInt16());
        versionRecord.setSecondValue(reader.readInt16());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final TwoValueRecord versionRecord = (TwoValueRecord) ColorMath.tryCast((Object) record,  TwoValueRecord.class);
       if (versionRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        // Written in the same order they were read. If only one side's order changed, a
        // read-then-write would swap the two values.
        writer.writeInt16(versionRecord.getFirstValue());
        writer.writeInt16(versionRecord.getSecondValue());
    }
}
