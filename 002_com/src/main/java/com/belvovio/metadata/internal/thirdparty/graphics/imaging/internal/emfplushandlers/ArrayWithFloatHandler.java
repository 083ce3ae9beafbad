/*
 * Reads and writes an array record body that carries a flags word and a float miter limit ahead of
 * the data. read wraps slot 0 of the caller's array in an ArrayWithFloatRecord and reads flags,
 * the float and a count in that order. It validates the count against the data size, then picks
 * the array, indexed or byte helper. write emits the same three header fields, then the elements
 * with the same branch order, so the two methods must change together to keep the layout
 * symmetric.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.ArrayWithFloatRecord;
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
public class ArrayWithFloatHandler extends EmfPlusRecordHandler {

    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        ArrayWithFloatRecord record = new ArrayWithFloatRecord(emfRecord[0]);
        // Flags are stored before the branch below consults isArrayBased and isIndexed, so any
        // test that depends on them sees the values from this body.
        record.setFlags(reader.readInt());
        record.setMiterLimit(reader.readFloat());
        int length = reader.readInt();
        // The count is bounded to 0..getDataSize() inclusive; a negative value or one larger than
        // the record's data size throws before any element is read.
        if (length < 0 || length > record.getDataSize()) {
            throw new IllegalArgumentException("Invalid array length: " + length);
        }

        if (record.isArrayBased()) {
            record.setData(ArrayHelper.readArray(length, reader));
        } else if (record.isIndexed()) {
            record.setData(IndexedArrayHelper.readArray(length, reader));
        } else {
            record.setData(ByteArrayHelper.readArray(length, reader));
        }

        // Replacing the caller's slot is how the typed record reaches the caller; the result is
        // true on every path that does not throw.
        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        ArrayWithFloatRecord record = ObjectConverter.castTo(emfRecord, ArrayWithFloatRecord.class);

        writer.writeInt(record.getFlags());
        writer.writeFloat(record.getMiterLimit());
        // The count comes from the data array's length, written after flags and miter limit to
        // match the order read expects.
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
