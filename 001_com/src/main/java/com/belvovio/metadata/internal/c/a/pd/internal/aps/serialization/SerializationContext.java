/*
 * Holds the state for one serialization run: the output stream, the compact flag and the
 * ElementWriter that writes into that stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class SerializationContext extends SerializerBase {
    private ElementWriter writer;
    private Stream stream;
    /**
     * False by default. When true, ElementWriter stores font bytes as resources.
     */
    private boolean compact;

    public SerializationContext(Stream stream) {
        this.compact = false;
        this.stream = stream;
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setCompact(boolean value) {
        this.compact = value;
    }

    /**
     * Returns null until getContent has been called at least once.
     */
    public ElementWriter getWriter() {
        return this.writer;
    }

    public ApsTreeWriter getContent() {
        // the element writer is created lazily on first use
        if (this.writer == null) {
            this.writer = new ElementWriter(this, this.stream);
        }

        // Creates a new ApsTreeWriter on each call. All of them share this context and its single
        // ElementWriter.
        return new ApsTreeWriter(this);
    }
}
