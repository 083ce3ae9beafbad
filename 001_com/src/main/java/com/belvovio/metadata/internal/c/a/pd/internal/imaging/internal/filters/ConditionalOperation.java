/*
 * Reads and writes a record whose fields are one int followed by a data block, turning the generic
 * record into a ConditionalRecord on read and back into bytes on write. Both methods keep the same
 * field order, int first and then the block. Both pick the block's codec from the same flag, so a
 * record read with one codec is written back with that codec.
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
import com.belvovio.metadata.internal.c.a.pd.internal.model.ConditionalRecord;

public class ConditionalOperation extends RecordHandler {

    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        // The codec flag is tested on this new record after the int is stored and before the block
        // is read, so it can only reflect state the record already has, not anything inside the
        // block.
        ConditionalRecord rcd = new ConditionalRecord(record[0]);

        rcd.setValue(reader.readInt());

        // The record's flag selects the codec of the data.
        if (rcd.usesCodecB())
            rcd.setData(AngleCodecB.read(reader));
        else
            rcd.setData(AngleCodecA.read(reader));

        // The caller gets the result through the array slot, which now holds the typed record in
        // place of the generic one; the method always returns true.
        record[0] = rcd;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        ConditionalRecord value = ValueConverter.convert(record, ConditionalRecord.class);
        binaryWriter.writeInt(value.getValue());

        // The record's flag selects the codec of the data.
        if (value.usesCodecB())
            AngleCodecB.write(value.getData(), binaryWriter);
        else
            AngleCodecA.write(value.getData(), binaryWriter);
    }
}
