/*
 * Reads a ValueListBlock as a 32-bit flags field, a 32-bit count and then that many floats. write
 * emits the value from getSize, the count and the flags as an unsigned 32-bit value. read always
 * returns true and hands the typed block back through b[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.ValueListBlock;

public class ValueListBlockHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] b, BinaryReader r, ReadOptions o) {
        // The typed block wraps the block in b[0] and is put back into that slot.
        final ValueListBlock block = new ValueListBlock(b[0]);

        block.setFlags(r.readInt());
        block.setCount(r.readInt());
        // The array length comes from the count just stored, so a count of 4 reads 4 floats and
        // the count must come before the values.
        block.setValues(r.readFloatArray(block.getCount()));
        b[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock ByteBlock, BinaryWriter w, WriteOptions o) {
        ValueListBlock block = ValueConverter.tryCast(ByteBlock, ValueListBlock.class);

        w.writeInt(block.getSize());
        w.writeInt(block.getCount());

        w.writeUInt32(block.getFlags());
    }

}
