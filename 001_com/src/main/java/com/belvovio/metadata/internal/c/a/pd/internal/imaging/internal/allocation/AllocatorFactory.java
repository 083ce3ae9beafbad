/*
 * Maps an AllocationType code to an ArrayAllocator. create builds a fresh instance on every call,
 * while get hands out one shared instance per strategy. The shared instances are built in the
 * static block when the class loads, so get cannot return null for a known code. Both methods
 * throw NotSupportedException for codes outside 0 to 3, and name the code through AllocationType's
 * registered names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public final class AllocatorFactory
{
    private static StandardAllocator standardAllocator;
    private static ExactAllocator exactAllocator;
    
    private static ExactMaxAllowedAllocator exactMaxAllowedAllocator;
    
    private static SmallObjectAllocator smallObjectAllocator;
    
    private AllocatorFactory() {
    }
    
    /**
     * The case numbers match AllocationType.STANDARD, EXACT, EXACT_MAX_ALLOWED and SMALL_OBJECT in
     * that order.
     */
    public static ArrayAllocator create(final int allocationType) {
        switch (allocationType) {
            case 0:
                return new StandardAllocator();
            case 1:
                return new ExactAllocator();
            case 2:
                return new ExactMaxAllowedAllocator();
            case 3:
                return new SmallObjectAllocator();
            default:
                throw new NotSupportedException(StringHelper.concatAll(new String[] { "Allocation type ", AllocationType.toString(AllocationType.class, allocationType), " is not supported." }));
        }
    }
    
    /**
     * Callers of get share the allocator, so any state it held would be visible to all of them.
     */
    public static ArrayAllocator get(final int allocationType) {
        switch (allocationType) {
            case 0:
                return AllocatorFactory.standardAllocator;
            case 1:
                return AllocatorFactory.exactAllocator;
            case 2:
                return AllocatorFactory.exactMaxAllowedAllocator;
            case 3:
                return AllocatorFactory.smallObjectAllocator;
            default:
                throw new NotSupportedException(StringHelper.concatAll(new String[] { "Allocation type ", AllocationType.toString(AllocationType.class, allocationType), " is not supported." }));
        }
    }
    
    static {
        AllocatorFactory.standardAllocator = new StandardAllocator();
        AllocatorFactory.exactAllocator = new ExactAllocator();
        AllocatorFactory.exactMaxAllowedAllocator = new ExactMaxAllowedAllocator();
        AllocatorFactory.smallObjectAllocator = new SmallObjectAllocator();
    }
}
