/*
 * Decodes and encodes a record body that holds only a bounds rectangle, which is read and written
 * with BoundsCodec. readRecord turns the generic record into an OutlineRecord, and writeRecord
 * emits the rectangle back.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.OutlineRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;

public class OutlineRecordHandler extends BaseRecordCodec {
    /**
     * Builds an OutlineRecord from recordIn[0], sets its bounds and puts it back in the array
     * slot, so the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        OutlineRecord record = new OutlineRecord(recordIn[0]);
        record.setBounds(BoundsCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be an OutlineRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        BoundsCodec.write(writer, ObjectConverter.castTo(recordIn, OutlineRecord.class).getBounds());
    }
}
