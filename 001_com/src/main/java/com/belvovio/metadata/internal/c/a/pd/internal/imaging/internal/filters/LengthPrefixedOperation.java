/*
 * Reads and writes a LengthPrefixedRecord laid out as an int value, an item count, then the items
 * in one of two codecs. The count is not kept as a field: it is consumed on read to size the codec
 * call and recomputed from the item array on write. The two paths therefore agree as long as both
 * keep the order value, count, items.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LengthPrefixedRecord;

public class LengthPrefixedOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        LengthPrefixedRecord rcd = new LengthPrefixedRecord(record[0]);

        rcd.setValue(reader.readInt());
        // This second int is how many items the codec must decode; for example, 4 leads to four
        // items being read.
        int length = reader.readInt();

        // The record's flag selects the codec of the items.
        if (rcd.usesCodecB())
            rcd.setItems(AngleCodecB.read(length, reader));
        else
            rcd.setItems(AngleCodecA.read(length, reader));

        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        LengthPrefixedRecord value = ValueConverter.convert(record, LengthPrefixedRecord.class);
        binaryWriter.writeInt(value.getValue());
        // Recomputed from the array, so editing the items before writing cannot leave a stale
        // count.
        binaryWriter.writeInt(value.getItems().length);

        // The record's flag selects the codec of the items.
        if (value.usesCodecB())
            AngleCodecB.write(value.getItems(), binaryWriter);
        else
            AngleCodecA.write(value.getItems(), binaryWriter);
    }
}
