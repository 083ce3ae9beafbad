/*
 * Base for stores that move a BufferPage to and from a FileStorage by page index. The storage is
 * wrapped in a SharedResource, so subclasses can run actions under shared or exclusive access.
 * mapRegion gives subclasses a mapped view of a byte range.
 */
package com.belvovio.metadata.internal.vendor.common.core.internal.filestorage;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class ElementStore {
    protected final com.belvovio.metadata.internal.vendor.common.core.internal.support.SharedResource<FileStorage> cache;

    protected ElementStore(FileStorage storage) {
        cache = new com.belvovio.metadata.internal.vendor.common.core.internal.support.SharedResource<FileStorage>(storage);
    }

    public abstract void writeItem(int index, com.belvovio.metadata.internal.vendor.common.core.internal.paging.BufferPage item);

    public abstract void readItem(int index, com.belvovio.metadata.internal.vendor.common.core.internal.paging.BufferPage item);

    public abstract void resize(long length);

    ByteBuffer mapRegion(FileStorage storage, long position, long size, FileChannel.MapMode mode) {
        return storage.mapRange(mode, position, size);
    }
}
