/*
 * Reads and writes a record body of a point, a size and one extra integer, in that fixed order,
 * using PointCodec and SizeCodec for the first two. Reading replaces element 0 of the caller's
 * array with a PairRecord that wraps the generic record. Writing emits the same three fields in
 * the same order.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.PairRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.PointCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.SizeCodec;

public class PairRecordCodec extends BaseRecordCodec {
    /**
     * No length checks are made: the fields are read back to back from the reader's current
     * position, and the method always returns true.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        PairRecord emfRecord = new PairRecord(EmfRecord[0]);
        // Read point
        emfRecord.setPoint(PointCodec.readPoint(binaryReader));
        // Read dimensions
        emfRecord.setDimensions(SizeCodec.readSize(binaryReader));
        // Read extra
        emfRecord.setExtra(binaryReader.readInt());
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    /**
     * The write order must match readRecord exactly, since neither side stores field tags or
     * lengths.
     */
    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        PairRecord pairRecord = ObjectConverter.castTo(emfRecord, PairRecord.class);
        // Write point
        PointCodec.writePoint(binaryWriter, pairRecord.getPoint());
        // Write dimensions
        SizeCodec.writeSize(binaryWriter, pairRecord.getDimensions());
        // Write extra
        binaryWriter.writeInt(pairRecord.getExtra());
    }

}
