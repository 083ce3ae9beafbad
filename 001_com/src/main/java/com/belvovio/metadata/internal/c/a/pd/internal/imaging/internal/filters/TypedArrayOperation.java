/*
 * Handles a TypedRecord laid out as an int, a float, an item count and the items, where one of
 * three codecs encodes the items. Reading consumes the count to size the codec call, and writing
 * recomputes it from the array, so the prefix always matches the items. Codec selection tests flag
 * B before flag C, so a record with both set uses B on both paths, and A is the fallback when
 * neither is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecC;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TypedRecord;

public class TypedArrayOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        TypedRecord rcd = new TypedRecord(record[0]);
        rcd.setIntValue(reader.readInt());
        rcd.setFloatValue(reader.readFloat());
        // Item count passed to the chosen codec; for example, 5 means five items are decoded.
        int length = reader.readInt();

        // The record's flags select the codec of the items.
        if (rcd.usesCodecB())
            rcd.setItems(TypeCodecB.read(length, reader));
        else if (rcd.usesCodecC())
            rcd.setItems(TypeCodecC.read(length, reader));
        else
            rcd.setItems(TypeCodecA.read(length, reader));

        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        TypedRecord value = ValueConverter.convert(record, TypedRecord.class);

        binaryWriter.writeInt(value.getIntValue());
        binaryWriter.writeFloat(value.getFloatValue());
        // Derived from the array and written after the int and the float, mirroring the read
        // order.
        binaryWriter.writeInt(value.getItems().length);

        // The record's flags select the codec of the items.
        if (value.usesCodecB())
            TypeCodecB.write(value.getItems(), binaryWriter);
        else if (value.usesCodecC())
            TypeCodecC.write(value.getItems(), binaryWriter);
        else
            TypeCodecA.write(value.getItems(), binaryWriter);
    }
}
