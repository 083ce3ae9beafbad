/*
 * Reads a record carrying one int into a ClipRecord. When written, it emits no bytes and instead
 * changes the shared WriteOptions. Because the options object is the one passed in, later write
 * steps that use it see version 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ClipRecord;

public class PolyFillModeRecordHandler2 extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        ClipRecord clip = new ClipRecord(records[0]);
        // The int is kept on the record even though writeRecord never writes it back.
        clip.setValue(reader.readInt());
        records[0] = clip;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The record itself is not written; only the options are updated
        options.version = 2;
    }
}
