package com.belvovio.metadata.internal.c.a.pd.i.m.c.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ByteStream;

/**
 * Its represents resource file with name and data stream
 */
public final class ResourceFile {
    /**
     * Both fields are set once in the constructor and never reassigned; the stream is kept as
     * passed, so its position is shared with other readers of it.
     */
    private String name;
    private ByteStream data;

    /**
     * Neither argument is checked for null; a null value shows up only when a reader or writer
     * uses it.
     */
    public ResourceFile(String name, ByteStream data) {
        this.name = name;
        this.data = data;
    }

    /**
     * Name of resource
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Data stream of resource
     *
     * @return Stream
     */
    public ByteStream getData() {
        return data;
    }
}
