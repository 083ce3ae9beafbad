/*
 * Converts the SetPolyFillMode record between its object form and the stream. readRecord fills a
 * SetPolyFillModeRecord from a DataReader, and writeRecord sends it out through a DataWriter. Both
 * methods first convert the incoming WmfRecord and throw an ArgumentException when the conversion
 * yields null, so a record of another type fails at once. Only reading looks at the ReadContext,
 * whose size decides whether a reserved int follows the mode.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for SetPolyFillMode wmf record
 */
public class ByteRecordHandler extends RecordHandler {
    /**
     * Reads the mode as a short, then reads a reserved int only when the context size is above 4.
     * A size of 4 stores just the mode, while a size of 6 also fills the reserved value.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        SetPolyFillModeRecord item = ObjectConverter.castTo(record, SetPolyFillModeRecord.class);
        // A null conversion result stops the read; the message joins this handler's class name
        // with the record's class name.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setMode(reader.readShort());
        // Larger records carry an extra trailing value
        if ((context.getSize() > 4)) {
            item.setReserved(reader.readInt());
        }
    }

    /**
     * Emits a single short built from the masked mode, so a mode of 0x0102 is written as 0x0002
     * and a mode of 0x00FF stays 0x00FF.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SetPolyFillModeRecord item = ObjectConverter.castTo(record, SetPolyFillModeRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        // Only the low byte of the mode is written
        writer.write((short) (item.getMode() & 0xff));
    }

    public ByteRecordHandler() {
    }
}
