package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.accessors.ArrayAccessor;
import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of items.
 *
 * @param <T> The item type.
 */
public final class ObjectArray<T> extends BlockArray<T> {
    /**
     * Reads and writes one item at a given offset inside a block's buffer, built from the same
     * item type and default value passed to the base class.
     */
    private final ArrayAccessor<T> itemBuffer;

    public ObjectArray(long arraySize, BufferOptions options, Class<T> type, T defaultValue) {
        super(arraySize, options, type, defaultValue);

        this.itemBuffer = new ArrayAccessor<>(type, defaultValue);
    }

    /**
     * Gets the item with the specified index.
     *
     * @param itemIndex The index of the item.
     * @return The item.
     */
    public final T getItem(long itemIndex) {
        checkIndex(itemIndex);

        int[] blockIndex = new int[1];
        int[] offset = new int[1];
        this.splitIndex(itemIndex, blockIndex, offset);

        ArrayBlock block = cache.getBlock(blockIndex[0]);
        // Loading and reading happen under the block's lock, so code that takes the same lock
        // cannot change the block's buffer between the two steps.
        synchronized (block.getLock()) {
            cache.ensureLoaded(block, blockIndex[0]);
            return itemBuffer.read(block.getBuffer(), offset[0]);
        }
    }

    /**
     * Sets the item with the specified index.
     *
     * @param itemIndex The index of the item.
     * @param value     The item value.
     */
    public final void setItem(long itemIndex, T value) {
        checkIndex(itemIndex);

        int[] blockIndex = new int[1];
        int[] offset = new int[1];
        this.splitIndex(itemIndex, blockIndex, offset);

        ArrayBlock block = cache.getBlock(blockIndex[0]);
        synchronized (block.getLock()) {
            // The write variant of the load is used here; getItem uses the read variant.
            cache.ensureLoadedForWrite(block, blockIndex[0]);
            itemBuffer.write(block.getBuffer(), offset[0], value);
        }
    }
}
