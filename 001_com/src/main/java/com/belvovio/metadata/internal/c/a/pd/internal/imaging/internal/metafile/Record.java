/*
 * Abstract base for the metafile record parsers: each subclass implements parse to read from a
 * LayerContext and stores a position value that subclasses read back through getPosition2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;

public abstract class Record {
    private long position;

    public final long getPosition2() {
        return position;
    }

    public final void setPosition(long value) {
        position = value;
    }

    private int _size;

    public final int getSize() {
        return _size;
    }

    public final void setSize(int value) {
        this._size = value;
    }

    public abstract void parse(LayerContext context);
}
