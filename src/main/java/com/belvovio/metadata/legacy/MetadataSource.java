package com.belvovio.metadata.legacy;

/**
 * Reads, writes and removes one kind of metadata in the stream that it is attached to.
 *
 * @param <T> The metadata object that the source hands out.
 */
interface MetadataSource<T> {
    /**
     * @return The metadata, or null when the stream holds none.
     */
    T read();

    void write(T value);

    /**
     * @return Whether there was metadata to remove.
     */
    boolean remove();

    com.belvovio.metadata.internal.c.a.ms.e.g.p getStream();

    void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream);
}
