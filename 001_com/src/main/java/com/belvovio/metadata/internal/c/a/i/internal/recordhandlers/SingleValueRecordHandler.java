/*
 * Serializes a SingleValueRecord as exactly one signed 16-bit field. readRecord takes that field
 * from the reader and writeRecord gives it to the writer, so the two methods mirror each other.
 * Before either step the WmfRecord is narrowed, and if tryCast yields null a RecordException
 * naming this handler and the record's class is thrown.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.SingleValueRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class SingleValueRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final SingleValueRecord singleRecord = (SingleValueRecord) ColorMath.tryCast((Object) record,  SingleValueRecord.class);
        if (singleRecord == null) {
            // Raised before the reader is used, so a mismatched record consumes no bytes.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // Exactly one Int16 is read; the header is not used to decide how much to read.
        singleRecord.setValue(reader.readInt16());
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final SingleValueRecord singleRecord = (SingleValueRecord) ColorMath.tryCast((Object) record,  SingleValueRecord.class);
        if (singleRecord == null) {
            // The write guard matches the read guard, and nothing reaches the writer on failure.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // Writes the same single Int16 that readRecord consumed, keeping the layout symmetric.
        writer.writeInt16(singleRecord.getValue());
    }
}
