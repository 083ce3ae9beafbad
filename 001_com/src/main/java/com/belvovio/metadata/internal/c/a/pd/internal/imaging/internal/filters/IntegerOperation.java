/*
 * Handles a record made of a count followed by that many items, held in an ArrayRecord. Reading
 * takes the count first and hands it to the chosen codec. Writing derives the count from the item
 * array rather than from a stored field, so the count written always matches the items that
 * follow.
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
import com.belvovio.metadata.internal.c.a.pd.internal.model.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;

public class IntegerOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        ArrayRecord rcd = new ArrayRecord(record[0]);

        // The int is an item count, not a byte length: it is passed to the codec as the number of
        // items to decode, so 3 means three encoded items follow.
        int payloadLength = reader.readInt();

        // The record's flag selects the codec of the items.
        if (rcd.usesCodecB())
            rcd.setItems(AngleCodecB.read(payloadLength, reader));
        else
            rcd.setItems(AngleCodecA.read(payloadLength, reader));

        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        ArrayRecord value = ValueConverter.convert(record, ArrayRecord.class);
        // Writing items.length keeps the prefix consistent with the codec output that follows; an
        // empty array writes a count of 0.
        binaryWriter.writeInt(value.getItems().length);

        // The record's flag selects the codec of the items.
        if (value.usesCodecB())
            AngleCodecB.write(value.getItems(), binaryWriter);
        else
            AngleCodecA.write(value.getItems(), binaryWriter);
    }
}
