/*
 * Decodes and encodes a record body made of one pen data value, which is read and written with
 * PenDataCodec. readRecord turns the generic record into a PenRecord, and writeRecord emits that
 * value back.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PenRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfobjects.PenDataCodec;

public class PenRecordHandler extends BaseRecordCodec {
    /**
     * Builds a PenRecord from recordIn[0], sets its pen data and puts it back in the array slot,
     * so the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        PenRecord record = new PenRecord(recordIn[0]);
        record.setPenData(PenDataCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be a PenRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        PenDataCodec.write(writer, ObjectConverter.castTo(recordIn, PenRecord.class).getPenData());
    }
}
