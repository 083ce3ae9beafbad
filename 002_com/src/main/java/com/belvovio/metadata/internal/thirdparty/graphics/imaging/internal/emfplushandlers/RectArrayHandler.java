/*
 * Reads and writes a series of rectangles preceded by a count. read wraps slot 0 of the caller's
 * array in a RectArrayRecord and validates the count against the data size. It then reads that
 * many rectangles through CompressedRectHelper or RectHelper depending on isCompressed, storing
 * them with setPoints. write emits the array length and the rectangles through the same helper
 * choice.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.RectArrayRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.CompressedRectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * RectArray object defines a series of rectangles.
 */
public class RectArrayHandler extends EmfPlusRecordHandler {


    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        RectArrayRecord record = new RectArrayRecord(emfRecord[0]);

        int length = reader.readInt();
        // The count of rectangles is bounded by the record's data size in bytes; for example, -2
        // or 1000 against a 256-byte record throws before any rectangle is read.
        if (length < 0 || length > record.getDataSize()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }

        // The same count is passed to whichever helper is chosen, so the compressed and full forms
        // both read exactly length rectangles' worth of input.
        if (record.isCompressed()) {
            record.setPoints(CompressedRectHelper.readRects(length, reader));
        } else {
            record.setPoints(RectHelper.readRects(length, reader));
        }

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        RectArrayRecord record = ObjectConverter.castTo(emfRecord, RectArrayRecord.class);

        // The count written is the length of the stored rectangle array, so it follows whatever
        // was set through setPoints.
        writer.writeInt(record.getPoints().length);

        if (record.isCompressed()) {
            CompressedRectHelper.writeRects(record.getPoints(), writer);
        } else {
            RectHelper.writeRects(record.getPoints(), writer);
        }
    }
}
