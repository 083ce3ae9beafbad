/*
 * Maps an element to a ShortRecord whose value is read with readInt and written with writeInt.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elementhandling.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShortRecord;

public class SingleShortHandler extends ElementHandler {

    @Override
    public boolean parse(ByteBlock[] block, BinaryReader reader, ReadOptions options) {
        // The generic block passed in slot zero seeds the typed record, which then takes its place
        // there so the caller gets it back; the method never reports failure.
        ShortRecord rec = new ShortRecord(block[0]);
        rec.value(reader.readInt());
        block[0] = rec;
        return true;
    }

    @Override
    public void serialize(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // Cast back through ValueConverter.tryCast, then the value goes out with the same int call
        // parse used, keeping read and write symmetric.
        ShortRecord rec = ValueConverter.tryCast(block, ShortRecord.class);
        writer.writeInt(rec.value());
    }
}
