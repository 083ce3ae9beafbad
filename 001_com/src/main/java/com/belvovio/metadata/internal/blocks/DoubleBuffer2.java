package com.belvovio.metadata.internal.blocks;

import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryAllocator;

/**
 * Represents chunked double buffer
 */
public class DoubleBuffer2 extends BaseBuffer<Double> {
    /**
     * Creates new double buffer
     *
     * @param arraySize Array size
     * @param memoryAllocator Memory allocator
     * @param defaultValue Default value
     */
    public DoubleBuffer2(long arraySize, MemoryAllocator memoryAllocator, Double defaultValue) {
        super(arraySize, memoryAllocator, double.class, defaultValue);
    }

    /**
     * Gets double at specified index
     *
     * @param itemIndex Item index
     * @return Result double
     */
    public final double getDouble(long itemIndex) {
        // The index is checked first, so a bad index throws before any chunk is looked up.
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        double result;
        synchronized (chunk.getLock()) {
            this.manager.loadForRead(chunk, chunkIndex);
            double[] chunkBuffer = (double[]) chunk.getData();
            // A chunk with no data after loading for reading reads as the default value, so reads
            // never allocate a chunk.
            result = chunkBuffer != null ? chunkBuffer[offset] : ((Double) this.manager.getDefaultValue()).doubleValue();
        }
        return result;
    }

    /**
     * Sets double at specified position
     *
     * @param itemIndex Item index
     * @param value Value
     */
    public final void setDouble(long itemIndex, double value) {
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        synchronized (chunk.getLock()) {
            // Loading for writing makes the chunk hold an array before the store. The lock keeps
            // the load and the store together.
            this.manager.loadForWrite(chunk, chunkIndex);
            ((double[]) chunk.getData())[offset] = value;
        }
    }
}
