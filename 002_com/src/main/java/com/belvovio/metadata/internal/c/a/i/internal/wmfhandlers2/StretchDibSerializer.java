/*
 * Reads and writes a stretch-DIB style record whose layout depends on whether a bitmap is
 * embedded. The reader decides this from the record size and flags in ReadContext, and the writer
 * decides it from whether the record has a DibData. When a bitmap is present, the SrcHeight field
 * is absent. BitmapRecordHelper then handles the header, color table and bits after the fixed
 * fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.DibBitmapRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.DibData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class StretchDibSerializer extends RecordHandler {
    @Override
    public void readRecord(WmfRecord record, DataReader reader, ReadContext state) {
        DibBitmapRecord stretch = ObjectConverter.castTo(record, DibBitmapRecord.class);
        if (stretch == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't read object ", AnnotationTypeMatcher.getType(record).getName()}));
        }

        // A size other than (flags >> 8) + 3 means a DIB follows
        boolean noHeight = state.getSize() != ((state.getRecordFlags() >> 8) + 3);

        // Raster op and color usage come first in both layouts; only the SrcHeight slot depends on
        // the layout.
        stretch.setRasterOp(reader.readInt32());
        stretch.setColorUsage(reader.readInt16Raw());
        if (!noHeight) {
            stretch.setSrcHeight(reader.readInt16());
        }

        stretch.setXSrc(reader.readInt16());
        stretch.setYSrc(reader.readInt16());
        stretch.setDestHeight(reader.readInt16Raw());

        if (noHeight) { // Dib present
            stretch.setDib(new DibData());
            // Alignment 2 makes the helper read no color table bytes, and state.getSize() lets it
            // bound the bits by the end of the record.
            BitmapRecordHelper.readBitmapBody(stretch.getDib(), reader, 2, state.getSize());
        }
    }

    @Override
    public void writeRecord(WmfRecord record, DataWriter writer) {
        DibBitmapRecord stretch = ObjectConverter.castTo(record, DibBitmapRecord.class);
        if (stretch == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.getType(this).getName(), " don't write object ", AnnotationTypeMatcher.getType(record).getName()}));
        }

        // The writer picks the layout from getDib() alone, so SrcHeight is left out whenever a
        // DibData is set, whatever getSrcHeight() holds.
        writer.writeInt32(stretch.getRasterOp());
        writer.writeInt16Value(stretch.getColorUsage());
        // No DIB present. Write SrcHeight.
        if (stretch.getDib() == null) {
            writer.writeInt16(stretch.getSrcHeight());
        }
        writer.writeInt16((short) stretch.getXSrc());
        writer.writeInt16((short) stretch.getYSrc());
        writer.writeInt16Value(stretch.getDestHeight());
        // Write DIB if present
        if (stretch.getDib() != null) {
            // The helper writes the header, color table and bits after all fixed fields, in the
            // order readRecord expects.
            BitmapRecordHelper.writeBitmapBody(stretch.getDib(), writer);
        }
    }
}
