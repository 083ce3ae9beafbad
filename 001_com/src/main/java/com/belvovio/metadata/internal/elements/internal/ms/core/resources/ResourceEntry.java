/*
 * Pairs an entry name with its stream. PakReader fills it with decompressed data, and only the
 * stream has a getter.
 */
package com.belvovio.metadata.internal.elements.internal.ms.core.resources;

import com.belvovio.metadata.internal.elements.system.io.Stream2;

public final class ResourceEntry {
    private String name;
    private Stream2 stream;

    public ResourceEntry(String name, Stream2 stream) {
        this.name = name;
        this.stream = stream;
    }

    public Stream2 getStream() {
        return this.stream;
    }
}
