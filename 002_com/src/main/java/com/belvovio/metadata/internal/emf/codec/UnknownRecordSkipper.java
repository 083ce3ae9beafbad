package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;

/**
 * Handler for unrecognized records: reading skips the body, and writing produces no bytes and sets
 * a status flag instead.
 */
public class UnknownRecordSkipper extends BaseRecordCodec {

    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        boolean result = true;
        // skip the record body that follows the 8-byte header
        int recordSize = Math.max(0, recordIn[0].getSize() - 8);
        // Skipping by the declared size keeps the stream aligned with the next record; a size
        // below 8 skips no body.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + recordSize);
        return result;
    }

    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        // Nothing can be written back for a skipped body, so the status value is left for the
        // caller to check.
        context.status = 2;
    }
}
