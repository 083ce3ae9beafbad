/*
 * Converts a block holding one color. Read decodes it with ColorCodec into a ColorRecord that
 * replaces blocks[0] and returns true, and write encodes the record's color back with the same
 * codec.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.ColorCodec;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ColorRecord;

public class ColorHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        ColorRecord block = new ColorRecord(blocks[0]);
        block.setColor(ColorCodec.readColor(reader));
        // The caller gets the result through the array; the return value only signals success.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a ColorRecord, as read produces; the byte layout lives entirely in ColorCodec's
        // read and write pair.
        ColorRecord record = TypeCast.tryCast(block, ColorRecord.class);
        ColorCodec.writeColor(writer, record.getColor());
    }
}
