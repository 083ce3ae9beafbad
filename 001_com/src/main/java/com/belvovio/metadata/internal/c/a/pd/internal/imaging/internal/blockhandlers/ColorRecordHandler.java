/*
 * Handles a color record whose whole body is one value encoded by IntegerCodec. There is no
 * separate flags field, so read and write are single codec calls, and the byte layout and width
 * are set entirely by IntegerCodec. The record read here replaces the generic block in the
 * caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ColorRecord;

public class ColorRecordHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        ColorRecord block = new ColorRecord(blocks[0]);
        // Unlike the neighbouring handlers, the value is not read with readInt32, so its size on
        // disk follows IntegerCodec.
        block.value(IntegerCodec.read(reader));
        blocks[0] = block;
        // Always reports success, because the codec either returns a value or fails on its own.
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Write mirrors read exactly, so a value passes through the same codec in both directions.
        IntegerCodec.write(writer, ValueConverter.tryCast(block, ColorRecord.class).value());
    }
}
