/*
 * Chunked buffer of items of any type, read and written through an ItemAccessor built from the
 * item type and default value. Each get or set checks the index, maps it to a chunk and offset,
 * and loads the chunk under its lock before touching it.
 */
package com.belvovio.metadata.internal.blocks;

import com.belvovio.metadata.internal.imaging.raster2.internal.accessors.ItemAccessor;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryAllocator;

public final class ObjectBuffer<T> extends BaseBuffer<T> {
    private final ItemAccessor<T> storage;

    public ObjectBuffer(long arraySize, MemoryAllocator memoryAllocator, Class<T> objectType, T defaultValue) {
        super(arraySize, memoryAllocator, objectType, defaultValue);
        this.storage = new ItemAccessor<>(objectType, defaultValue);
    }

    public T getItem(long itemIndex) {
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        Object result;
        synchronized (chunk.getLock()) {
            this.manager.loadForRead(chunk, chunkIndex);
            // Unlike the byte and double buffers, this method makes no null check on the chunk
            // data; the accessor gets the data as loaded for reading.
            result = this.storage.getItem(chunk.getData(), offset);
        }
        return (T) result;
    }

    public void setItem(long itemIndex, T value) {
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        synchronized (chunk.getLock()) {
            this.manager.loadForWrite(chunk, chunkIndex);
            this.storage.setItem(chunk.getData(), offset, value);
        }
    }
}
