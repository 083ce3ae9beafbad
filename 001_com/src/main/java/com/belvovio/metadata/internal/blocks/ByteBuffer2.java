package com.belvovio.metadata.internal.blocks;

import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryAllocator;

/**
 * Represents chunked byte buffer
 */
public class ByteBuffer2 extends BaseBuffer<Byte> {
    /**
     * Creates new byte buffer
     *
     * @param arraySize Array size
     * @param memoryAllocator Memory allocator
     * @param defaultValue Default value
     */
    public ByteBuffer2(long arraySize, MemoryAllocator memoryAllocator, Byte defaultValue) {
        super(arraySize, memoryAllocator, byte.class, defaultValue);
    }

    /**
     * Gets byte at specified index
     *
     * @param itemIndex Item index
     * @return Result byte
     */
    public final byte getByte(long itemIndex) {
        // The index is checked first, so a bad index throws before any chunk is looked up.
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        byte result;
        synchronized (chunk.getLock()) {
            this.manager.loadForRead(chunk, chunkIndex);
            byte[] chunkBuffer = (byte[]) chunk.getData();
            // A chunk with no data after loading for reading reads as the default value, so reads
            // never allocate a chunk.
            result = chunkBuffer != null ? chunkBuffer[offset] : ((Byte) this.manager.getDefaultValue()).byteValue();
        }
        return result;
    }

    /**
     * Sets byte at specified position
     *
     * @param itemIndex Item index
     * @param value Value
     */
    public final void setByte(long itemIndex, byte value) {
        checkIndex(itemIndex);
        int chunkIndex = (int) (itemIndex / this.chunkSize);
        int offset = (int) (itemIndex % this.chunkSize);
        Chunk chunk = this.manager.getChunk(chunkIndex);
        synchronized (chunk.getLock()) {
            // Loading for writing makes the chunk hold an array before the store. The lock keeps
            // the load and the store together.
            this.manager.loadForWrite(chunk, chunkIndex);
            ((byte[]) chunk.getData())[offset] = value;
        }
    }
}
