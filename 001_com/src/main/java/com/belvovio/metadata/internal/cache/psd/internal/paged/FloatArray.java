package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of the {@link Float} items.
 */
public class FloatArray extends BlockArray<Float> {

    public FloatArray(long arraySize, BufferOptions options, Float value) {
        super(arraySize, options, float.class, value);
    }

    /**
     * Gets the float value with the specified index.
     *
     * @param itemIndex The index of the float.
     * @return The float value.
     */
    public final float getFloat(long itemIndex) {
        checkIndex(itemIndex);

        // Same split as splitIndex. For example, index 1030 with a block size of 1024 gives block
        // 1, offset 6.
        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        float result;
        synchronized (block.getLock()) {
            this.cache.ensureLoaded(block, blockIndex);
            float[] buffer = block.<float[]>getBuffer();
            // A missing buffer reads as the default value. Unboxing the Float throws
            // NullPointerException when the default is null.
            result = buffer != null ? buffer[offset] : (Float) this.cache.getDefaultValue();
        }

        return result;
    }

    /**
     * Sets the float value with the specified index.
     *
     * @param itemIndex The index of the float.
     * @param value     The float value.
     */
    public final void setFloat(long itemIndex, float value) {
        checkIndex(itemIndex);

        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        synchronized (block.getLock()) {
            // Unlike the read path, there is no null check on the buffer, so the write variant of
            // the load must supply one.
            this.cache.ensureLoadedForWrite(block, blockIndex);
            float[] buffer = block.<float[]>getBuffer();
            buffer[offset] = value;
        }
    }
}
