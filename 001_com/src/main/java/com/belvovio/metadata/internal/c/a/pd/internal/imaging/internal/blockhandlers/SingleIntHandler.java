/*
 * Maps an element to an IntRecord carrying one int, read by parse and written back by serialize in
 * the same format.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntRecord;

public class SingleIntHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // The new record is built from the incoming block and replaces it in slot zero of the
        // array, which is how the caller receives it; no input makes parse return false.
        IntRecord rec = new IntRecord(block[0]);
        rec.value(reader.readInt());
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // ValueConverter.tryCast turns the generic block back into the IntRecord type before its
        // value is written.
        IntRecord rec = ValueConverter.tryCast(block, IntRecord.class);
        writer.writeInt(rec.value());
    }
}
