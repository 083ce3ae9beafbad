/*
 * Pairs an entry name with the stream that holds its bytes. The stream is kept as passed, so
 * whoever built the entry still decides when it is closed, as PakWriter.writeFiles does for the
 * file streams it opens.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Stores a PAK file entry
 */
public final class PakEntry {
    private String entryName;
    private DataStream data;

    /**
     * Initializes a new instance of the {@link PakEntry} class
     * @param entryName The name of the entry.
     * @param data A data stream.
     */
    public PakEntry(String entryName, DataStream data) {
        this.entryName = entryName;
        this.data = data;
    }

    /**
     * Gets the name of the entry
     * @return The name of the entry
     */
    public String getEntryName() {
        return this.entryName;
    }

    /**
     * Gets the data stream of the entry
     * @return The data stream of the entry
     */
    public DataStream getData() {
        return this.data;
    }
}
