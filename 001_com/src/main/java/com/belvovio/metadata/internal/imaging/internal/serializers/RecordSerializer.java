/*
 * Stores a ByteSink as a presence flag, an int64 id and an int32 count, and reads those back in
 * the same order into a new ByteSink.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ByteSink;

public class RecordSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // Leading flag tells the reader whether a value follows
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        ByteSink record = (ByteSink) value;
        // Id is written before count, and deserialize reads them in this order, so swapping either
        // side misreads both values.
        writer.writeInt64(record.getId());
        writer.writeInt32(record.getCount());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        long id = reader.readInt64();
        int count = reader.readInt32();
        // A fresh ByteSink is created on every call, and only its id and count come from the
        // stream.
        ByteSink rs = new ByteSink();
        rs.setId(id);
        rs.setCount(count);
        return rs;
    }
}
