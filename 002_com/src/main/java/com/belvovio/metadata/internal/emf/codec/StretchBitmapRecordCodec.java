/*
 * Reads and writes a bitmap record body that adds a width and a height between the data offset and
 * the payload. Reading fills a StretchBitmapRecord from the stream. Writing copies the given
 * record's fields onto a fresh StretchBitmapRecord and encodes the payload to a scratch buffer so
 * its length is known. It then writes bounds, size, offset, width, height and payload in the order
 * reading expects.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.StretchBitmapRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.objectcodecs.ArrayCodec;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.imaging.common.core.system.io.ByteStream;

public class StretchBitmapRecordCodec extends BaseRecordCodec {
    /**
     * Element 0 of the array goes in as the generic record and comes back as the typed one. The
     * data size sets the element count for ArrayCodec.readArray, so it must precede the payload.
     */
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Initialize EMF record
        StretchBitmapRecord emfRecord = new StretchBitmapRecord(EmfRecord[0]);
        // Read bounds
        emfRecord.setBounds(BoundsCodec.readBounds(binaryReader));
        // Read data
        emfRecord.setDataSize(binaryReader.readInt());
        emfRecord.setDataOffset(binaryReader.readInt());
        emfRecord.setWidth(binaryReader.readInt());
        emfRecord.setHeight(binaryReader.readInt());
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
        StretchBitmapRecord bitmapRecord = new StretchBitmapRecord(emfRecord);

        // Each cast throws ClassCastException if the record passed in is not a
        // StretchBitmapRecord.
        bitmapRecord.setBounds(((StretchBitmapRecord) emfRecord).getBounds());
        bitmapRecord.setDataSize(((StretchBitmapRecord) emfRecord).getDataSize());
        bitmapRecord.setDataOffset(((StretchBitmapRecord) emfRecord).getDataOffset());
        bitmapRecord.setWidth(((StretchBitmapRecord) emfRecord).getWidth());
        bitmapRecord.setHeight(((StretchBitmapRecord) emfRecord).getHeight());
        bitmapRecord.setPayload(((StretchBitmapRecord) emfRecord).getPayload());

        // Calculate record data
        ByteStream payloadStream = new ByteStream();
        byte[] payloadBytes;
        // Both scratch objects are disposed even if encoding fails, and in that case nothing is
        // written to binaryWriter.
        try {
            BinaryWriter payloadWriter = new BinaryWriter(payloadStream);
            try {
                ArrayCodec.writeArray(payloadWriter, bitmapRecord.getPayload());
                payloadWriter.flush();
                payloadBytes = payloadStream.toArray();
            } finally {
                payloadWriter.dispose();
            }
        } finally {
            payloadStream.dispose();
        }
        // The data size written is the encoded length, not the value copied from the caller; for
        // example, a payload that encodes to 64 bytes gives 64.
        bitmapRecord.setDataSize(payloadBytes.length);
        // Write bounds
        BoundsCodec.writeBounds(binaryWriter, bitmapRecord.getBounds());
        // Write data
        binaryWriter.writeInt(bitmapRecord.getDataSize());
        binaryWriter.writeInt(bitmapRecord.getDataOffset());
        binaryWriter.writeInt(bitmapRecord.getWidth());
        binaryWriter.writeInt(bitmapRecord.getHeight());
        // Write payload
        binaryWriter.writeBytes(payloadBytes, 0, payloadBytes.length);
    }

}
