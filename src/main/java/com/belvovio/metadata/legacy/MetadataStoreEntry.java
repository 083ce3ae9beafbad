package com.belvovio.metadata.legacy;

/**
 * One kind of metadata in a {@link MetadataStore} store: read from its source on first use, changed in
 * memory by set and remove, and written when the store saves.
 */
class MetadataStoreEntry {
    private final MetadataSource<Object> source;
    private Object value;
    private boolean loaded;
    private boolean changed;

    @SuppressWarnings("unchecked")
    MetadataStoreEntry(MetadataSource<?> source) {
        this.source = (MetadataSource<Object>) source;
    }

    final MetadataSource<Object> getSource() {
        return source;
    }

    /**
     * Gets the current value: the one last set, or else the one read from the source.
     */
    final Object get() {
        if (!loaded) {
            value = source.read();
            loaded = true;
        }
        return value;
    }

    /**
     * Reads the value from the source again, as the file holds it, whatever was set since.
     */
    final Object readFromSource() {
        return source.read();
    }

    final boolean hasData() {
        return get() != null;
    }

    /**
     * Sets the value; it is written on the next save.
     */
    final boolean set(Object newValue) {
        value = newValue;
        loaded = true;
        changed = true;
        return true;
    }

    /**
     * Removes the value; it is removed from the file on the next save.
     */
    final boolean remove() {
        boolean existed = hasData();
        value = null;
        changed = true;
        return existed;
    }

    /**
     * Binds the entry to another stream of the same format; the value is read from it anew.
     */
    final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        source.attachStream(stream);
        loaded = false;
        changed = false;
    }

    /**
     * Writes a changed value into the stream. The source is given that stream for the write
     * only, so it keeps reading the file it was made for.
     */
    final void save(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        if (!changed) {
            return;
        }
        com.belvovio.metadata.internal.c.a.ms.e.g.p previous = source.getStream();
        source.attachStream(stream);
        try {
            if (value == null) {
                source.remove();
            } else {
                source.write(value);
            }
        } finally {
            source.attachStream(previous);
        }
    }
}
