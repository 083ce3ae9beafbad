/*
 * Reads and writes a body of a flags int, a rotation angle and a scale as floats, and a source
 * rectangle. read normalizes the angle into the range 0 up to 360 before storing it, and picks
 * CompressedRectHelper or RectHelper for the rectangle by isCompressed. It wraps slot 0 of the
 * caller's array and replaces it with the typed record. write emits flags, angle, scale and the
 * rectangle in that order.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.RotatedRectFloatRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.CompressedRectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RotatedRectFloatHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        RotatedRectFloatRecord record = new RotatedRectFloatRecord(emfRecord[0]);
        record.setFlags(reader.readInt());
        // The angle is held in a local so it can be normalized after the scale, which follows it
        // on disk, has been read.
        float angle = reader.readFloat();
        record.setScale(reader.readFloat());
        // normalize the angle into [0, 360)
        angle = angle % 360;
        // Java's float remainder keeps the dividend's sign: -90 % 360 is -90, which becomes 360 +
        // -90 = 270, while 725 % 360 is 5 and is kept as is.
        if (angle < 0) {
            angle = 360 + angle;
        }
        record.setAngle(angle);

        // Flags were set first, so isCompressed is evaluated with this body's flags already on the
        // record.
        if (record.isCompressed()) {
            record.setSourceRect(CompressedRectHelper.readRect(reader));
        } else {
            record.setSourceRect(RectHelper.readRect(reader));
        }

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        RotatedRectFloatRecord record = ObjectConverter.castTo(emfRecord, RotatedRectFloatRecord.class);

        writer.writeInt(record.getFlags());
        // The normalized angle is what gets written, so a body read with 725 is written back as 5.
        writer.writeFloat(record.getAngle());
        writer.writeFloat(record.getScale());

        if (record.isCompressed()) {
            CompressedRectHelper.writeRect(record.getSourceRect(), writer);
        } else {
            RectHelper.writeRect(record.getSourceRect(), writer);
        }
    }
}
