/*
 * Picks an array allocator for an element type. The type is first normalised by ElementTypeMapper;
 * any reference type then gets a reflective ObjectArrayAllocator, and each of the eight Java
 * primitives gets its own allocator. Callers such as SwapBufferCache keep the returned allocator
 * and call allocateArray once per buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocators;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;

public final class ArrayAllocatorFactory {
    private ArrayAllocatorFactory() {
    }

    public static ArrayAllocator createAllocator(Class<?> tierType) {
        tierType = ElementTypeMapper.map(tierType);
        if(!tierType.isPrimitive()) {
            return new ObjectArrayAllocator(tierType);
        }
        else if(tierType==byte.class) {
            return new ByteArrayAllocator();
        }
        else if(tierType==short.class) {
            return new ShortArrayAllocator();
        }
        else if(tierType==int.class) {
            return new IntArrayAllocator();
        }
        else if(tierType==long.class) {
            return new LongArrayAllocator();
        }
        else if(tierType==char.class) {
            return new CharArrayAllocator();
        }
        else if(tierType==float.class) {
            return new FloatArrayAllocator();
        }
        else if(tierType==double.class) {
            return new DoubleArrayAllocator();
        }
        else if(tierType==boolean.class) {
            return new BooleanArrayAllocator();
        }
        // After the eight checks the only primitive left is void, so only void reaches this line.
        throw new UnsupportedOperationException("Type "+tierType.getName()+" is unsupported!");
    }

public interface ArrayAllocator {
    /**
     * Returns Object rather than Object[] because primitive arrays such as int[] are not Object[].
     */
    Object allocateArray(int size, Object defaultValue);
}
}
