/*
 * Reads and writes a record made of an int32 type, an int32 count and that many values handled by
 * Descriptor. write takes the count from the array length rather than from a stored field, so the
 * count always matches the values written. For example, a three-value array writes 3 and then the
 * three values directly after the type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplus.IntArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;

public final class IntArrayRecordCodec {
    private IntArrayRecordCodec() {
    }

    public static IntArrayRecord read(BinaryReader reader) {
        IntArrayRecord point = new IntArrayRecord();
        point.setType(reader.readInt32());
        int count = reader.readInt32();

        point.setValues(Descriptor.readArray(count, reader));
        return point;
    }

    public static void write(IntArrayRecord point, BinaryWriter writer) {
        writer.writeInt32(point.getType());
        int[] data = point.getValues();

        writer.writeInt32(data.length);
        Descriptor.writeArray(data, writer);
    }
}
