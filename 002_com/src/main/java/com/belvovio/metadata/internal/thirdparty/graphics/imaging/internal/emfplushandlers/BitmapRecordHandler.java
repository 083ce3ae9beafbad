/*
 * Parses and emits a bitmap record body: flags, an image type and a byte length as three ints,
 * then a bounds rectangle, then bitmap data of that length read through BitmapHelper. read notes
 * the stream position before the first field. That lets it skip whatever part of the declared data
 * size the fields and bitmap did not consume, leaving the stream at the next record. write emits
 * the same fields and the bitmap, then calls BitmapHelper.writePadding with an argument of 4.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.BitmapRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BitmapHelper;

/**
 * Bitmap object stores image data.
 */
public class BitmapRecordHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        BitmapRecord record = new BitmapRecord(emfRecord[0]);

        // This start position is the reference for measuring how many body bytes the fields and
        // bitmap consumed.
        long cbStart = reader.getStream().getPosition();

        record.setFlags(reader.readInt());
        record.setImageType(reader.readInt());
        record.setLength(reader.readInt());
        record.setBounds(RectHelper.readRect(reader));
        // The length is checked only after the bounds are read, and must lie in 0..getDataSize();
        // a larger or negative value throws before BitmapHelper reads anything.
        if (record.getLength() < 0 || record.getLength() > record.getDataSize()) {
            throw new IllegalArgumentException("Invalid bitmap length: " + record.getLength());
        }
        record.setBitmap(BitmapHelper.readBitmap(record.getLength(), reader));

        // skip the rest of the record data
        int padding = record.getDataSize() - (int) (reader.getStream().getPosition() - cbStart);
        // padding is the declared data size minus the bytes consumed since cbStart. For example,
        // getDataSize() of 100 with 80 bytes consumed gives 20 bytes to move past, so the next
        // record is read from its own start.
        reader.getStream().seek(padding, 1);

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        BitmapRecord record = ObjectConverter.castTo(emfRecord, BitmapRecord.class);

        writer.writeInt(record.getFlags());
        writer.writeInt(record.getImageType());
        // The stored length is written as is, not recomputed from the bitmap, so whoever edits the
        // record must keep it consistent with getBitmap().
        writer.writeInt(record.getLength());
        RectHelper.writeRect(record.getBounds(), writer);
        BitmapHelper.writeBitmap(record.getBitmap(), writer);
        BitmapHelper.writePadding(writer, 4);
    }
}
