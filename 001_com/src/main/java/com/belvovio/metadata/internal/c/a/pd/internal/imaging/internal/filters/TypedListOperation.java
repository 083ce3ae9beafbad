/*
 * Reads and writes a TypedListRecord made of an int value, an item count, and items encoded with
 * codec C or, by default, codec A. The count is consumed on read and recomputed from the items on
 * write, so the list can change before writing without a separate length being updated. Both paths
 * use the same field order: value, count, items.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecC;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TypedListRecord;

public class TypedListOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        TypedListRecord rcd = new TypedListRecord(record[0]);

        rcd.setValue(reader.readInt());
        // A count of items, not bytes, handed to the codec; zero leads to a codec call with a
        // length of zero.
        int length = reader.readInt();

        // The record's flag selects the codec of the items.
        if (rcd.usesCodecC())
            rcd.setItems(TypeCodecC.read(length, reader));
        else
            rcd.setItems(TypeCodecA.read(length, reader));

        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        TypedListRecord value = ValueConverter.convert(record, TypedListRecord.class);

        binaryWriter.writeInt(value.getValue());
        // Taken from the array so that it matches what the codec writes next.
        binaryWriter.writeInt(value.getItems().length);
        // The record's flag selects the codec of the items.
        if (value.usesCodecC())
            TypeCodecC.write(value.getItems(), binaryWriter);
        else
            TypeCodecA.write(value.getItems(), binaryWriter);
    }
}
