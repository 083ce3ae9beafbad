/*
 * Reads four consecutive ints into a FourValueRecord that replaces blocks[0] and returns true.
 * Write emits the same four ints in the same order, so the two methods consume and produce
 * matching fields.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.FourValueRecord;

public class FourValueHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        // The order of these four reads defines the layout, and write must list the getters in
        // this same order.
        FourValueRecord block = new FourValueRecord(blocks[0]);
        block.setFirstValue(reader.readInt());
        block.setSecondValue(reader.readInt());
        block.setThirdValue(reader.readInt());
        block.setFourthValue(reader.readInt());
        // blocks is an out-parameter: the caller finds the typed record in slot 0.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a FourValueRecord, the type read creates.
        FourValueRecord record = TypeCast.tryCast(block, FourValueRecord.class);
        writer.writeInt(record.getFirstValue());
        writer.writeInt(record.getSecondValue());
        writer.writeInt(record.getThirdValue());
        writer.writeInt(record.getFourthValue());
    }
}
