/*
 * Handles an EMF+ record whose body is a single rectangle, stored in either a compact or a
 * full-size form. EmfPlusCompressedImageRecord is built from the base record in record[0], and its
 * isCompressed flag picks CompressedRectHelper or RectHelper on both read and write. For the
 * written bytes to match what was read, the flag must have the same value when the record is
 * written back.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusCompressedImageRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.CompressedRectHelper;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.RectHelper;

public class CompressedImageRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusCompressedImageRecord newRecord = new EmfPlusCompressedImageRecord(record[0]);
        // The flag is queried before any body bytes are read, so it can depend only on what the
        // constructor took from record[0], not on the rectangle itself.
        if (newRecord.isCompressed()) {
            newRecord.setArea(CompressedRectHelper.read(reader));
        } else {
            newRecord.setArea(RectHelper.read(reader));
        }
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusCompressedImageRecord imageRecord = ObjectConverter.<EmfPlusCompressedImageRecord>castTo(record, EmfPlusCompressedImageRecord.class);
        if (imageRecord.isCompressed()) {
            CompressedRectHelper.write(imageRecord.getArea(), writer);
        } else {
            RectHelper.write(imageRecord.getArea(), writer);
        }
    }
}
