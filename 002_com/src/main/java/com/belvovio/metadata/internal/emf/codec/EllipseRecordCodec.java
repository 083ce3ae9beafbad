/*
 * Reads and writes a record held as an angle-arc record: a center point, an int32 radius, then
 * start and sweep angles as floats. readRecord wraps record[0], reads these four fields in order
 * and returns the typed record through record[0]. writeRecord emits them in the same order, so
 * changing the order on one side breaks round-tripping.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.shaded.graphics.imaging.fileformats.emf.emf.records.EmfAngleArcRecord;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class EllipseRecordCodec extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] record, BinaryReader reader, ReadContext context) {
        EmfAngleArcRecord ellipseRecord = new EmfAngleArcRecord(record[0]);
        ellipseRecord.setCenter(PointCodec.read(reader));
        ellipseRecord.setRadius(reader.readInt32());
        // The angles are read as floats, not int32, so fractional values such as 45.5 survive a
        // read followed by a write.
        ellipseRecord.setStartAngle(reader.readFloat());
        ellipseRecord.setSweepAngle(reader.readFloat());

        record[0] = ellipseRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord p, BinaryWriter writer, WriteContext context) {
        EmfAngleArcRecord record = ObjectConverter.castTo(p, EmfAngleArcRecord.class);
        PointCodec.write(writer, record.getCenter());
        writer.writeInt32(record.getRadius());
        writer.writeFloat(record.getStartAngle());
        writer.writeFloat(record.getSweepAngle());
    }
}
