package com.belvovio.metadata.internal.c.a.psd.internal.rowcodec;

import com.belvovio.metadata.internal.psd.core.TileGrid;

/**
 * Holds the reader used for loading the image rows.
 */
public class ReaderHolder extends TileGrid {
    /**
     * Gets the reader that unpacks the image rows.
     *
     * @return The reader.
     */
    public ScanlineReader getReader() {
        return reader;
    }

    /**
     * Null until setReader is called. The holder never disposes it.
     */
    private ScanlineReader reader;

    public void setReader(ScanlineReader value) {
        this.reader = value;
    }
}
