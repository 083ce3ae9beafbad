/*
 * Decodes and encodes a record body made of one font data value, which is read and written with
 * PenDataCodec. readRecord turns the generic record into a FontRecord, and writeRecord emits that
 * same value.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.FontRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfobjects.PenDataCodec;

public class FontRecordHandler extends BaseRecordCodec {
    /**
     * Builds a FontRecord from recordIn[0], sets its font data and puts it back in the array slot,
     * so the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        FontRecord record = new FontRecord(recordIn[0]);
        record.setFontData(PenDataCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be a FontRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        PenDataCodec.write(writer, ObjectConverter.castTo(recordIn, FontRecord.class).getFontData());
    }
}
