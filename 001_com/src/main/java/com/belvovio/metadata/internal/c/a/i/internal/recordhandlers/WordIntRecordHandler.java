/*
 * Reads a WordIntRecord as a signed 16-bit value, and reads a second signed 16-bit optional value
 * only when the record header's size is larger than 4. writeRecord emits the primary value as one
 * 16-bit field. Each method first narrows the WmfRecord to WordIntRecord and throws a
 * RecordException naming this handler and the record's class when that yields null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WordIntRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class WordIntRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final WordIntRecord wordRecord = (WordIntRecord) ColorMath.tryCast((Object) record, WordIntRecord.class);
        if (wordRecord == null) {
            // Thrown before any reader call, so a wrong record type leaves the stream position
            // unchanged.
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The primary Int16 is always read first, regardless of the header size.
        wordRecord.setValue(reader.readInt16());
        // With a header size of 4 the optional value is left untouched. With 5 or more, a second
        // Int16 directly after the first is stored as the optional value, so this read must stay
        // after the primary one.
        if (header.getSize() > 4) {
            wordRecord.setOptionalValue(reader.readInt16());
        }
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final WordIntRecord wordRecord = (WordIntRecord) ColorMath.tryCast((Object) record, WordIntRecord.class);
        if (wordRecord == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // Writes the primary value through writeInt16 as one signed 16-bit field.
        writer.writeInt16(wordRecord.getValue());
    }
}
