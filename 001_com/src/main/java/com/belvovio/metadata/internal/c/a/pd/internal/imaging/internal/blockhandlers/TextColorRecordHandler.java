/*
 * Reads and writes a record whose only payload is a bounds value, held on a FontRecord.
 * IntegerCodec is used in both directions, so the write emits what the read consumed. readRecord
 * replaces records[0] with the parsed record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FontRecord;

public class TextColorRecordHandler extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] records, BinaryReader reader, ReadOptions options) {
        FontRecord font = new FontRecord(records[0]);
        // Bounds is the only field read, so the record ends here.
        font.setBounds(IntegerCodec.readInt(reader));
        records[0] = font;
        return true;
    }

    @Override
    public void writeRecord(ByteBlock block, BinaryWriter writer, WriteOptions options) {
        // The block must be the FontRecord produced by readRecord.
        IntegerCodec.writeInt(writer, ValueConverter.<FontRecord>tryCast(block, FontRecord.class).getBounds());
    }
}
