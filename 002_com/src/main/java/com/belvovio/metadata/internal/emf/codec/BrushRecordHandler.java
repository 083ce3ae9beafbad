/*
 * Decodes and encodes a record body whose only field is a color, which is read and written with
 * PointCodec. readRecord turns the generic record into a BrushRecord, and writeRecord emits that
 * single value back.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.BrushRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class BrushRecordHandler extends BaseRecordCodec {
    /**
     * Builds a BrushRecord from recordIn[0], fills its color and puts it back in the array slot,
     * so the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        BrushRecord record = new BrushRecord(recordIn[0]);
        record.setColor(PointCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be a BrushRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        PointCodec.write(writer, ObjectConverter.castTo(recordIn, BrushRecord.class).getColor());
    }
}
