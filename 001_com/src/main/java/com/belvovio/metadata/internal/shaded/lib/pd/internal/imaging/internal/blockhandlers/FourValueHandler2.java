/*
 * Uses the same four-int layout as FourValueHandler but builds a FourValueRecord2. Read stores it
 * in blocks[0] and returns true, and write emits the four ints in read order.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.FourValueRecord2;

public class FourValueHandler2 extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        FourValueRecord2 block = new FourValueRecord2(blocks[0]);
        // These four reads fix the field order that write below has to follow.
        block.setFirstValue(reader.readInt());
        block.setSecondValue(reader.readInt());
        block.setThirdValue(reader.readInt());
        block.setFourthValue(reader.readInt());
        // The typed record replaces the generic block, so later code sees a FourValueRecord2 in
        // slot 0.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a FourValueRecord2, the type read stores.
        FourValueRecord2 record = TypeCast.tryCast(block, FourValueRecord2.class);
        writer.writeInt(record.getFirstValue());
        writer.writeInt(record.getSecondValue());
        writer.writeInt(record.getThirdValue());
        writer.writeInt(record.getFourthValue());
    }
}
