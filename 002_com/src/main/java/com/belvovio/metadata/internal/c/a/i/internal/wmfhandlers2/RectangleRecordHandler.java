/*
 * Converts the PolyBezierToRecord between its object form and the stream as a fixed header
 * followed by a bitmap body. The header holds a raster operation, source height and width, a
 * source point, height and width, and a destination point. BitmapRecordHelper then handles the
 * bitmap, using the raster operation and the context size on read. Both methods convert the
 * WmfRecord first and throw an ArgumentException naming both classes when that yields null.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.PolyBezierToRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/*
 This class used only for PolyBezierToRecord wmf record
 */
public class RectangleRecordHandler extends RecordHandler {
    /**
     * Field order is fixed and shared with writeRecord: raster operation, source height, source
     * width, source point, height, width, destination point. Changing one side alone shifts every
     * later field.
     */
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext context) {
        PolyBezierToRecord item = ObjectConverter.castTo(record, PolyBezierToRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t read object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        item.setRasterOperation(reader.readInt());
        item.setSourceHeight(reader.readInt());
        item.setSourceWidth(reader.readInt());
        item.setSourcePoint(reader.readPoint());
        item.setHeight(reader.readInt());
        item.setWidth(reader.readInt());
        item.setDestinationPoint(reader.readPoint());
        // The bitmap body is read last and is given the raster operation just stored and the whole
        // record size, so the header must be fully read before this call.
        BitmapRecordHelper.readBitmapBody(item.getBitmap(), reader, item.getRasterOperation(), context.getSize());
    }

    /**
     * Writes the same seven header fields in the same order. The bitmap body follows without the
     * record size, which is needed only when reading.
     */
    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        PolyBezierToRecord item = ObjectConverter.castTo(record, PolyBezierToRecord.class);
        if ((item == null)) {
            throw new ArgumentException(StringHelper.concatObjects(new String[] { (AnnotationTypeMatcher.typeOf(this)).getName(), " don\'t write object ", (AnnotationTypeMatcher.typeOf(record)).getName() }));
        }
        writer.write(item.getRasterOperation());
        writer.write(item.getSourceHeight());
        writer.write(item.getSourceWidth());
        writer.writePoint(item.getSourcePoint());
        writer.write(item.getHeight());
        writer.write(item.getWidth());
        writer.writePoint(item.getDestinationPoint());
        BitmapRecordHelper.writeBitmapBody(item.getBitmap(), writer);
    }

    public RectangleRecordHandler() {
    }
}
