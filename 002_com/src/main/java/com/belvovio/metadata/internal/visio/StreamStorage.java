/*
 * A name-keyed sorted map, ordered by NameComparer, that holds both nested StreamStorage entries
 * and DataBuffer2 streams, tagged with a PageStyleMode kind. Entries are added with add2 and
 * fetched with get2 under the same name. openStream rewinds a found stream to position 0, so every
 * open starts reading from the beginning. requireStream does the same but throws
 * IllegalStateException naming the stream when openStream returns null.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.core.PageStyleMode;
import com.belvovio.metadata.internal.visio.runtime.core.StringHelper;
import com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2;

class StreamStorage extends com.belvovio.metadata.internal.visio.runtime.core.collections.SortedArrayMap {
    public StreamStorage() {
        this(PageStyleMode.DEFAULT);
    }
    public StreamStorage(PageStyleMode kind) {
        super(new NameComparer());
        this.kind = kind;
    }
    public void addStorage(String name, StreamStorage storage) {
        super.add2(name, storage);
    }
    public void addStream(String name, com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2 stream) {
        super.add2(name, stream);
    }
    public com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2 openStream(String name) throws Exception {
        com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2 stream = com.belvovio.metadata.internal.visio.runtime.core.TypeCast.as(get2(name), DataBuffer2.class);
        if (stream != null) {
            // Rewinding happens on every open, so a stream read earlier is reset instead of
            // continuing where the last reader stopped.
            stream.setPosition(0L);
        }
        return stream;
    }
    public com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2 requireStream(String name) throws Exception {
        com.belvovio.metadata.internal.visio.runtime.core.io.DataBuffer2 stream = openStream(name);
        if (stream == null) {
            throw new IllegalStateException(StringHelper.format("Cannot find stream '{0}' in the storage.", new Object[] { name }));
        }
        return stream;
    }
    public StreamStorage openStorage(String name) {
        // A name that holds a DataBuffer2 rather than a storage makes this cast throw
        // ClassCastException.
        return (StreamStorage) get2( name );
    }
    public PageStyleMode getKind() { return kind; }

    /**
     * The constructor always assigns kind, so this initial value only matters before the
     * constructor body runs; the no-argument constructor passes DEFAULT.
     */
    private PageStyleMode kind = PageStyleMode.DEFAULT;
}
