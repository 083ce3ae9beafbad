/*
 * Reads and writes a record with four int header fields, a short array, a data array and an
 * optional region. decode reads the version, reserved, flags and type ints, then a short array
 * sized by the record's count. It then reads one data item or count items depending on a flag bit,
 * and a region when the mode is 1. configure writes the type, flags, mode and count ints, then the
 * short array, the data items and the region under the same mode test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.RegionCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.TypeCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StreamObjectRecord;

public class StreamObjectHandler  extends RecordHandler {
    @Override
    public boolean decode(BaseRecord[] newRecord, BinaryReader reader,
            ReadOptions options) {
        StreamObjectRecord result = new StreamObjectRecord(newRecord[0]);
        result.setVersion(reader.readInt());
        result.setReserved(reader.readInt());
        result.setFlags(reader.readInt());
        result.setType(reader.readInt());
        // The array length comes from getCount() on the record, not from any of the ints read in
        // this method.
        result.setArray(StreamArrayUtils.readShortArray(result.getCount(), reader));
        int length = 1;
        // Bit value 4 selects a single shared data item. For example, flags 6 gives 6 & 4 = 4, so
        // one item is read; flags 3 gives 0, so count items are read.
        if ((result.getFlags() & 4) != 4) {
            length = result.getCount();
        }

        result.setData(TypeCodecA.decode(length, reader));
        // The region follows the data only when the mode is 1; any other mode ends the record
        // after the data.
        if(result.getMode() == 1) {
            result.setSub(RegionCodec.decode(reader));
        }

        newRecord[0] = result;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter stream,
            WriteOptions options) {
        StreamObjectRecord pair = ValueConverter.tryCast(record, StreamObjectRecord.class);
        // Four ints are written from the record's getters, in the order type, flags, mode, count.
        stream.writeInt(pair.getType());
        stream.writeInt(pair.getFlags());
        stream.writeInt(pair.getMode());
        stream.writeInt(pair.getCount());

        StreamArrayUtils.writeShortArray(pair.getArray(), stream);

        // No length is written before the data, so the item count is the data array's length.
        TypeCodecA.encode(pair.getData(), stream);
        if(pair.getMode() == 1) {
            RegionCodec.encode(pair.getSub(), stream);
        }
    }
}
