/*
 * Reads and writes a SetTextCharExtraRecord laid out as a start index, an entry count and that
 * many int palette entries. Reading checks the count against the ReadContext size before pulling
 * the array into the record's palette as its Argb32 entries. Writing derives the count from the
 * entries array itself, so the count and the data that follow always agree. Both methods throw an
 * ArgumentException, naming both classes, when the record does not convert to the expected type.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.SetTextCharExtraRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for SetTextCharExtraRecord wmf record:
 a start index followed by a count and that many palette entries
 */
public class PaletteEntriesRecordHandler extends RecordHandler {
    /**
     * Reads in order: the start int, the count int, then that many ints as one array, which
     * replaces the palette's Argb32 entries.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        SetTextCharExtraRecord item = ObjectConverter.castTo(record, SetTextCharExtraRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setStart(reader.readInt());
        int length = reader.readInt();
        // The count must lie between 0 and context.getSize() inclusive. With a size of 10, a count
        // of 10 reads ten ints, while a count of 11 or -1 throws before any entries are read.
        if ((length < 0) || (length > context.getSize())) {
            throw new ArgumentException("wmfSetPalentries number of entries exceeds the record size");
        }
        item.getPalette().setArgb32Entries(reader.readIntArray(length));
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        SetTextCharExtraRecord item = ObjectConverter.castTo(record, SetTextCharExtraRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        // Null entries are rejected before anything is written, so this failure leaves the writer
        // with no partial record.
        if ((item.getPalette().getArgb32Entries() == null)) {
            throw new ArgumentException("wmfSetPalentries PaletteArgb32Entries not be null");
        }
        writer.write(item.getStart());
        // The count comes from the array length, so an empty array writes the start, then 0, then
        // no entries.
        writer.write(item.getPalette().getArgb32Entries().length);
        writer.write(item.getPalette().getArgb32Entries());
    }

    public PaletteEntriesRecordHandler() {
    }
}
