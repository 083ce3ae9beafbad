/*
 * Reads and writes a DualValueRecord as two consecutive ints, value followed by extra, using the
 * reader's and writer's int primitives.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DualValueRecord;

public class DualValueHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // Slot zero of the caller's array is the out-parameter: the generic block goes in, the
        // filled typed record replaces it, and true is returned without any check.
        DualValueRecord rec = new DualValueRecord(block[0]);
        rec.value(reader.readInt());
        rec.extra(reader.readInt());
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Write order must match the read order in parse, value then extra, or a round trip would
        // swap the two fields.
        DualValueRecord rec = ValueConverter.tryCast(block, DualValueRecord.class);
        writer.writeInt(rec.value());
        writer.writeInt(rec.extra());
    }
}
