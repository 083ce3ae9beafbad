/*
 * Decodes and encodes an array-style record body. read wraps the generic record held in slot 0 of
 * the caller's array in an ArrayRecord and reads a 32-bit element count. It checks that count
 * against the record's data size, then fills the data through one of three helpers chosen by the
 * record's isArrayBased and isIndexed tests. write mirrors that layout: it emits the count taken
 * from the data array's length, then the elements through the same helper choice, so a record that
 * is read and written back keeps its field order.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.ArrayRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.ArrayHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.ByteArrayHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.IndexedArrayHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * Array structure specifies values that define a data array.
 */
public class ArrayRecordHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        // The typed record is built from the generic one the caller passed in, and the caller's
        // slot is replaced only after every field has been read without throwing.
        ArrayRecord record = new ArrayRecord(emfRecord[0]);

        int length = reader.readInt();
        // The count must lie in 0..getDataSize() before any helper allocates storage; for example,
        // -1 or 5000 against a 200-byte record throws IllegalArgumentException, while 0 passes.
        if (length < 0 || length > record.getDataSize()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }

        // isArrayBased is tested before isIndexed, so a record for which both hold goes through
        // ArrayHelper, and only a record matching neither falls through to raw bytes.
        if (record.isArrayBased()) {
            record.setData(ArrayHelper.readArray(length, reader));
        } else if (record.isIndexed()) {
            record.setData(IndexedArrayHelper.readArray(length, reader));
        } else {
            record.setData(ByteArrayHelper.readArray(length, reader));
        }

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        ArrayRecord record = ObjectConverter.castTo(emfRecord, ArrayRecord.class);

        // The count written is the current length of the data array rather than any stored value,
        // so it tracks whatever data was set on the record.
        writer.writeInt(record.getData().length);

        if (record.isArrayBased()) {
            ArrayHelper.writeArray(record.getData(), writer);
        } else if (record.isIndexed()) {
            IndexedArrayHelper.writeArray(record.getData(), writer);
        } else {
            ByteArrayHelper.writeArray(record.getData(), writer);
        }
    }
}
