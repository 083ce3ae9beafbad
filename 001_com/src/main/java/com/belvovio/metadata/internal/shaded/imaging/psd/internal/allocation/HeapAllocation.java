package com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.reflection.ByteRounder;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.helpers.BufferOps;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeResolver;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

import java.lang.reflect.Array;

/**
 * Sizes heap arrays so that one array stays within the block limit from getBlockLimit, which is at
 * most 84000 bytes.
 */
public class HeapAllocation implements Allocation
{
    /**
     * Calculates the recommended number of array elements supported by the platform.
     *
     * @param type      A type of elements.
     * @param maxLength The maximum available array length.
     * @return The recommended number of elements.
     */
    public final <T> long getElementCount(Class<T> type, long maxLength)
    {
        // MetafileRecord.sizeOf gives the bytes per element. For a 4-byte element the cap is 84000
        // / 4 = 21000 elements. The result is the smaller of that cap and maxLength.
        long bytesPerElement = (long) MetafileRecord.sizeOf(ByteRounder.primitiveOf(type));
        return MathHelper.min(getBlockLimit() / bytesPerElement, maxLength);
    }

    /**
     * Allocates an array depending on available memory.
     * The recommended number of array elements can be calculated using the getElementCount method.
     *
     * @param type      A type of elements.
     * @param minLength A minimum required size of an allocated array.
     * @return The allocated array.
     * @implNote Throws an exception if allocation with the specified {@code minLength} is not possible.
     */
    @Override
    public final <T> T[] allocateArray(Class<T> type, long minLength)
    {
        // The length is capped by getElementCount, so the array can be shorter than minLength.
        long length = getElementCount(type, minLength);
        // Java arrays are indexed by int, so a longer length cannot be allocated and is reported
        // as OutOfMemoryError.
        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();

        return (T[]) ByteRounder.newArray(type, new int[]{(int)length});
    }

    /**
     * Allocates an array depending on available memory.
     * The recommended number of array elements can be calculated using the getElementCount method.
     *
     * @param type      A type of elements.
     * @param minLength A minimum required size of an allocated array.
     * @return The allocated array.
     * @implNote Throws an exception if allocation with the specified {@code minLength} is not possible.
     */
    @Override
    public <T> T allocateReflectArray(Class type, long minLength) {
        Class<T> realType = (Class<T>) new TypeResolver().resolve(type);
        long     length   = getElementCount(realType, minLength);

        if (length > Integer.MAX_VALUE)
            throw new OutOfMemoryError();

        return (T) Array.newInstance(realType, (int)length);
    }

    /**
     * Allocates a 2D array for specified type of elements.
     *
     * @param type   A type of elements.
     * @param width  The width of the allocated array.
     * @param height The height of the allocated array.
     * @return The allocated array.
     */
    @Override
    public final <T> BlobFunction<T> allocateBlocks(Class<T> type, int width, int height)
    {
        // The product is taken in long so that int overflow is caught. A negative width or height
        // gives a negative product and is rejected here.
        long length = (long)width * height;
        if ((length > Integer.MAX_VALUE) || (length < 0))
            throw new OutOfMemoryError();

        Class<?> primitive    = ByteRounder.primitiveOf(type);
        int      bytesPerItem = MetafileRecord.sizeOf(primitive);

        long bytes    = length * bytesPerItem;
        int  capacity = getBlockLimit();

        // If the whole grid fits in one block, it is allocated as a single array of width * height
        // items.
        if (bytes <= capacity)
        {
            Object data = type.isPrimitive() ? Array.newInstance(type, (int)length) : ByteRounder.newArray(type, new int[]{(int)length});
            return new BlobFunction<>(width, height, data);
        }

        // Otherwise the array holds only as many items as fit in one block, laid out as whole rows
        // when possible. Example: 4-byte items, width 100, height 500 gives 200000 bytes.
        // itemCapacity is 21000, so the result is 100 x 210.
        int itemCapacity = capacity / bytesPerItem;
        int dataHeight = itemCapacity / width;
        Object data = type.isPrimitive() ? Array.newInstance(type, itemCapacity) : ByteRounder.newArray(type, new int[]{itemCapacity});

        if (dataHeight > 0)
            return new BlobFunction<>(width, dataHeight, data);

        // dataHeight is 0 only when itemCapacity < width, so this equals itemCapacity. The result
        // is one partial row. Example: width 30000 with 21000 items gives 21000 x 1.
        int dataWidth = itemCapacity % width;
        return new BlobFunction<>(dataWidth, 1, data);
    }

    /**
     * Checks whether allocation of a specified size is possible; that is; whether an array of the specified size can be allocated.
     *
     * @param size A checked size in bytes.
     * @return {@code true} if allocation is possible; otherwise, {@code false}.
     */
    @Override
    public final boolean canAllocate(long size)
    {
        // The block limit is read as an unsigned 32-bit value. Any size up to that many bytes is
        // accepted.
        long maxSize = 4294967295L & getBlockLimit();
        return (size <= maxSize);
    }

    /**
     * Gets the block size limit.
     *
     * @return The limit in bytes.
     */
    private static int getBlockLimit()
    {
        int blockLimit = BufferOps.getMaxSize();

        int defaultLimit = 84000;
        // A non-positive value, or one of 84000 or more, from BufferOps.getMaxSize falls back to
        // 84000. The result is always in 1..84000.
        if ((blockLimit <= 0) || (blockLimit >= defaultLimit))
            blockLimit = defaultLimit;

        return blockLimit;
    }
}
