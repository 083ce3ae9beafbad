/*
 * Reads and writes an array record whose body starts with a flags word and a count. The elements
 * that follow are decoded by IndexedArrayHelper when the record reports isCompressed, and by
 * ByteArrayHelper otherwise. read replaces slot 0 of the caller's array with the typed record.
 * write emits flags, the data length and the elements in the same order, using the same branch.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.CompressedArrayRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.ByteArrayHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.IndexedArrayHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * CompressedArray object specifies a data array that may be stored compressed.
 */
public class CompressedArrayHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        CompressedArrayRecord record = new CompressedArrayRecord(emfRecord[0]);

        // Flags are read first and set on the record before isCompressed is asked, so if that test
        // reads these flags it sees this body's value.
        record.setFlags(reader.readInt());
        int length = reader.readInt();
        // The count must lie in 0..getDataSize(); for example, a count of 300 against a 120-byte
        // record throws before either helper runs.
        if (length < 0 || length > record.getDataSize()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }

        if (record.isCompressed()) {
            record.setData(IndexedArrayHelper.readArray(length, reader));
        } else {
            record.setData(ByteArrayHelper.readArray(length, reader));
        }

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        CompressedArrayRecord record = ObjectConverter.castTo(emfRecord, CompressedArrayRecord.class);

        writer.writeInt(record.getFlags());
        // The count written is the data array's length, followed by the elements through the
        // helper that matches isCompressed, as read expects.
        writer.writeInt(record.getData().length);

        if (record.isCompressed()) {
            IndexedArrayHelper.writeArray(record.getData(), writer);
        } else {
            ByteArrayHelper.writeArray(record.getData(), writer);
        }
    }
}
