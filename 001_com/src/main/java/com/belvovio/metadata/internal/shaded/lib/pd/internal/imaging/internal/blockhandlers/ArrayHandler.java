/*
 * Reads three ints and an optional byte payload whose length is the second int plus the third,
 * then puts the typed record into blocks[0] for the caller. A failed bounds check returns false
 * and leaves the array untouched. Write emits no bytes for the record.
 */
package com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ArrayRecord;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.records.ByteBlock;

public class ArrayHandler extends ElementHandler {
    @Override
    public boolean read(ByteBlock[] blocks, BinaryReader reader, ReadOptions options) {
        ArrayRecord block = new ArrayRecord(blocks[0]);
        block.setFirstValue(reader.readInt());
        block.setSecondValue(reader.readInt());
        block.setThirdValue(reader.readInt());

        // The sum is taken as long so two large ints cannot wrap to a negative length that would
        // skip the checks below.
        long size = (long) block.getSecondValue() + block.getThirdValue();

        // When the sum is zero or less, no payload is read and the record is still accepted.
        if (size > 0) {
            // Example: 10 + 6 = 16 against a block size of 12 returns false, so blocks[0] keeps
            // the original generic block.
            if (block.getSecondValue() < 0 || block.getThirdValue() < 0 || size > block.getSize()) {
                return false;
            }
            block.setData(reader.readBytes((int) size));
        }

        blocks[0] = block;
        return true;
    }

    /**
     * The block and writer are ignored, so any payload that read stored is not emitted here; the
     * caller's shared options object is the only thing changed.
     */
    @Override
    public void write(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Nothing is written; only the option is set.
        options.version = 2;
    }
}
