/*
 * Reads and writes a TaggedRecord whose only payload is a value handled by ByteSerializer, with
 * the same layout TaggedFlagHandler uses for its record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valueio.ByteSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedRecord;

public class TaggedRecordHandler extends ElementHandler {
    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // Slot zero of the array is both input and output: the generic block goes in, the filled
        // TaggedRecord comes out, and success is reported unconditionally.
        TaggedRecord rec = new TaggedRecord(block[0]);
        rec.value(ByteSerializer.readByte(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Serialization mirrors parse step for step, so changing one side without the other breaks
        // round trips.
        TaggedRecord rec = ValueConverter.tryCast(block, TaggedRecord.class);
        ByteSerializer.writeByte(writer, rec.value());
    }
}
