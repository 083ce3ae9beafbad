package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of the {@link Integer} items.
 */
public class IntArray extends BlockArray<Integer> {

    public IntArray(long arraySize, BufferOptions options, Integer value) {
        super(arraySize, options, int.class, value);
    }

    /**
     * Gets the integer value with the specified index.
     *
     * @param itemIndex The index of the integer.
     * @return The integer value.
     */
    public final int getInt(long itemIndex) {
        checkIndex(itemIndex);

        // Same split as splitIndex. For example, index 2049 with a block size of 1024 gives block
        // 2, offset 1.
        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        int result;
        synchronized (block.getLock()) {
            this.cache.ensureLoaded(block, blockIndex);
            int[] buffer = block.<int[]>getBuffer();
            // With no buffer, the default value is returned. Unboxing the Integer throws
            // NullPointerException when the default is null.
            result = buffer != null ? buffer[offset] : (Integer) this.cache.getDefaultValue();
        }

        return result;
    }

    /**
     * Sets the integer value with the specified index.
     *
     * @param itemIndex The index of the integer.
     * @param value     The integer value.
     */
    public final void setInt(long itemIndex, int value) {
        checkIndex(itemIndex);

        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        synchronized (block.getLock()) {
            // The buffer is indexed directly, so ensureLoadedForWrite must have attached one, or
            // this throws NullPointerException.
            this.cache.ensureLoadedForWrite(block, blockIndex);
            int[] buffer = block.<int[]>getBuffer();
            buffer[offset] = value;
        }
    }
}
