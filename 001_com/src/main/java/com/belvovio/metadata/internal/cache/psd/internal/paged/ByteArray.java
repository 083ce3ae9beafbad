package com.belvovio.metadata.internal.cache.psd.internal.paged;

import com.belvovio.metadata.internal.cache.lib.psd.internal.buffers.BufferOptions;

/**
 * Represents the memory-efficient single-dimensional array of the {@link Byte} items.
 */
public class ByteArray extends BlockArray<Byte> {

    public ByteArray(long arraySize, BufferOptions options, Byte value) {
        super(arraySize, options, byte.class, value);
    }

    /**
     * Gets the byte value with the specified index.
     *
     * @param itemIndex The index of the byte.
     * @return The byte value.
     */
    public final byte getByte(long itemIndex) {
        checkIndex(itemIndex);

        // Same split as splitIndex. For example, index 5000 with a block size of 4096 gives block
        // 1, offset 904.
        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        byte result;
        synchronized (block.getLock()) {
            this.cache.ensureLoaded(block, blockIndex);
            byte[] buffer = block.<byte[]>getBuffer();
            // A block with no buffer after loading reads as the default value. The cast unboxes
            // it, so a null default throws NullPointerException here.
            result = buffer != null ? buffer[offset] : (Byte) this.cache.getDefaultValue();
        }

        return result;
    }

    /**
     * Sets the byte value with the specified index.
     *
     * @param itemIndex The index of the byte.
     * @param value     The byte value.
     */
    public final void setByte(long itemIndex, byte value) {
        checkIndex(itemIndex);

        int blockIndex = (int)(itemIndex / this.blockSize);
        int offset = (int)(itemIndex % this.blockSize);

        ArrayBlock block = this.cache.getBlock(blockIndex);
        synchronized (block.getLock()) {
            // The buffer is used without a null check, so this relies on ensureLoadedForWrite
            // leaving a buffer in place.
            this.cache.ensureLoadedForWrite(block, blockIndex);
            byte[] buffer = block.<byte[]>getBuffer();
            buffer[offset] = value;
        }
    }
}
