/*
 * Base for typed wrappers over one-dimensional arrays. create allocates storage for an element
 * class through the allocator factory, and wrap picks a concrete wrapper from the array's runtime
 * component type. Every primitive type except boolean has its own class, and anything else goes to
 * ObjectArray. Subclasses inherit a getFlatView that refuses with InvalidDataException unless they
 * override it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocators.ArrayAllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.flatarrays.FlatArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.intarrays.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.intarrays.ShortArray;

public abstract class ArrayBase<T> implements ArrayAccessor<T>, Iterable<T> {
    @Override
    public FlatArray getFlatView() {
        throw new InvalidDataException("It is not a FlatArray");
    }

    /**
     * A zero or negative size is rejected with OutOfMemoryError before delegating with no source
     * array.
     */
    public static <T> ArrayBase<T> create(Class<T> clazz, int size) {
        if (size <= 0)
            throw new OutOfMemoryError();
        return (create(clazz, size, null));
    }

    public static <T> ArrayBase<T> create(Class<T> clazz, int size, Object array) {
        if (size <= 0)
            throw new OutOfMemoryError();
        // The element class is mapped to an element type, an allocator for that type allocates
        // size elements (receiving array as well), and the result goes through wrap to get its
        // wrapper.
        return ArrayBase.wrap(ArrayAllocatorFactory.createAllocator(ElementTypeMapper.map(clazz)).allocate(size, array));
    }

    /**
     * Wraps supplied value with the most suitable wrapper.
     * Downcasts value to the array type by specific interface.
     *
     * @param array array to wrap
     * @return instance of the wrapper.
     */
    public static <T> ArrayBase<T> wrap(Object array) {
        // A null argument fails here with NullPointerException. A non-array object has no
        // component type, so it reaches the ObjectArray branch, where the cast to Object[] throws
        // ClassCastException.
        final Class<?> elementType = array.getClass().getComponentType();
        if (elementType == Byte.TYPE) {
            return (ArrayBase<T>) new ByteArray(array);
        } else if (elementType == Short.TYPE) {
            return (ArrayBase<T>) new ShortArray(array);
        } else if (elementType == Integer.TYPE) {
            return (ArrayBase<T>) new IntArray(array);
        } else if (elementType == Long.TYPE) {
            return (ArrayBase<T>) new LongArray(array);
        } else if (elementType == Float.TYPE) {
            return (ArrayBase<T>) new FloatArray(array);
        } else if (elementType == Double.TYPE) {
            return (ArrayBase<T>) new DoubleArray(array);
        } else if (elementType == Boolean.TYPE) {
            throw new UnsupportedOperationException(); // boolean arrays are not wrapped
        } else if (elementType == Character.TYPE) {
            return (ArrayBase<T>) new CharArray(array);
        } else {
            return new ObjectArray<T>(array);
        }
    }
}
