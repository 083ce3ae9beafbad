package com.belvovio.metadata.internal.c.a.s.ms.core.resources;

import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;

/**
 * The Class ResourceEntry.
 */
public final class ResourceEntry {
    
    /** The name. */
    private String name;
    
    /** The stream. */
    private SeekableStream stream;
    
    /**
     * Instantiates a new resource entry.
     *
     * @param name The name.
     * @param stream The stream.
     */
    public ResourceEntry(String name, SeekableStream stream) {
        this.name = name;
        // Keeps the given stream reference itself, so its position is shared with whoever else
        // holds it.
        this.stream = stream;
    }
    
    /**
     * Gets the stream.
     *
     * @return The stream.
     */
    public SeekableStream getStream() {
        return this.stream;
    }

}
