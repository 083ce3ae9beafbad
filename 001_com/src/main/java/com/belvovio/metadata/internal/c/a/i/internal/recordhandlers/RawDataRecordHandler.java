/*
 * Reads a RawDataRecord's payload as a block of bytes whose count comes from the record header.
 * The count is the header size minus 3. When that count is zero or negative, no bytes are read and
 * the record's raw data is left as it was. Both methods reject records of any other type with a
 * RecordException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RawDataRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class RawDataRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final RawDataRecord rawDataRecord = (RawDataRecord) ColorMath.tryCast((Object) record, RawDataRecord.class);
       if (rawDataRecord == null) 
           throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
       // The subtraction is done in long arithmetic. For example, a header size of 10 gives 7
       // bytes, while a size of 3 gives 0 and skips the read.
       final long size = (long)header.getSize() - 3L;
        if (size > 0)
        {
            // The count is narrowed back to int for readBytes, and the check above guarantees it
            // is positive here.
            rawDataRecord.setRawData(reader.readBytes((int)size));
        }
    }

    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final RawDataRecord rawDataRecord = (RawDataRecord) ColorMath.tryCast((Object) record, RawDataRecord.class);
        // A record that is not a RawDataRecord raises a RecordException naming this handler and
        // the record's class.
        if (rawDataRecord == null) throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
    }
}
