package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of the {@link Short} items.
 *
 * @param <T> The item type.
 */
public class ShortArray<T extends Short> extends BlockArray<T> {

    public ShortArray(long arraySize, BufferOptions options, Short value) {
        super(arraySize, options, short.class, value);
    }

    /**
     * Gets the short value with the specified index.
     *
     * @param itemIndex The index of the short.
     * @return The short value.
     */
    public final short getShort(long itemIndex) {
        checkIndex(itemIndex);

        // Same split as splitIndex. For example, index 3000 with a block size of 2048 gives block
        // 1, offset 952.
        int blockIndex = (int) (itemIndex / this.blockSize);
        int offset = (int) (itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        short result;
        synchronized (block.getLock()) {
            this.cache.ensureLoaded(block, blockIndex);
            short[] buffer = block.<short[]>getBuffer();
            // A block with no buffer reads as the default value. Unboxing the Short throws
            // NullPointerException when that default is null.
            result = buffer != null ? buffer[offset] : (Short) this.cache.getDefaultValue();
        }

        return result;
    }

    /**
     * Sets the short value with the specified index.
     *
     * @param itemIndex The index of the short.
     * @param value     The short value.
     */
    public final void setShort(long itemIndex, short value) {
        checkIndex(itemIndex);

        int blockIndex = (int) (itemIndex / this.blockSize);
        int offset = (int) (itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        synchronized (block.getLock()) {
            // The buffer is written with no null check, so this relies on the write variant of the
            // load leaving a buffer in place.
            this.cache.ensureLoadedForWrite(block, blockIndex);
            short[] buffer = block.<short[]>getBuffer();
            buffer[offset] = value;
        }
    }
}
