package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;

/**
 * The WMF clipboard header
 */
public abstract class ClipboardHeader {
    /**
     * Package-private so the subclasses fill these in read. Reserved is stored but has no getter.
     */
    int format;
    int handle;
    int dataSize;
    int reserved;

    /**
     * Reads from data.
     */
    public abstract int read(byte[] data, int offset) throws ImageException2;

    /**
     * Gets the format.
     *
     * @return format
     */
    public int getFormat() {
        return this.format;
    }

    /**
     * Gets the handle.
     *
     * @return handle
     */
    public int getHandle() {
        return this.handle;
    }

    /**
     * Gets the data size.
     *
     * @return data size
     */
    public int getDataSize() {
        return this.dataSize;
    }
}
