/*
 * Converts the RealizePalette record between its object form and the stream as one color value.
 * The read method and the write method each convert the WmfRecord to RealizePaletteRecord first
 * and throw an ArgumentException naming this handler and the record's class when the result is
 * null. The ReadContext size is not used, so the record always reads and writes a single color
 * through the reader's and writer's color primitives.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.RealizePaletteRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for RealizePalette wmf record
 */
public class SingleShortRecordHandler extends RecordHandler {
    /**
     * Fills the record's color from one readColor call; nothing else in the record is touched.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        RealizePaletteRecord item = ObjectConverter.castTo(record, RealizePaletteRecord.class);
        // The conversion check runs before readColor, so a record of another type consumes no
        // input.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setColor(reader.readColor());
    }

    /**
     * Writes the stored color with writeColor, the counterpart of readColor, so a read then write
     * keeps the same value.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        RealizePaletteRecord item = ObjectConverter.castTo(record, RealizePaletteRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.writeColor(item.getColor());
    }

    public SingleShortRecordHandler() {
    }
}
