/*
 * Reads and writes a record body that consists only of a bounds block, passing both directions to
 * BoundsCodec. Reading replaces element 0 of the caller's array with a HandleRecord built from the
 * generic record. Writing casts the record through ObjectConverter and emits its bounds.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.HandleRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;

public class HandleRecordCodec extends BaseRecordCodec {
    /**
     * The array is an in/out parameter: on return, element 0 is the typed record, and the method
     * always reports true.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        HandleRecord EmfRecord1 = new HandleRecord(EmfRecord[0]);
        // Read bounds
        EmfRecord1.setBounds(BoundsCodec.readBounds(binaryReader));
        // Update reference
        EmfRecord[0] = EmfRecord1;
        return true;
    }

    /**
     * Only the bounds are written; no other field of the record reaches the output.
     */
    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        HandleRecord EmfRecord1 = ObjectConverter.castTo(emfRecord, HandleRecord.class);
        // Write bounds
        BoundsCodec.writeBounds(binaryWriter, EmfRecord1.getBounds());
    }

}
