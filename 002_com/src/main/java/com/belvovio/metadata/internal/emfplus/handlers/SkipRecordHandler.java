/*
 * Passes over an EMF+ record without decoding its body. readRecord moves the stream forward by the
 * record's data size and leaves the base record in record[0], so the caller receives no typed
 * record.
 */
package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.shaded.vendor.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.handlers.EmfPlusRecordHandler;

public final class SkipRecordHandler extends EmfPlusRecordHandler {
    @Override
    public boolean readRecord(EmfPlusRecord[] record, BinaryReader reader, ReadContext context) {
        // skip the record data relative to the current position
        reader.getStream().seek(record[0].getDataSize(), 1);
        return true;
    }
}
