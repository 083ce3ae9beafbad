/*
 * Reads and writes a record body made of a data size, a data offset and a payload array, with no
 * bounds field ahead of them. On write the payload is encoded only when it exists and holds at
 * least one byte. Only in that case is the record's data size refreshed from the encoding and the
 * payload bytes written after the two integers.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.BlobRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.ArrayCodec;
import com.belvovio.metadata.internal.imaging.common.core.system.io.ByteStream;

public class BlobRecordCodec extends BaseRecordCodec {
    /**
     * Element 0 of the array is swapped from the generic record to a BlobRecord. The data size is
     * read first because it sets how many elements ArrayCodec.readArray consumes.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        BlobRecord emfRecord = new BlobRecord(EmfRecord[0]);
        // Read data
        emfRecord.setDataSize(binaryReader.readInt());
        emfRecord.setDataOffset(binaryReader.readInt());
        // Read payload
        emfRecord.setPayload(ArrayCodec.readArray(binaryReader, emfRecord.getDataSize()));
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        BlobRecord blobRecord = ObjectConverter.castTo(emfRecord, BlobRecord.class);
        // Calculate record data
        byte[] payloadBytes = null;
        // A null payload, null bytes or a zero-length byte array all skip encoding. This leaves
        // payloadBytes null and the stored data size untouched, so a record read with a size of 0
        // writes back 0.
        if ((blobRecord.getPayload() != null) && (blobRecord.getPayload().getBytes() != null) && (blobRecord.getPayload().getBytes().length > 0))
        {
            ByteStream payloadStream = new ByteStream();
            // Disposal runs in reverse order of creation, even when writeArray throws.
            try {
                BinaryWriter payloadWriter = new BinaryWriter(payloadStream);
                try {
                    ArrayCodec.writeArray(payloadWriter, blobRecord.getPayload());
                    payloadWriter.flush();
                    payloadBytes = payloadStream.toArray();
                } finally {
                    payloadWriter.dispose();
                }
            } finally {
                payloadStream.dispose();
            }
            blobRecord.setDataSize(payloadBytes.length);
        }
        // Write data
        binaryWriter.writeInt(blobRecord.getDataSize());
        binaryWriter.writeInt(blobRecord.getDataOffset());
        // Write payload
        if (payloadBytes != null) {
            binaryWriter.writeBytes(payloadBytes, 0, payloadBytes.length);
        }
    }

}
