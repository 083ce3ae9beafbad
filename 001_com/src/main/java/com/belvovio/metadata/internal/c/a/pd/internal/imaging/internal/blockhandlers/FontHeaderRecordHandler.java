/*
 * Handles a font record whose body is a 32-bit value followed by a string. StringCodec defines how
 * the string is encoded and how long it is. Read and write use the same field order, so the string
 * always comes after the value, and the record read here replaces the generic block in the
 * caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.StringCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FontRecord;

public class FontHeaderRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        FontRecord block = new FontRecord(blocks[0]);
        block.value(reader.readInt32());
        // The string is decoded right after the value. How many bytes it uses, and so where the
        // stream ends, depends on StringCodec.
        block.flags(StringCodec.read(reader));
        // The typed font record goes back to the caller through the array, and true marks the read
        // as successful.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // tryCast turns the generic block back into a font record so that both fields can be
        // written.
        FontRecord copy = ValueConverter.tryCast(block, FontRecord.class);
        writer.writeInt32(copy.value());
        // The string is written last, the same order in which read consumes it.
        StringCodec.write(writer, copy.flags());
    }
}
