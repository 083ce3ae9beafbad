/*
 * Reads and writes a comment record made of one int field followed by a structure encoded by
 * StructCodec. The write order mirrors the read order.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.emfhandlers;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.emf.emf.records.StructCommentRecord;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.Counter;
import com.belvovio.metadata.internal.c.a.i.internal.emfgeometry.HandleTable;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.emfstructs.StructCodec;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.binaryio.LittleEndianWriter;

public class StructCommentHandler extends RecordHandler {
    @Override
    public boolean read(EmfRecord[] record, EmfPlusReader stream, HandleTable handleTable) {
        StructCommentRecord output = new StructCommentRecord(record[0]);
        output.setField(stream.readInt());
        // StructCodec.read and StructCodec.write must agree on the layout for a record that was
        // read to be written back identically.
        output.setStruct(StructCodec.read(stream));
        record[0] = output;
        return true;
    }

    @Override
    public void write(EmfRecord r, LittleEndianWriter stream, Counter counter) {
        // A plain cast, so any other record type throws ClassCastException here.
        StructCommentRecord output = (StructCommentRecord) r;
        stream.writeInt(output.getField());
        StructCodec.write(stream, output.getStruct());
    }
}
