/*
 * Wraps the current top record in a LazyStream while reading and writes no parameters back, so
 * this filter occupies no bytes of its own in the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.LazyStream;

public class LazyStreamFilter extends RecordHandler {
    @Override
    public boolean applyRead(BaseRecord[] stack, BinaryReader reader, ReadOptions readOptions) {
        // Replaces slot 0 rather than pushing onto the array, so each applied filter wraps
        // whatever slot 0 held before; the reader is not touched.
        stack[0] = new LazyStream(stack[0]);
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter writer, WriteOptions options) {
    }
}
