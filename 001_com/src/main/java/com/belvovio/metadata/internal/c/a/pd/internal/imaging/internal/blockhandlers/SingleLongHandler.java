/*
 * Maps an element to a LongRecord whose value is carried as a single int, via readInt and
 * writeInt.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LongRecord;

public class SingleLongHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // The typed record replaces the generic block in slot zero so the caller sees it; parse
        // always returns true and ignores the options.
        LongRecord rec = new LongRecord(block[0]);
        rec.value(reader.readInt());
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Uses writeInt to match the readInt in parse, so a round trip reads back the same bytes
        // it wrote.
        LongRecord rec = ValueConverter.tryCast(block, LongRecord.class);
        writer.writeInt(rec.value());
    }
}
