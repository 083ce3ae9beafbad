/*
 * Writes a record with an index and an optional payload. The header, index and 32-bit length are
 * always written. PayloadWriter runs only when the masked length is greater than zero.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.OptionalPayloadRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.payload.PayloadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class OptionalPayloadWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput writer) {
        writeHeader(record, writer);
        OptionalPayloadRecord optionalPayloadRecord = (OptionalPayloadRecord)record;
        new IntQuadWriter().write(writer, optionalPayloadRecord.getIndex());
        // The length is the record's own value masked to 32 bits; it is not derived from the
        // payload.
        writer.writeUInt32(optionalPayloadRecord.getLength() & 0xffffffffL);
        // A zero length ends the record after this field; any nonzero low 32 bits, including those
        // of -1, lead to the payload being written.
        if ((optionalPayloadRecord.getLength() & 0xffffffffL) > 0L) {
            PayloadWriter.writePayload(writer, optionalPayloadRecord.getPayload());
        }

        return true;
    }
}
