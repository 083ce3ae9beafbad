/*
 * Converts the Chord record between its object form and the stream as a color followed by a point.
 * readRecord uses the reader's color and point primitives, and writeRecord uses the matching
 * writer primitives in the same order, so one call undoes the other. Each method first converts
 * the WmfRecord to ChordRecord and throws an ArgumentException naming both classes when that
 * yields null. The ReadContext size plays no part.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ChordRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for Chord wmf record
 */
public class PointRecordHandler extends RecordHandler {
    /**
     * The color must be read before the point because that is the order writeRecord emits them in;
     * swapping the two calls would misread both fields.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        ChordRecord item = ObjectConverter.castTo(record, ChordRecord.class);
        // The type check comes before any reads, so a record of the wrong type consumes no input.
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setColor(reader.readColor());
        item.setPoint(reader.readPoint());
    }

    /**
     * Emits the color and then the point, mirroring readRecord so that a read followed by a write
     * round-trips both values.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        ChordRecord item = ObjectConverter.castTo(record, ChordRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.writeColor(item.getColor());
        writer.writePoint(item.getPoint());
    }

    public PointRecordHandler() {
    }
}
