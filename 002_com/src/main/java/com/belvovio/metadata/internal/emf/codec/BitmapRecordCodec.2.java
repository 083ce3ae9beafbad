/*
 * Converts the body of a bitmap-carrying EMF record between a BinaryReader or BinaryWriter and a
 * BitmapRecord, always in the order bounds, data size, data offset, payload. Reading wraps the
 * generic record handed in by the caller and puts the result back into the one-element array.
 * Writing encodes the payload into a scratch buffer first, so the data size written ahead of it
 * matches the bytes actually emitted.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.BitmapRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.ArrayCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.imaging.common.core.system.io.ByteStream;

public class BitmapRecordCodec extends BaseRecordCodec {
    /**
     * The one-element array is an in/out parameter: element 0 holds the generic record on entry
     * and the typed BitmapRecord on return. The data size read from the stream is the count given
     * to ArrayCodec.readArray, so it must be read before the payload.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        BitmapRecord EmfRecord1 = new BitmapRecord(EmfRecord[0]);
        // Read bounds
        EmfRecord1.setBounds(BoundsCodec.readBounds(binaryReader));
        // Read data
        EmfRecord1.setDataSize(binaryReader.readInt());
        EmfRecord1.setDataOffset(binaryReader.readInt());
        // Read payload
        EmfRecord1.setPayload(ArrayCodec.readArray(binaryReader, EmfRecord1.getDataSize()));
        // Update reference
        EmfRecord[0] = EmfRecord1;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        BitmapRecord EmfRecord1 = ObjectConverter.castTo(emfRecord, BitmapRecord.class);
        // Calculate record data
        ByteStream payloadStream = new ByteStream();
        byte[] payloadBytes;
        // The nested finally blocks dispose the scratch writer and then its stream even if
        // encoding throws. In that case the exception leaves before anything is written to
        // binaryWriter.
        try {
            BinaryWriter payloadWriter = new BinaryWriter(payloadStream);
            try {
                ArrayCodec.writeArray(payloadWriter, EmfRecord1.getPayload());
                payloadWriter.flush();
                payloadBytes = payloadStream.toArray();
            } finally {
                payloadWriter.dispose();
            }
        } finally {
            payloadStream.dispose();
        }
        // The stored size is overwritten with the encoded length before it is written. For
        // example, a payload that encodes to 48 bytes makes the size field 48, whatever value the
        // record held before.
        EmfRecord1.setDataSize(payloadBytes.length);
        // Write bounds
        BoundsCodec.writeBounds(binaryWriter, EmfRecord1.getBounds());
        // Write data
        binaryWriter.writeInt(EmfRecord1.getDataSize());
        binaryWriter.writeInt(EmfRecord1.getDataOffset());
        // Write payload
        binaryWriter.writeBytes(payloadBytes, 0, payloadBytes.length);
    }

}
