/*
 * Writes a record that carries an index and a length-prefixed payload. The header, index and
 * 32-bit length are always written. The payload is handed to PayloadWriter only when the masked
 * length is above zero.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.ExtendedLengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.payload.PayloadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class ExtendedLengthPrefixedWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        ExtendedLengthPrefixedRecord extendedLengthPrefixedRecord = (ExtendedLengthPrefixedRecord)record;
        new IntQuadWriter().write(output, extendedLengthPrefixedRecord.getIndex());
        // The length is taken from the record, not from the payload, and masked to its low 32
        // bits.
        output.writeUInt32((extendedLengthPrefixedRecord.getLength() & 0xffffffffL));
        // A zero length leaves the record ending at the length field; a length of -1 masks to
        // 4294967295 and still writes the payload.
        if ((extendedLengthPrefixedRecord.getLength() & 0xffffffffL) > 0L) {
            PayloadWriter.writePayload(output, extendedLengthPrefixedRecord.getPayload());
        }

        return true;
    }
}
