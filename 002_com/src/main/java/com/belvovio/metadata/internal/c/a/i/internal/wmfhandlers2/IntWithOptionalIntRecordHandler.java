/*
 * Converts the SetBkMode record between its object form and the stream through a read method and a
 * write method. Each method converts the given WmfRecord to SetBkModeRecord first and throws an
 * ArgumentException naming both classes when that yields null. Reading takes a short mode and, for
 * records whose context size is above 4, a reserved int. Writing emits only the mode.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.SetBkModeRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for SetBkMode wmf record
 */
public class IntWithOptionalIntRecordHandler extends RecordHandler {
    /**
     * The mode is always read. The reserved int is read only for sizes above 4, so a size of 4
     * leaves the reserved value as it was and a size of 8 reads it.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        SetBkModeRecord item = ObjectConverter.castTo(record, SetBkModeRecord.class);
        // A record that does not convert to SetBkModeRecord is rejected before any bytes are
        // consumed from the reader.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setMode(reader.readShort());
        // Larger records carry an extra trailing value
        if (context.getSize() > 4) {
            item.setReserved(reader.readInt());
        }

    }

    /**
     * Passes the mode straight to writer.write with no masking, so the writer overload used
     * follows getMode's declared type.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SetBkModeRecord item = ObjectConverter.castTo(record, SetBkModeRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.write(item.getMode());
    }

    public IntWithOptionalIntRecordHandler() {
    }
}
