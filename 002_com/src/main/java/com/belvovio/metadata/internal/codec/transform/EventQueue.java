/*
 * Collects string entries in a BufferWriter that is put in mode 5 on construction, and flush
 * writes everything buffered so far to the Report given at construction.
 */
package com.belvovio.metadata.internal.codec.transform;

import com.belvovio.metadata.internal.core.runtime.shared.internal.buffers.BufferWriter;
import com.belvovio.metadata.internal.core.runtime.shared.internal.io.Report;

public class EventQueue {
    private final BufferWriter buffer = new BufferWriter();
    private final Report sink;

    public EventQueue(Report sink) {
        buffer.setMode(5);
        this.sink = sink;
    }

    /**
     * Each entry keeps its own context Report, with null passed as the middle argument.
     */
    public final void add(String entry, Report context) {
        buffer.add(entry, null, context);
    }
    public final void flush() {
        buffer.writeTo(sink);
    }
}
