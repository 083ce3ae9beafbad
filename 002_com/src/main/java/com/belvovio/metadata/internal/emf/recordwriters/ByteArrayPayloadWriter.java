/*
 * Writes a record whose body holds raw bytes. The inherited header comes first, then the record's
 * index and its 32-bit length. Only when that length is nonzero do the payload description and the
 * byte array follow. The method returns true whenever it gets to the end.
 */
package com.belvovio.metadata.internal.emf.recordwriters;

import com.belvovio.metadata.internal.imaging.core.engine.internal.binaryio.RecordOutput;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.imaging.core.engine.internal.metafile2.PayloadRecord;
import com.belvovio.metadata.internal.c.a.s.internal.imagerecords.IntQuadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.payload.PayloadWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.recordio.RecordWriterBase;

public class ByteArrayPayloadWriter extends RecordWriterBase {
    @Override
    public boolean write(EmfRecord record, RecordOutput output) {
        writeHeader(record, output);
        PayloadRecord payloadRecord = (PayloadRecord)record;
        new IntQuadWriter().write(output, payloadRecord.getIndex());
        // The mask keeps only the low 32 bits as a non-negative long, so a length of -1 is written
        // as 4294967295 and also passes the test below.
        output.writeUInt32(payloadRecord.getLength() & 0xffffffffL);
        // With a length of zero the body ends at the length field, and neither the payload
        // description nor the byte array is read.
        if ((payloadRecord.getLength() & 0xffffffffL) > 0L) {
            PayloadWriter.writePayload(output, payloadRecord.getPayloadInfo());
            byte[] payloadBytes = payloadRecord.getPayloadBytes();
            byte[] byteArray = payloadBytes;
            int byteCount = payloadBytes.length;
            // Bytes are written one at a time in array order; the count comes from the array, not
            // from the length field written above.
            for(int i = 0; i < byteCount; ++i) {
                byte data = byteArray[i];
                output.writeByte(data);
            }
        }

        return true;
    }
}
