/*
 * Reads and writes a rotated rectangle body with no leading flags word: an angle and a scale as
 * floats, then a source rectangle. read normalizes the angle into the range 0 up to 360 and picks
 * the rectangle helper through the record's isCompressed test. It then places the typed record in
 * slot 0 of the caller's array. write emits angle, scale and rectangle in the same order.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.RotatedRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.CompressedRectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RotatedRectHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        RotatedRectRecord record = new RotatedRectRecord(emfRecord[0]);

        // The angle comes first on disk and is kept in a local until the scale is read, so it can
        // be normalized before it is stored.
        float angle = reader.readFloat();
        record.setScale(reader.readFloat());
        // normalize the angle into [0, 360)
        angle = angle % 360;
        // The remainder keeps the sign of the input, so only negative results need shifting: -450
        // % 360 is -90, giving 270.
        if (angle < 0) {
            angle = 360 + angle;
        }
        record.setAngle(angle);

        // isCompressed is asked of the record built from emfRecord[0], since this body reads no
        // flags of its own.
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
        RotatedRectRecord record = ObjectConverter.castTo(emfRecord, RotatedRectRecord.class);

        // The stored angle is already normalized, so it is written in the range 0 up to 360 rather
        // than as originally read.
        writer.writeFloat(record.getAngle());
        writer.writeFloat(record.getScale());

        if (record.isCompressed()) {
            CompressedRectHelper.writeRect(record.getSourceRect(), writer);
        } else {
            RectHelper.writeRect(record.getSourceRect(), writer);
        }
    }
}
