/*
 * Reads and writes a PolyBezierRecord body that comes in two layouts, one with a reserved 16-bit
 * field and one with a trailing 16-bit bitmap. read picks the layout from the record size in the
 * read context. It reads the raster operation, source size and point, the optional reserved field,
 * destination size and point, and then the bitmap through WmfBitmap16Codec when present. write
 * picks the layout from whether a bitmap with non-empty bits is attached.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.PolyBezierRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.RecordBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfDibBrushCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not a PolyBezierRecord leaves castTo null and raises
        // ArgumentException naming both runtime classes.
        PolyBezierRecord polyBezierRecord = ObjectConverter.castTo(wmfRecord, PolyBezierRecord.class);
        if (polyBezierRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // a record whose size differs from the fixed layout carries a bitmap instead of the reserved field
        boolean hasBitmap = readContext.getSize() != 3 + (readContext.getRecordFunction() >> 8);
        // hasBitmap compares the size with 3 plus the high byte of the record function. With a
        // function of 0x0C00 the high byte is 12, so a size of 15 selects the reserved-field
        // layout and any other size selects the bitmap layout.
        polyBezierRecord.setRasterOperation(dataReader.readInt32());
        polyBezierRecord.setSourceHeight(dataReader.readShort());
        polyBezierRecord.setSourceWidth(dataReader.readShort());
        polyBezierRecord.setSourcePoint(dataReader.readPoint());
        // The reserved field sits between the source point and the destination height, so reading
        // it only in the fixed-size layout keeps the later fields aligned in both layouts.
        if (!hasBitmap) {
            polyBezierRecord.setReserved(dataReader.readShort());
        }
        polyBezierRecord.setDestHeight(dataReader.readShort());
        polyBezierRecord.setDestWidth(dataReader.readShort());
        polyBezierRecord.setDestPoint(dataReader.readPoint());
        if (hasBitmap) {
            polyBezierRecord.setBitmap(new RecordBlock());
            // placeholderBits is false, so the pixel data length is computed from the bitmap
            // header rather than fixed at four bytes.
            WmfBitmap16Codec.read(polyBezierRecord.getBitmap(), dataReader, false);
        }
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        PolyBezierRecord polyBezierRecord = ObjectConverter.castTo(wmfRecord, PolyBezierRecord.class);
        if (polyBezierRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        dataWriter.write(polyBezierRecord.getRasterOperation());
        dataWriter.write(polyBezierRecord.getSourceHeight());
        dataWriter.write(polyBezierRecord.getSourceWidth());
        dataWriter.writeGeometry(polyBezierRecord.getSourcePoint());
        // A missing bitmap, or one with zero-length bits, is written in the reserved-field layout,
        // mirroring read's fixed-size case.
        if (polyBezierRecord.getBitmap() == null || polyBezierRecord.getBitmap().getBits().length == 0) {
            dataWriter.write(polyBezierRecord.getReserved());
        }
        dataWriter.write(polyBezierRecord.getDestHeight());
        dataWriter.write(polyBezierRecord.getDestWidth());
        dataWriter.writeGeometry(polyBezierRecord.getDestPoint());
        // The bitmap is written after the destination point, the same place read expects it.
        if (polyBezierRecord.getBitmap() != null && polyBezierRecord.getBitmap().getBits().length != 0) {
            WmfBitmap16Codec.write(polyBezierRecord.getBitmap(), dataWriter);
        }
    }
}
