/*
 * Reads and writes a record carrying a single 32-bit colour value on a ColorRecord. readRecord
 * replaces records[0] with the parsed record, and writeRecord emits the same int back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ColorRecord;

public class ColorRecordHandler2 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        ColorRecord wrapRaster = new ColorRecord(records[0]);
        // The colour is kept as a raw int and is not split into channels here.
        wrapRaster.setColor(reader.readInt());
        records[0] = wrapRaster;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The cast expects the ColorRecord built by readRecord.
        ColorRecord clip = ValueConverter.<ColorRecord>tryCast(block, ColorRecord.class);
        writer.writeInt(clip.getColor());
    }
}
