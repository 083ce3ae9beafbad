/*
 * Writes a length-prefixed payload record: the header, then the index, then the 32-bit length.
 * PayloadWriter writes the payload afterwards only if the masked length is nonzero.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.LengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.payload.PayloadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class LengthPrefixedPayloadWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        LengthPrefixedRecord lengthPrefixedRecord = (LengthPrefixedRecord)record;
        new IntQuadWriter().write(output, lengthPrefixedRecord.getIndex());
        // Masking keeps the low 32 bits, so the stored length goes out unsigned; it is not
        // computed from the payload.
        output.writeUInt32(lengthPrefixedRecord.getLength() & 0xffffffffL);
        // At zero length the payload is skipped entirely, and the length field is the last thing
        // written.
        if ((lengthPrefixedRecord.getLength() & 0xffffffffL) > 0L) {
            PayloadWriter.writePayload(output, lengthPrefixedRecord.getPayload());
        }

        return true;
    }
}
