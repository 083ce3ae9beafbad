/*
 * Handles a FloatRecord laid out as a point, an int and two floats, in that order, with the point
 * handled by PointSerializer and the rest by the reader's and writer's primitives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.PointSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatRecord;

public class ThreeFloatHandler extends ElementHandler {
    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        FloatRecord rec = new FloatRecord(block[0]);
        // Field order is the wire order: point into value, then the int into extra, then two
        // floats into third and fourth; the filled record replaces the generic block in slot zero.
        rec.value(PointSerializer.readPoint(reader));
        rec.extra(reader.readInt());
        rec.third(reader.readFloat());
        rec.fourth(reader.readFloat());
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        FloatRecord rec = ValueConverter.tryCast(block, FloatRecord.class);
        // Writes the four fields in the exact order parse reads them, so any reordering here must
        // be matched there.
        PointSerializer.writePoint(writer, rec.value());
        writer.writeInt(rec.extra());
        writer.writeFloat(rec.third());
        writer.writeFloat(rec.fourth());
    }
}
