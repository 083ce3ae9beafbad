/*
 * Wraps the current top record in a ScaledStream that carries one float parameter. applyRead takes
 * the float from the reader and configure writes it back in the same position, so the two methods
 * must stay symmetric.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ScaledStream;

public class ScaledStreamFilter extends RecordHandler {
    @Override
    public boolean applyRead(BaseRecord[] stack, BinaryReader reader, ReadOptions readOptions) {
        ScaledStream scaledStream = new ScaledStream(stack[0]);
        // Consumes exactly one float, the filter's only parameter, and stores it on the wrapper
        // before the wrapper replaces slot 0.
        scaledStream.setValue(reader.readFloat());
        stack[0] = scaledStream;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter writer, WriteOptions options) {
        // Expects the record to be the ScaledStream that applyRead produced, so the float written
        // is the one that was read.
        writer.writeFloat(ValueConverter.tryCast(record, ScaledStream.class).getValue());
    }
}
