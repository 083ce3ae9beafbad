/*
 * Moves one int between the stream and a OneValueRecord3. Read replaces blocks[0] with the new
 * record and returns true, and write puts the value back with a single writeInt.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.util.TypeCast;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.OneValueRecord3;

public class OneValueHandler3 extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        OneValueRecord3 block = new OneValueRecord3(blocks[0]);
        // The value is stored as read; this method applies no bounds.
        block.setValue(reader.readInt());
        // Slot 0 is overwritten so the caller continues with the typed record.
        blocks[0] = block;
        return true;
    }

    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Expects a OneValueRecord3, the type read stores in slot 0.
        OneValueRecord3 record = TypeCast.tryCast(block, OneValueRecord3.class);
        writer.writeInt(record.getValue());
    }
}
