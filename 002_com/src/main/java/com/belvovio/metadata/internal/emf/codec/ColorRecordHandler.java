/*
 * Decodes and encodes a record body whose only field is a name, which is read and written with
 * TextCodec. readRecord turns the generic record into a ColorRecord, and writeRecord emits that
 * one value back.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ColorRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfdata.TextCodec;

public class ColorRecordHandler extends BaseRecordCodec {
    /**
     * Builds a ColorRecord from recordIn[0], sets its name and puts it back in the array slot, so
     * the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        ColorRecord record = new ColorRecord(recordIn[0]);
        record.setName(TextCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be a ColorRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        TextCodec.write(writer, ObjectConverter.castTo(recordIn, ColorRecord.class).getName());
    }
}
