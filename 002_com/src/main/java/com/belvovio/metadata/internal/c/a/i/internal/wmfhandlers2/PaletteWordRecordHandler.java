/*
 * Converts the SetMapMode record between its object form and the stream as one short map mode. The
 * read method and the write method each convert the WmfRecord to SetMapModeRecord first and throw
 * an ArgumentException naming both classes if that yields null. Reading replaces a zero mode with
 * 1, so the stored map mode is never zero after a read. Writing sends the stored value unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.SetMapModeRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for SetMapMode wmf record
 */
public class PaletteWordRecordHandler extends RecordHandler {
    /**
     * Reads a single short and stores either that short or the substitute value. The ReadContext
     * is not consulted.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        SetMapModeRecord item = ObjectConverter.castTo(record, SetMapModeRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }

        // A zero mode falls back to 1
        short mode = reader.readShort();
        // For example, a read of 8 stores 8, while a read of 0 stores 1.
        if ((mode != 0)) {
            item.setMapMode(mode);
        }
        else {
            item.setMapMode(((short)(1)));
        }
    }

    /**
     * Writes whatever map mode is stored, so a record read from a zero mode is written back as 1.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SetMapModeRecord item = ObjectConverter.castTo(record, SetMapModeRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.write(item.getMapMode());
    }

    public PaletteWordRecordHandler() {
    }
}
