package com.belvovio.metadata.internal.c.a.ms.core.resources;

import com.belvovio.metadata.internal.c.a.ms.System.IO.Stream;

/**
 * Its represents resource file with name and data stream
 */
public final class ResourceFile {
    /**
     * Both fields are set once in the constructor and never reassigned; the stream is held as
     * given, so its position is shared with whoever else reads it.
     */
    private String _name;
    private Stream _data;

    /**
     * No null check is made on either argument; null values surface only when a reader or writer
     * touches them.
     */
    public ResourceFile(String name, Stream data) {
        _name = name;
        _data = data;
    }

    /**
     * Name of resource
     *
     * @return name
     */
    public String getName() {
        return _name;
    }

    /**
     * Data stream of resource
     *
     * @return Stream
     */
    public Stream getData() {
        return _data;
    }
}
