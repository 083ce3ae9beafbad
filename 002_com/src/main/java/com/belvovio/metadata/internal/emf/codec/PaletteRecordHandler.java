/*
 * Decodes and encodes a record body made of one palette value, which is read and written with
 * PointCodec. readRecord turns the generic record into a PaletteRecord, and writeRecord emits the
 * value back.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.PaletteRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;

public class PaletteRecordHandler extends BaseRecordCodec {
    /**
     * Builds a PaletteRecord from recordIn[0], sets its palette and puts it back in the array
     * slot, so the caller receives the typed record. It always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        PaletteRecord record = new PaletteRecord(recordIn[0]);
        record.setPalette(PointCodec.read(reader));
        recordIn[0] = record;
        return true;
    }

    /**
     * Writes only the body, and recordIn must be a PaletteRecord.
     */
    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        PointCodec.write(writer, ObjectConverter.castTo(recordIn, PaletteRecord.class).getPalette());
    }
}
