package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of the {@link Double} items.
 */
public class DoubleArray extends BlockArray<Double> {

    public DoubleArray(long arraySize, BufferOptions options, Double value) {
        super(arraySize, options, double.class, value);
    }

    /**
     * Gets the double value with the specified index.
     *
     * @param itemIndex The index of the double.
     * @return The double value.
     */
    public final double getDouble(long itemIndex) {
        checkIndex(itemIndex);

        // Same split as splitIndex. For example, index 600 with a block size of 512 gives block 1,
        // offset 88.
        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        double result;
        synchronized (block.getLock()) {
            this.cache.ensureLoaded(block, blockIndex);
            double[] buffer = block.<double[]>getBuffer();
            // With no buffer after loading, the result is the default value. Unboxing the Double
            // throws NullPointerException when that default is null.
            result = buffer != null ? buffer[offset] : (Double) this.cache.getDefaultValue();
        }

        return result;
    }

    /**
     * Sets the double value with the specified index.
     *
     * @param itemIndex The index of the double.
     * @param value     The double value.
     */
    public final void setDouble(long itemIndex, double value) {
        checkIndex(itemIndex);

        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        synchronized (block.getLock()) {
            // The buffer is written without a null check, so ensureLoadedForWrite must leave a
            // buffer attached to the block.
            this.cache.ensureLoadedForWrite(block, blockIndex);
            double[] buffer = block.<double[]>getBuffer();
            buffer[offset] = value;
        }
    }
}
