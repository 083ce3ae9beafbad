/*
 * Allocates arrays of exactly the requested length, with no shrinking and no cap below the int
 * range. A negative count raises ArgumentOutOfRangeException. A count above Integer.MAX_VALUE
 * raises OutOfMemoryError before any allocation is tried. getMaxCount echoes the request, and the
 * 2-D, byte-check and tiling operations throw NotImplementedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.ElementTypeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.lang.reflect.Array;

public class ExactAllocator implements ArrayAllocator
{
    @Override
    public final <T> long getMaxCount(final Class<T> elementType, final long requestedCount)
    {
        // The request is returned unchanged, because this strategy never reduces a count.
        return requestedCount;
    }

    @Override
    public final <T> T[] allocateArray(final Class<T> elementType, final long requestedCount)
    {
        if (requestedCount < 0L) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }
        // A Java array length is an int, so larger counts are reported as out of memory instead of
        // being cut short by the cast below.
        if (requestedCount > 2147483647L) {
            throw new OutOfMemoryError();
        }
        return (T[])(Object[])TypeCast.createArray(elementType, new int[]{(int)requestedCount});
    }

    @Override
    public <T> T newArray(Class elementType, long requestedCount)
    {
        if (requestedCount < 0L) {
            throw new ArgumentOutOfRangeException("requestedCount", "Expected positive number of elements.");
        }
        if (requestedCount > 2147483647L) {
            throw new OutOfMemoryError();
        }
        // Unlike allocateArray, this first passes the element type through ElementTypeMapper and
        // then creates the array by reflection. The mapped type therefore decides the component
        // type, which can be primitive.
        return (T)Array.newInstance(ElementTypeMapper.mapElementType(elementType), (int)requestedCount);
    }

    @Override
    public final <T> Array2D<T> allocate2D(final Class<T> elementType, final int width, final int height)
    {
        throw new NotImplementedException();
    }

    @Override
    public final boolean canAllocate(final long bytesRequested)
    {
        throw new NotImplementedException();
    }

    @Override
    public final <T> RegionTiler createTiler(final Class<T> elementType, final Rectangle2 rect)
    {
        throw new NotImplementedException();
    }
}
