/*
 * Converts the StretchDib record between its object form and the stream as one short value. The
 * read method and the write method each convert the WmfRecord to StretchDibRecord and throw an
 * ArgumentException naming this handler and the record's class when that yields null. The
 * ReadContext is ignored, so the record always reads and writes exactly one short.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.StretchDibRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for StretchDib wmf record
 */
public class ShortRecordHandler extends RecordHandler {
    /**
     * Stores the single short from the reader as the record's value.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        StretchDibRecord item = ObjectConverter.castTo(record, StretchDibRecord.class);
        // The check comes before readShort, so a mismatched record leaves the reader where it was.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setValue(reader.readShort());
    }

    /**
     * Casts the value to short before writing. If the value is held in a wider type, only its low
     * 16 bits go out, so 70000 would be written as 4464 and 65535 as -1.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        StretchDibRecord item = ObjectConverter.castTo(record, StretchDibRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.write((short) item.getValue());
    }

    public ShortRecordHandler() {
    }
}
