/*
 * Converts an element to and from a TaggedFlagRecord whose value is a single item read and written
 * by ByteSerializer.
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
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedFlagRecord;

public class TaggedFlagHandler extends ElementHandler {
    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // The incoming generic block seeds the record; storing the result back in slot zero hands
        // it to the caller, and parse always returns true without consulting the options.
        TaggedFlagRecord rec = new TaggedFlagRecord(block[0]);
        rec.value(ByteSerializer.readByte(reader));
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The cast recovers the typed record from the generic block so ByteSerializer can write
        // the value in the same format readByte consumed.
        TaggedFlagRecord rec = ValueConverter.tryCast(block, TaggedFlagRecord.class);
        ByteSerializer.writeByte(writer, rec.value());
    }
}
