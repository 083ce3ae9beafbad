/*
 * Holds a replaceable SeekableStream reference and a leaveOpen flag fixed at construction; the
 * one-argument constructor sets the flag to false, and setValue swaps the stream without changing
 * the flag.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wrappers;

import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ModuleContext;

public final class ValueHolder extends ModuleContext {
    private final boolean leaveOpen;
    private SeekableStream value;

    public ValueHolder(SeekableStream owner) {
        this(owner, false);
    }

    public ValueHolder(SeekableStream owner, boolean leave) {
        this.value = owner;
        this.leaveOpen = leave;
    }

    public final SeekableStream getValue() {
        return this.value;
    }

    public final void setValue(SeekableStream value) {
        this.value = value;
    }
    
}
