/*
 * Wraps the current top record in a ClipStream that carries one 32-bit integer parameter.
 * applyRead takes the parameter from the reader and configure writes it back in the same place, so
 * the two methods must stay symmetric.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ClipStream;

public class ClipStreamFilter extends RecordHandler {
    @Override
    public boolean applyRead(BaseRecord[] stack, BinaryReader reader, ReadOptions readOptions) {
        ClipStream clipStream = new ClipStream(stack[0]);
        // Consumes exactly four bytes, the filter's only parameter, and stores them on the wrapper
        // before the wrapper replaces slot 0.
        clipStream.setValue(reader.readInt32());
        stack[0] = clipStream;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter writer, WriteOptions options) {
        // Expects the record to be the ClipStream that applyRead produced, so the value written is
        // the one that was read.
        writer.writeInt32(ValueConverter.tryCast(record, ClipStream.class).getValue());
    }
}
