/*
 * Carries one integer encoded by IntegerCodec. Read decodes it into an IntegerRecord placed in
 * blocks[0] and returns true, and write encodes the record's value with the same codec.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.IntegerRecord;

public class IntegerHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        IntegerRecord block = new IntegerRecord(blocks[0]);
        // Unlike the one-value handlers, the value goes through IntegerCodec rather than a plain
        // readInt, so its byte form is whatever that codec defines.
        block.setValue(IntegerCodec.readInteger(reader));
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects an IntegerRecord, as read produces.
        IntegerRecord record = TypeCast.tryCast(block, IntegerRecord.class);
        IntegerCodec.writeInteger(writer, record.getValue());
    }
}
