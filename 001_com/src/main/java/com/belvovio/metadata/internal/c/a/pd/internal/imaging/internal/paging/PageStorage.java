/*
 * Abstract base for page stores that save and load array blocks by page index in a
 * MappedFileStorage. It keeps the storage inside a Reference, and subclasses map file regions
 * through mapStorage, which forwards to the storage's mapRegion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Reference;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays2.ArrayBlock;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class PageStorage {

    protected final Reference<MappedFileStorage> storageReference;

    protected PageStorage(MappedFileStorage storage) {
        this.storageReference = new Reference<MappedFileStorage>(storage);
    }

    public abstract void savePage(int offset, ArrayBlock data);

    public abstract void loadPage(int offset, ArrayBlock data);

    public abstract void resize(long length);

    ByteBuffer mapStorage(MappedFileStorage storage, long position, long size, FileChannel.MapMode mode) {
        return storage.mapRegion(mode, position, size);
    }
}
