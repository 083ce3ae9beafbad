/*
 * Converts the SelectPalette record between its object form and the stream as one int palette
 * index. Each method converts the WmfRecord to SelectPaletteRecord first and throws an
 * ArgumentException built from this handler's class name and the record's class name when that
 * yields null. Reading ignores the ReadContext, so the record always takes exactly one readInt,
 * and writing passes the stored index straight to the writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.SelectPaletteRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for SelectPalette wmf record
 */
public class SingleIntRecordHandler extends RecordHandler {
    /**
     * Stores one int as the palette index. No range check is made, so negative or large values are
     * kept as read.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        SelectPaletteRecord item = ObjectConverter.castTo(record, SelectPaletteRecord.class);
        // A failed conversion throws before readInt, so the reader position is unchanged.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setPaletteIndex(reader.readInt());
    }

    /**
     * Writes the index back with writer.write, matching the single value that readRecord consumes.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SelectPaletteRecord item = ObjectConverter.castTo(record, SelectPaletteRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.write(item.getPaletteIndex());
    }

    public SingleIntRecordHandler() {
    }
}
