/*
 * Reads and writes a record body made of a header size, a data length and that many raw bytes.
 * Reading checks the length against the bytes left in the record before reading them, while
 * writing emits the stored fields as they are.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.DataRecord;
import com.belvovio.metadata.internal.imaging.common.core.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.ReadContext;
import com.belvovio.metadata.internal.imaging.common.core.internal.codeccontext.WriteContext;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class DataRecordCodec extends BaseRecordCodec {
    @Override
    public boolean readRecord(EmfRecord[] EmfRecord, BinaryReader binaryReader,
                              ReadContext readContext) {
        // Calculate stream offset
        long ownerSourceOffset = binaryReader.getStream().getPosition() - 8;
        // Initialize EMF record
        DataRecord emfRecord = new DataRecord(EmfRecord[0]);
        // Read header size
        emfRecord.setHeaderSize(binaryReader.readInt());
        // Read data
        int dataLength = binaryReader.readInt();
        // The bytes left are the record end (the start plus getSize()) minus the current position.
        // For example, start 100, size 40 and position 116 after the two integers give 24, so a
        // length of 25, or any negative length, throws IllegalArgumentException before any bytes
        // are read.
        long available = ownerSourceOffset + emfRecord.getSize()
                - binaryReader.getStream().getPosition();
        if (dataLength < 0 || dataLength > available) {
            throw new IllegalArgumentException("Invalid data length in EMF record: " + dataLength);
        }
        emfRecord.setDataLength(dataLength);
        emfRecord.setData(binaryReader.readBytes(emfRecord.getDataLength()));
        // Update reference
        EmfRecord[0] = emfRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord emfRecord, BinaryWriter binaryWriter,
                            WriteContext writeContext) {
        // Initialize EMF record
        DataRecord dataRecord = ObjectConverter.castTo(emfRecord, DataRecord.class);
        // Write header size
        binaryWriter.writeInt(dataRecord.getHeaderSize());
        // Write data
        binaryWriter.writeInt(dataRecord.getDataLength());
        // The length field is written from getDataLength() and the bytes from getData(),
        // independently of each other.
        binaryWriter.writeBytes(dataRecord.getData());
    }

}
