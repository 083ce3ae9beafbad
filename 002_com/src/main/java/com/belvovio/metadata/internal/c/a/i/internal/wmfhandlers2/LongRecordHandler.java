/*
 * Converts the FrameRegionRecord between its object form and the stream as a single long value.
 * The read method and the write method each convert the WmfRecord to FrameRegionRecord first and
 * throw an ArgumentException, naming this handler and the record's class, when the result is null.
 * The ReadContext is accepted but not consulted, so the record always takes exactly one readLong
 * and one writeLong regardless of its size.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.FrameRegionRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for FrameRegionRecord wmf record
 */
public class LongRecordHandler extends RecordHandler {
    /**
     * Stores the one long from the reader as the record's value; nothing else is read.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        FrameRegionRecord item = ObjectConverter.castTo(record, FrameRegionRecord.class);
        // The null check runs before readLong, so a record of the wrong type leaves the reader
        // position unchanged.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setValue(reader.readLong());
    }

    /**
     * Writes the value back with writeLong, matching the width used by readRecord so a read then
     * write round-trips the value.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        FrameRegionRecord item = ObjectConverter.castTo(record, FrameRegionRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.writeLong(item.getValue());
    }

    public LongRecordHandler() {
    }
}
