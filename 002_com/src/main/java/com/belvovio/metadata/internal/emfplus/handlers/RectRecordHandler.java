/*
 * Converts an EMF+ record body made of two rectangles and an Int32 object id. readRecord wraps
 * record[0] in an EmfPlusRectRecord and reads the source rectangle, then the bounds, then the id,
 * using RectHelper's full layout for both rectangles. writeRecord casts with castTo and writes the
 * same three fields in the same order. Nothing in the stream marks which rectangle is which, so
 * swapping the two reads or writes would silently exchange the source and the bounds.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRectRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryWriter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.recordio.RectHelper;

public class RectRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        EmfPlusRectRecord newRecord = new EmfPlusRectRecord(record[0]);
        newRecord.setSourceRect(RectHelper.read(reader));
        newRecord.setBounds(RectHelper.read(reader));
        newRecord.setObjectId(reader.readInt32());
        record[0] = newRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, WriteContext context) {
        EmfPlusRectRecord rectRecord = ObjectConverter.<EmfPlusRectRecord>castTo(record, EmfPlusRectRecord.class);
        RectHelper.write(rectRecord.getSourceRect(), writer);
        RectHelper.write(rectRecord.getBounds(), writer);
        writer.writeInt32(rectRecord.getObjectId());
    }
}
