/*
 * Maps an integer allocation type to one of four allocator instances that are created once when
 * the class loads and shared by every caller. Each call for the same type returns the same object,
 * and any other type raises an ImageException.
 */
package com.belvovio.metadata.internal.c.a.b.internal.allocation;

import com.belvovio.metadata.internal.imaging.lib.core.internal.errors.ImageException;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.array.TypeNames;

public class AllocatorProvider {
    private static ByteAllocator byteAllocator = new ByteAllocator();
    private static IntAllocator intAllocator = new IntAllocator();
    private static LongAllocator longAllocator = new LongAllocator();
    private static ObjectAllocator objectAllocator = new ObjectAllocator();

    public static Watch getAllocator(int type) {
        switch (type) {
            case 0:
                return byteAllocator;
            case 1:
                return intAllocator;
            case 2:
                return longAllocator;
            case 3:
                return objectAllocator;
            default:
                // Any value outside 0 to 3, negatives included, ends here. The message text comes
                // from TypeNames resolving the number against Dimensions.
                throw new ImageException(StringUtils.concat(new String[]{"Allocation type ", TypeNames.getName(Dimensions.class, type), " is not supported."}));
        }
    }
}
