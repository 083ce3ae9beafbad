/*
 * Maps an integer allocation type, 0 to 3, onto one of four allocators: pooled, direct, mapped and
 * heap. createAllocation builds a fresh allocator on each call. getSharedAllocation instead hands
 * out the single instances made once in the static initializer, so every caller of it shares the
 * same objects. Any other value throws ReservedValueException, with a message that names the type
 * through AllocationTypes.toString.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.MessageFormatter;

public final class AllocationFactory
{
    private static PooledAllocator pooledAllocator;
    private static DirectAllocator directAllocator;
    private static MappedAllocator mappedAllocator;
    private static HeapAllocation heapAllocator;

    /**
     * Runs once when the class loads, so the shared instances exist before any getSharedAllocation
     * call.
     */
    static
    {
        pooledAllocator = new PooledAllocator();
        directAllocator = new DirectAllocator();
        mappedAllocator = new MappedAllocator();
        heapAllocator = new HeapAllocation();
    }

    /**
     * Each call returns a new allocator that no other caller holds; for example, type 3 yields a
     * new HeapAllocation.
     */
    public static Allocation createAllocation(int allocationType)
    {
        switch (allocationType)
        {
            case 0:
                return new PooledAllocator();

            case 1:
                return new DirectAllocator();

            case 2:
                return new MappedAllocator();

            case 3:
                return new HeapAllocation();

            // Negative values and values above 3 end here.
            default:
                throw new ReservedValueException(
                        MessageFormatter.format(new String[]{"Allocation type ", AllocationTypes.toString(AllocationTypes.class, allocationType), " is not supported."}));
        }
    }

    /**
     * Returns the shared allocator instance for the given allocation type.
     *
     * @param allocationType The allocation type.
     * @return The allocation object
     * @throws ReservedValueException The specified {@code allocationType} parameter is not a member of the {@link AllocationTypes} enumeration.
     */
    public static Allocation getSharedAllocation(int allocationType)
    {
        switch (allocationType)
        {
            case 0:
                return pooledAllocator;

            case 1:
                return directAllocator;

            case 2:
                return mappedAllocator;

            case 3:
                return heapAllocator;

            default:
                throw new ReservedValueException(
                        MessageFormatter.format(new String[]{"Allocation type ", AllocationTypes.toString(AllocationTypes.class, allocationType), " is not supported."}));
        }
    }
}
